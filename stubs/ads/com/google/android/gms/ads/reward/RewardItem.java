// Stand-in for the AdMob SDK: only the members this app calls.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
