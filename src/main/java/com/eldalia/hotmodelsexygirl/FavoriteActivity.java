package com.eldalia.hotmodelsexygirl;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldalia.util.Utils;

import java.util.ArrayList;

/**
 * The favourites. ViewPhotoFavoriteActivity answers RESULT_OK once it has removed one, and the
 * grid is read again.
 */
public class FavoriteActivity extends AppCompatActivity {
	private static final int REQUEST_CODE_VIEW = 1;
	private GridView grid;
	private ArrayList<ImageItem> listFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Utils.isXLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_grid);
		setTitle("Favorites");
		grid = (GridView) findViewById(R.id.layout_grid_gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FavoriteActivity.this, ViewPhotoFavoriteActivity.class);
				intent.putExtra("imageItem", listFavorite.get(position));
				startActivityForResult(intent, REQUEST_CODE_VIEW);
			}
		});
		loadFavorite();
	}

	private void loadFavorite() {
		listFavorite = ThTeSoftApp.dbHelper.getLinkFavorite();
		grid.setAdapter(new ImageAdapter(this, listFavorite, true));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_VIEW && resultCode == RESULT_OK)
			loadFavorite();
	}
}
