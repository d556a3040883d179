/*
 * Base for the app's activities. On create it stores the application, cast to AdApplication, in
 * myApp and loads the promotion unless it is already loaded.
 */
package com.dordatra.doggy;

import android.os.Bundle;

import com.ais.application.AdApplication;
import com.arthisoftlib.JalbeviaActivity;

public class BaseActivity extends JalbeviaActivity {
	public AdApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		myApp = (AdApplication) getApplication();
		if (!myApp.isAisPromotionLoaded) {
			myApp.loadAisPromotion(this);
		}

	}
}
