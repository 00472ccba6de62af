/*
 * Turns touches on TouchImageView into panning and clicks. Each event first goes to the scale
 * detector, and then a one-finger drag moves the shared matrix within the pan range. A tap that
 * barely moved performs a click. Mode 1 is drag and 0 is idle, while the scale listener sets 2.
 */
package com.alberia.zipitnowmessaging.sendpage;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class TouchImageTouchListener
implements View.OnTouchListener
{
	final TouchImageView view;

	TouchImageTouchListener(final TouchImageView view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event)
	{
		// The scale detector runs first so a pinch can switch the mode to 2 before the move below
		// checks it.
		view.scaleDetector.onTouchEvent(event);
		view.matrix.getValues(view.matrixValues);
		final float x = view.matrixValues[Matrix.MTRANS_X];
		final float y = view.matrixValues[Matrix.MTRANS_Y];

		final PointF point = new PointF(event.getX(), event.getY());

		switch (event.getAction())
		{
			// first finger down only
		case MotionEvent.ACTION_DOWN:
		{
			view.last.set(event.getX(), event.getY());
			view.start.set(view.last);
			view.mode = 1;
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			view.mode = 0;

			final int distX =
					(int) Math.abs(point.x - view.start.x);
			final int distY =
					(int) Math.abs(point.y - view.start.y);

			// Example: down at (10,10) and up at (12,11) give distances 2 and 1, both under 3, so
			// this counts as a click.
			if (distX < 3 && distY < 3)
			{
				view.performClick();
			}

			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
		{
			// Mode 0 stops panning until the next first-finger down.
			view.mode = 0;
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			if (view.mode == 1)
			{
				float deltaX = point.x - view.last.x;
				float deltaY = point.y - view.last.y;
				final float scaleWidth = Math.round(view.scaledWidth *
						view.currentZoom);
				final float scaleHeight = Math.round(view.scaledHeight *
						view.currentZoom);

				// When the image is narrower than the view there is no horizontal pan and y stays
				// within -maxTransY to 0; for example, y -20 with deltaY 30 would reach 10, so
				// deltaY becomes 20 and y ends at 0.
				if (scaleWidth < view.viewWidth)
				{
					deltaX = 0;

					if (y + deltaY > 0)
					{
						deltaY = -y;
					}
					else if (y + deltaY < -view.maxTransY)
					{
						deltaY = -(y + view.maxTransY);
					}

				}
				else if (scaleHeight < view.viewHeight)
				{
					deltaY = 0;

					if (x + deltaX > 0)
					{
						deltaX = -x;
					}
					else if (x + deltaX < -view.maxTransX)
					{
						deltaX = -(x + view.maxTransX);
					}

				}
				else
				{
					if (x + deltaX > 0)
					{
						deltaX = -x;
					}
					else if (x + deltaX < -view.maxTransX)
					{
						deltaX = -(x + view.maxTransX);
					}

					if (y + deltaY > 0)
					{
						deltaY = -y;
					}
					else if (y + deltaY < -view.maxTransY)
					{
						deltaY = -(y + view.maxTransY);
					}
				}

				view.matrix.postTranslate(deltaX, deltaY);
				// last advances only while dragging, so each move's delta is measured from the
				// previous move.
				view.last.set(point.x, point.y);
			}
		}
		}

		// The matrix is applied and the view redrawn after every event, and returning true keeps
		// the rest of the gesture coming to this listener.
		view.setImageMatrix(view.matrix);
		view.invalidate();
		return true;
	}
}
