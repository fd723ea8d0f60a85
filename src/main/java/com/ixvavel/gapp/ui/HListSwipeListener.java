/*
 * Touch listener for a horizontal HListView that lets the user drag one item up or down. On down
 * it hit-tests the list's children to find the touched item, rejecting the first and last
 * positions. On move, once vertical travel passes the touch slop and exceeds twice the horizontal
 * travel, it takes over the gesture, cancels the list's own touch and moves the item with the
 * finger. On up, a drag upward of more than a quarter of the list height fires performItemClick;
 * otherwise the item animates back. Gesture state lives in fields and is reset on up and cancel.
 */
package com.ixvavel.gapp.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import com.ixvavel.gapp.AppResources.Id;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import it.sephiroth.android.library.widget.HListView;

public class HListSwipeListener implements View.OnTouchListener {

	private HListView listView;
	private VelocityTracker velocityTracker;
	private long animDuration;
	private float downX;
	private float downY;
	private int slideOffset;

	private int viewHeight = 1;
	private boolean isSwiping = false;
	private View swipeView;
	private int swipePosition;
	private int touchSlop;

	/**
	 * Slop is the platform's scaled drag threshold in pixels; the duration is the system's short
	 * animation time in milliseconds.
	 */
	public HListSwipeListener(HListView listView) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		touchSlop = vc.getScaledTouchSlop();
		animDuration = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
	}

	/**
	 * Sets the item text's height to its line height times its line count, e.g. 3 lines of 20 px
	 * gives 60 px, and turns off the item's child clipping; nothing is done when the text view is
	 * missing or not visible.
	 */
	private void fitTextToLines() {
		TextView textView = (TextView) swipeView.findViewById(Id.ITEM_TEXT);
		if (textView != null && textView.getVisibility() == View.VISIBLE) {
			((ViewGroup) swipeView).setClipChildren(false);
			LinearLayout.LayoutParams h = (LinearLayout.LayoutParams) textView.getLayoutParams();

			int desiredHeight = textView.getLineHeight() * textView.getLineCount();
			h.height = desiredHeight;
			textView.setLayoutParams(h);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (viewHeight < 2) {
			viewHeight = listView.getHeight();
		}

		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN: {
			// find the child view that was touched (perform a hit test)
			Rect rect = new Rect();
			int childCount = listView.getChildCount();
			int[] listViewCoordinates = new int[2];
			listView.getLocationOnScreen(listViewCoordinates);
			// Raw coordinates are screen based, while getHitRect is in the list's coordinates, so
			// the list's screen offset is subtracted, e.g. raw x 500 with the list at 100 gives
			// 400.
			int x = (int) event.getRawX() - listViewCoordinates[0];
			int y = (int) event.getRawY() - listViewCoordinates[1];
			View child;
			// The first child whose rectangle contains the point is taken.
			for (int i = 0; i < childCount; i++) {
				child = listView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					swipeView = child;
					break;
				}
			}

			if (swipeView != null) {
				// don't allow swiping of the first and last item
				swipePosition = listView.getPositionForView(swipeView);
				// With 5 items only positions 1 to 3 can be dragged; with 1 or 2 items none can.
				if (swipePosition != 0 && swipePosition != listView.getCount() - 1) {
					downX = event.getRawX();
					downY = event.getRawY();
					// The tracker is obtained only for an accepted item; the move, up and cancel
					// branches do nothing while it is null.
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
					break;
				}
				swipeView = null;
				swipePosition = ListView.INVALID_POSITION;
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null || swipePosition == ListView.INVALID_POSITION) {
				break;
			}

			velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - downX;
			float deltaY = event.getRawY() - downY;

			// With a slop of 16, a move of deltaY -40 and deltaX 15 starts a drag (40 > 16 and 15
			// < 20); deltaX 25 does not.
			if (Math.abs(deltaY) > touchSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
				isSwiping = true;
				// Subtracting the slop keeps the item from jumping when the drag starts: deltaY
				// -40 with offset -16 translates it by -24.
				slideOffset = (deltaY > 0 ? touchSlop : -touchSlop);
				// Keeps the list and its parents from taking over the gesture while the item is
				// dragged.
				listView.requestDisallowInterceptTouchEvent(true);

				// Cancel ListView's touch (un-highlighting the item)
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				// The copy becomes a cancel for the same pointer index, so the list drops its
				// pressed state on the item.
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				listView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}

			if (isSwiping) {
				ViewHelper.setTranslationY(swipeView, deltaY - slideOffset);

				// The text is resized only while the item moves upward.
				if (deltaY < 0) {
					fitTextToLines();
				}

				// Move events are consumed only while dragging; otherwise false lets the list
				// scroll as usual.
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (velocityTracker == null) {
				break;
			}

			// deltaX here holds the vertical travel from the down point.
			float deltaX = event.getRawY() - downY;
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(1000);

			// For a list 400 px high the threshold is -100: an upward drag of 150 px (-150) fires
			// a click, and any downward drag never does.
			boolean isSwipe = deltaX < -listView.getHeight() / 4;
			if (isSwipe) {
				// The item id passed is the position minus one.
				listView.performItemClick(swipeView, swipePosition, swipePosition - 1);
			} else {
				// cancel
				ViewPropertyAnimator.animate(swipeView).translationY(0.0F).setDuration(animDuration).setListener(null);
			}
			// Resetting every field here lets the next down event start a fresh gesture.
			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			downY = 0;
			swipeView = null;
			swipePosition = ListView.INVALID_POSITION;
			isSwiping = false;
			break;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (velocityTracker == null) {
				break;
			}

			// The item animates back only if a drag had begun; a tap leaves it in place.
			if (swipeView != null && isSwiping) {
				// cancel
				ViewPropertyAnimator.animate(swipeView).translationY(0.0F).setDuration(animDuration).setListener(null);
			}

			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			downY = 0;
			swipeView = null;
			swipePosition = ListView.INVALID_POSITION;
			isSwiping = false;
			break;
		}

		}
		return false;
	}

}
