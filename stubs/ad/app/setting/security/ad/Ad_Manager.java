/*
 * Stand-in for the in-app side of the ad service, which is not rebuilt here: it keeps only the members
 * that the screens call, and shows no ads.
 */
package app.setting.security.ad;

import android.content.Context;

public class Ad_Manager {
	private static Ad_Manager instance;

	public static Ad_Manager getAdInstance(Context context) {
		if (instance == null) {
			instance = new Ad_Manager();
		}
		return instance;
	}

	public void isBackground(boolean background) {
	}

	public void showAds(boolean show) {
	}

	public void showAdsNow() {
	}

	public void start_Ads() {
	}

	public void stopAdsNow() {
	}
}
