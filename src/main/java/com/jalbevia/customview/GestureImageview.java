/*
 * An ImageView that places its image with an image matrix built from a scale, a rotation angle and
 * a focus point, which is where the image centre sits in view coordinates. Each touch goes to the
 * scale, rotate and move detectors, whose listeners update those fields. onTouch then rebuilds the
 * matrix: it scales, rotates about the scaled centre, and translates that centre onto the focus.
 * The setImage overloads with a reset flag fit the image into the view and derive drag margins
 * from validationRatio, and moves keep the focus within those margins beyond the view edges.
 * Double taps go to an optional listener, and RotateC and RotateAC turn the image in 5-degree
 * steps.
 */
package com.jalbevia.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

@SuppressWarnings("deprecation")
public class GestureImageview extends ImageView implements View.OnTouchListener {
	/**
	 * Last focus accepted by MoveListener; an out-of-band drag snaps the raw focus back to it.
	 */
	float lastX, lastY;
	/**
	 * Unclamped focus built up from drag deltas. mFocusX and mFocusY hold the clamped values that
	 * the matrix uses.
	 */
	float rawFocusX, rawFocusY;
	/**
	 * Fraction of the scaled image size that must stay visible, used to derive the drag margins.
	 * Only the setter checks it, and it accepts (0, 0.5].
	 */
	float validationRatio = 0.3f;
	float minZoom = 0.3f;
	/**
	 * invalidate may raise this bound to the fit scale.
	 */
	float maxZoom = 2.5f;
	private ScaleGestureDetector mScaleDetector;
	private RotateGestureDetector mRotateDetector;
	private MoveGestureDetector mMoveDetector;
	private Matrix mMatrix = new Matrix();
	private float mScaleFactor;
	private float mRotationDegrees = 0.f;
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	private float mImageWidth;
	private float mImageHeight;
	/**
	 * Distance the focus may move past each view edge, recomputed on every fit and every pinch
	 * step.
	 */
	float dragMarginX, dragMarginY;
	private Context context;
	onDoubleTap doubleTapListner;



	public GestureImageview(final Context context) {
		super(context);
		init(context);
	}

	public GestureImageview(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageview(final Context context, final AttributeSet attrs,final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void onDoubleTapListner(onDoubleTap listner) {
		this.doubleTapListner = listner;
	}

	public interface onDoubleTap {
		public void getDoubleTapEvent();
		
		public void gettouchEvent();
	}

	GestureDetector gestureDetector = new GestureDetector(context,
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(final MotionEvent e) {
					if (GestureImageview.this.doubleTapListner != null) {
						doubleTapListner.getDoubleTapEvent();
					}
					return false;
				}

				
			});


	private void init(final Context context) {
		this.context = context;
		// Starting scale, used until a reset fit replaces it.
		mScaleFactor = 0.49f;
		setOnTouchListener(this);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		mRotateDetector = new RotateGestureDetector(context,
				new RotateListener());
		mMoveDetector = new MoveGestureDetector(context, new MoveListener());
	}

	public void setImageResource(final int resId, final boolean isNeedToReset) {
		setImageResource(resId);
		if (isNeedToReset) {
			// The resource is decoded a second time only to obtain the image size for fitting.
			invalidate(BitmapFactory.decodeResource(context.getResources(),
					resId));
		}
	}

	public void setImageDrawable(final Drawable drawable,
			final boolean isNeedToReset) {
		setImageDrawable(drawable);
		if (isNeedToReset) {
			invalidate(drawableToBitmap(drawable));
		}
	}

	public void setImageBitmap(final Bitmap bm, final boolean isNeedToReset) {
		setImageBitmap(bm);
		if (isNeedToReset) {
			invalidate(bm);
		}
	}

	/**
	 * Accepts values in (0, 0.5]; anything else throws. The margins change only at the next fit or
	 * pinch step.
	 */
	public void setValidationRatio(final float ratio) {
		if (ratio > 0 && ratio <= 0.5f) {
			validationRatio = ratio;
			return;
		}
		throw new IllegalArgumentException(
				"Invalid validation ratio provided. It must be between 0 to 0.5");
	}

	private void invalidate(final Bitmap bitmap) {
		// Posting defers the fit to the view's message queue, so getWidth and getHeight are read
		// when the runnable runs, not at call time.
		post(new Runnable() {

			@Override
			public void run() {

				reset();

				mFocusX = getWidth() / 2.f;
				mFocusY = getHeight() / 2.f;
				rawFocusX = mFocusX;
				rawFocusY = mFocusY;
				mImageHeight = bitmap.getHeight();
				mImageWidth = bitmap.getWidth();

				final float ratioBitmap = mImageWidth / mImageHeight;
				final float ratioView = (float) getWidth() / getHeight();
				float fittedWidth;
				float fittedHeight;

				// fit the bitmap inside the view keeping its aspect ratio
				if (ratioView > ratioBitmap) {
					fittedHeight = getHeight();
					fittedWidth = fittedHeight * mImageWidth / mImageHeight;
				} else {
					fittedWidth = getWidth();
					fittedHeight = fittedWidth * mImageHeight / mImageWidth;
				}

				// The fitted size keeps the aspect ratio, so this one factor scales both axes.
				// Example: a 1080x1920 view (ratio 0.5625) and a 500x1000 image (ratio 0.5) give a
				// height of 1920, a width of 960 and a scale of 1.92.
				final float scaleX = fittedWidth / mImageWidth;
				// Raising maxZoom stops the next pinch step from clamping a large fit scale back
				// down.
				if (scaleX > maxZoom) {
					maxZoom = scaleX;
				}
				mScaleFactor = scaleX;

				// For example, a 500 px wide image fitted at scale 1.92: 500*1.92*0.3 = 288 and half
				// the width is 480, so dragMarginX = 192. The centre may go 192 px past either edge,
				// which leaves 288 px (30%) of the image visible.
				dragMarginX = mImageWidth * mScaleFactor * validationRatio;
				// With a ratio of at most 0.5 the margin equals scaled size times (0.5 - ratio);
				// at 0.5 it is 0, so the centre cannot leave the view.
				dragMarginX = Math.abs(dragMarginX - (mImageWidth * mScaleFactor / 2));
				dragMarginY = mImageHeight * mScaleFactor * validationRatio;
				dragMarginY = Math.abs(dragMarginY - (mImageHeight * mScaleFactor / 2));
				Log.e("", "mFocusX:" + mFocusX + " mFocusY:" + mFocusY);
				Log.e("", "dragMarginX:" + dragMarginX + " dragMarginY:" + dragMarginY);

				Log.e("", "mImageWidth:" + mImageWidth + " mImageHeight:"
						+ mImageHeight);
				Log.e("", "-----------------------" + dragMarginX
						+ "-----------------------");

				final float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
				final float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

				// Rotation was zeroed by reset, so only scale and translate are needed to centre
				// the image.
				mMatrix.reset();
				mMatrix.postScale(mScaleFactor, mScaleFactor);
				mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
						- scaledImageCenterY);
				setImageMatrix(mMatrix);

			}
		});
	}

	/**
	 * Returns the BitmapDrawable's own bitmap when it has one. Otherwise it draws the drawable
	 * into a new ARGB bitmap of its intrinsic size, or 1x1 when either intrinsic dimension is 0 or
	 * less.
	 */
	private Bitmap drawableToBitmap(final Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}
		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}
		final Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Zeroes the angle and sets the scale to 0.5; invalidate overwrites that scale right away with
	 * the fit scale.
	 */
	private void reset() {
		mRotationDegrees = 0.f;
		mScaleFactor = 0.5f;
		mMatrix.reset();
	}

	/**
	 * Rebuilds the matrix exactly as onTouch does, so the next touch keeps the new angle. Positive
	 * degrees turn the image clockwise on screen.
	 */
	public void RotateC() {
		mRotationDegrees = mRotationDegrees + 5;
		final float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		final float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,
				scaledImageCenterY);
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
				- scaledImageCenterY);
		setImageMatrix(mMatrix);
	}

	/**
	 * Mirror of RotateC that subtracts 5 degrees per call.
	 */
	public void RotateAC() {
		mRotationDegrees = mRotationDegrees - 5;
		final float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		final float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,
				scaledImageCenterY);
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
				- scaledImageCenterY);
		setImageMatrix(mMatrix);
	}

	/**
	 * Ignored unless the value is below the current maxZoom. To raise both bounds above the
	 * current max, call setMaxZoom first.
	 */
	public void setMinZoom(final float minZoom) {
		if (minZoom < maxZoom) {
			this.minZoom = minZoom;
		}
	}

	public void setMaxZoom(final float maxZoom) {
		if (maxZoom > minZoom) {
			this.maxZoom = maxZoom;
		}
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Each detector sees every event, and their listeners update the fields before the matrix
		// below is rebuilt from them.
		mScaleDetector.onTouchEvent(event);
		mRotateDetector.onTouchEvent(event);
		mMoveDetector.onTouchEvent(event);

		// The pivot is the centre of the scaled image, for example (480, 960) for 500x1000 at
		// 1.92. The translate then moves that point onto the focus.
		final float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
		final float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,
				scaledImageCenterY);
		mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
				- scaledImageCenterY);
		final ImageView view = (ImageView) v;
		view.setImageMatrix(mMatrix);
		gestureDetector.onTouchEvent(event);
		
		// Returning true consumes the whole stream, so the detectors also receive the move and up
		// events.
		return true;
	}

	/**
	 * The drawable must be a BitmapDrawable, or the cast throws. The one-argument setImageBitmap
	 * swaps the pixels without refitting.
	 */
	public void FlipImage() {
		final Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		this.setImageBitmap(createHFlipImage(bitmap));
	}

	public Bitmap getImageBitmap() {
		return ((BitmapDrawable) getDrawable()).getBitmap();
	}

	/**
	 * The -1 x scale maps a column x to -x, and the shift by w brings it back into range: x=0
	 * lands at w and x=w at 0. The result is a new bitmap.
	 */
	private Bitmap createHFlipImage(final Bitmap bitmap) {
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();
		final Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		matrix.postTranslate(w, 0);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
	}

	private class RotateListener extends
			RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(final RotateGestureDetector detector) {
			mRotationDegrees -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	private class MoveListener extends
			MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(final MoveGestureDetector detector) {
			final PointF d = detector.getFocusDelta();
			// rawFocusX follows the raw drag. When it leaves the allowed band, it is reset to the
			// clamped edge, so dragging back responds at once instead of first working off the
			// overshoot.
			rawFocusX += d.x;
			if (rawFocusX > -(dragMarginX) && rawFocusX < (getWidth() + dragMarginX)) {
				mFocusX = rawFocusX;
				lastX = rawFocusX;
			} else {
				if (rawFocusX < -(dragMarginX)) {
					mFocusX = -(dragMarginX);
					lastX = mFocusX;
				}
				// Example: view width 1080 and margin 192 give the band (-192, 1272). A raw value
				// of 1300 sets the focus to 1272, and the raw value is reset to 1272.
				if (rawFocusX > (getWidth() + dragMarginX)) {
					mFocusX = getWidth() + dragMarginX;
					lastX = mFocusX;
				}
				rawFocusX = lastX;
			}
			rawFocusY += d.y;
			if (rawFocusY > -(dragMarginY) && rawFocusY < (getHeight() + dragMarginY)) {
				mFocusY = rawFocusY;
				lastY = rawFocusY;
			} else {
				if (rawFocusY < -(dragMarginY)) {
					mFocusY = -(dragMarginY);
					lastY = mFocusY;
				}
				if (rawFocusY > (getHeight() + dragMarginY)) {
					mFocusY = getHeight() + dragMarginY;
					lastY = mFocusY;
				}
				rawFocusY = lastY;
			}
			return true;
		}
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(final ScaleGestureDetector detector) {
			// Pinch factors compound and are clamped, so 1.92 times 1.5 gives 2.88, which becomes
			// 2.5 when maxZoom is 2.5.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(minZoom,
					Math.min(mScaleFactor, maxZoom));
			// Margins follow the new scale, but the focus is only re-clamped on the next move.
			dragMarginX = mImageWidth * mScaleFactor * validationRatio;
			dragMarginX = Math.abs(dragMarginX - (mImageWidth * mScaleFactor / 2));
			dragMarginY = mImageHeight * mScaleFactor * validationRatio;
			dragMarginY = Math.abs(dragMarginY - (mImageHeight * mScaleFactor / 2));
			return true;
		}
	}
}
