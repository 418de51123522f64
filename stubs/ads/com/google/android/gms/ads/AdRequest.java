// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not whole on the registry: only
// the members this app calls. There is no ad network here, so nothing ever loads.
package com.google.android.gms.ads;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
