package com.eldalia.hotmodelsexygirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalia.util.Utils;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	static ViewPhotoFavoriteActivity photo(ImageItem item) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Fixture.downloads();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPhotoFavoriteActivity.class).putExtra("imageItem", item);
		return Robolectric.buildActivity(ViewPhotoFavoriteActivity.class, intent).setup().get();
	}

	private static ArrayList<InterAdItem> houseAd(String rate) {
		InterAdItem ad = new InterAdItem();
		ad.setLink("http://localhost:9/ad.png");
		ad.setPackage("com.example.other");
		ad.setTitle("Other app");
		ad.setDescription("Its description");
		ad.setDownload("1,000+");
		ad.setRate(rate);
		return new ArrayList<>(Collections.singletonList(ad));
	}

	@After
	public void noHouseAds() {
		FlickrHelper.isAds = false;
		FlickrHelper.listBanner = null;
		FlickrHelper.listInterstitial = null;
		FlickrHelper.listInter = null;
	}

	@Test
	public void pastTheDownloadLimitTheFailedRewardedVideoLetsTheDownloadGoOn() throws Exception {
		Fixture.catalogue("set130");
		ImageItem item = FlickrHelper.getLinkOfPage(1).get(0);
		Utils.setCountdownload(RuntimeEnvironment.getApplication(), Utils.MAX_DOWNLOAD);
		ViewPhotoFavoriteActivity photo = photo(item);
		Fixture.click(photo.findViewById(R.id.layout_view_photo_favorite_fab_download));
		assertEquals("Please Wait...", shadowOf(Fixture.shown(ProgressDialog.class)).getMessage().toString());
		// reset to 1 by the failed load, then one download
		Fixture.waitFor(() -> Utils.getCountDownload(photo) == 2);
		assertEquals(2, Utils.getCountDownload(photo));
		assertEquals("Completed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(new File(Utils.FOLDER_MAIN, item.getName()).exists());
	}

	@Test
	public void leavingAPhotoScreenOpensTheHouseInterstitial() {
		FlickrHelper.listInterstitial = houseAd("10");
		FlickrHelper.COUNT_VIEW_CHANGE = 1;
		ViewPhotoFavoriteActivity photo = photo(FavoritesTest.image("1"));
		photo.onBackPressed();
		Intent next = shadowOf(photo).getNextStartedActivity();
		assertEquals(InterstActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("pos", -1));

		Utils.WIDTH_SCREEN = 720;
		InterstActivity interstitial = Robolectric.buildActivity(InterstActivity.class, next).setup().get();
		assertEquals("Other app", ((TextView) interstitial.findViewById(R.id.layout_interstitial_title)).getText().toString());
		assertEquals("Its description", ((TextView) interstitial.findViewById(R.id.layout_interstitial_des)).getText().toString());
		assertEquals("1,000+", ((TextView) interstitial.findViewById(R.id.layout_interstitial_download)).getText().toString());
		assertEquals(R.drawable.rates, shadowOf(interstitial.findViewById(R.id.layout_interstitial_imgrate).getBackground()).getCreatedFromResId());
		assertEquals(438, interstitial.findViewById(R.id.layout_interstitial_img).getLayoutParams().height);
		Fixture.click(interstitial.findViewById(R.id.layout_interstitial_btninstall));
		assertEquals("market://details?id=com.example.other", shadowOf(interstitial).getNextStartedActivity().getDataString());
	}

	@Test
	public void theMoreAppsListLeavesOutInstalledApps() {
		ArrayList<InterAdItem> apps = houseAd("8");
		apps.addAll(houseAd("8"));
		apps.get(0).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		FlickrHelper.listInter = apps;
		ArrayList<InterAdItem> more = FlickrHelper.MoreAppList(RuntimeEnvironment.getApplication());
		assertEquals(1, more.size());
		assertEquals("com.example.other", more.get(0).getPackage());
	}

	@Test
	public void theBannerIsAnAdMobOneUnlessTheServerEnablesHouseBanners() {
		FrameLayout banner = (FrameLayout) FavoritesTest.gallery(new ArrayList<ImageItem>(), 1).findViewById(R.id.layout_grid_banner);
		assertTrue(banner.getChildAt(0) instanceof AdView);

		FlickrHelper.isAds = true;
		FlickrHelper.listBanner = houseAd("9");
		Utils.HEIGHT_BANNER = 100;
		MainActivity main = FavoritesTest.gallery(new ArrayList<ImageItem>(), 1);
		View house = ((FrameLayout) main.findViewById(R.id.layout_grid_banner)).getChildAt(0);
		assertTrue(house instanceof ImageView);
		assertEquals(100, house.getLayoutParams().height);
		Fixture.click(house);
		assertEquals("market://details?id=com.example.other", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
