package com.jalbevia.customview;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Follows the mean position of the pointers and reports on each move how far it went since the
 * previous event. A pointer going down or up only moves the starting point, so the picture does
 * not jump.
 */
public class MoveGestureDetector {

	private final SimpleOnMoveGestureListener mListener;
	private final PointF mFocus = new PointF();
	private final PointF mFocusDelta = new PointF();

	public MoveGestureDetector(final Context context,
			final SimpleOnMoveGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getActionMasked();
		// The pointer going up no longer counts towards the mean.
		final int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i != skip) {
				x += event.getX(i);
				y += event.getY(i);
				count++;
			}
		}
		x /= count;
		y /= count;
		boolean handled = false;
		if (action == MotionEvent.ACTION_MOVE) {
			mFocusDelta.set(x - mFocus.x, y - mFocus.y);
			handled = mListener.onMove(this);
		}
		mFocus.set(x, y);
		return handled;
	}

	public PointF getFocusDelta() {
		return mFocusDelta;
	}

	public static class SimpleOnMoveGestureListener {
		public boolean onMove(final MoveGestureDetector detector) {
			return false;
		}
	}
}
