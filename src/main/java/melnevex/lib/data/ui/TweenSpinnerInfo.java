/*
 * Holds one spinner image view with the angle, radius and two coordinate pairs used for its tween,
 * through plain getters and setters.
 */
package melnevex.lib.data.ui;

import android.widget.ImageView;

import java.util.Arrays;

public class TweenSpinnerInfo {
	/**
	 * These fields are package-private, so classes in this package can read them without the
	 * getters.
	 */
	ImageView mImgView;
	float mDegree;
	float mRadius;
	float[] mTargetXY;
	float[] mLocatedXY;

	/**
	 * The arrays are kept by reference, so later changes the caller makes show through the
	 * getters.
	 */
	public TweenSpinnerInfo(ImageView img, float degree,float radius,float[] targetXY,float[] locatedXY){
		this.mImgView=img;
		this.mDegree=degree;
		this.mRadius=radius;
		this.mTargetXY=targetXY;
		this.mLocatedXY=locatedXY;
	}

	@Override
	public String toString() {
		// Prints mTargetXY under the label newXY and mLocatedXY under oldXY.
		return "TweenSpinnerInfo [mImgView=" + mImgView + ", mDegree="
				+ mDegree + ", mRadius=" + mRadius + ", newXY="
				+ Arrays.toString(mTargetXY) + ", oldXY="
				+ Arrays.toString(mLocatedXY) + "]";
	}

	public float getmDegree() {
		return mDegree;
	}

	public ImageView getmImgView() {
		return mImgView;
	}

	public float[] getmLocatedXY() {
		return mLocatedXY;
	}

	public float getmRadius() {
		return mRadius;
	}

	public float[] getmTargetXY() {
		return mTargetXY;
	}

	public void setmDegree(float mDegree) {
		this.mDegree = mDegree;
	}

	public void setmImgView(ImageView mImgView) {
		this.mImgView = mImgView;
	}

	public void setmLocatedXY(float[] mLocatedXY) {
		this.mLocatedXY = mLocatedXY;
	}

	public void setmRadius(float mRadius) {
		this.mRadius = mRadius;
	}

	public void setmTargetXY(float[] mTargetXY) {
		this.mTargetXY = mTargetXY;
	}

}
