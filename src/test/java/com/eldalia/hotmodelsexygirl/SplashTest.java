package com.eldalia.hotmodelsexygirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.widget.GridView;

import com.eldalia.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() {
		FlickrHelper.SHOW = true;
		// Every test starts from pages of 20. The counts below depend on this: 130 photos give 7
		// pages, the last holding 10.
		FlickrHelper.PER_PAGE = 20;
	}

	private SplashScreenActivity launch() {
		Application app = RuntimeEnvironment.getApplication();
		// Resolving through the package manager also checks that the manifest's launcher entry
		// points at the splash screen.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void splashLoadsTheLastPageIntoTheGallery() throws Exception {
		Fixture.catalogue("set130");
		SplashScreenActivity splash = launch();
		// 320 * 5 / 36 is 1600 / 36, which truncates to 44 in integer arithmetic.
		assertEquals(320 * 5 / 36, Utils.HEIGHT_BANNER);
		Fixture.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(130, FlickrHelper.getCurrentImage(splash));
		// 130 photos in pages of 20: the seventh and last page holds 10
		ArrayList<ImageItem> page = (ArrayList<ImageItem>) next.getSerializableExtra("firstPage");
		assertEquals(10, page.size());
		assertEquals(40, page.get(0).getWidth());
		assertEquals(30, page.get(0).getHeight());
		assertTrue(page.get(0).getUrlThumb().startsWith(System.getProperty("flickr.photos")));
		assertTrue(page.get(0).getName().endsWith("_40x30.png"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals(10, ((GridView) main.findViewById(R.id.layout_grid_gridview)).getCount());
	}

	@Test
	public void aWrongSignatureIsRefused() throws Exception {
		Fixture.catalogue("set130");
		for (int i = 0; i < FlickrHelper.AR_SECRET.length; i++)
			FlickrHelper.AR_SECRET[i] = FlickrHelper.Encode("not-the-secret");
		assertEquals(0, FlickrHelper.getNumberPage());
		assertEquals(0, FlickrHelper.getLinkOfPage(1).size());
	}

	@Test
	public void withoutTheKeyTheSixthFailureOffersTheDownloads() throws Exception {
		Fixture.catalogue("set130");
		// catalogue has already encoded the credentials, and the key is swapped afterwards. From
		// then on every connection attempt fails, which the loop below relies on.
		Fixture.key("KEY_NOT_PROVIDED");
		SplashScreenActivity splash = launch();
		for (int failure = 1; failure <= 6; failure++) {
			AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
			// Waiting for a dialog other than the previous one makes each pass handle the next
			// failure, not the same dialog again.
			Fixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (failure < 6) {
				assertEquals("Unable to connect to the server.", shadowOf(dialog).getMessage().toString());
				// The positive button retries, announced by the Reconnecting toast. After five
				// retries the sixth failure shows a different dialog.
				Fixture.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
				assertEquals("Reconnecting...", ShadowToast.getTextOfLatestToast());
			} else {
				assertTrue(shadowOf(dialog).getMessage().toString().startsWith("It seems impossible"));
				Fixture.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
			}
		}
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DownloadedActivitiy.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("offline", false));
	}

	@Test
	public void offlineTheSplashOffersTheDownloads() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network info for both mobile and Wi-Fi, the splash sees no connection and shows
		// its dialog at once.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		SplashScreenActivity splash = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No network connection.", shadowOf(dialog).getTitle().toString());
		Fixture.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(DownloadedActivitiy.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("offline", false));
	}

	@Config(qualifiers = "xlarge")
	@Test
	public void extraLargeScreensTurnLandscape() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, launch().getRequestedOrientation());
	}

	@Test
	public void theSignatureTakesTheParametersSortedByName() {
		assertEquals("secretapi_keykeyauth_tokentokenextrasurl_oformatjsonmethodflickr.photosets.getPhotos"
				+ "page2per_page20photoset_idset", Utils.getSigGetPhotoPerpage("secret", "key", "token", "2", "20", "set"));
		assertEquals("secretapi_keykeyauth_tokentokenmethodflickr.photos.getInfophoto_id7",
				Utils.getApiSigGETINFO("secret", "key", "token", "7"));
		// The base URL follows the flickr.api property and falls back to the public endpoint when
		// the property is unset.
		assertEquals(System.getProperty("flickr.api", "https://api.flickr.com/services/rest/")
				+ "?api_key=key&auth_token=token&format=json&method=flickr.photosets.getList&api_sig=sig",
				Utils.getLinkPhotoSET("key", "token", "sig"));
	}

	@Test
	public void randIntIncludesBothEnds() {
		boolean[] seen = new boolean[3];
		// The value minus one indexes the array, so a result outside 1..3 would throw. Seeing all
		// three slots within 1000 draws shows that both ends are reachable.
		for (int i = 0; i < 1000; i++)
			seen[Utils.randInt(1, 3) - 1] = true;
		assertTrue(seen[0] && seen[1] && seen[2]);
	}
}
