package com.eldalia.hotmodelsexygirl;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldalia.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The image files in Utils.FOLDER_MAIN, newest first. ViewDownloadedActivity answers RESULT_OK
 * once it has deleted one, and the grid is read again.
 */
public class DownloadedActivitiy extends AppCompatActivity {
	private static final int REQUEST_CODE_VIEW = 1;
	private GridView grid;
	private ArrayList<ImageItem> listDownloaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Utils.isXLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_grid);
		setTitle("Downloaded");
		grid = (GridView) findViewById(R.id.layout_grid_gridview);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DownloadedActivitiy.this, ViewDownloadedActivity.class);
				intent.putExtra("pathimage", listDownloaded.get(position).getUrl());
				startActivityForResult(intent, REQUEST_CODE_VIEW);
			}
		});
		loadDownloaded();
	}

	private void loadDownloaded() {
		listDownloaded = new ArrayList<ImageItem>();
		// null while the folder does not exist yet
		File[] files = new File(Utils.FOLDER_MAIN).listFiles();
		if (files != null) {
			for (File file : files) {
				ImageItem item = new ImageItem();
				item.setUrl(file.getPath());
				item.setUrlThumb(Uri.fromFile(file).toString());
				item.setLastModified(file.lastModified());
				listDownloaded.add(item);
			}
		}
		Collections.sort(listDownloaded, new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem a, ImageItem b) {
				return Long.compare(b.getLastModified(), a.getLastModified());
			}
		});
		grid.setAdapter(new ImageAdapter(this, listDownloaded, false));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_VIEW && resultCode == RESULT_OK)
			loadDownloaded();
	}
}
