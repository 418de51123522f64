/*
 * Start-up screen that stores the screen size in Utils and resets FlickrHelper's static ad lists.
 * If mobile or Wi-Fi is connected, it loads the first page of images in LoadFirstPage; otherwise
 * it offers the downloaded wallpapers. On success, a newer FlickrHelper.VERSIONAPP than
 * Utils.VERSION leads to a blocking update prompt. Otherwise it updates the stored image count and
 * opens MainActivity with the first page. Failed loads show retry dialogs, and every sixth failure
 * also offers the offline wallpapers. onDestroy cancels a running load.
 */
package com.eldalia.hotmodelsexygirl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.eldalia.util.Utils;

import java.util.ArrayList;

public class SplashScreenActivity extends Activity {

	/**
	 * Static flag set to true on every start and again just before MainActivity opens.
	 */
	public static boolean mFirstLoad = true;
	private LoadFirstPage loadFirstPage;
	/**
	 * Counts failed loads. Failures 1 to 5 raise it to 5 and show the short retry dialog. The
	 * sixth finds 5, resets it to 0 and shows the longer dialog with the offline choice.
	 */
	private int LOAD_FAILED = 0;
	/**
	 * Total returned by FlickrHelper.getNumberPage in the background task; later compared with the
	 * stored count to find new images.
	 */
	private int photosOnFlickr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if (Utils.isXLargeScreen(this))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.layout_splashscreen);
		
		// Static screen size, read later by other screens; InterstActivity sizes its picture from
		// WIDTH_SCREEN.
		Utils.WIDTH_SCREEN = getResources().getDisplayMetrics().widthPixels;
		Utils.HEIGHT_SCREEN = getResources().getDisplayMetrics().heightPixels;
		// The banner is 5/36 of the screen width, and the px-to-dp-to-px round trip gives the same
		// value up to float rounding; a width of 1080 gives 150 px.
		Utils.HEIGHT_BANNER = (int) convertDpToPixel(convertPixelsToDp(Utils.WIDTH_SCREEN*5/36));
        mFirstLoad =  true;
		// Clears ad lists that static fields may still hold from an earlier run in the same
		// process.
		FlickrHelper.listInterstitial = null;
		FlickrHelper.listInter =null;
		FlickrHelper.listBanner = null;
		if(isNetworkOnline()){
			loadFirstPage = new LoadFirstPage();
			loadFirstPage.execute();
		} else {
			alertDialogNetwork();
		}
	}
	public float convertPixelsToDp(float px){
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // dp = px / (densityDpi / 160); 150 px at 480 dpi is 150 / 3 = 50 dp.
	    return px / (metrics.densityDpi / 160f);
	}
	public float convertDpToPixel(float dp){
	    DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // Inverse of convertPixelsToDp: 50 dp at 480 dpi gives 50 * 3 = 150 px.
	    return dp * (metrics.densityDpi / 160f);
	}
	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the load and keeps onPostExecute from running, so no dialog or
		// activity starts after this screen is gone.
		if (loadFirstPage != null)
			loadFirstPage.cancel(true);
		super.onDestroy();
	}
	private void alertDialogNetwork(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Cannot be dismissed: the user must choose the downloaded wallpapers or close the screen.
		builder.setCancelable(false);
		builder.setTitle("No network connection.");
		builder.setMessage("Could not find a network connection. Please check your network connection.");
		builder.setNegativeButton("Downloaded", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent downintent = new Intent(SplashScreenActivity.this, DownloadedActivitiy.class);
                // Same offline hand-off as the second failure dialog in LoadFirstPage.
                downintent.putExtra("offline", true);
				startActivity(downintent);
				finish();
			}
		});
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	public boolean isNetworkOnline() {
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only mobile and Wi-Fi count. Other network types count as offline, and any exception
			// returns false.
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
					status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return status;

	}

	public class LoadFirstPage extends AsyncTask<Void, Void, Boolean> {
		private ArrayList<ImageItem> pageFirst;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			photosOnFlickr = FlickrHelper.getNumberPage();
			// A page count of 0 or less skips the page load, so the task then reports failure.
			if (FlickrHelper.NUMBER_PAGE > 0) {
					pageFirst = FlickrHelper.getLinkOfPage(FlickrHelper.NUMBER_PAGE);
				// Banners are filtered only when ads are on and a banner list exists.
				if(FlickrHelper.isAds && FlickrHelper.listBanner != null){
					// keep only banners whose apps are not installed
					ArrayList<InterAdItem> listTmp = new ArrayList<>();
					for(int i = 0; i < FlickrHelper.listBanner.size(); i++){
						if(!Utils.isPackageInstalled(FlickrHelper.listBanner.get(i).getPackage(), SplashScreenActivity.this)){
							listTmp.add(FlickrHelper.listBanner.get(i));
						}
					}
					// Refilled in place, so the same list object now holds only the banners whose
					// apps are not installed.
					FlickrHelper.listBanner.clear();
					FlickrHelper.listBanner.addAll(listTmp);
				}
			}
			// The && stops before pageFirst when NUMBER_PAGE is not positive, because pageFirst is
			// then never assigned.
			return (FlickrHelper.NUMBER_PAGE > 0 && pageFirst.size() > 0);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// A newer server version blocks the app: the dialog cannot be cancelled, and its
				// only button leads to the store.
				if (FlickrHelper.VERSIONAPP > Utils.VERSION) {
					AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
					builder.setCancelable(false);
					builder.setTitle("New Version");
					builder.setMessage("New version is available. Please update your app for a better experience.");
					builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();

							try {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + FlickrHelper.PACK)));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=" + FlickrHelper.PACK)));
							}
						}
					});
					builder.show();

				} else {
                    mFirstLoad =  true;
					// A stored count of 0 or less counts as a first run: the total is saved with
					// no toast. If 120 is stored and 135 come back, it shows "15 new images." and
					// saves 135. A smaller total saves nothing.
					if(FlickrHelper.getCurrentImage(SplashScreenActivity.this) > 0) {
						int newImages = photosOnFlickr - FlickrHelper.getCurrentImage(SplashScreenActivity.this);
						if (newImages > 0) {
							FlickrHelper.setCurrentImage(SplashScreenActivity.this, photosOnFlickr);
							Toast.makeText(SplashScreenActivity.this, String.valueOf(newImages) + " new images.", Toast.LENGTH_LONG).show();
						}
					} else {
						FlickrHelper.setCurrentImage(SplashScreenActivity.this, photosOnFlickr);
					}
					finish();
					Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
					// ArrayList and ImageItem are both Serializable, so the whole first page can
					// travel as an intent extra.
					intent.putExtra("firstPage", pageFirst);
					startActivity(intent);
				}
			} else {
				if(LOAD_FAILED < 5){
					LOAD_FAILED++;
					AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
					builder.setMessage("Unable to connect to the server.").setCancelable(false)
							.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Toast.makeText(SplashScreenActivity.this, "Reconnecting...", Toast.LENGTH_LONG).show();
									// Starts a new task each time, because an AsyncTask instance
									// can run only once.
									loadFirstPage = new LoadFirstPage();
									loadFirstPage.execute();
								}
							});
					final AlertDialog alert = builder.create();
					alert.show();
				} else {
					// Reset to 0, so the next five failures show the short dialog again.
					LOAD_FAILED = 0;
					AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
					builder.setMessage("It seems impossible to connect to the server. You may be using a 3G / 4G mobile data connection. Please switch to WIFI connection. Or do you want to go to the downloaded wallpapers?").setCancelable(false)
							.setNegativeButton("Go to Downloaded", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Intent downintent = new Intent(SplashScreenActivity.this, DownloadedActivitiy.class);
                        			downintent.putExtra("offline", true);
									startActivity(downintent);
									finish();
								}
							})
							.setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Toast.makeText(SplashScreenActivity.this, "Reconnecting...", Toast.LENGTH_LONG).show();
									loadFirstPage = new LoadFirstPage();
									loadFirstPage.execute();
								}
							});
					final AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// Requests a 32-bit RGBA surface for this window once it is attached.
		window.setFormat(PixelFormat.RGBA_8888);
	}
}
