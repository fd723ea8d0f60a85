/*
 * Builds Universal Tween Engine timelines that fan a set of ImageViews out from an origin view to
 * their target positions and pull them back again, spinning each one on the way. The four-argument
 * constructor supplies the views, their targets and the origin; both build methods need them. Each
 * build records the views it animates, which the close timeline's final callback hides, and stores
 * the timeline's full duration for getProgress. The returned timeline still has to be started by
 * the caller.
 */
package melnevex.lib.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import logging.Logger;
import melnevex.lib.data.ui.TweenSpinnerInfo;

public class SpinnerTweenBuilder {

    private final String tag = this.toString ();
    Context context;
    ArrayList<TweenSpinnerInfo> infoList;
    TweenSpinnerInfo currentInfo;
    /**
     * Runs as the last step of the close timeline and hides every view recorded by the most recent
     * build.
     */
    private TweenCallback hideCallback = new TweenCallback () {
        @Override
        public void onEvent(int type, BaseTween<?> source) {

            Logger.e (tag, "mArrImageview Callback");
            for (ImageView view : imageViews) {
                view.setVisibility (View.INVISIBLE);
                Logger.e (tag, "mArrImageview invisible :" + view.toString ());}
        }
    };
    private TweenManager tweenManager;
    private ImageView originView;
    private boolean animating = true;
    /**
     * Refilled by each build, so the hide callback acts on the views from the latest build only.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    private float progress;

    public SpinnerTweenBuilder(Context context, TweenManager tweenManager, ArrayList<TweenSpinnerInfo> infoList, ImageView originView) {
        this.context = context;
        this.infoList = infoList;
        this.tweenManager = tweenManager;
        this.originView = originView;
    }

    public SpinnerTweenBuilder(Context context, TweenManager tweenManager) {
        this.context = context;
        this.tweenManager = tweenManager;
    }

    // tween type 3 animates the x/y position of the view
    private Tween tweenPosition(float x, float y, ImageView img) {
        Tween singleTween = Tween.set (img, 3).target (x, y);
        return singleTween;
    }

    /**
     * Origin coordinates are read once per item at build time, so moving the origin later does not
     * change where the views return to.
     */
    public Timeline buildCloseTimeline() {
        imageViews.clear ();
        int count = infoList.size ();
        Timeline timelineLoop = Timeline.createParallel ();
        Timeline parentTimeline = Timeline.createSequence ();

        for (int i = 0; i < count; i++) {
            TweenSpinnerInfo info = infoList.get (i);
            Logger.e ("hello close", info.toString ());
            ImageView img = info.getmImgView ();
            imageViews.add (img);
            float[] startPosition = new float[]{originView.getX (), originView.getY ()};
            float[] toPos = info.getmTargetXY ();
            // Each view is placed at its target first so the return movement starts from there.
            img.setX (toPos[0]);
            img.setY (toPos[1]);

            float duration1 = 0.35f;
            Tween tweenBack = Tween.to (img, 3, duration1).ease(aurelienribon.tweenengine.equations.Cubic.INOUT).target (startPosition[0], startPosition[1]);

            // Delays are staggered in reverse: with three items they are 0.27, 0.21 and 0.15, so
            // the last item moves first.
            float waitTime = ((float) (count - 1 - i)) * 0.06f + 0.15f;


            // Each item snaps to its target, turns from 360 to 180 over 0.12, then moves to the
            // origin over 0.35 with cubic easing.
            Timeline sequence = Timeline.createSequence ()
                    .push (tweenPosition (toPos[0], toPos[1], img))
                    .push (tweenRotation (360, 180, img, 0.12f))
                    .push (tweenBack);

            // A final set puts the view exactly on the origin after its return movement.
            timelineLoop = timelineLoop.push (Timeline.createSequence ().delay (waitTime).push (sequence).push (tweenPosition (startPosition[0], startPosition[1], img)));
        }
        // The hide callback runs only after the whole parallel group ends; with three items, the
        // first item's branch is the longest at 0.27 + 0.12 + 0.35 = 0.74.
        parentTimeline.push (timelineLoop).push (Tween.call (hideCallback));

        setProgress (parentTimeline.getFullDuration ());
        return parentTimeline;
    }

    /**
     * Every view is made visible and placed on the origin before its branch starts; no hide
     * callback is added here.
     */
    public Timeline buildOpenTimeline() {
        imageViews.clear ();
        int count = infoList.size ();
        Timeline loopTimeLine = Timeline.createParallel ();


        for (int i = 0; i < count; i++) {
            TweenSpinnerInfo info = infoList.get (i);
            Logger.e ("hello", info.toString ());
            ImageView img = info.getmImgView ();
            img.setVisibility (View.VISIBLE);
            imageViews.add (img);
            float[] toPos = info.getmTargetXY ();
            float[] startPosition = new float[]{originView.getX (), originView.getY ()};

            img.setX (startPosition[0]);
            img.setY (startPosition[1]);


            float spinDuration = 0.55f;
            Tween tweenSpin = Tween.to (img, 3, spinDuration).ease(aurelienribon.tweenengine.equations.Back.OUT).target (toPos[0], toPos[1]);


            // In parallel, each view turns from 180 to 360 over 0.25 + 0.08 × i, is set to the
            // origin, and moves to its target over 0.55 with Back.OUT easing, which overshoots
            // slightly before settling.
            Timeline sequence = Timeline.createParallel ().push (tweenRotation (180, 360, img, 0.25f + ((float) i) * 0.08f)).push (tweenPosition (startPosition[0], startPosition[1], img)).push (tweenSpin);


            // Branch i waits 0.08 × i, so with three items the third starts at 0.16 and ends at
            // 0.16 + 0.55 = 0.71.
            loopTimeLine = loopTimeLine.push (Timeline.createSequence ().delay (((float) i) * 0.08f).push (sequence));

        }


        setProgress (loopTimeLine.getFullDuration ());

        return loopTimeLine;
    }

    // tween type 4 animates the rotation of the view
    public Tween tweenRotation(int from, int to, ImageView img, float duration) {
        // The set to the start angle is started on the manager right away, at build time rather
        // than when the timeline plays; only the timed turn is returned for the caller to push.
        Tween initSpin = Tween.set (img, 4).target (from).start (tweenManager);
        Tween spin = Tween.to (img, 4, duration).ease(aurelienribon.tweenengine.equations.Linear.INOUT).target (to);
        return spin;
    }

    /**
     * Unlike tweenRotation, this also starts the returned turn on the manager, so it plays on its
     * own without being pushed into a timeline.
     */
    public Tween tweenSpin(int from, int to, ImageView img, float duration) {
        Tween initSpin = Tween.set (img, 4).target (from).start (tweenManager);
        Tween spin = Tween.to (img, 4, duration).ease(aurelienribon.tweenengine.equations.Linear.INOUT).target (to).start (tweenManager);
        return spin;
    }


    /**
     * Holds the full duration of the timeline built most recently, in the same units as the tween
     * durations.
     */
    private void setProgress(float progress) {
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }

}
