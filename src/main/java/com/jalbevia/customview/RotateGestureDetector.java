package com.jalbevia.customview;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows the angle of the line through the first two pointers. On each move with two or more
 * pointers down it reports how many degrees that angle went back since the previous event, so a
 * clockwise turn of the fingers on screen gives a negative delta.
 */
public class RotateGestureDetector {

	private final SimpleOnRotateGestureListener mListener;
	private boolean mTracking = false;
	private float mPrevAngle;
	private float mDelta;

	public RotateGestureDetector(final Context context,
			final SimpleOnRotateGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getActionMasked();
		if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP) {
			// The first two pointers are about to change: start afresh at the next event.
			mTracking = false;
			return false;
		}
		final float angle = (float) Math.toDegrees(Math.atan2(
				event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
		boolean handled = false;
		if (mTracking && action == MotionEvent.ACTION_MOVE) {
			mDelta = mPrevAngle - angle;
			// Crossing the -180/180 seam is a small turn, not a whole one.
			if (mDelta > 180) {
				mDelta -= 360;
			} else if (mDelta < -180) {
				mDelta += 360;
			}
			handled = mListener.onRotate(this);
		}
		mPrevAngle = angle;
		mTracking = true;
		return handled;
	}

	public float getRotationDegreesDelta() {
		return mDelta;
	}

	public static class SimpleOnRotateGestureListener {
		public boolean onRotate(final RotateGestureDetector detector) {
			return false;
		}
	}
}
