/*
 * Base view that zooms and pans its content through a shared Matrix, driven by raw touch events
 * plus a GestureDetector for double taps. Touches record the first and second finger positions.
 * Moves either scale the matrix by the change in finger distance or translate a copy of the matrix
 * saved at touch-down, and each lift runs correctPosition to clamp the zoom and edges. Those
 * corrections, the double-tap zoom and the reset play view Animations, and the animating flag
 * makes touches and new animations wait until one finishes. Drawing is left to subclasses through
 * onDraw and the protected matrix.
 */
package melnevex.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;

import melnevex.lib.ui.custom.ZoomController;

public abstract class BaseZoomView extends View implements GestureDetector.OnGestureListener {

	/**
	 * Pan duration per 100 pixels of travel, in milliseconds.
	 */
	private static final float ANIM_SPEED = 80f;

	/**
	 * firstX equal to 0 means no first finger has been recorded for the current gesture.
	 */
	private float firstX, firstY; // track first finger coordinates
	private float secondX, secondY; // track second finger coordinates

	private float centerX, centerY;
	private GestureDetector gestureDetector;
	private float downX, downY; // where the current touch started, used for dragging
	private int mode = 0;

	protected Matrix matrix = new Matrix();
	private Matrix savedMatrix;

	private boolean moved = false;
	private boolean pinching = false;
        /**
         * Set by every animation listener on start and cleared on end; while true, touches are
         * rejected and new animations are skipped.
         */
        private boolean animating;

	Transformation transformation;
	TranslateAnimation translateAnimation;
	AnimationSet animationSet;

	private boolean scaled = false;

	ScaleAnimation scaleAnimation;

	public BaseZoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Animates scale and offset back to identity, and resets the matrix at once while the
	 * animation only plays the visual transition.
	 */
	private void animateReset() {
		if (animating) {
			return;
		}

		float scalefactor = getScale(matrix);

		scaleAnimation = new ScaleAnimation(scalefactor, 1.0f, scalefactor, 1.0f);

		translateAnimation = new TranslateAnimation(getTranslateX(matrix), 0, getTranslateY(matrix), 0);

		animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillEnabled(true);
		animationSet.setDuration(500);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				animating = true;
			}
		});

		startAnimation(animationSet);
		resetMatrix(matrix);
	}

	private void animatePan(float destX, float destY, float fromX, float fromY) {
		if (animating) {
			return;
		}

		translateAnimation = new TranslateAnimation(-fromX, destX, -fromY, destY);
		// Duration grows with travel distance: a 30 by 40 pixel shift is 50 pixels, so 50 / 100 *
		// 80 gives 40 ms.
		long panTime = (long) (((double) distance(destX, destY, fromX, fromY)) / 100.0 * ANIM_SPEED);
		translateAnimation.setDuration(panTime);
		translateAnimation.setFillEnabled(true);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				animating = true;
			}
		});

		startAnimation(translateAnimation);
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}

	// make sure you can't over zoom or over scroll beyond the border
	private void correctPosition() {
		System.out.println("caluratePosition");

		// Maps the view's own bounds through the matrix to find where the content's edges now sit
		// on screen.
		RectF rect = new RectF(0, 0, getWidth(), getHeight());

		matrix.mapRect(rect);

		float left = rect.left;
		float top = rect.top;
		float right = rect.right;
		float bottom = rect.bottom;

		float originalScale;

		originalScale = getScale(matrix);

		float relaX = 0f, relaY = 0f;
		boolean needAnimation = false;

		final float MAX_ZOOM_IN_BASE_ON_PREFER_WIDTH = 4f;
		
		// Above 4x, scales back to 4x around the last pinch center; e.g. scale 5 gives factor 0.8,
		// so postScale brings it to 4.
		if (originalScale > MAX_ZOOM_IN_BASE_ON_PREFER_WIDTH) {
			float sc_toFITF_MAX = MAX_ZOOM_IN_BASE_ON_PREFER_WIDTH / originalScale;
			float dis = originalScale - MAX_ZOOM_IN_BASE_ON_PREFER_WIDTH;
			float distancePxPreserve = dis * sc_toFITF_MAX;

			animateScale(distancePxPreserve, distancePxPreserve, 1f, 1f, centerX, centerY);
			matrix.postScale(sc_toFITF_MAX, sc_toFITF_MAX, centerX, centerY);
		} else if (originalScale < 1f) {
			System.out.println("animated zoom out of leng");
			animateReset();

		} else {
			boolean needScaling = false;
			// Shifts the content so it covers the view. With width 1000 and mapped left 50, right
			// 2050, relaX is -50; left takes priority over right, and top over bottom.
			if (left > 0) {
				relaX = -left;
				needScaling = true;
			} else if (right < getWidth()) {
				relaX = getWidth() - right;
				needScaling = true;
			}

			if (top > 0) {
				relaY = -top;
				needScaling = true;
			} else if (bottom < getHeight()) {
				relaY = getHeight() - bottom;
				needScaling = true;
			}

			needAnimation = needScaling;
		}

		if (needAnimation) {
			animatePan(0, 0, relaX, relaY);
			// The matrix is replaced by a shifted copy at once, and the pan animation only shows
			// the movement.
			Matrix newMatrix = new Matrix(matrix);
			newMatrix.postTranslate(relaX, relaY);
			matrix = newMatrix;

		}

	}

	public float getTranslateX(Matrix m) {
		final float[] values = new float[9];
		m.getValues(values);
		return values[Matrix.MTRANS_X];
	}

	public float getTranslateY(Matrix m) {
		final float[] values = new float[9];
		m.getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	private void animateScale(float fromX, float fromY, float toX, float toY, float pivX, float pivY) {
		if (animating) {
			return;
		}

		// The pivot is given in absolute pixels, so the scale happens around the pinch center
		// passed in.
		scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, pivX, pivY);
		scaleAnimation.setDuration(500);
		scaleAnimation.setFillEnabled(true);

		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				arg0.reset();
				clearAnimation();
				onDraw(new Canvas());
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				animating = true;
			}
		});
		startAnimation(scaleAnimation);
	}

	/**
	 * Takes the full width and height of its parent via Gallery layout params, and registers
	 * itself as the gesture listener.
	 */
	public BaseZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));

		setFocusable(true);

		gestureDetector = new GestureDetector(this);

		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onDoubleTap(final MotionEvent arg0) {

				float originalScale = getScale(matrix);

				// A double tap while zoomed resets to 1x; otherwise it animates to 2x around the
				// tap point and sets the matrix to 2x there only when the animation ends.
				if (originalScale > 1f) {
					animateReset();
				} else {

					new Handler();
					scaleAnimation = new ScaleAnimation(originalScale, 2f, originalScale, 2f, arg0.getX(), arg0.getY());

					scaleAnimation.setDuration(500);
					scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							animation.reset();
							clearAnimation();
							matrix.setScale(2f, 2f, arg0.getX(), arg0.getY());
							onDraw(new Canvas());
							animating = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationStart(Animation animation) {
							animating = true;

						}
					});

					startAnimation(scaleAnimation);

				}

				// Returning false leaves the event unconsumed by the double-tap listener.
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent arg0) {
				return false;
			}
		});
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * Euclidean distance between two points, used for pan timing.
	 */
	private double distance(float x1, float y1, float x2, float y2) {
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}

	/**
	 * Clears finger tracking so the next touch-down starts a new gesture as the first finger.
	 */
	private void resetGesture() {
		firstX = 0;
		firstY = 0;
		secondX = 0;
		secondY = 0;
		pinching = false;
		scaled = false;
	}

	/**
	 * Reads only the X scale, so callers treat scaling as uniform.
	 */
	protected float getScale(Matrix mat) {
		float[] values = new float[9];
		mat.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public boolean isZoomed() {
		return getScale(matrix) > 1f;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}
        
         private Bitmap decodeSampledBitmap(int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With a 1000x800 image and a request of 200x200, the loop ends with a sample size of 4,
        // since 125 drops below 200.
        int inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        // Halve the size while both sides stay at least the requested size
        int width = options.outWidth;
        int height = options.outHeight;
        while (true) {
            width /= 2;
            if (width < reqWidth) {
                break;
            }
            height /= 2;
            if (height < reqHeight) {
                break;
            }
            inSampleSize *= 2;
        }

        // Decode bitmap with inSampleSize set
        final BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
        sampledOptions.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(getResources(), resId, sampledOptions);
    }

	private static final void resetMatrix(Matrix mat) {
		mat.setTranslate(0, 0);
		mat.setScale(1f, 1f);
	}

	// Fits an image of size iw x ih into a view of size vw x vh, keeping the aspect ratio
	public int[] fitSize(int iw, int ih, int vw, int vh) {

		final int result[] = new int[2];

		// Compares aspect ratios without division; a 400x200 image in a 300x300 view is wider, so
		// the result is 300x150 (300 * 200 / 400).
		if (iw * vh > ih * vw) {
			result[0] = vw;
			result[1] = result[0] * ih / iw;
		} else {
			result[1] = vh;
			result[0] = result[1] * iw / ih;

		}

		return result;
	}

	private void handleMove(MotionEvent event) {

		float x = event.getX(0);
		float y = event.getY(0);

		float scale = getScale(matrix);

		// Two or more pointers pinch; one pointer drags. A pinch only starts after a second
		// finger-down has set pinching.
		if (event.getPointerCount() > 1) {
			
			if (pinching) {      
				float x1 = event.getX(1);
				float y1 = event.getY(1);

				scaled = true;

				double originalDis = Math.sqrt(Math.pow(secondX - firstX, 2) + Math.pow(secondY - firstY, 2));
				double touxhDis = Math.sqrt(Math.pow(x1 - x, 2) + Math.pow(y1 - y, 2));

				double distanceDeltaX = touxhDis - originalDis;

				// Scales by the ratio of the new to the previous finger distance: 100 to 120 gives
				// 1.2 around the fingers' midpoint. The new positions are stored, so each move
				// applies only the step since the last one.
				if (Math.abs(distanceDeltaX) > 0) {

					firstX = x;
					firstY = y;
					secondX = x1;
					secondY = y1;

					float dis = (float) (touxhDis / originalDis);

					centerX = (x1 + x) / 2;
					centerY = (y1 + y) / 2;

					matrix.postScale(dis, dis, centerX, centerY);
					invalidate();

				}

			}

		} else {		
			// Drag only applies while zoomed and when no pinch happened in this gesture.
			// Translating a copy of the matrix saved at touch-down by the total offset keeps small
			// steps from adding up drift.
			if (scale > 1 && !scaled) {
				pinching = false;

				float delX = x - downX;
				float delY = y - downY;

				Matrix newMat = new Matrix(savedMatrix);
				newMat.postTranslate(delX, delY);

				matrix = newMat;

				invalidate();
			}

		}

	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// While an animation runs, every touch is refused so the matrix is not changed under it.
		if (animating) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_2_UP:
			System.out.println("up");
			// The detector only sees a lift when a single pointer remains, and only if nothing
			// moved, so double taps are not triggered by drags or pinches.
			if (event.getPointerCount() == 1) {
				if (!moved)
					gestureDetector.onTouchEvent(event);
				resetGesture();
			}
			moved = false;
			// Runs on every lift or cancel, clamping zoom and edges after each gesture step.
			correctPosition();
			return false;
		case MotionEvent.ACTION_MOVE:
			System.out.println("move");
			moved = true;
			handleMove(event);
			return true;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_2_DOWN:
			System.out.println("down : " + event.getAction());
			if (!moved)
				gestureDetector.onTouchEvent(event);
			// Saves the matrix as the base for drag translation, which handleMove offsets by the
			// distance from downX, downY.
			savedMatrix = new Matrix(matrix);
			downX = event.getX();
			downY = event.getY();
			// A recorded first finger turns this down into the second finger and starts the pinch;
			// otherwise this down becomes the first finger.
			if (firstX != 0) {
				if (event.getPointerCount() > 1) {
					secondX = event.getX(1);
					secondY = event.getY(1);
				} else {
					secondX = event.getX();
					secondY = event.getY();
				}
				pinching = true;
			} else {
				firstX = event.getX();
				firstY = event.getY();
			}
			return false;
		default:
			System.out.println("orther");
			return true;
		}
	}

	public void onReset() {
	}

	public abstract void setBlockViewListener(ZoomController fallbackController) ;

}
