/*
 * Shows one favorite image full screen and lets the user download it, share it, pass it to a
 * wallpaper picker, set it directly as wallpaper, or remove it from favorites. Each action button
 * stores its action code in METHOD and points mFileDownload at a file named after the image in
 * Utils.FOLDER_MAIN. If that file already exists, the action runs at once; if not, a DownloadImage
 * task fetches the image and performs the action in onPostExecute. A download counter kept through
 * Utils rises on each successful download and gates new ones: at Utils.MAX_DOWNLOAD or above,
 * LoadRewarded waits for a rewarded video and then resumes the pending action from METHOD and
 * mFileDownload. AdHelper drives the banner, interstitial and rewarded ads across the lifecycle
 * callbacks.
 */
package com.eldalia.hotmodelsexygirl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.squareup.picasso.Picasso;
import com.eldalia.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import uk.co.senab.photoview.PhotoView;

/**
 * Needs a Serializable "imageItem" extra in its launching intent. When the favorite is removed, it
 * finishes with RESULT_OK and hands back that same intent.
 */
public class ViewPhotoFavoriteActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_SHARE = 20;
    /**
     * Shares the value 10 with REQUEST_PERMISSIONS, but the two codes reach different callbacks
     * (onActivityResult and onRequestPermissionsResult), so they are never compared with each
     * other.
     */
    private static final int REQUEST_CODE_SETWALLPAPER = 10;
    private static final int REQUEST_PERMISSIONS = 10;
    private ImageItem imageItem;
    private AlertDialog alertDialogCompleted;
    private FloatingActionMenu materialDesignFAM;
    private FloatingActionButton fabShare, fabSetWallpaper, fabDownload, fabQuickSetWall;
    private PhotoView photoView;
    private AdHelper adHelper;
    private ImageButton imgBtnLike, imgBtnBack;
    private DownloadImage downloadImageTask;
    /**
     * METHOD codes are 0 download, 1 wallpaper picker, 2 share and 3 quick set, and the value is
     * -1 until a button is pressed. TYPE_SETWALL is 0 home, 1 lock or 2 both, and starts at the
     * int default of 0.
     */
    private int METHOD = -1, TYPE_SETWALL;
    /**
     * Target file of the pending action, shared with LoadRewarded so a download deferred for a
     * rewarded video can resume with the same file.
     */
    private File mFileDownload;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The orientation is requested before super.onCreate so the first layout pass already uses
        // it: landscape for extra-large screens, portrait otherwise.
        if (Utils.isXLargeScreen(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView, giving a fullscreen window that keeps the
        // screen on while the image is viewed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();
        setContentView(R.layout.layout_view_photo_favorite);

        // getExtras() returns null when the intent has no extras, so launching without the
        // "imageItem" extra throws here.
        imageItem = (ImageItem) getIntent().getExtras().getSerializable("imageItem");

        // Runs before any button is wired, so adHelper is non-null by the time a DownloadImage
        // constructor or LoadRewarded uses it.
        setUpBannerAndInterstitial();

        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.layout_view_photo_favorite_menu);
        fabShare = (FloatingActionButton) findViewById(R.id.layout_view_photo_favorite_fab_share);
        fabSetWallpaper = (FloatingActionButton) findViewById(R.id.layout_view_photo_favorite_fab_setwallpaper);
        fabDownload = (FloatingActionButton) findViewById(R.id.layout_view_photo_favorite_fab_download);
        fabQuickSetWall = (FloatingActionButton) findViewById(R.id.layout_view_photo_favorite_fab_quicksetwallpaper);
        imgBtnLike = (ImageButton) findViewById(R.id.layout_view_photo_favorite_btnlike);
        imgBtnBack = (ImageButton) findViewById(R.id.layout_view_photo_favorite_btnback);
        photoView = (PhotoView) findViewById(R.id.layout_view_photo_favorite_imageView);

        // Only for display. The detail URL is loaded here, while every download fetches
        // imageItem.getUrl(), which may be a different URL.
        Picasso.with(this)
                .load(imageItem.getUrlDetail())
                .into(photoView);



        // The heart icon reflects whether the image name is still stored in the favorites table,
        // where checkLink returns a positive count.
        if (ThTeSoftApp.dbHelper.checkLink(imageItem.getName()) > 0)
            imgBtnLike.setImageResource(R.drawable.ic_favoritewall);
        else
            imgBtnLike.setImageResource(R.drawable.ic_unfavoritewall);

        // On this screen the like button can only remove the favorite, after the confirmation
        // dialog.
        imgBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavorite();
            }
        });

        imgBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        materialDesignFAM.setClosedOnTouchOutside(true);

        fabDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without write permission, the click only asks for it. Once it is granted, the
                // user has to tap the button again, because nothing resumes the action.
                if (checkgrantedWritePermission()) {
                    METHOD = 0;
                    materialDesignFAM.close(true);
                    // mkdir creates only the last directory level, so the parent of
                    // Utils.FOLDER_MAIN must already exist for the download to succeed.
                    File fileRoot = new File(Utils.FOLDER_MAIN);
                    if (!fileRoot.exists())
                        fileRoot.mkdir();

                    // The file is named after the image, so a copy saved earlier by any of the
                    // four actions is reused instead of downloaded again.
                    mFileDownload = new File(Utils.FOLDER_MAIN, imageItem.getName());

                    // A file that already exists counts as a finished download and does not
                    // increase the download counter.
                    if (mFileDownload.exists())
                        Toast.makeText(ViewPhotoFavoriteActivity.this, "Download completed.", Toast.LENGTH_SHORT).show();
                    else {
                        // Once the count reaches Utils.MAX_DOWNLOAD, the download waits for the
                        // rewarded ad flow. METHOD and mFileDownload are already set above, and
                        // LoadRewarded reads them later to resume this action.
                        if (Utils.getCountDownload(ViewPhotoFavoriteActivity.this) >= Utils.MAX_DOWNLOAD) {
                            new LoadRewarded().execute();
                            return;
                        }
                        // The task receives METHOD by value, so a later button press that changes
                        // the field does not alter what this task does when it finishes.
                        downloadImageTask = new DownloadImage(METHOD, mFileDownload);
                        downloadImageTask.execute(imageItem.getUrl());
                    }
                } else
                    checkPermission();
            }
        });

        fabSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkgrantedWritePermission()) {
                    METHOD = 1;
                    materialDesignFAM.close(true);
                    File fileRoot = new File(Utils.FOLDER_MAIN);
                    if (!fileRoot.exists())
                        fileRoot.mkdir();

                    mFileDownload = new File(Utils.FOLDER_MAIN, imageItem.getName());

                    if (mFileDownload.exists()) {
                        // The authority string must match the FileProvider declared for the app,
                        // or getUriForFile throws.
                        Uri path = FileProvider.getUriForFile(ViewPhotoFavoriteActivity.this, "com.eldalia.hotmodelsexygirl.provider", mFileDownload);
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(path, "image/*");
                        intent.putExtra("jpg", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        // The chooser result comes back to onActivityResult with
                        // REQUEST_CODE_SETWALLPAPER, which shows an interstitial and a success
                        // toast.
                        startActivityForResult(Intent.createChooser(intent, "Select"), REQUEST_CODE_SETWALLPAPER);
                    } else {
                        if (Utils.getCountDownload(ViewPhotoFavoriteActivity.this) >= Utils.MAX_DOWNLOAD) {
                            new LoadRewarded().execute();
                            return;
                        }
                        downloadImageTask = new DownloadImage(METHOD, mFileDownload);
                        downloadImageTask.execute(imageItem.getUrl());
                    }
                } else
                    checkPermission();
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkgrantedWritePermission()) {
                    METHOD = 2;
                    materialDesignFAM.close(true);
                    File fileRoot = new File(Utils.FOLDER_MAIN);
                    if (!fileRoot.exists())
                        fileRoot.mkdir();

                    mFileDownload = new File(Utils.FOLDER_MAIN, imageItem.getName());

                    if (mFileDownload.exists()) {
                        // The file is already on disk, so it is shared at once with no counter
                        // check.
                        shareImage(mFileDownload);
                    } else {
                        if (Utils.getCountDownload(ViewPhotoFavoriteActivity.this) >= Utils.MAX_DOWNLOAD) {
                            new LoadRewarded().execute();
                            return;
                        }
                        downloadImageTask = new DownloadImage(METHOD, mFileDownload);
                        downloadImageTask.execute(imageItem.getUrl());
                    }
                } else
                    checkPermission();
            }
        });

        fabQuickSetWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkgrantedWritePermission()) {
                    // On Android N and newer, a context menu asks for home, lock or both, and
                    // onContextItemSelected carries out the action. Older versions skip the menu,
                    // because setQuickWallpapers ignores the type there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        openContextMenu(v);
                    else {
                        // Unlike the other buttons, this one never closes the floating menu.
                        METHOD = 3;
                        File fileRoot = new File(Utils.FOLDER_MAIN);
                        if (!fileRoot.exists())
                            fileRoot.mkdir();

                        mFileDownload = new File(Utils.FOLDER_MAIN, imageItem.getName());
                        if (mFileDownload.exists())
                            setQuickWallpapers(mFileDownload, TYPE_SETWALL);
                        else {
                            if (Utils.getCountDownload(ViewPhotoFavoriteActivity.this) >= Utils.MAX_DOWNLOAD) {
                                new LoadRewarded().execute();
                                return;
                            }
                            downloadImageTask = new DownloadImage(METHOD, mFileDownload);
                            downloadImageTask.execute(imageItem.getUrl());
                        }
                    }
                } else
                    checkPermission();
            }
        });

        // Registered only on N and newer, matching the only place openContextMenu is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            registerForContextMenu(fabQuickSetWall);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.menu_choosetype, menu);
        menu.setHeaderTitle("Quick set wallpaper");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Maps the chosen menu item to TYPE_SETWALL. An unknown item returns false so other
        // handlers may still process it.
        if (item.getItemId() == R.id.menu_choosetype_home)
            TYPE_SETWALL = 0;
        else if (item.getItemId() == R.id.menu_choosetype_lock)
            TYPE_SETWALL = 1;
        else if (item.getItemId() == R.id.menu_choosetype_homeandlock)
            TYPE_SETWALL = 2;
        else
            return false;

        METHOD = 3;
        File fileRoot = new File(Utils.FOLDER_MAIN);
        if (!fileRoot.exists())
            fileRoot.mkdir();

        mFileDownload = new File(Utils.FOLDER_MAIN, imageItem.getName());
        if (mFileDownload.exists())
            setQuickWallpapers(mFileDownload, TYPE_SETWALL);
        else {
            // Returns true even when the work waits for a rewarded video, since the menu item has
            // been handled either way.
            if (Utils.getCountDownload(ViewPhotoFavoriteActivity.this) >= Utils.MAX_DOWNLOAD) {
                new LoadRewarded().execute();
                return true;
            }
            downloadImageTask = new DownloadImage(METHOD, mFileDownload);
            downloadImageTask.execute(imageItem.getUrl());
        }
        return true;
    }

    /**
     * Decodes the local file with Glide into a center-cropped bitmap. submit() starts the load
     * without a view target, and the listener applies the wallpaper when the bitmap is ready.
     */
    private void setQuickWallpapers(final File file, final int typeSetWallpaper) {
        Glide.with(this)
                .asBitmap()
                .load(file)
                .apply(new RequestOptions().centerCrop())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's default handling, and the
                        // user sees no message.
                        return false;
                    }

                    @SuppressLint("WrongConstant")
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(ViewPhotoFavoriteActivity.this);
                            // An offset step of 1 on each axis describes a single page, so the
                            // wallpaper is not treated as scrollable across home screens.
                            wallpaperManager.setWallpaperOffsetSteps(1, 1);
                            // The suggested size matches the screen size to which
                            // Utils.returnBitmap scales the bitmap below.
                            wallpaperManager.suggestDesiredDimensions(Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // On N and newer, type 0 sets only the home screen (FLAG_SYSTEM)
                                // and type 1 only the lock screen (FLAG_LOCK). Type 2 uses the
                                // one-argument setBitmap, which there sets both.
                                if (typeSetWallpaper == 0)
                                    wallpaperManager.setBitmap(Utils.returnBitmap(resource, Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN), null, true, WallpaperManager.FLAG_SYSTEM);
                                else if (typeSetWallpaper == 1)
                                    wallpaperManager.setBitmap(Utils.returnBitmap(resource, Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN), null, true, WallpaperManager.FLAG_LOCK);
                                else if (typeSetWallpaper == 2)
                                    wallpaperManager.setBitmap(Utils.returnBitmap(resource, Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN));
                            } else
                                wallpaperManager.setBitmap(Utils.returnBitmap(resource, Utils.WIDTH_SCREEN, Utils.HEIGHT_SCREEN));
                            Toast.makeText(ViewPhotoFavoriteActivity.this, "Set wallpaper completed", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(ViewPhotoFavoriteActivity.this, "Set wallpaper failed.", Toast.LENGTH_SHORT).show();
                        }
                        // Returning false lets Glide still deliver the bitmap to the future target
                        // created by submit().
                        return false;
                    }
                }).submit();

    }

    /**
     * Asks for confirmation in a non-cancelable dialog, where "No" only closes the dialog.
     */
    private void deleteFavorite() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to remove this favorite wallpaper?")
                .setCancelable(false)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Checks the database again before deleting, so an entry that is already
                        // gone shows "Cannot remove" instead of finishing the screen.
                        if (ThTeSoftApp.dbHelper.checkLink(imageItem.getName()) > 0) {
                            ThTeSoftApp.dbHelper.deleteLink(imageItem.getName());
                            Intent data = getIntent();
                            setResult(RESULT_OK, data);
                            finish();
                        } else
                            Toast.makeText(ViewPhotoFavoriteActivity.this, "Cannot remove", Toast.LENGTH_LONG).show();
                    }
                });
        builder.create().show();
    }

    /**
     * Non-cancelable notice whose only button starts the rewarded video through adHelper.
     */
    private void dialogRewardedVideo() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Thank you for using the app. Wallpaper downloads have reached the limit, you need to finish watching the video to continue.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        adHelper.viewRewardedVideo();
                    }
                });
        builder.create().show();
    }

    /**
     * The rewarded video must be set up here, because LoadRewarded calls adHelper.getRewardVideo()
     * and expects it to exist.
     */
    public void setUpBannerAndInterstitial() {
        FrameLayout layoutBanner = (FrameLayout) findViewById(R.id.layout_view_photo_favorite_banner);
        adHelper = new AdHelper(this);
        adHelper.setupAdBanner(layoutBanner, false);
        adHelper.showBanner();
        adHelper.setupInterstitial();
        adHelper.setupRewardedVideoAd();
    }

    /**
     * Converts bytes to kilobytes with at most two decimals. For example, 204800 gives "200 KB"
     * and 1536 gives "1.5 KB".
     */
    private String calcFileSize(int fileSize) {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format((double) fileSize / 1024) + " KB";
    }

    /**
     * Reports the saved path. Its OK button shows an interstitial, and the dialog is kept in a
     * field so onStop can dismiss it.
     */
    private void DownloadCompleted(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ViewPhotoFavoriteActivity.this);
        builder.setTitle("Completed").setMessage("Path: " + path).setCancelable(false).setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adHelper.setOnBackPress();
                adHelper.showInterstitial();
            }
        });
        alertDialogCompleted = builder.create();
        alertDialogCompleted.show();
    }

    /**
     * Every return from the share or wallpaper chooser triggers an interstitial, whatever the
     * result. The toasts appear only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adHelper.setOnBackPress();
        adHelper.showInterstitial();

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SETWALLPAPER)
                Toast.makeText(this, "Set wallpaper success.", Toast.LENGTH_LONG).show();
            else if (requestCode == REQUEST_CODE_SHARE)
                Toast.makeText(this, "Shared Success.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before setUpBannerAndInterstitial has created the
        // helper.
        if (adHelper != null) {
            adHelper.setOnBackPress();
            adHelper.showInterstitial();
        }

        super.onBackPressed();
    }

    /**
     * Downloads one URL into mFile on a background thread while a progress dialog shows bytes and
     * percent. On success it increases the download counter and performs the action for mMethod.
     */
    private class DownloadImage extends AsyncTask<String, Integer, Boolean> {
        /**
         * fLength holds the server's Content-Length, or -1 when unknown. doInBackground sets it
         * before copying starts, so the progress callbacks read it already set.
         */
        private int fLength, mMethod;
        private File mFile;
        private AppCompatDialog mDialogDownload;
        private ProgressBar progressBar;
        private Button btnCancel;
        private TextView txtPercent, txtTotal;

        public DownloadImage(int mMethod, File mFile) {
            this.mMethod = mMethod;
            this.mFile = mFile;

            // Preloads an interstitial only when Utils.randInt(1, 3) returns 1, so not every
            // download prepares an ad.
            if (Utils.randInt(1, 3) == 1)
                adHelper.loadInterstitial();
        }

        /**
         * Lets dismissProgressDialog reach this task's dialog from the activity.
         */
        public AppCompatDialog getDialog() {
            return mDialogDownload;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mDialogDownload = new AppCompatDialog(ViewPhotoFavoriteActivity.this);
            // Only the plain download (method 0) is titled as downloading. The other actions treat
            // the fetch as a processing step.
            mDialogDownload.setTitle(mMethod == 0 ? "Downloading..." : "Processing...");
            mDialogDownload.setContentView(R.layout.layout_download);
            mDialogDownload.getWindow().setLayout(Utils.WIDTH_SCREEN, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog cannot be cancelled by back or by touching outside, so the cancel button
            // is the only way to stop the download.
            mDialogDownload.setCancelable(false);
            progressBar = (ProgressBar) mDialogDownload.findViewById(R.id.layout_download_progressbar);
            txtPercent = (TextView) mDialogDownload.findViewById(R.id.layout_download_txtpercent);
            txtTotal = (TextView) mDialogDownload.findViewById(R.id.layout_download_total);
            btnCancel = (Button) mDialogDownload.findViewById(R.id.layout_download_btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the partial file and then interrupts the task. onCancelled deletes
                    // the file again in case the copy loop wrote more after this point.
                    if (mFile.exists())
                        mFile.delete();

                    cancel(true);
                    mDialogDownload.dismiss();
                }
            });

            mDialogDownload.show();
        }

        @Override
        protected void onCancelled() {
            // Runs on the UI thread once doInBackground returns after cancel(), so it catches
            // bytes written after the cancel button's delete.
            if (mFile.exists())
                mFile.delete();
            super.onCancelled();
        }

        /**
         * Streams in 1024-byte chunks and publishes the running byte total after each chunk. For
         * example, a 2500-byte body reports 1024, 2048 and 2500. Both streams are closed in
         * finally, even when a read or write fails.
         */
        public void copy(InputStream inputStream, File des, int fLength) throws IOException {
            OutputStream out = new FileOutputStream(des);
            byte[] buf = new byte[1024];
            int len;
            int progress = 0;
            try {
                while ((len = inputStream.read(buf)) > 0) {
                    progress += len;
                    out.write(buf, 0, len);
                    publishProgress(progress);
                }
            } finally {
                inputStream.close();
                out.close();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String strUrl = params[0];
            InputStream inputStream;
            try {
                URL url = new URL(strUrl);
                // Both timeouts are 30 seconds. Redirects are followed, though HttpURLConnection
                // does not follow one that switches protocol.
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(30000);
                urlConnection.setInstanceFollowRedirects(true);
                inputStream = urlConnection.getInputStream();
                // getContentLength returns -1 when the header is missing or too large for an int.
                // onProgressUpdate then skips the percent.
                fLength = urlConnection.getContentLength();
                copy(inputStream, mFile, fLength);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Percent is bytes * 100 / total. For example, 51200 of 204800 bytes gives 25.
            // Without a length from the server (-1) only the byte count shows.
            if (fLength > 0) {
                progressBar.setProgress((values[0] * 100) / fLength);
                txtPercent.setText(((values[0] * 100) / fLength) + "%");
            }
            // With an unknown length, the total side is formatted from -1, so only the left-hand
            // byte count means anything.
            txtTotal.setText(calcFileSize(values[0]) + "/" + calcFileSize(fLength));
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Boolean aBoolean) {

            // isDestroyed exists only from API 17. Older versions fall back to isFinishing, and
            // either way no dialog or intent is started for a dead activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (isDestroyed())
                    return;
            } else
                if (isFinishing())
                    return;
            // The progress dialog is closed before any follow-up dialog or chooser appears.
            dismissProgressDialog();
            if (aBoolean) {
                // Only a successful download increases the counter. For example, with
                // Utils.MAX_DOWNLOAD at 5, the fifth success brings it to 5, and the next missing
                // file sends the user through LoadRewarded.
                Utils.setCountdownload(ViewPhotoFavoriteActivity.this, Utils.getCountDownload(ViewPhotoFavoriteActivity.this) + 1);
                switch (mMethod) {
                    case 0:
                        DownloadCompleted(mFile.getPath());
                        break;
                    case 1: {
                        Uri path = FileProvider.getUriForFile(ViewPhotoFavoriteActivity.this, "com.eldalia.hotmodelsexygirl.provider", mFile);
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(path, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(Intent.createChooser(intent, "Select"), REQUEST_CODE_SETWALLPAPER);
                        break;
                    }
                    case 2:
                        shareImage(mFile);
                        break;
                    case 3:
                        // TYPE_SETWALL is read from the field now, when the download ends, not
                        // when the task was created.
                        setQuickWallpapers(mFile, TYPE_SETWALL);

                        break;
                }
            } else
                Toast.makeText(ViewPhotoFavoriteActivity.this, "Error.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies one file to another in 1024-byte chunks, closing both streams after the loop.
     */
    public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Sends the file through a FileProvider content URI with a read grant, so the receiving app
     * can open it without storage permission. The type is always declared as JPEG.
     */
    private void shareImage(File file) {
        Uri uri = FileProvider.getUriForFile(ViewPhotoFavoriteActivity.this, "com.eldalia.hotmodelsexygirl.provider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/jpeg");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "Share photo"), REQUEST_CODE_SHARE);
    }

    /**
     * Safe to call at any time: the task may never have been created, its dialog may not exist
     * yet, or the dialog may already be closed.
     */
    private void dismissProgressDialog() {
        if (downloadImageTask != null && downloadImageTask.getDialog() != null && downloadImageTask.getDialog().isShowing())
            downloadImageTask.getDialog().dismiss();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the ads so the banner resumes with the activity.
        if (adHelper != null)
            adHelper.resume();
    }

    @Override
    public void onPause() {
        // The ads pause before super.onPause, mirroring onResume.
        if (adHelper != null)
            adHelper.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Closes the completion dialog when the activity leaves the screen, so its window does not
        // outlive the activity.
        if (alertDialogCompleted != null && alertDialogCompleted.isShowing())
            alertDialogCompleted.dismiss();
        super.onStop();
    }


    @Override
    public void onDestroy() {
        // Destroys the ads and closes any download dialog before the activity is torn down.
        if (adHelper != null)
            adHelper.destroy();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Returns whether write permission to external storage is currently granted.
     */
    private boolean checkgrantedWritePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    /**
     * Does nothing when the permission is already granted. If the system advises a rationale, a
     * persistent Snackbar asks first and its ENABLE action makes the request. Otherwise the
     * request is made directly.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Snackbar.make(findViewById(android.R.id.content), "Please Grant Permissions", Snackbar.LENGTH_INDEFINITE)
                        .setAction("ENABLE",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityCompat.requestPermissions(ViewPhotoFavoriteActivity.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                REQUEST_PERMISSIONS);
                                    }
                                }).show();
            } else {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {

        // A denial, or an empty result when the request was interrupted, offers a Snackbar that
        // opens the app's system settings page. A grant is not acted on here.
        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(findViewById(android.R.id.content), "Enable Permissions from settings",
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // The settings screen is chosen by a "package:" URI naming
                                    // this app.
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Handles the path taken once the download limit is reached. It installs the ad listener,
     * starts loading the video, and polls in the background until the ad has loaded or failed. On
     * the UI thread it then plays the video, or downloads directly if none is available. Closing
     * the video resets the counter and resumes the pending action.
     */
    public class LoadRewarded extends AsyncTask<Void, Void, Boolean> {
        /**
         * Volatile because the ad callbacks write it on another thread while doInBackground reads
         * it in its polling loop.
         */
        private volatile boolean LOADREWARDED = false;
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces any earlier listener, so only this task's callbacks react to the rewarded
            // video.
            adHelper.getRewardVideo().setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    LOADREWARDED = true;
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Closing the ad resets the counter to 1 whether or not a reward was earned.
                    // For example, with Utils.MAX_DOWNLOAD at 5, 1 < 5 holds and the saved action
                    // resumes. With a limit of 1 or less, it does not resume.
                    Utils.setCountdownload(ViewPhotoFavoriteActivity.this, 1);
                    if (Utils.getCountDownload(ViewPhotoFavoriteActivity.this) < Utils.MAX_DOWNLOAD) {
                        downloadImageTask = new DownloadImage(METHOD, mFileDownload);
                        downloadImageTask.execute(imageItem.getUrl());
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Earning the reward also resets the counter, so the next downloads run
                    // without another video.
                    Utils.setCountdownload(ViewPhotoFavoriteActivity.this, 1);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // A failed load releases the waiting loop and resets the counter, so the user
                    // is not blocked. onPostExecute then finds no loaded video and downloads
                    // directly.
                    LOADREWARDED = true;
                    Utils.setCountdownload(ViewPhotoFavoriteActivity.this, 1);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Utils.setCountdownload(ViewPhotoFavoriteActivity.this, 1);
                }
            });
            // The load starts only after the listener is installed, so its loaded or failed
            // callback cannot be missed.
            adHelper.loadRewardedVideoAd();
            progressDialog = new ProgressDialog(ViewPhotoFavoriteActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Download");
            progressDialog.setMessage("Please Wait...");
            // The non-cancelable spinner keeps the user from pressing another action, which would
            // change METHOD or mFileDownload while the ad loads.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... aVoid) {
            // Wait until the rewarded video has loaded or failed to load
            while (!LOADREWARDED) {
                try {
                    // Checks every 200 ms with no time limit. The loop ends only after one of the
                    // two callbacks sets the flag.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressDialog.dismiss();
            // Plays the video when one is ready. Otherwise the pending action downloads at once,
            // with no counter check.
            if (adHelper.isLoadedRewardVideo())
                adHelper.viewRewardedVideo();
            else {
                // Resumes from the shared METHOD and mFileDownload fields, which the button
                // handler set before it started this task.
                downloadImageTask = new DownloadImage(METHOD, mFileDownload);
                downloadImageTask.execute(imageItem.getUrl());
            }

        }
    }
}
