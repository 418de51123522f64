package com.eldalia.hotmodelsexygirl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eldalia.util.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.squareup.picasso.Picasso;

/**
 * Banner, interstitial and rewarded video of one screen. The ad unit ids come from the server's
 * settings (FlickrHelper.getNumberPage).
 */
public class AdHelper {
	public static String B_MAIN = "", B_DETAIL = "", A_INTE = "", REWARDED_VIDEO = "";
	/** Screens left since the last interstitial, counted across all screens. */
	private static int countBack = 0;
	private final Activity mActivity;
	private FrameLayout mLayoutBanner;
	private boolean mMain;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	private RewardedVideoAd mRewardedVideoAd;

	public AdHelper(Activity activity) {
		mActivity = activity;
	}

	public void setupAdBanner(FrameLayout layout, boolean main) {
		mLayoutBanner = layout;
		mMain = main;
	}

	/**
	 * A house banner from FlickrHelper.listBanner when the server enables them, else an AdMob
	 * banner.
	 */
	public void showBanner() {
		if (FlickrHelper.isAds && FlickrHelper.listBanner != null && FlickrHelper.listBanner.size() > 0) {
			final InterAdItem item = FlickrHelper.listBanner.get(Utils.randInt(0, FlickrHelper.listBanner.size() - 1));
			ImageView banner = new ImageView(mActivity);
			banner.setScaleType(ImageView.ScaleType.FIT_XY);
			banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + item.getPackage())));
					} catch (ActivityNotFoundException anfe) {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + item.getPackage())));
					}
				}
			});
			mLayoutBanner.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.HEIGHT_BANNER));
			Picasso.with(mActivity).load(item.getLink()).into(banner);
		} else {
			mAdView = new AdView(mActivity);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(mMain ? B_MAIN : B_DETAIL);
			mLayoutBanner.addView(mAdView);
			mAdView.loadAd(new AdRequest.Builder().build());
		}
	}

	public void setupInterstitial() {
		mInterstitialAd = new InterstitialAd(mActivity);
		mInterstitialAd.setAdUnitId(A_INTE);
	}

	public void loadInterstitial() {
		if (!mInterstitialAd.isLoaded())
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void setOnBackPress() {
		countBack++;
	}

	/**
	 * Once FlickrHelper.COUNT_VIEW_CHANGE screens have been left: the loaded interstitial, else a
	 * random house interstitial from FlickrHelper.listInterstitial.
	 */
	public void showInterstitial() {
		if (countBack < FlickrHelper.COUNT_VIEW_CHANGE)
			return;
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			countBack = 0;
			mInterstitialAd.show();
		} else if (FlickrHelper.listInterstitial != null && FlickrHelper.listInterstitial.size() > 0) {
			countBack = 0;
			Intent intent = new Intent(mActivity, InterstActivity.class);
			intent.putExtra("pos", Utils.randInt(0, FlickrHelper.listInterstitial.size() - 1));
			mActivity.startActivity(intent);
		}
	}

	public void setupRewardedVideoAd() {
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
	}

	public RewardedVideoAd getRewardVideo() {
		return mRewardedVideoAd;
	}

	public void loadRewardedVideoAd() {
		mRewardedVideoAd.loadAd(REWARDED_VIDEO, new AdRequest.Builder().build());
	}

	public boolean isLoadedRewardVideo() {
		return mRewardedVideoAd != null && mRewardedVideoAd.isLoaded();
	}

	public void viewRewardedVideo() {
		if (isLoadedRewardVideo())
			mRewardedVideoAd.show();
	}

	public void resume() {
		if (mAdView != null)
			mAdView.resume();
		if (mRewardedVideoAd != null)
			mRewardedVideoAd.resume(mActivity);
	}

	public void pause() {
		if (mAdView != null)
			mAdView.pause();
		if (mRewardedVideoAd != null)
			mRewardedVideoAd.pause(mActivity);
	}

	public void destroy() {
		if (mAdView != null)
			mAdView.destroy();
		if (mRewardedVideoAd != null)
			mRewardedVideoAd.destroy(mActivity);
	}
}
