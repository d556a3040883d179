/*
 * Drives each screen in Robolectric and checks which activity it starts next. The started intent
 * is compared as the class name plus its extras string. Time is virtual and only moves when wait()
 * idles the main looper, so delays and click-blocking windows are crossed exactly.
 */
package com.dordatra.doggy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ais.application.AdApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * idleFor moves the looper clock forward and runs every task that falls due in that span.
	 */
	private static void wait(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Each call removes one recorded intent, so a second call checks that nothing more was
		// started. With no extras the string ends in " null", for example
		// "com.dordatra.doggy.ActivityHome null".
		return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getExtras();
	}

	@Test
	public void splashHandsOverToHomeAfter100ms() {
		Activity splash = Robolectric.setupActivity(ActivitySplash.class);
		// Before any virtual time passes, the splash has started nothing.
		assertNull(next(splash));
		wait(100);
		assertEquals(ActivityHome.class.getName() + " null", next(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashPausedEarlyClosesWithoutHome() {
		ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class).setup();
		// Pausing before the 100 ms delay must drop the handover. 200 ms is well past that delay,
		// yet no home is started and the splash still finishes.
		splash.pause();
		wait(200);
		assertTrue(splash.get().isFinishing());
		assertNull(next(splash.get()));
	}

	@Test
	public void homeButtonOpensFrameGrid() {
		Activity home = Robolectric.setupActivity(ActivityHome.class);
		home.findViewById(R.id.btn_home_start).performClick();
		assertEquals(ActivitySelectFrame.class.getName() + " null", next(home));
	}

	@Test
	public void gridShowsFramesInListingOrder() throws Exception {
		Activity grid = Robolectric.setupActivity(ActivitySelectFrame.class);
		GridView view = grid.findViewById(R.id.grid_sf_frames);
		String[] frames = grid.getAssets().list("Frames");
		// Three or more frames are needed so that position 2 exists for the tap test and for the
		// editor tests.
		assertTrue(frames.length >= 3);
		String[] shown = new String[view.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = (String) view.getAdapter().getItem(i);
		}
		assertArrayEquals(frames, shown);
	}

	@Test
	public void tapOpensEditorAtPositionOnceIn1500ms() {
		// AsyncTasks run inline on the calling thread, so the work a tap starts happens at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity grid = Robolectric.setupActivity(ActivitySelectFrame.class);
		GridView view = grid.findViewById(R.id.grid_sf_frames);
		// The second tap comes within the blocking window, so it is dropped and only position 2
		// reaches the editor.
		view.performItemClick(null, 2, 2);
		view.performItemClick(null, 1, 1);
		wait(0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ActivityEditor.class.getName() + " Bundle[{position=2}]", next(grid));
		assertNull(next(grid));
		// After 1500 ms the window has closed, and a new tap gets through.
		wait(1500);
		view.performItemClick(null, 1, 1);
		wait(0);
		assertEquals(ActivityEditor.class.getName() + " Bundle[{position=1}]", next(grid));
	}

	@Test
	public void backKeyAndBackButtonStartHomeAfresh() {
		Activity grid = Robolectric.setupActivity(ActivitySelectFrame.class);
		// Both the back key and the back button start home as a new activity and finish the grid,
		// rather than only closing it.
		grid.onBackPressed();
		assertEquals(ActivityHome.class.getName() + " null", next(grid));
		assertTrue(grid.isFinishing());
		grid = Robolectric.setupActivity(ActivitySelectFrame.class);
		grid.findViewById(R.id.llBack).performClick();
		assertEquals(ActivityHome.class.getName() + " null", next(grid));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void moreRateAndLikeOpenTheirPages() {
		Activity grid = Robolectric.setupActivity(ActivitySelectFrame.class);
		String store = "https://play.google.com/store/apps/details?id=com.dordatra.doggy";
		// "More" opens the publisher search; "dordatra" is the second segment of the package name.
		// The rate tap right after falls in the same 1500 ms window and starts nothing, as the
		// null check shows.
		grid.findViewById(R.id.ll_settings_more).performClick();
		grid.findViewById(R.id.ll_settings_rate).performClick();
		assertEquals("market://search?q=pub:dordatra", shadowOf(grid).getNextStartedActivity().getDataString());
		assertNull(shadowOf(grid).getNextStartedActivity());
		// Each later tap waits out the shared window first.
		wait(1500);
		grid.findViewById(R.id.ll_settings_rate).performClick();
		Intent rate = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(store, rate.getDataString());
		wait(1500);
		grid.findViewById(R.id.ll_settings_like).performClick();
		// The store address is percent-encoded into the share link's query.
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=" + android.net.Uri.encode(store),
				shadowOf(grid).getNextStartedActivity().getDataString());
	}

	@Test
	public void gridShowsOneAdBannerAfterEachResume() {
		ActivityController<ActivitySelectFrame> grid = Robolectric.buildActivity(ActivitySelectFrame.class).setup();
		// Resume adds the banner again. A count of one shows the layout is cleared before each add
		// instead of stacking banners.
		grid.pause().resume();
		LinearLayout ad = grid.get().findViewById(R.id.adLayout);
		assertEquals(1, ad.getChildCount());
		assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
	}

	/**
	 * Counts calls but still runs the inherited body, so the loaded flag gets set as usual.
	 */
	public static class CountingApplication extends AdApplication {
		int loads;

		@Override
		public void loadAisPromotion(Activity activity) {
			loads++;
			super.loadAisPromotion(activity);
		}
	}

	@Test
	@Config(application = CountingApplication.class)
	public void promotionLoadsOnceAcrossScreens() {
		Robolectric.setupActivity(ActivitySplash.class);
		Robolectric.setupActivity(ActivityHome.class);
		Robolectric.setupActivity(ActivitySelectFrame.class);
		// Four screens share one application object, and the flag set by the first load keeps the
		// other three from loading again.
		assertEquals(1, ((CountingApplication) Robolectric.setupActivity(ActivityHome.class).getApplication()).loads);
	}
}
