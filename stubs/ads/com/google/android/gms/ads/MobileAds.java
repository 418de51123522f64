// Stand-in for the AdMob SDK: its rewarded video reports every load as failed (no fill) to its
// listener, as no ad network answers here, and is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd() {
			private RewardedVideoAdListener mListener;

			@Override
			public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
				mListener = listener;
			}

			@Override
			public void loadAd(String adUnitId, AdRequest request) {
				if (mListener != null)
					mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}

			@Override
			public boolean isLoaded() {
				return false;
			}

			@Override
			public void show() {
			}

			@Override
			public void resume(Context context) {
			}

			@Override
			public void pause(Context context) {
			}

			@Override
			public void destroy(Context context) {
			}
		};
	}
}
