package com.torsario.marcosamor;

import android.app.Activity;

/**
 * Stand-in for the ad and analytics services, which are not rebuilt here: it shows no ads and
 * sends nothing.
 */
public class Common {

	public void analytics(Activity activity) {
	}

	public void cargarBannerOp(Activity activity) {
	}

	public void cargarInterstitialOp(Activity activity) {
	}
}
