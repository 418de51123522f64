/*
 * Full-screen viewer for one image file whose path arrives in the launching intent's "pathimage"
 * extra. onCreate loads the file into a zoomable PhotoView with Picasso, reads its byte size and
 * pixel bounds for the info texts, and wires a floating action menu. Share and set-wallpaper hand
 * a FileProvider content URI to a chooser, delete asks for confirmation and finishes with
 * RESULT_OK, and quick set decodes the file with Glide and writes it through WallpaperManager.
 * From Android N on, quick set first opens a context menu whose choice is stored in TYPE_SETWALL.
 * An AdHelper banner and interstitial follow the lifecycle and back navigation.
 */
package com.eldalia.hotmodelsexygirl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.Picasso;
import com.eldalia.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import uk.co.senab.photoview.PhotoView;

public class ViewDownloadedActivity extends AppCompatActivity {

	/**
	 * Created in onCreate; the lifecycle and back handlers null-check it before forwarding to it.
	 */
	private AdHelper adHelper;
	private PhotoView imageViewDownloaded;
	private ImageButton imgBtnBack;
	private TextView tvTitle, tvSize, tvResolution, tvPath;
	private FloatingActionMenu materialDesignFAM;
	private FloatingActionButton fabShare, fabSetWallpaper, fabDelete, fabQuickSetWall;
	/**
	 * Wallpaper target picked in the context menu: 0 home, 1 lock, 2 both. It starts at 0 and is
	 * set only in onContextItemSelected.
	 */
	private int TYPE_SETWALL;
	private String mPath;
	/**
	 * Wraps mPath; this is the file that is shown, shared, set and deleted.
	 */
	private File mFile;
	/**
	 * Passed with the chooser intents and matched in onActivityResult to pick the success toast.
	 */
	protected static final int REQUEST_CODE_SETWALLPAPER = 1;
	protected static final int REQUEST_CODE_SHARE = 2;
	/**
	 * Both stay null unless the random check in onCreate schedules the interstitial load, which is
	 * why onDestroy checks handler first.
	 */
	private Handler handler;
	private Runnable runRequestAds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate, so the activity starts in landscape on
		// extra-large screens and in portrait otherwise.
		if (Utils.isXLargeScreen(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().hide();
		setContentView(R.layout.layout_view_downloaded);
		imageViewDownloaded = (PhotoView) this.findViewById(R.id.imageViewDownloaded);
		FrameLayout layout = (FrameLayout)findViewById(R.id.llayout_banner_downloaded);
		adHelper = new AdHelper(this);
		// The banner is placed in its frame and shown at once, while the interstitial is only
		// prepared here; it is loaded later, and only if the delayed runnable below is scheduled.
		adHelper.setupAdBanner(layout, false);
		adHelper.showBanner();
	    adHelper.setupInterstitial();
		Bundle b = this.getIntent().getExtras();
		// The rest of onCreate assumes that both the extras bundle and this string are present.
		mPath = b.getString("pathimage");
		mFile = new File(mPath);
		Picasso.with(this).load(mFile).fit().centerInside().into(imageViewDownloaded);

		// Occasionally schedule an interstitial load after a random delay
		if(Utils.randInt(0, 5) == 3){
			handler = new Handler();
	        runRequestAds = new Runnable(){
	
				@Override
				public void run() {
					adHelper.loadInterstitial();
				}
	        };
			// One index into Utils.TIMER is picked, so the delay in milliseconds is one of that
			// array's entries.
			int rand = Utils.randInt(0, Utils.TIMER.length - 1);
	        handler.postDelayed(runRequestAds,Utils.TIMER[rand]);
		}
		
		materialDesignFAM = (FloatingActionMenu) this.findViewById(R.id.layout_downloaded_action_menu);
		fabShare = (FloatingActionButton) this.findViewById(R.id.layout_downloaded_fab_share);
		fabSetWallpaper = (FloatingActionButton) this.findViewById(R.id.layout_downloaded_fab_setwallpaper);
		fabDelete = (FloatingActionButton) this.findViewById(R.id.layout_downloaded_fab_delete);
		fabQuickSetWall = (FloatingActionButton) this.findViewById(R.id.layout_downloaded_fab_quicksetwallpaper);
		imgBtnBack = (ImageButton) this.findViewById(R.id.layout_downloaded_btnback);
		// 
		// Handler fab
		//
		materialDesignFAM.setClosedOnTouchOutside(true);
		fabShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The file is exposed as a content URI through FileProvider, and the grant
					// flags let the app picked in the chooser open that URI.
					Uri uri = FileProvider.getUriForFile(ViewDownloadedActivity.this, "com.eldalia.hotmodelsexygirl.provider", new File(mPath));
					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
					shareIntent.setType("image/jpeg");
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivityForResult(Intent.createChooser(shareIntent, "Share photo"), REQUEST_CODE_SHARE);
				}
			});
		fabSetWallpaper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = FileProvider.getUriForFile(ViewDownloadedActivity.this, "com.eldalia.hotmodelsexygirl.provider", mFile);
		            // ACTION_ATTACH_DATA with an image type offers apps that can use the picture,
		            // such as a wallpaper picker; the result comes back under
		            // REQUEST_CODE_SETWALLPAPER.
		            Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
		            wallpaperIntent.setDataAndType(uri, "image/*");
		            wallpaperIntent.putExtra("jpg", "image/*");
		            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		            startActivityForResult(Intent.createChooser(wallpaperIntent, "Select"), REQUEST_CODE_SETWALLPAPER);
		            
				}
			});
		fabDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteWallpaper();
				}
			});
		fabQuickSetWall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// From N on, the click opens the context menu registered below, and the user's
					// choice then triggers the set. Earlier versions write at once, and that
					// branch ignores the type.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
						openContextMenu(v);
					}else{
						setQuickWallpapers(mFile, TYPE_SETWALL);
					}
				}
			});
		// Registration is limited to N and later to match the click handler, since the home and
		// lock flags are only used from N on.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			registerForContextMenu(fabQuickSetWall);
		}
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		// Set text
		tvTitle = (TextView) this.findViewById(R.id.layout_view_downloaded_txttitle);
		tvSize = (TextView) this.findViewById(R.id.layout_view_downloaded_txtsize);
		tvResolution = (TextView) this.findViewById(R.id.layout_view_downloaded_txtresolution);
		tvPath = (TextView) this.findViewById(R.id.layout_view_downloaded_txtpath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated. If decoding fails, both stay -1 and the text reads -1x-1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mFile.getPath(), options);
		int imageWidth = options.outWidth;
		int imageHeight = options.outHeight;
		// The title is the text after the last '/': /sdcard/Pictures/a.jpg gives a.jpg. With no
		// slash, lastIndexOf returns -1 and the whole path is shown.
		tvTitle.setText("Title : " + mPath.substring(mPath.lastIndexOf("/") + 1, mPath.length()));
		tvSize.setText("Size : " + calcFileSize(mFile.length()));
		tvResolution.setText("Resolution : " + imageWidth + "x" + imageHeight);
		tvPath.setText("Path : " + mPath);
	}
	
	// Load bitmap and set wall, after load success wall set toast show
	private void setQuickWallpapers(File imageFile, final int TYPE_SETWALL){
		// Glide decodes the file to a center-cropped bitmap. submit() starts the load with no view
		// target, so all the wallpaper work happens inside the listener.
		Glide.with(this)
	        .asBitmap()
	        .load(imageFile)
	        .apply(new RequestOptions().centerCrop())
	        .listener(new RequestListener<Bitmap>() {
				@SuppressLint("WrongConstant")
				@Override
				public boolean onResourceReady(Bitmap resource, Object model,
						Target<Bitmap> target, DataSource dataSource,
						boolean isFirstResource) {
					try {
						WallpaperManager mWallpaperManager = WallpaperManager.getInstance(ViewDownloadedActivity.this);
						// One offset step and a suggested size of Utils.WIDTH_SCREEN by
						// Utils.HEIGHT_SCREEN describe a single-page, screen-sized wallpaper;
						// Utils.returnBitmap sizes the bitmap to those same values.
						mWallpaperManager.setWallpaperOffsetSteps(1, 1);
						mWallpaperManager.suggestDesiredDimensions(Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN);
						if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
							// Type 0 writes the system (home) wallpaper and type 1 the lock
							// screen, each with allowBackup true. Type 2 uses the plain setBitmap,
							// which sets the system wallpaper.
							if(TYPE_SETWALL == 0){
								mWallpaperManager.setBitmap(Utils.returnBitmap(resource, Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN), null, true, WallpaperManager.FLAG_SYSTEM);
							}else if( TYPE_SETWALL == 1){
								mWallpaperManager.setBitmap(Utils.returnBitmap(resource, Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN), null, true, WallpaperManager.FLAG_LOCK);
							}else if ( TYPE_SETWALL == 2){
								mWallpaperManager.setBitmap(Utils.returnBitmap(resource, Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN));
							}
						}else{
							mWallpaperManager.setBitmap(Utils.returnBitmap(resource, Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN));
						}
						Toast.makeText(ViewDownloadedActivity.this, "Set wallpaper completed", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						Toast.makeText(ViewDownloadedActivity.this, "Set wallpaper failed.", Toast.LENGTH_SHORT).show();
						return false;
					}
					// Returning false from both callbacks lets Glide notify its target as usual. A
					// failed load reaches onLoadFailed, which shows no toast.
					return false;
				}
				@Override
				public boolean onLoadFailed(@Nullable GlideException e,
						Object model, Target<Bitmap> target, boolean isFirstResource) {
					return false;
				}
			}).submit();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    final MenuInflater inflater = getMenuInflater();
	    // Items from menu_choosetype are handled in onContextItemSelected.
	    inflater.inflate(R.menu.menu_choosetype, menu);
	    menu.setHeaderTitle("Quick set wallpaper");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Each item is mapped to a type, stored in TYPE_SETWALL, and the quick set is started.
		// Items outside this menu return false so that other handlers may take them.
		if(item.getItemId() == R.id.menu_choosetype_home){
			TYPE_SETWALL = 0;
		}else if (item.getItemId() == R.id.menu_choosetype_lock){
			TYPE_SETWALL = 1;
		}else if(item.getItemId() == R.id.menu_choosetype_homeandlock){
			TYPE_SETWALL = 2;
		}else {
			return false;
		}
		setQuickWallpapers(mFile, TYPE_SETWALL);
		return true;
	}
	
	/**
	 * Below 1024 KB the size is given in KB, otherwise in MB, with up to two decimals: 1536 bytes
	 * gives 1.5 KB and 3,145,728 bytes gives 3 MB.
	 */
	private String calcFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		Double fileSize;
		String result = null;
		fileSize = (size / (double) 1024);
		if ((fileSize) < 1024) {
			result = df.format(fileSize) + " KB";
		} else {
			fileSize = (size / (double) 1048576);
			result = df.format(fileSize) + " MB";
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// The interstitial is asked to show before super.onBackPressed finishes the activity.
		if (adHelper != null) {
			adHelper.setOnBackPress();
			adHelper.showInterstitial();
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (adHelper != null) {
			adHelper.resume();
		}
	}

	@Override
	public void onPause() {
		// The ad view is paused and destroyed before the activity's own calls, and resumed after
		// them.
		if (adHelper != null) {
			adHelper.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adHelper != null) {
			adHelper.destroy();
		}
		if(handler != null){
			// Drops a still-pending interstitial load so that it cannot run once the activity is
			// destroyed.
			handler.removeCallbacks(runRequestAds);
		}
		super.onDestroy();
	}
	
	private void deleteWallpaper() {
		LayoutInflater inflater = (LayoutInflater) ViewDownloadedActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// The item_view layout is inflated without a parent and used as the dialog's content view.
		// Its image is filled in onShow.
		View v = inflater.inflate(R.layout.item_view, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(ViewDownloadedActivity.this);
		builder.setMessage("Are you sure you want to delete this background?").setView(v).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mFile.delete();
				// RESULT_OK is set before finish so that the launching screen receives it with the
				// result.
				setResult(Activity.RESULT_OK);
				ViewDownloadedActivity.this.finish();
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});
		// Create the AlertDialog object
		final AlertDialog alertDialog = builder.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// The lookup is done in onShow because an AlertDialog's content views are only
				// attached once it is shown. The cast requires itemview_image to be a
				// SquareImageView.
				SquareImageView previewImage = (SquareImageView) alertDialog.findViewById(R.id.itemview_image);
				Picasso.with(ViewDownloadedActivity.this).load(mFile).fit().centerInside().into(previewImage);
			}
		});
		alertDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK gives a toast; cancelled choosers and unknown request codes are ignored.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_SETWALLPAPER:
				Toast.makeText(this, "Set wallpaper success.", Toast.LENGTH_LONG).show();
				break;
			case REQUEST_CODE_SHARE:
				Toast.makeText(this, "Shared Success.", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            // The up/home item goes through onBackPressed, so the interstitial runs just as it
            // does for the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
}
