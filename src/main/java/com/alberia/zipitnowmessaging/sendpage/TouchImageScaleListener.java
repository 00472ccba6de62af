/*
 * Handles pinch zoom for TouchImageView by clamping the accumulated zoom between the view's
 * minimum and maximum and scaling the shared matrix. On zoom-out it pulls the translation back
 * inside the allowed pan range. It shares the mode, zoom, matrix and bounds fields with
 * TouchImageTouchListener.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

class TouchImageScaleListener
extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	final TouchImageView view;

	TouchImageScaleListener(final TouchImageView view)
	{
		this.view = view;
	}

	@Override
	public boolean onScaleBegin(final ScaleGestureDetector detector)
	{
		// Mode 2 marks a pinch, and the touch listener pans only in mode 1.
		view.mode = 2;
		return true;
	}

	@Override
	public boolean onScale(final ScaleGestureDetector detector)
	{
		float mScaleFactor = detector.getScaleFactor();
		final float origScale = view.currentZoom;
		// getScaleFactor is relative to the last handled event, so multiplying here accumulates
		// the total zoom.
		view.currentZoom *= mScaleFactor;

		// Example: zoom 2, max 3 and factor 2 give 4, which is clamped to 3, and the factor
		// becomes 3 / 2 = 1.5 so the matrix reaches exactly 3.
		if (view.currentZoom > view.maxScale)
		{
			view.currentZoom = view.maxScale;
			mScaleFactor = view.maxScale / origScale;
		}
		else if (view.currentZoom < view.minScale)
		{
			view.currentZoom = view.minScale;
			mScaleFactor = view.minScale / origScale;
		}

		// Sets the allowed pan range per axis; for example, width 100, zoom 2 and transX 10 give
		// 200 - 100 - 40 = 60, so x translation stays between -60 and 0.
		view.maxTransX = view.viewWidth * view.currentZoom -
				view.viewWidth -
				(2 * view.transX * view.currentZoom);
		view.maxTransY = view.viewHeight * view.currentZoom -
				view.viewHeight -
				(2 * view.transY * view.currentZoom);

		// When the image at this zoom is no wider or no taller than the view, it scales about the
		// view centre; otherwise it scales about the pinch focus.
		if (view.scaledWidth * view.currentZoom <= view.viewWidth
				|| view.scaledHeight * view.currentZoom <= view.viewHeight)
		{
			view.matrix.postScale(mScaleFactor,
					mScaleFactor,
					view.viewWidth / 2.0F, view.viewHeight / 2.0F);

			if (mScaleFactor < 1)
			{
				view.matrix.getValues(view.matrixValues);
				final float x = view.matrixValues[Matrix.MTRANS_X];
				final float y = view.matrixValues[Matrix.MTRANS_Y];

				if (mScaleFactor < 1)
				{
					// Only one axis is corrected here: vertical when the image is narrower than
					// the view, horizontal otherwise.
					if (Math.round(view.scaledWidth * view.currentZoom) < view.viewWidth)
					{
						if (y < -view.maxTransY)
						{
							view.matrix.postTranslate(0, -(y + view.maxTransY));
						}
						else if (y > 0)
						{
							view.matrix.postTranslate(0, -y);
						}
					}
					else
					{
						if (x < -view.maxTransX)
						{
							view.matrix.postTranslate(-(x + view.maxTransX), 0);
						}
						else if (x > 0)
						{
							view.matrix.postTranslate(-x, 0);
						}
					}
				}
			}
		}
		else
		{
			view.matrix.postScale(mScaleFactor,
					mScaleFactor,
					detector.getFocusX(),
					detector.getFocusY());

			view.matrix.getValues(view.matrixValues);
			final float x = view.matrixValues[Matrix.MTRANS_X];
			final float y = view.matrixValues[Matrix.MTRANS_Y];

			// Shrinking around the focus can leave an edge inside the view, so each axis is
			// clamped back into -maxTrans to 0.
			if (mScaleFactor < 1)
			{
				if (x < -view.maxTransX)
				{
					view.matrix.postTranslate(-(x +
							view.maxTransX), 0);
				}
				else if (x > 0)
				{
					view.matrix.postTranslate(-x, 0);
				}

				if (y < -view.maxTransY)
				{
					view.matrix.postTranslate(0, -(y +
							view.maxTransY));
				}
				else if (y > 0)
				{
					view.matrix.postTranslate(0, -y);
				}
			}
		}

		// Returning true tells the detector the event was handled, so the next factor is measured
		// from here.
		return true;
	}
}
