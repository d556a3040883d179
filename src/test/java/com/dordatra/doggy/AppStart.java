/*
 * Runs the launch path once and writes the texts to standard output. It asserts nothing, so it
 * fails only if a launch throws or the splash starts nothing.
 */
package com.dordatra.doggy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, with Robolectric as Android: launches the manifest's launcher activity, lets
 * the splash hand over and prints the screen then showing with its words.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Advances the paused main looper 100 ms of virtual time, so the splash's delayed handover
		// runs without real sleeping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Robolectric only records the intent the splash starts. The test takes that intent and
		// builds its activity by hand.
		Activity screen = launch(shadowOf(splash).getNextStartedActivity());
		System.out.println("Showing " + screen.getLocalClassName() + ":");
		print(screen.getWindow().getDecorView());
	}

	static Activity launch(Intent intent) throws Exception {
		// The class comes from the intent's component, so the intent must be explicit. A null
		// intent or component makes this throw.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible, so the window's views exist
		// for printing.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void print(View view) {
		// Buttons extend TextView, so their labels print too. Leaf views that are not text are
		// skipped.
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
