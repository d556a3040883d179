/*
 * Opens the real editor at frame position 2 and drives its gesture view with synthetic
 * MotionEvents. Scale and rotation are read back from the image matrix. Native graphics mode makes
 * bitmaps decode for real, so pixels and sizes can be compared. Each test starts from a fresh
 * editor, with the frame fitted and centred.
 */
package com.jalbevia.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;

import com.dordatra.doggy.ActivityEditor;
import com.dordatra.doggy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureImageviewTest {

	private ActivityEditor editor;
	private GestureImageview view;
	/**
	 * Each event is stamped 50 ms after the one before. This keeps event times in order and puts
	 * two taps inside the double-tap timing.
	 */
	private long time;

	@Before
	public void openEditorOnThirdFrame() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEditor.class)
				.putExtra("position", 2);
		editor = Robolectric.buildActivity(ActivityEditor.class, intent).setup().get();
		// Idling runs posted layout work, so the view has its size and fitted matrix before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		view = editor.findViewById(R.id.giv_editor);
	}

	/** Sends one event with the pointers at x0, y0, x1, y1 …; index is the pointer going down or up. */
	private void touch(int action, int index, float... xy) {
		// Coordinates come in pairs: four numbers give two pointers, with pointer i at xy[2i],
		// xy[2i+1].
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			// Each pointer id equals its index, so a pointer keeps the same id across events.
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		time += 50;
		// The index sits in the pointer-index bits; for example, POINTER_UP with index 1 is 6 | 1
		// << 8. The numbers after the coordinates are meta state, button state, x and y precision,
		// device, edge flags, source and flags.
		view.dispatchTouchEvent(MotionEvent.obtain(0, time, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private float[] matrix() {
		float[] v = new float[9];
		view.getImageMatrix().getValues(v);
		return v;
	}

	private float scale() {
		// For uniform scale s and turn θ, MSCALE_X is s·cosθ and MSKEW_Y is s·sinθ, so hypot
		// recovers s whatever the angle.
		return (float) Math.hypot(matrix()[Matrix.MSCALE_X], matrix()[Matrix.MSKEW_Y]);
	}

	private float degrees() {
		// atan2 of the same two entries gives θ in degrees.
		return (float) Math.toDegrees(Math.atan2(matrix()[Matrix.MSKEW_Y], matrix()[Matrix.MSCALE_X]));
	}

	@Test
	public void editorShowsTappedFrameFittedAndCentred() throws Exception {
		String name = editor.getAssets().list("Frames")[2];
		Bitmap frame = BitmapFactory.decodeStream(editor.getAssets().open("Frames/" + name));
		assertTrue(frame.sameAs(view.getImageBitmap()));
		float[] centre = {frame.getWidth() / 2f, frame.getHeight() / 2f};
		view.getImageMatrix().mapPoints(centre);
		// Fitted means the bitmap's centre maps to the view's centre and the scale is the smaller
		// of the two view-to-bitmap ratios.
		assertEquals(view.getWidth() / 2f, centre[0], 0.01);
		assertEquals(view.getHeight() / 2f, centre[1], 0.01);
		assertEquals(Math.min((float) view.getWidth() / frame.getWidth(),
				(float) view.getHeight() / frame.getHeight()), scale(), 0.001);
	}

	@Test
	public void dragStopsAtValidationMargin() {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 0, 130, 90);
		// The finger moved by (+30, −10), and lastX and lastY moved from the view's centre by the
		// same amount.
		assertEquals(view.getWidth() / 2f + 30, view.lastX, 0.01);
		assertEquals(view.getHeight() / 2f - 10, view.lastY, 0.01);
		// A second finger going down and up does not make the picture jump.
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 130, 90, 300, 300);
		touch(MotionEvent.ACTION_POINTER_UP, 1, 130, 90, 300, 300);
		// While the second finger was down, the mean point moved from (130, 90) to (215, 195) and
		// back. Only move events report deltas, so lastX stays put.
		touch(MotionEvent.ACTION_MOVE, 0, 130, 90);
		assertEquals(view.getWidth() / 2f + 30, view.lastX, 0.01);
		touch(MotionEvent.ACTION_MOVE, 0, 5000, 90);
		// A move to x=5000 is held at the view's width plus the drag margin.
		assertEquals(view.getWidth() + view.dragMarginX, view.lastX, 0.01);
		// Dragging back answers at once, without first working off the overshoot.
		touch(MotionEvent.ACTION_MOVE, 0, 4990, 90);
		assertEquals(view.getWidth() + view.dragMarginX - 10, view.lastX, 0.01);
		// The margin grows with zoom; here it is 0.2 × 120 × the current scale.
		assertEquals(0.2f * 120 * scale(), view.dragMarginX, 0.01);

		// Together these checks show the ratio must be above 0 and at most 0.5.
		assertThrows(IllegalArgumentException.class, () -> view.setValidationRatio(0));
		assertThrows(IllegalArgumentException.class, () -> view.setValidationRatio(0.51f));
		view.setValidationRatio(0.5f);
		assertEquals(0.5f, view.validationRatio, 0);
	}

	@Test
	public void pinchZoomStaysWithinBounds() {
		// The fingers start 1200 apart around x=200. Each move widens the gap by 400 up to 5000,
		// which pushes the zoom past its ceiling.
		touch(MotionEvent.ACTION_DOWN, 0, -400, 200);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, -400, 200, 800, 200);
		for (int span = 1400; span <= 5000; span += 400) {
			touch(MotionEvent.ACTION_MOVE, 0, 200 - span / 2f, 200, 200 + span / 2f, 200);
		}
		assertEquals(view.maxZoom, scale(), 0.001);
		// The gap halves 5000, 2500, 1250, 625, 312 and then stops below 300, shrinking far enough
		// to reach the zoom floor.
		for (int span = 5000; span >= 300; span /= 2) {
			touch(MotionEvent.ACTION_MOVE, 0, 200 - span / 2f, 200, 200 + span / 2f, 200);
		}
		assertEquals(view.minZoom, scale(), 0.001);
	}

	@Test
	public void twoFingerTurnRotatesWithFingers() {
		touch(MotionEvent.ACTION_DOWN, 0, 100, 200);
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 100, 200, 200, 200);
		// Clockwise on screen, where y grows downwards.
		touch(MotionEvent.ACTION_MOVE, 0, 100, 200, 100 + 86.6f, 250);
		assertEquals(30, degrees(), 0.1);
		touch(MotionEvent.ACTION_POINTER_UP, 1, 100, 200, 186.6f, 250);
		// Across the -180/180 seam: a small clockwise turn stays small.
		touch(MotionEvent.ACTION_POINTER_DOWN, 1, 200, 200, 100, 201);
		touch(MotionEvent.ACTION_MOVE, 0, 200, 200, 100, 199);
		assertEquals(31.15, degrees(), 0.1);
	}

	@Test
	public void buttonsTurnAndMirror() {
		editor.findViewById(R.id.btn_editor_right).performClick();
		// Each press turns the picture 5°. Right gives +5, then left twice gives −5.
		assertEquals(5, degrees(), 0.01);
		editor.findViewById(R.id.btn_editor_left).performClick();
		editor.findViewById(R.id.btn_editor_left).performClick();
		assertEquals(-5, degrees(), 0.01);
		// The frame's left side is the wider one; mirrored, it stands on the right.
		assertEquals(0, Color.alpha(view.getImageBitmap().getPixel(100, 80)));
		editor.findViewById(R.id.btn_editor_flip).performClick();
		assertEquals(255, Color.alpha(view.getImageBitmap().getPixel(100, 80)));
		assertEquals(0, Color.alpha(view.getImageBitmap().getPixel(20, 80)));
	}

	@Test
	public void doubleTapReachesListener() {
		// A one-element array lets the anonymous listener change the count.
		final int[] taps = {0};
		view.onDoubleTapListner(new GestureImageview.onDoubleTap() {
			@Override
			public void getDoubleTapEvent() {
				taps[0]++;
			}

			@Override
			public void gettouchEvent() {
			}
		});
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		touch(MotionEvent.ACTION_UP, 0, 100, 100);
		// This second down comes 100 ms after the first. The listener fires on it before any
		// second up, so the count is one.
		touch(MotionEvent.ACTION_DOWN, 0, 100, 100);
		assertEquals(1, taps[0]);
	}
}
