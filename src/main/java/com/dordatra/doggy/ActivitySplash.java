/*
 * Shows the splash layout, then opens the home activity after 100 ms and finishes. If the splash
 * is paused first, the pending start is cancelled and the splash finishes without opening home.
 */
package com.dordatra.doggy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class ActivitySplash extends BaseActivity {

	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash);
		
		mHandler.postDelayed(mRunnable, 100);

	}

	Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {

			startActivity(new Intent(ActivitySplash.this,ActivityHome.class));
			ActivitySplash.this.finish();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRunnable);
		finish();
	}

}
