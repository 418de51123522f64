package com.eldalia.hotmodelsexygirl;

import android.app.Application;

import com.eldalia.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class ThTeSoftApp extends Application{

	/**
	 * Static and set only in onCreate, so it stays null until the application has been created.
	 */
	public static DbHelper dbHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.getkey();
		// Create dbHelper
		if(Utils.getVersion(this) == 2){
			dbHelper = new DbHelper(this);
			if (dbHelper.checkDataBase()) {
				try {
					dbHelper.openDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					dbHelper.CreateDataBase();
					dbHelper.openDataBase();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			// Update version database, delete database old and create new database
			dbHelper = new DbHelper(this);
			if (dbHelper.checkDataBase()) {
				try {
					dbHelper.openDataBase();
					// Favorites are read out before the old database is deleted, then written back
					// into the new one; an empty list writes nothing back.
					ArrayList<ImageItem> imageLinks = dbHelper.getLinkFavorite();
					dbHelper.close();
					dbHelper.deleteDatabase();
					dbHelper.CreateDataBase();
					dbHelper.openDataBase();
					for (int i = 0; i<imageLinks.size(); i++) {
						dbHelper.insertLink(imageLinks.get(i));
					}
					// The version is recorded as 2 only once the favorites are back, so the next
					// launch takes the other branch.
					Utils.setVersion(this, 2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				try {
					dbHelper.CreateDataBase();
					dbHelper.openDataBase();
					Utils.setVersion(this, 2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
