/*
 * Hosts a page render view inside a full-size relative layout and layers zoom animations, one
 * embedded video popup, bling image overlays and one audio player with its media controller on top
 * of it. The tap-driven zoom paths run only when ViewStateMachine is idle; each moves it to
 * Animate, and an animation end or a delayed runnable sets it idle again. The render view's zoom
 * matrix is the shared state: zoom code rewrites it, and onMatrixChanged passes the new matrix to
 * the video and back to the render view. Audio state is held in mAudioPlayer, mMediaController and
 * mCurrentAudioInfo, and the completion listener clears all three together. Anonymous listeners
 * reach these fields through the static accessors at the end.
 */
package melnevex.lib.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.BlingView;
import melnevex.lib.data.ui.ImageWidget;
import melnevex.lib.ui.ObBaseRenderView;
import melnevex.lib.ui.ScrollPager.ScrollPageListener;
import melnevex.lib.ui.ViewStateMachine;
import melnevex.lib.ui.ViewStateMachine.ViewState;
import melnevex.lib.ui.ZoomController;
import melnevex.lib.ui.ZoomController.ZoomState;
import melnevex.lib.ui.interactive.ObEmbeddedVideo;
import melnevex.lib.ui.interactive.ViewerActionListener;

public class BlockPanelView extends RelativeLayout implements BlockViewListener {

	public static boolean sZoomEnabled = false;

	private ObBaseRenderView mRenderView;
	private AlphaAnimation mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	private AlphaAnimation mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);

	/**
	 * Shared by every overlay flagged as bling in showBlingViews, so all of them fade in and out
	 * on one timeline when the set is started.
	 */
	public AnimationSet mBlingAnimationSet = new AnimationSet(true);;
	private ScrollPageListener mScrollListener;
	private MediaController mMediaController;
	private MediaPlayer mAudioPlayer;

	private ScaleAnimation mScaleAnimation;
	private TranslateAnimation mTranslateAnimation;

	private AudioPlayer mCurrentAudioInfo;

	private boolean mIsZoomed;

	private AnimationSet mZoomAnimationSet;

	private ObEmbeddedVideo mVideoView;

	/**
	 * Overlays currently shown; showBlingViews replaces this reference with the caller's list and
	 * removeBlings detaches and empties it.
	 */
	private List<BlingView> mBlings = new ArrayList<BlingView>();

	List<Bitmap> mBlingBitmaps = new ArrayList<Bitmap>();

	private long mLastAudioTime;

	public BlockPanelView(Context context, ObBaseRenderView renderView, ScrollPageListener listener) {
		super(context);
		// setDuration(400) on the set applies to both children, so fade-in runs from 0 to 400 ms
		// and fade-out, offset by 400, from 400 to 800 ms; fill-after leaves the overlay
		// transparent at the end.
		mFadeOutAnimation.setStartOffset(400);
		mFadeOutAnimation.setFillAfter(true);
		mBlingAnimationSet.addAnimation(mFadeInAnimation);
		mBlingAnimationSet.addAnimation(mFadeOutAnimation);
		mBlingAnimationSet.setDuration(400);
		mBlingAnimationSet.setFillEnabled(true);
		mBlingAnimationSet.setFillAfter(true);

		this.mRenderView = renderView;
		// Registers this panel as the render view's BlockViewListener before the render view is
		// added as a child.
		renderView.setBlockViewListener(this);
		mScrollListener = listener;

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setLayoutParams(param);
		addView(renderView);
	}

	/**
	 * Returns the zoom to ObBaseRenderView.minScale. setRenderScale replaces the whole matrix,
	 * which also drops any translation. Only when minScale is exactly 1 is the change animated:
	 * the matrix is already reset, and a view animation plays from the old scale and offset back
	 * to identity. For example, at scale 2 with translation (-300, -200), the view animates from
	 * scale 2 to 1 and from (-300, -200) to (0, 0) over 250 ms. Otherwise the matrix is clamped
	 * with no animation, and the state goes back to idle after 250 ms.
	 */
	private void animateToFitScale() {

		ZoomController.getInstance().setState(ZoomState.Idle);
		Matrix currentMatrix = mRenderView.getZoomMatrix();
		float scale = getMatrixScale(currentMatrix);
		Logger.log("currentScale", "scale " + scale);

		if (ObBaseRenderView.minScale == 1.0f) {
			mScaleAnimation = new ScaleAnimation(scale, ObBaseRenderView.minScale, scale, ObBaseRenderView.minScale);
			mTranslateAnimation = new TranslateAnimation(getMatrixTranslateX(currentMatrix), 0, getMatrixTranslateY(currentMatrix), 0);
			mZoomAnimationSet = new AnimationSet(true);
			mZoomAnimationSet.addAnimation(mScaleAnimation);
			mZoomAnimationSet.addAnimation(mTranslateAnimation);
			mZoomAnimationSet.setFillEnabled(true);
			mZoomAnimationSet.setFillAfter(true);
			mZoomAnimationSet.setDuration(250);
			mZoomAnimationSet.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
					ViewStateMachine.getInstance().transition(ViewState.Animate);
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {

					getRenderViewOf(BlockPanelView.this).scheduleRender();
					ViewStateMachine.getInstance().setIdle();
				}
			});

			setRenderScale(ObBaseRenderView.minScale);
			mRenderView.invalidate();
			mRenderView.startAnimation(mZoomAnimationSet);
		} else {
			setRenderScale(ObBaseRenderView.minScale);
			mRenderView.clampMatrix();
			mRenderView.invalidate();
			getHandler().postDelayed(new Runnable() {

				public void run() {
					ViewStateMachine.getInstance().setIdle();
				}
			}, 250);

		}

		// Runs in both branches; only the animation end or the delayed runnable moves the state
		// machine back to idle.
		ViewStateMachine.getInstance().transition(ViewState.Animate);

	}

	public void onSingleTapZoom() {

		// A tap that arrives while an animation is running is ignored, because the state machine
		// is not idle.
		if (ViewStateMachine.getInstance().isIdle()) {

			if (getRenderView() != null) {
				getRenderView().resetTouchState();
			}

			animateToFitScale();
		}

	}

	public float getMatrixTranslateY(Matrix matrix) {
		// Matrix.getValues fills the nine values of the 3x3 matrix in row order; the translation
		// terms are read by their Matrix index constants.
		float[] matrixVector = new float[9];
		matrix.getValues(matrixVector);

		float trY = matrixVector[Matrix.MTRANS_Y];
		return trY;
	}

	public float getMatrixTranslateX(Matrix matrix) {
		float[] matrixVector = new float[9];
		matrix.getValues(matrixVector);

		float trX = matrixVector[Matrix.MTRANS_X];
		return trX;
	}

	/**
	 * Resolves the audio file in the folder of the page's file through CacheFileUtils and plays it
	 * with a MediaController anchored to this panel. If the same AudioPlayer info is already
	 * playing, the method shows the controller and returns null. Otherwise it tears down any
	 * existing player and controller and creates a new one. When the file does not exist, nothing
	 * plays, but mCurrentAudioInfo is still updated and the current player field is returned.
	 */
	public MediaPlayer playAudio(final AudioPlayer audioPlayer, PageInfo pageInfo) {

		mLastAudioTime = System.currentTimeMillis();
		File parentFile = new File(pageInfo.getFilePath()).getParentFile();
		File audioPath = CacheFileUtils.getIssueFile(parentFile, audioPlayer.getAudioFileName(), pageInfo.getSourcePageIndex());

		if (audioPath.exists()) {

			if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {

				if (mMediaController != null) {
					mMediaController.show();
				} else {
					mMediaController.hide();
					removeView(mMediaController);
					mAudioPlayer.stop();
					mAudioPlayer.release();
					mAudioPlayer = null;
					mMediaController = null;
				}

				// A repeated request for the audio that is already playing leaves it running and
				// returns null instead of a player.
				if (mCurrentAudioInfo != null && mCurrentAudioInfo.equals(audioPlayer)) {
					return null;
				} else {
					mMediaController.hide();
					removeView(mMediaController);
					mAudioPlayer.stop();
					mAudioPlayer.release();
					mAudioPlayer = null;
					mMediaController = null;
				}
			}

			// A player that exists but is not playing, such as a paused one, is released here
			// before a new one is created.
			if (mAudioPlayer != null) {
				if (mMediaController != null) {
					mMediaController.hide();
					removeView(mMediaController);
					mMediaController = null;
				}
				mAudioPlayer.release();
				mAudioPlayer = null;
			}

			mAudioPlayer = MediaPlayer.create(getContext(), Uri.fromFile(audioPath));
			mAudioPlayer.setLooping(audioPlayer.isRepeat());
			mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer mp) {

					// This applies only to non-looping audio, since a looping MediaPlayer does not
					// fire completion. The controller is hidden and removed, the player is
					// released, and all three audio fields are cleared, so the next playAudio
					// starts from scratch.
					if (!audioPlayer.isRepeat()) {

						getVideoController(BlockPanelView.this).hide();
						removeViewInLayout(getVideoController(BlockPanelView.this));
						mp.release();
						setMediaPlayer(BlockPanelView.this, null);
						setAudioPlayer(BlockPanelView.this, null);
						setMediaController(BlockPanelView.this, null);
					}

				}
			});

			Context context = getContext();

			mMediaController = new MediaController(context);
			// Each control method reads the player through getAudioPlayerInstance at call time
			// instead of capturing it. getCurrentPosition returns 0 once completion has cleared
			// the field.
			mMediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {

				public boolean isPlaying() {
					return getAudioPlayerInstance(BlockPanelView.this).isPlaying();
				}

				public int getDuration() {
					return getAudioPlayerInstance(BlockPanelView.this).getDuration();
				}

				public int getCurrentPosition() {
					if (getAudioPlayerInstance(BlockPanelView.this) == null) {
						return 0;
					}
					return getAudioPlayerInstance(BlockPanelView.this).getCurrentPosition();
				}

				public void seekTo(int pos) {
					getAudioPlayerInstance(BlockPanelView.this).seekTo(pos);
				}

				public void pause() {
					getAudioPlayerInstance(BlockPanelView.this).pause();
				}

				public void start() {
					if (!getAudioPlayerInstance(BlockPanelView.this).isPlaying()) {
						getAudioPlayerInstance(BlockPanelView.this).start();
					}
				}

				public boolean canSeekForward() {
					return true;
				}

				public boolean canSeekBackward() {
					return true;
				}

				public boolean canPause() {
					return true;
				}

				public int getBufferPercentage() {
					return 0;
				}

				public int getAudioSessionId() {
					return 0;
				}
			});

			mMediaController.setAnchorView(this);
			mMediaController.setEnabled(true);

			mAudioPlayer.start();
			mMediaController.show();
		}
		mCurrentAudioInfo = audioPlayer;

		return mAudioPlayer;

	}

	public void onZoomAnimationRequest() {
		// Unlike the tap paths, this does not check the state machine; it only requires that the
		// render view reports being zoomed.
		if (mRenderView.isZoomed()) {
			animateToFitScale();
		}
	}

	public void setZoomTo2X() {
		Matrix matrix = mRenderView.getZoomMatrix();
		// setScale replaces the matrix, so this jumps to 2x anchored at the top-left corner with
		// no animation; clampMatrix then keeps the page in bounds.
		matrix.setScale(2.0f, 2.0f, 0, 0);
		mRenderView.clampMatrix();
		mRenderView.invalidate();
		mRenderView.scheduleRender();
	}

	public void zoomToDouble(final MotionEvent e) {

		// The zoom state is set before the idle check, so it changes even when the request is then
		// ignored.
		ZoomController.getInstance().setState(ZoomState.Zoom);

		if (ViewStateMachine.getInstance().isIdle()) {
			dismissPopup();

			float centerY = e.getY();

			// The pivot is the touch point clamped by the render view, so the zoom centres on
			// where the user tapped.
			final float[] focus = mRenderView.clampTouchPoint(e);

			Matrix currentMatrix = mRenderView.getZoomMatrix();
			float scale = getMatrixScale(currentMatrix);

			// Animates from the current scale to twice minScale around the pivot. For example,
			// with minScale 1 and a tap at (300, 500), the view scales from 1 to 2 about (300,
			// 500).
			mScaleAnimation = new ScaleAnimation(scale, ObBaseRenderView.minScale * 2, scale, ObBaseRenderView.minScale * 2, focus[0], focus[1]);

			mScaleAnimation.setDuration(250);
			mScaleAnimation.setFillEnabled(true);
			mScaleAnimation.setFillAfter(true);
			mScaleAnimation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation arg0) {
					ViewStateMachine.getInstance().transition(ViewState.Animate);
				}

				public void onAnimationRepeat(Animation arg0) {
				}

				public void onAnimationEnd(Animation arg0) {

					// Commits the same scale and pivot to the real matrix, then clears the view
					// animation so its fill-after transform is not stacked on the new matrix. It
					// then clamps, re-renders and notifies onMatrixChanged.
					Matrix matrix = getRenderViewOf(BlockPanelView.this).getZoomMatrix();
					matrix.setScale(ObBaseRenderView.minScale * 2, ObBaseRenderView.minScale * 2, focus[0], focus[1]);
					getRenderViewOf(BlockPanelView.this).clearAnimation();
					getRenderViewOf(BlockPanelView.this).clampMatrix();
					getRenderViewOf(BlockPanelView.this).invalidate();
					getRenderViewOf(BlockPanelView.this).scheduleRender();
					BlockPanelView.this.onMatrixChanged(matrix);
					ViewStateMachine.getInstance().setIdle();
				}
			});

			mRenderView.startAnimation(mScaleAnimation);
			ViewStateMachine.getInstance().transition(ViewState.Animate);
		}

	}

	public void zoomToActual(MotionEvent event) {

		if (ViewStateMachine.getInstance().isIdle()) {
			animateToFitScale();
		}

	}

	public void showPopup(melnevex.lib.ui.custom.ZoomController.Alignment panel, ObEmbeddedVideo videoView) {

		// Tapping the video that is already shown toggles its playback instead of adding it again;
		// a different video first dismisses the current one.
		if (mVideoView != null && mVideoView.equals(videoView)) {
			mVideoView.togglePlayback();
			return;
		}
		dismissPopup();
		
		mVideoView = videoView;
		addView(mVideoView);
		mVideoView.togglePlayback();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void clearBlocks() {

		// Stops and releases the player and removes its controller; mCurrentAudioInfo is left as
		// it is.
		if (mAudioPlayer != null) {

			mMediaController.hide();
			this.removeView(mMediaController);
			if (mAudioPlayer.isPlaying()) {
				mAudioPlayer.stop();
			}
			mAudioPlayer.release();
			mAudioPlayer = null;
		}
	}

	public void setColorFilter(ColorMatrixColorFilter filter) {
		mRenderView.setColorFilter(filter);
	}

	@Deprecated
	public void setLoading(boolean isLoading, melnevex.lib.ui.custom.ZoomController.Position panel) {

	}

	public void dismissPopup() {
		
		// Stops playback before removing the view; clearing the field lets showPopup add a new
		// video afterwards.
		if(mVideoView != null) {
			
			mVideoView.stopPlayback();
			removeView(mVideoView);
			mVideoView = null;

		}
	}

	public void onLoadingDone() {

	}

	public void showPage(melnevex.lib.ui.custom.ZoomController.Position panelPosition, RectF lastRect, List<ImageWidget> list, PageInfo pageInfo) {

		if (panelPosition == melnevex.lib.ui.custom.ZoomController.Position.Center) {

		}
	}

	public void removeBlings(List<BlingView> list) {

		// Detaches the image view of each stored overlay, then empties the stored list.
		for (BlingView blingView : mBlings) {
			removeView(blingView.getImageView());
		}
		mBlings.clear();

	}

	public void setRenderScale(final float scale) {

		if (mRenderView != null) {
			// Matrix.setScale resets the matrix, so the offset returns to zero and scaling is
			// anchored at the origin.
			mRenderView.getZoomMatrix().setScale(scale, scale);
		}

	}

	public void setSwipeEnabled(boolean isEnabled, boolean byPassOnTouch) {

		// Maps enabled to the scroll listener's onForward and disabled to onBackward, passing the
		// bypass flag through unchanged.
		if (isEnabled) {
			mScrollListener.onForward(byPassOnTouch);
		} else {
			mScrollListener.onBackward(byPassOnTouch);
		}

	}

	public void onMatrixChanged(Matrix currentMatrix) {

		if (mVideoView != null) {

			mVideoView.setCurrentMatrix(currentMatrix);
			int h = mVideoView.getMeasuredHeight();
			int w = mVideoView.getMeasuredWidth();

			// The video volume follows the x scale of the matrix, so at 2x zoom the value passed
			// is 2.0.
			mVideoView.setVolume(getMatrixScale(currentMatrix));
		}

		if (mRenderView != null) {
			mRenderView.updateVideoMatrix(currentMatrix);
		}

	}

	public ObBaseRenderView getRenderView() {
		return mRenderView;
	}

	public boolean isPageRendered(PageInfo pageInfo) {
		return mRenderView.handlePageTap(pageInfo);
	}

	public void setMatrixScale(Matrix matrix, float scale) {
		matrix.setScale(scale, scale);
	}

	public void showBlingViews(List<BlingView> blingPageInfos) {

		this.mBlings = blingPageInfos;

		// Stores the caller's list, then posts the work to the render view's handler. The task
		// attaches each overlay that has no parent, which avoids the IllegalStateException that
		// addView throws for a view that already has a parent. It gives the shared animation to
		// bling-flagged overlays and starts that set once after the loop.
		mRenderView.renderHandler.post(new Runnable() {

			public void run() {
				for (BlingView blingViewInfo : (List<BlingView>) getBlings(BlockPanelView.this)) {
					final ImageView blingView = blingViewInfo.getImageView();
					if (blingViewInfo.isBling()) {
						blingView.setAnimation(mBlingAnimationSet);
					}

					if (blingView.getParent() == null) {
						addView(blingViewInfo.getImageView());
					}
				}
				mBlingAnimationSet.start();
			}
		});

	}

	public void setWidgetListener(ViewerActionListener widgetListener) {
		mRenderView.setWidgetListener(widgetListener);
	}

	public boolean hasAudioFor(PageInfo pageInfo) {
		return mRenderView.hasAudio(pageInfo);
	}

	public void reset() {
		mRenderView.resetDisplayMatrix();
	}

	/**
	 * These static accessors let the anonymous listeners above read and reset the panel's private
	 * fields.
	 */
	static List getBlings(BlockPanelView blockPanelView) {
		return blockPanelView.mBlings;
	}

	static MediaPlayer getAudioPlayerInstance(BlockPanelView blockPanelView) {
		return blockPanelView.mAudioPlayer;
	}

	static ObBaseRenderView getRenderViewOf(BlockPanelView blockPanelView) {
		return blockPanelView.mRenderView;
	}

	static MediaController getVideoController(BlockPanelView blockPanelView) {
		return blockPanelView.mMediaController;
	}

	static void setAudioPlayer(BlockPanelView blockPanelView, AudioPlayer audioPlayer) {
		blockPanelView.mCurrentAudioInfo = audioPlayer;
	}

	static void setMediaPlayer(BlockPanelView blockPanelView, MediaPlayer mediaPlayer) {
		blockPanelView.mAudioPlayer = mediaPlayer;
	}

	static void setMediaController(BlockPanelView blockPanelView, MediaController mediaController) {
		blockPanelView.mMediaController = mediaController;
	}

	/**
	 * Uses the x scale alone as the zoom level; the zoom code in this class always sets both axes
	 * to the same value.
	 */
	public float getMatrixScale(Matrix currentMatrix) {
		float[] matrixVector = new float[9];

		currentMatrix.getValues(matrixVector);

		float scaleX = matrixVector[Matrix.MSCALE_X];

		return scaleX;
	}

}
