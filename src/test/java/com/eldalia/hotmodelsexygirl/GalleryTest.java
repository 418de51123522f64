package com.eldalia.hotmodelsexygirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.eldalia.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void theGalleryGrowsByTheNextPagesDownToTheFirst() throws Exception {
		Fixture.catalogue("set170");
		// Returns the set's photo count, 170, which with pages of 20 gives nine pages.
		assertEquals(170, FlickrHelper.getNumberPage());
		// nine pages of 20, the first six skipped: pages 3, 2 and 1 are the set's 9, 8 and 7
		assertEquals(3, FlickrHelper.NUMBER_PAGE);
		// The set's ninth page holds the remaining 170 − 8×20 = 10 photos, so the grid starts with
		// 10 items.
		MainActivity main = FavoritesTest.gallery(FlickrHelper.getLinkOfPage(3), 3);
		GridView grid = (GridView) main.findViewById(R.id.layout_grid_gridview);
		// all ten in sight: the next page comes
		Fixture.waitFor(() -> grid.getCount() == 30);
		// 30 = those 10 plus the 20 of gallery page 2.
		assertEquals(30, grid.getCount());
		// Scrolling to the last row asks for page 1, which brings the total to 10 + 20 + 20 = 50.
		grid.setSelection(29);
		Fixture.waitFor(() -> grid.getCount() == 50);
		assertEquals(50, grid.getCount());
		// Pages are appended in order 3, 2, 1. Position 10 is therefore the first item of page 2,
		// and position 49 the last item of page 1.
		assertEquals(FlickrHelper.getLinkOfPage(2).get(0).getUrl(), ((ImageItem) grid.getItemAtPosition(10)).getUrl());
		assertEquals(FlickrHelper.getLinkOfPage(1).get(19).getUrl(), ((ImageItem) grid.getItemAtPosition(49)).getUrl());

		grid.performItemClick(null, 49, 49);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewPhotoFavoriteActivity.class.getName(), open.getComponent().getClassName());
		// The photo screen receives the clicked item itself as the imageItem extra.
		assertEquals(grid.getItemAtPosition(49), open.getSerializableExtra("imageItem"));
	}

	@Test
	public void aPhotoDownloadsOnceToTheFolder() throws Exception {
		Fixture.catalogue("set130");
		ImageItem item = FlickrHelper.getLinkOfPage(1).get(0);
		ViewPhotoFavoriteActivity photo = AdsTest.photo(item);
		Fixture.click(photo.findViewById(R.id.layout_view_photo_favorite_fab_download));
		// While the download runs, the last shown AppCompatDialog is the progress dialog.
		assertEquals("Downloading...", shadowOf(Fixture.shown(AppCompatDialog.class)).getTitle().toString());
		// The completion AlertDialog appears only once the background task has finished, so the
		// wait is bounded by Fixture.waitFor's 20 s.
		Fixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		File file = new File(Utils.FOLDER_MAIN, item.getName());
		assertEquals("Path: " + file.getPath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(40, ImageIO.read(file).getWidth());
		assertEquals(1, Utils.getCountDownload(photo));

		// There already: not fetched again, not counted
		Fixture.click(photo.findViewById(R.id.layout_view_photo_favorite_fab_download));
		// The second tap finds the file and answers with a toast alone, with no progress or
		// completion dialog.
		assertEquals("Download completed.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Utils.getCountDownload(photo));
	}

	@Test
	public void aFailedDownloadShowsAnErrorAndCountsNothing() throws Exception {
		Fixture.catalogue("set130");
		ImageItem item = FlickrHelper.getLinkOfPage(1).get(0);
		item.setUrl(item.getUrl().replace("_o.", "x_o."));
		ViewPhotoFavoriteActivity photo = AdsTest.photo(item);
		Fixture.click(photo.findViewById(R.id.layout_view_photo_favorite_fab_download));
		Fixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Error.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Utils.getCountDownload(photo));
	}

	@Test
	public void aDownloadedPhotoIsSharedAndSetThroughTheFileProvider() throws Exception {
		// The image's localhost URLs are never fetched here, because the file is written locally
		// first and the photo screen treats it as already downloaded.
		ImageItem item = FavoritesTest.image("1");
		ViewPhotoFavoriteActivity photo = AdsTest.photo(item);
		Fixture.image(new File(Utils.FOLDER_MAIN, item.getName()), 40, 30);
		// This is the content URI expected from the app's provider authority and wallpapers path
		// for that file name.
		Uri uri = Uri.parse("content://com.eldalia.hotmodelsexygirl.provider/wallpapers/" + item.getName());

		Fixture.click(photo.findViewById(R.id.layout_view_photo_favorite_fab_share));
		// The started activity is a chooser, and the real intent travels in its EXTRA_INTENT.
		Intent share = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));

		Fixture.click(photo.findViewById(R.id.layout_view_photo_favorite_fab_setwallpaper));
		Intent set = shadowOf(photo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, set.getAction());
		assertEquals(uri, set.getData());
		// The read grant lets the chosen app open the content URI.
		assertTrue((set.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	@Test
	public void quickSetPutsThePhotoOnHomeLockOrBoth() throws Exception {
		ImageItem item = FavoritesTest.image("1");
		// A screen size of 20x30 is set before the screen opens, so the 40x30 file must come out
		// scaled to 20x30 as asserted below.
		Utils.WIDTH_SCREEN = 20;
		Utils.HEIGHT_SCREEN = 30;
		ViewPhotoFavoriteActivity photo = AdsTest.photo(item);
		Fixture.image(new File(Utils.FOLDER_MAIN, item.getName()), 40, 30);
		WallpaperManager wallpapers = WallpaperManager.getInstance(photo);
		// Goes straight to the context-menu handler with a fake item; no menu is shown.
		photo.onContextItemSelected(new RoboMenuItem(R.id.menu_choosetype_lock));
		Fixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Set wallpaper completed", ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
		assertEquals(20, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK).getWidth());
		assertEquals(30, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK).getHeight());
		// Choosing lock only leaves the home (system) wallpaper unset.
		assertEquals(null, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

		// The reset clears the first toast, so the wait below ends on the new one.
		ShadowToast.reset();
		photo.onContextItemSelected(new RoboMenuItem(R.id.menu_choosetype_home));
		Fixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void theDownloadsScreenListsOpensAndDeletes() throws Exception {
		// downloads() empties the folder first, so this file is the only entry.
		File file = Fixture.image(new File(Fixture.downloads(), "abcdef_40x30.png"), 40, 30);
		DownloadedActivitiy downloads = Robolectric.buildActivity(DownloadedActivitiy.class).setup().get();
		GridView grid = (GridView) downloads.findViewById(R.id.layout_grid_gridview);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		Intent open = shadowOf(downloads).getNextStartedActivity();
		// The list passes the file's full path as the pathimage extra.
		assertEquals(file.getPath(), open.getStringExtra("pathimage"));

		ViewDownloadedActivity view = Robolectric.buildActivity(ViewDownloadedActivity.class, open).setup().get();
		assertEquals("Title : abcdef_40x30.png", ((TextView) view.findViewById(R.id.layout_view_downloaded_txttitle)).getText().toString());
		// The resolution is read from the file's 40x30 pixels.
		assertEquals("Resolution : 40x30", ((TextView) view.findViewById(R.id.layout_view_downloaded_txtresolution)).getText().toString());
		assertEquals("Path : " + file.getPath(), ((TextView) view.findViewById(R.id.layout_view_downloaded_txtpath)).getText().toString());
		Fixture.click(view.findViewById(R.id.layout_downloaded_fab_delete));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Fixture.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(file.exists());
		assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
		// Delivers the viewer's RESULT_OK to the list, which rereads the folder and is then empty.
		shadowOf(downloads).receiveResult(open, Activity.RESULT_OK, null);
		assertEquals(0, grid.getCount());
	}
}
