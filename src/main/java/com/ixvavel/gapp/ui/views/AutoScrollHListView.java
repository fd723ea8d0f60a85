package com.ixvavel.gapp.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.ixvavel.gapp.AppResources;
import logging.Logger;

import it.sephiroth.android.library.widget.HListView;

public class AutoScrollHListView extends HListView {

    public static final int DEFAULT_INTERVAL = 4000;
    public static final int DEFAULT_RESUME_DELAY = 7000;
    public static final int DEFAULT_DURATION = 350;
    private static final int MSG_SCROLL = 1;
    private static final int DIRECTION_LEFT = 0;
    private static final int MSG_CONTINUE = 1;
    private static final String TAG = Logger.tagFor(AutoScrollHListView.class);
    private int screenWidth;
    private int itemWidth;

    private long interval = DEFAULT_INTERVAL;
    private int duration = DEFAULT_DURATION;
    private boolean autoScrollEnabled = false;
    private boolean userScrolled = false;
    private long resumeDelay = DEFAULT_RESUME_DELAY;
    private Handler scrollHandler = new ScrollHandler();
    private Context context;

    public AutoScrollHListView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private int computeNextPosition() {
        return computeEdgeOffset() > 0 ? getLastVisiblePosition() : getLastVisiblePosition() + 1;
    }

    private int computeEdgeOffset() {
        int bound = this.screenWidth - this.itemWidth;
        Logger.debug(TAG, "bound: " + bound);
        return bound > 0 ? bound/2 : 0;
    }

    private int computePreviousPosition() {
        return computeEdgeOffset() > 0 ? getFirstVisiblePosition() : getFirstVisiblePosition() - 1;
    }

    private void init() {
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        Logger.debug(TAG, "Screen width: " + this.screenWidth);

        // compute item width
        int featuredProductImageSize = context.getResources().getDimensionPixelSize(AppResources.Dimen.featured_product_image_size);
        int spacing = context.getResources().getDimensionPixelSize(AppResources.Dimen.featured_product_spacing);
        spacing += context.getResources().getDimensionPixelSize(AppResources.Dimen.featured_product_margin);
        this.itemWidth = featuredProductImageSize + spacing;
        Logger.debug(TAG, "Item width: " + this.itemWidth);

        setOnTouchListener(new OnTouchListener() {
            boolean moved = false;
            float lastX;
            int direction = 1;
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // User is touching scroll view
                    case MotionEvent.ACTION_MOVE:
                        if (autoScrollEnabled) {
                            stopAutoScroll();
                        }
                        moved = true;
                        direction = event.getX(0) < lastX ? 1 : DIRECTION_LEFT;
                        lastX = event.getX(0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // only re-scheduled scrolling if user touch moved the scrollview
                        if (moved) {
                            moved = false;
                            userScrolled = true;
                            scheduleScroll(direction);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    public void scheduleScroll(int direction) {
        scrollHandler.removeMessages(MSG_SCROLL);
        Message message = Message.obtain(scrollHandler, MSG_SCROLL, direction);
        message.sendToTarget();
    }

    public void startAutoScroll() {
        autoScrollEnabled = true;
        scrollHandler.removeMessages(MSG_SCROLL);
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, 0);
    }

    public void scheduleNextScroll(long delay) {
        autoScrollEnabled = true;
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, delay);
    }

    public void stopAutoScroll() {
        autoScrollEnabled = false;
        scrollHandler.removeMessages(MSG_SCROLL);
    }

    public AutoScrollHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AutoScrollHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public int pxToDp(float px) {
        DisplayMetrics disp = context.getResources().getDisplayMetrics();
        return (int) (px / disp.density);
    }

    class ScrollHandler extends Handler {

        public ScrollHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Integer mode = (Integer) msg.obj;
            int position = mode != null && mode.equals(DIRECTION_LEFT)
                    ? computePreviousPosition()
                    : computeNextPosition();
            int offsetLeft = computeEdgeOffset();

            Logger.debug(TAG, "Scroll to position from left: " + offsetLeft);
            smoothScrollToPositionFromLeft(position, offsetLeft, duration);

            // reschedule scrolling
            long resumeDelay = userScrolled ? AutoScrollHListView.this.resumeDelay : interval;
            scheduleNextScroll(resumeDelay);
            userScrolled = false;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
