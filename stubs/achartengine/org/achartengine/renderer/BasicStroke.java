// Small working replacement of the achartengine chart library for this project (stubs/).
package org.achartengine.renderer;

import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;

/**
 * How a line is stroked: its cap, join, miter and dash intervals (null for a solid line).
 */
public class BasicStroke implements java.io.Serializable {
	private final Cap mCap;
	private final Join mJoin;
	private final float mMiter;
	private final float[] mIntervals;

	public BasicStroke(Cap cap, Join join, float miter, float[] intervals) {
		mCap = cap;
		mJoin = join;
		mMiter = miter;
		mIntervals = intervals;
	}

	public Cap getCap() {
		return mCap;
	}

	public Join getJoin() {
		return mJoin;
	}

	public float getMiter() {
		return mMiter;
	}

	public float[] getIntervals() {
		return mIntervals;
	}
}
