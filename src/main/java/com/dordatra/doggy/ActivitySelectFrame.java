/*
 * Shows a grid built from the file names in the "Frames" assets folder and opens the editor for
 * the tapped frame, passing its grid position as the "position" extra. A tap shows a wait dialog
 * through SendImage, which then starts the editor on the UI thread. Grid taps and the back, more,
 * rate and like buttons share one clickBlocked flag, so only the first tap in any 1500 ms window
 * is handled. Going back always finishes this screen and opens the home activity, and an ad is
 * loaded into adLayout on every resume.
 */
package com.dordatra.doggy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dordatra.adapter.GridAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;

public class ActivitySelectFrame extends BaseActivity implements View.OnClickListener {

	Activity activitySF;
	private String[] items;
	private GridAdapter gridAdapter;
	private GridView grid_sf_frames;
	private LinearLayout ll_sf_back, ll_settings_more, ll_settings_rate,
			ll_settings_like;
	/**
	 * Set by the first handled tap and cleared by a runnable posted 1500 ms later, so a second tap
	 * in that window is dropped, even on a different control.
	 */
	private boolean clickBlocked = false;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).showImageOnLoading(R.drawable.ic_loading)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_frame);
		activitySF = this;
		DefineViews();

	}

	private void DefineViews() {
		ll_sf_back = findViewById(R.id.llBack);
		ll_settings_more = findViewById(R.id.ll_settings_more);
		ll_settings_rate = findViewById(R.id.ll_settings_rate);
		ll_settings_like = findViewById(R.id.ll_settings_like);
		ll_sf_back.setOnClickListener(this);
		ll_settings_more.setOnClickListener(this);
		ll_settings_rate.setOnClickListener(this);
		ll_settings_like.setOnClickListener(this);

		grid_sf_frames = findViewById(R.id.grid_sf_frames);
		try {

			// Only the names of entries directly under Frames are listed, and the editor receives
			// an index into this array.
			items = getAssets().list("Frames");
		} catch (IOException e) {
			e.printStackTrace();
		}
		gridAdapter = new GridAdapter(activitySF
				, items, options);
		grid_sf_frames.setAdapter(gridAdapter);

		// This unshown dialog exists so onPause can call isShowing before any tap. SendImage's
		// onPreExecute replaces it with the dialog that is actually shown.
		progressDialog = new ProgressDialog(this);

		grid_sf_frames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				if (!clickBlocked) {
					clickBlocked = true;
					SendImage sendImage = new SendImage();
					// execute runs onPreExecute at once on the UI thread, so the dialog appears
					// before the editor is started in onPostExecute.
					sendImage.execute(position);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							clickBlocked = false;

						}
					}, 1500);

				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Load Ad
		loadAd();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes a wait dialog that is still up when the editor covers this screen.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		// The zoom animation plays on every tap, including taps ignored by the block.
		Animation anm = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_zoom);
		v.startAnimation(anm);

		if (!clickBlocked) {
			clickBlocked = true;

			// An id not listed here does nothing, but it still starts the 1500 ms block.
			switch (v.getId()) {

			case R.id.llBack:
				onBackPressed();
				break;
			case R.id.ll_settings_more:
				myApp.showMoreApps(activitySF);
				break;
			case R.id.ll_settings_rate:
				myApp.rateApp(activitySF);
				break;
			case R.id.ll_settings_like:
				myApp.likeOnFacebook(activitySF);
				break;
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					clickBlocked = false;
				}
			}, 1500);
		}

	}

	void loadAd() {
		LinearLayout adLayout = findViewById(R.id.adLayout);
		myApp.setAdToLayout(adLayout, this);
	}

	@Override
	public void onBackPressed() {
		// Back leads to the home activity rather than the previous screen, and this activity is
		// finished first so it leaves the back stack.
		Intent gotomain = new Intent(ActivitySelectFrame.this, ActivityHome.class);
		finish();
		startActivity(gotomain);
	}

	/**
	 * The background step only copies the position. The task's point is its ordering: the dialog
	 * is shown first and the editor is launched afterwards on the UI thread.
	 */
	class SendImage extends AsyncTask<Integer, Void, Void> {
		int position;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialog.show(activitySF, "", getResources()
					.getString(R.string.alt_please_wait), false);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Intent intent = new Intent(ActivitySelectFrame.this, ActivityEditor.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}

	}

}
