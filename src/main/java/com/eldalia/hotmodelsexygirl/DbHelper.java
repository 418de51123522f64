package com.eldalia.hotmodelsexygirl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The favourites store: one row per favourite image, found by its name.
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "favorite.db";
	private static final String TABLE = "favorite";
	private final Context mContext;
	private SQLiteDatabase mDataBase;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT,"
				+ " thumb TEXT, detail TEXT, width INTEGER, height INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean checkDataBase() {
		return mContext.getDatabasePath(DB_NAME).exists();
	}

	public void CreateDataBase() throws IOException {
		getWritableDatabase();
	}

	public void openDataBase() throws IOException {
		mDataBase = getWritableDatabase();
	}

	public void deleteDatabase() {
		mContext.deleteDatabase(DB_NAME);
	}

	public ArrayList<ImageItem> getLinkFavorite() {
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		Cursor cursor = mDataBase.query(TABLE, null, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.setId(cursor.getInt(0));
			item.setTitleDatabase(cursor.getString(1));
			item.setUrl(cursor.getString(2));
			item.setUrlThumb(cursor.getString(3));
			item.setUrlDetail(cursor.getString(4));
			item.setWidth(cursor.getInt(5));
			item.setHeight(cursor.getInt(6));
			item.setTypeImage();
			list.add(item);
		}
		cursor.close();
		return list;
	}

	public void insertLink(ImageItem item) {
		ContentValues values = new ContentValues();
		values.put("name", item.getName());
		values.put("url", item.getUrl());
		values.put("thumb", item.getUrlThumb());
		values.put("detail", item.getUrlDetail());
		values.put("width", item.getWidth());
		values.put("height", item.getHeight());
		mDataBase.insert(TABLE, null, values);
	}

	/** How many rows have that name. */
	public int checkLink(String name) {
		return (int) DatabaseUtils.queryNumEntries(mDataBase, TABLE, "name = ?", new String[] { name });
	}

	public void deleteLink(String name) {
		mDataBase.delete(TABLE, "name = ?", new String[] { name });
	}
}
