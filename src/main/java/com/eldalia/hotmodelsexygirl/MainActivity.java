package com.eldalia.hotmodelsexygirl;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.eldalia.util.Utils;

import java.util.ArrayList;

/**
 * The gallery: the first page from SplashScreenActivity, then, nearing the end of the grid, the
 * next pages from FlickrHelper.NUMBER_PAGE - 1 down to 1.
 */
public class MainActivity extends AppCompatActivity {
	private ArrayList<ImageItem> listImage;
	private ImageAdapter adapter;
	private AdHelper adHelper;
	private int nextPage;
	private LoadNextPage loadPage;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Utils.isXLargeScreen(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_grid);
		listImage = (ArrayList<ImageItem>) getIntent().getSerializableExtra("firstPage");
		nextPage = FlickrHelper.NUMBER_PAGE - 1;
		adapter = new ImageAdapter(this, listImage, false);
		GridView grid = (GridView) findViewById(R.id.layout_grid_gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivity.this, ViewPhotoFavoriteActivity.class);
				intent.putExtra("imageItem", listImage.get(position));
				startActivity(intent);
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = listImage.get(position);
				if (ThTeSoftApp.dbHelper.checkLink(item.getName()) > 0)
					Toast.makeText(MainActivity.this, "Already in favorites.", Toast.LENGTH_SHORT).show();
				else {
					ThTeSoftApp.dbHelper.insertLink(item);
					Toast.makeText(MainActivity.this, "Added to favorites.", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Within two rows of the end
				if (firstVisibleItem + visibleItemCount >= totalItemCount - 6 && loadPage == null && nextPage >= 1) {
					loadPage = new LoadNextPage();
					loadPage.execute(nextPage);
				}
			}
		});
		adHelper = new AdHelper(this);
		adHelper.setupAdBanner((FrameLayout) findViewById(R.id.layout_grid_banner), true);
		adHelper.showBanner();
	}

	/**
	 * A failed page stays next, to be tried again at the next scroll.
	 */
	private class LoadNextPage extends AsyncTask<Integer, Void, ArrayList<ImageItem>> {
		@Override
		protected ArrayList<ImageItem> doInBackground(Integer... params) {
			return FlickrHelper.getLinkOfPage(params[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<ImageItem> page) {
			loadPage = null;
			if (page.size() > 0) {
				nextPage--;
				listImage.addAll(page);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_main_favorite:
				startActivity(new Intent(this, FavoriteActivity.class));
				return true;
			case R.id.menu_main_downloaded:
				startActivity(new Intent(this, DownloadedActivitiy.class));
				return true;
			case R.id.menu_main_settings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adHelper.resume();
	}

	@Override
	public void onPause() {
		adHelper.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		adHelper.destroy();
		if (loadPage != null)
			loadPage.cancel(true);
		super.onDestroy();
	}
}
