package com.ais.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the maker's ad and promotion library, which no registry serves. No ad service is
 * rebuilt and nothing goes to the network: the banner is a plain placeholder, and the store links
 * are built from the app's own package name.
 */
public class AdApplication extends Application {
	public boolean isAisPromotionLoaded = false;

	public void loadAisPromotion(Activity activity) {
		isAisPromotionLoaded = true;
	}

	public void setAdToLayout(LinearLayout adLayout, Activity activity) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		banner.setMinHeight(100);
		adLayout.removeAllViews();
		adLayout.addView(banner, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void rateApp(Activity activity) {
		open(activity, storePage(activity));
	}

	public void showMoreApps(Activity activity) {
		// The publisher is the second segment of the package name, as in com.<publisher>.app.
		open(activity, "market://search?q=pub:"
				+ activity.getPackageName().split("\\.")[1]);
	}

	public void likeOnFacebook(Activity activity) {
		open(activity, "https://www.facebook.com/sharer/sharer.php?u="
				+ Uri.encode(storePage(activity)));
	}

	private String storePage(Activity activity) {
		return "https://play.google.com/store/apps/details?id="
				+ activity.getPackageName();
	}

	private void open(Activity activity, String uri) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}
}
