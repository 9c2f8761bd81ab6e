/*
 * Shows one adapter page at a time and lets the user drag a page corner to curl it over, revealing
 * the previous or next page. beginFlip captures the current page into snapshot and lays out the
 * adjacent page outside the view tree. While dragging is set, dispatchDraw rebuilds the fold
 * geometry each frame from touchPoint and the chosen corner, then paints the page, the uncovered
 * neighbour and the mirrored flap. On ACTION_UP, onTouchEvent commits or cancels the turn and
 * starts scroller. computeScroll then steps touchPoint until the scroll ends, and resetDragState
 * returns to normal child drawing.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

public class FlipView extends AdapterView {
	private View currentView;

	View adjacentView;

	/**
	 * currentPage and targetPage are 1-based. setSelection clamps to at least 1, and beginFlip
	 * only accepts targets in 1..pageCount.
	 */
	int currentPage;

	int targetPage;

	int pageCount;

	/**
	 * dragging switches dispatchDraw to curl rendering. animating is set only when the finger
	 * lifts, and it lets computeScroll drive touchPoint.
	 */
	boolean dragging;

	boolean animating;

	private int screenWidth;

	private int screenHeight;

	Adapter adapter;

	private AdapterObserver observer;

	Scroller scroller;

	private GestureDetector gestureDetector = new GestureDetector(new FlipGestureListener(this));

	private Path pagePath;

	private Path shadowPath;

	/**
	 * Bitmap of the current page taken when a flip begins. It is reused across flips and recycled
	 * when window focus is lost.
	 */
	Bitmap snapshot;

	PointF touchPoint = new PointF();

	private int cornerX;

	private int cornerY;

	float dragDistance;

	/**
	 * Fold geometry recomputed in dispatchDraw every frame. D and A lie on the corner's horizontal
	 * edge, and H and E on its vertical edge. B and F are where the flap edges meet line A–E, and
	 * C and G are the midpoints of the curves A–D–B and E–H–F.
	 */
	PointF pointA = new PointF();

	PointF pointB = new PointF();

	PointF pointC = new PointF();

	PointF pointD = new PointF();

	PointF pointE = new PointF();

	PointF pointF = new PointF();

	PointF pointG = new PointF();

	PointF pointH = new PointF();

	/**
	 * True for the bottom-left and top-right corners. It picks which side of the fold line the
	 * shadow strips extend to.
	 */
	boolean diagonalCorner;

	float foldAngle;

	GradientDrawable leftEdgeShadow;

	GradientDrawable rightEdgeShadow;

	/**
	 * Evaluated at construction while both sizes are still 0, so it stays 0 until setScreen
	 * recomputes it.
	 */
	float screenDiagonal = (float) Math.hypot(screenWidth, screenHeight);

	Paint pagePaint;

	GradientDrawable leftFoldShadow;

	GradientDrawable rightFoldShadow;

	int[] darkShadowColors;

	ColorMatrixColorFilter shadowFilter;

	/**
	 * 3x3 matrix whose remaining entries stay fixed. dispatchDraw fills entries 0, 1, 3 and 4 with
	 * the reflection each frame.
	 */
	float[] matrixValues = { 0, 0, 0, 0, 0, 0, 0, 0, 1f };

	Matrix shadowMatrix;

	GradientDrawable leftCornerShadow;

	GradientDrawable rightCornerShadow;

	GradientDrawable topShadow;

	GradientDrawable bottomShadow;

	int[] lightShadowColors;

	public FlipView(Context context) {
		super(context);
		initResources();
	}

	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	/**
	 * Intersects two lines written as y = a·x + b. Example: (0,0)–(2,2) gives a1=1, b1=0, and
	 * (0,2)–(2,0) gives a2=-1, b2=2, so x = (0-2)/(-1-1) = 1 and y = 1. Float division means
	 * parallel lines yield infinite or NaN coordinates rather than an exception.
	 */
	private static PointF computeIntersection(PointF line1pt1, PointF line1pt2, PointF line2pt1,
			PointF line2pt2) {
		PointF pointOfIntersection = new PointF();
		// If the first line is vertical, the result is that line's x and the midpoint of its two y
		// values. The second line is not consulted.
		if (line1pt2.x == line1pt1.x) {
			pointOfIntersection.x = line1pt1.x;
			if (line1pt1.y > line1pt2.y) {
				pointOfIntersection.y = line1pt2.y + (line1pt1.y - line1pt2.y) / 2;
			} else {
				pointOfIntersection.y = line1pt1.y + (line1pt2.y - line1pt1.y) / 2;
			}
		} else {
			final float a1 = (line1pt2.y - line1pt1.y) / (line1pt2.x - line1pt1.x);
			final float b1 = (line1pt1.x * line1pt2.y - line1pt2.x * line1pt1.y)
					/ (line1pt1.x - line1pt2.x);

			final float a2 = (line2pt2.y - line2pt1.y) / (line2pt2.x - line2pt1.x);
			final float b2 = (line2pt1.x * line2pt2.y - line2pt2.x * line2pt1.y)
					/ (line2pt1.x - line2pt2.x);

			pointOfIntersection.x = (b1 - b2) / (a2 - a1);
			pointOfIntersection.y = a1 * pointOfIntersection.x + b1;
		}
		return pointOfIntersection;
	}

	/**
	 * Replaces the single child with a fresh adapter view for page, passing no convertView.
	 * addViewInLayout is told not to request layout, so callers call requestLayout afterwards, as
	 * setSelection and onTouchEvent do.
	 */
	final View createPageView(int page) {
		// Remove the old view
		removeViewInLayout(currentView);

		// Create the new view
		currentView = adapter.getView(page, null, this);

		// Add the new view, re-using the view's current layout params if they
		// exist
		final View view = currentView;
		final ViewGroup.LayoutParams currentLayoutParams = view.getLayoutParams();
		addViewInLayout(view, -1,
				currentLayoutParams != null ? currentLayoutParams : new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT),
				true);
		return view;
	}

	final void resetDragState() {
		dragging = false;
		animating = false;
		adjacentView = null;
	}

	private void initResources() {
		pagePath = new Path();
		shadowPath = new Path();

		final int[] foldShadowColors = new int[] { 0x00333333, 0xb0333333 };
		leftFoldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				foldShadowColors);
		leftFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rightFoldShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				foldShadowColors);
		rightFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		darkShadowColors = new int[] { 0xff111111, 0x00111111 };
		leftEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				darkShadowColors);
		leftEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		rightEdgeShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				darkShadowColors);
		rightEdgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		lightShadowColors = new int[] { 0x80111111, 0x00111111 };
		rightCornerShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
				lightShadowColors);
		rightCornerShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		leftCornerShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				lightShadowColors);
		leftCornerShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, lightShadowColors);
		topShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				lightShadowColors);
		bottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		pagePaint = new Paint();
		pagePaint.setStyle(Paint.Style.FILL);

		final ColorMatrix shadowMatrix = new ColorMatrix();
		final float v = 80;
		shadowMatrix.set(new float[] { .35f, 0, 0, 0, v, 0, .25f, 0, 0, v, 0, 0, .55f, 0, v, 0, 0,
				0, .2f, 0 });
		shadowFilter = new ColorMatrixColorFilter(shadowMatrix);
		this.shadowMatrix = new Matrix();

		scroller = new Scroller(getContext());
		// Initialise the touch point near the top left corner
		touchPoint.x = 0.01f;
		touchPoint.y = 0.01f;
	}

	/**
	 * Keeping y strictly between 0 and screenHeight means touchPoint.y never equals cornerY, which
	 * is only ever 0 or screenHeight. That matters because dispatchDraw divides by cornerY minus
	 * the midpoint's y when computing H.
	 */
	final void setTouchPoint(float x, float y) {
		touchPoint.x = x;
		touchPoint.y = y;
		// Bounds check the vertical touch position
		if (touchPoint.y <= 0) {
			touchPoint.y = 1;
		}
		if (touchPoint.y >= screenHeight) {
			touchPoint.y = screenHeight - 1;
		}
	}

	/**
	 * The corner is the one in the touched quarter. On a 480×800 view, a touch at (300, 200) picks
	 * (480, 0), which flips forward and is a diagonal corner. The neighbouring page is measured to
	 * exactly this view's size and laid out without being added as a child, so dispatchDraw must
	 * draw it by hand.
	 */
	final void beginFlip(float x, float y) {
		if (adapter == null || adapter.isEmpty()) {
			return;
		}

		dragging = true;

		// Work out which corner the page is being flipped from
		final int cornerX = x <= screenWidth / 2 ? 0 : screenWidth;
		final int cornerY = y <= screenHeight / 2 ? 0 : screenHeight;
		this.cornerX = cornerX;
		this.cornerY = cornerY;

		if ((cornerX == 0 && cornerY == screenHeight) || (cornerX == screenWidth && cornerY == 0)) {
			// This is a diagonal corner
			diagonalCorner = true;
		} else {
			diagonalCorner = false;
		}

		final boolean nextPage = cornerX > 0; // True if we are flipping to the
		// next page, false if flipping to the
		// previous

		Bitmap bitmap = snapshot;
		// Allocated only when absent, such as on the first flip or after focus loss. It is erased
		// to white before the current view is drawn into it.
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
		}
		bitmap.eraseColor(0xffffffff);
		final Canvas canvas = new Canvas(bitmap);
		currentView.draw(canvas);

		snapshot = bitmap; // Store the snapshot for later

		// Find the adjacent view that's being flipped to
		adjacentView = null;
		targetPage = nextPage ? currentPage + 1 : currentPage - 1;
		// No adjacent view exists before page 1 or after pageCount. In that case dispatchDraw
		// paints white under the fold.
		if (targetPage > 0 && targetPage <= pageCount) {
			final View view = adapter.getView(targetPage, null, null);
			final ViewGroup.LayoutParams currentLayoutParams = view.getLayoutParams();
			final ViewGroup.LayoutParams params = currentLayoutParams != null ? currentLayoutParams
					: new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
			view.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(),
					MeasureSpec.EXACTLY), 0, params.width), getChildMeasureSpec(MeasureSpec
					.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
			final int l = getLeft();
			view.layout(l, 0, l + view.getMeasuredWidth(), view.getMeasuredHeight());
			adjacentView = view;
		}
	}

	@Override
	public void computeScroll() {
		// Once the scroller finishes, resetDragState clears dragging so the next draw goes back to
		// plain child drawing.
		if (animating) {
			if (scroller.computeScrollOffset()) {
				// Move the touch point along the running animation
				setTouchPoint(scroller.getCurrX(), scroller.getCurrY());
				postInvalidate();
			} else {
				resetDragState();
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!dragging) {
			super.dispatchDraw(canvas);
			return;
		}

		// Work out the points that the line from the touch point to the corner
		// intersects the sides, this is used to determine the fold line

		float midPointBetweenTouchAndCornerX = (touchPoint.x + cornerX) / 2f;
		float midPointBetweenTouchAndCornerY = (touchPoint.y + cornerY) / 2f;

		// D is where the perpendicular bisector of the touch-to-corner segment meets the
		// horizontal edge, and H is where it meets the vertical edge. Example on 480×800 with
		// corner (480,800) and touch (400,700): the midpoint is (440,750), D.x = 440 - 50²/40 =
		// 377.5, and H.y = 750 - 40²/50 = 718.
		pointD.x = midPointBetweenTouchAndCornerX
				- (cornerY - midPointBetweenTouchAndCornerY)
				* (cornerY - midPointBetweenTouchAndCornerY)
				/ (cornerX - midPointBetweenTouchAndCornerX);
		pointD.y = cornerY;

		pointH.x = cornerX;
		pointH.y = midPointBetweenTouchAndCornerY
				- (cornerX - midPointBetweenTouchAndCornerX)
				* (cornerX - midPointBetweenTouchAndCornerX)
				/ (cornerY - midPointBetweenTouchAndCornerY);

		// A sits beyond D by half the D-to-corner distance: 377.5 - 102.5/2 = 326.25. E is built
		// the same way on the vertical edge: 718 - 82/2 = 677.
		pointA.x = pointD.x - (cornerX - pointD.x) / 2f;
		pointA.y = cornerY;

		if (touchPoint.x > 0 && touchPoint.x < screenWidth) {
			if (pointA.x < 0 || pointA.x > screenWidth) {
				if (pointA.x < 0) {
					pointA.x = screenWidth - pointA.x;
				}

				// Pull the touch point back so the fold stays inside the page
				final float touchToCornerX = Math.abs(cornerX - touchPoint.x);
				// The horizontal touch-to-corner distance is scaled by screenWidth / A.x. The
				// vertical distance is then scaled by the same ratio, so the touch point slides
				// along its original line toward the corner before D, H and A are recomputed.
				final float clampedDistanceX = screenWidth * touchToCornerX / pointA.x;
				touchPoint.x = Math.abs(cornerX - clampedDistanceX);
				final float clampedDistanceY = Math.abs(cornerX - touchPoint.x)
						* Math.abs(cornerY - touchPoint.y) / touchToCornerX;
				touchPoint.y = Math.abs(cornerY - clampedDistanceY);

				midPointBetweenTouchAndCornerX = (touchPoint.x + cornerX) / 2;
				midPointBetweenTouchAndCornerY = (touchPoint.y + cornerY) / 2;

				pointD.x = midPointBetweenTouchAndCornerX
						- (cornerY - midPointBetweenTouchAndCornerY)
						* (cornerY - midPointBetweenTouchAndCornerY)
						/ (cornerX - midPointBetweenTouchAndCornerX);
				pointD.y = cornerY;

				pointH.x = cornerX;
				pointH.y = midPointBetweenTouchAndCornerY
						- (cornerX - midPointBetweenTouchAndCornerX)
						* (cornerX - midPointBetweenTouchAndCornerX)
						/ (cornerY - midPointBetweenTouchAndCornerY);

				pointA.x = pointD.x - (cornerX - pointD.x) / 2;
			}
		}

		pointE.x = cornerX;
		pointE.y = pointH.y - (cornerY - pointH.y) / 2;

		dragDistance = (float) Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);

		pointB = computeIntersection(touchPoint, pointD, pointA, pointE);
		pointF = computeIntersection(touchPoint, pointH, pointA, pointE);

		// (A + 2D + B) / 4 is the quadratic Bézier point at t = 0.5. C and G therefore lie at the
		// middle of the curved fold edges that pagePath draws with quadTo.
		pointC.x = (pointA.x + 2 * pointD.x + pointB.x) / 4;
		pointC.y = (2 * pointD.y + pointA.y + pointB.y) / 4;

		pointG.x = (pointE.x + 2 * pointH.x + pointF.x) / 4;
		pointG.y = (2 * pointH.y + pointE.y + pointF.y) / 4;

		// Draw the current page outside the folded area
		final Bitmap bitmap = snapshot; // Get the snapshot taken at the
		// beginning of the flip gesture

		final Path path0 = pagePath;
		pagePath.reset();
		pagePath.moveTo(pointA.x, pointA.y);
		pagePath.quadTo(pointD.x, pointD.y, pointB.x, pointB.y);
		pagePath.lineTo(touchPoint.x, touchPoint.y);
		pagePath.lineTo(pointF.x, pointF.y);
		pagePath.quadTo(pointH.x, pointH.y, pointE.x, pointE.y);
		pagePath.lineTo(cornerX, cornerY);
		pagePath.close();

		// XOR against the full canvas clip leaves everything outside the curl. The snapshot
		// therefore shows the current page with the curled corner cut out.
		canvas.save();
		// Clip the area of the fold that's going to be cut out
		canvas.clipPath(path0, Region.Op.XOR);
		// Show the top page
		canvas.drawBitmap(bitmap, 0, 0, pagePaint);
		canvas.restore();

		// Region of the next page that the fold uncovers
		final Path path1 = shadowPath;
		// shadowPath first outlines the part of the neighbouring page uncovered behind the fold:
		// A, C, G, E and the corner.
		shadowPath.reset();
		shadowPath.moveTo(pointA.x, pointA.y);
		shadowPath.lineTo(pointC.x, pointC.y);
		shadowPath.lineTo(pointG.x, pointG.y);
		shadowPath.lineTo(pointE.x, pointE.y);
		shadowPath.lineTo(cornerX, cornerY);
		shadowPath.close();

		// The canvas is rotated by this angle about A so the axis-aligned GradientDrawable strips
		// line up with the fold. Each strip runs screenDiagonal long to cover the fold at any
		// angle.
		foldAngle = (float) Math.toDegrees(Math.atan2(pointD.x - cornerX, pointH.y - cornerY));

		int shadowLeft;
		int shadowRight;
		GradientDrawable foldShadow;
		if (diagonalCorner) {
			shadowLeft = (int) pointA.x;
			shadowRight = (int) (pointA.x + dragDistance / 4);
			foldShadow = leftEdgeShadow;
		} else {
			shadowLeft = (int) (pointA.x - dragDistance / 4);
			shadowRight = (int) pointA.x;
			foldShadow = rightEdgeShadow;
		}
		canvas.save();
		canvas.clipPath(path0);
		canvas.clipPath(path1, Region.Op.INTERSECT);

		// The neighbour, or white when there is none, shows only where the curl and the uncovered
		// region overlap. The edge shadow, a quarter of dragDistance wide, is painted in the same
		// clip.
		if (adjacentView != null) {
			adjacentView.draw(canvas);
		} else {
			canvas.drawColor(0xffffffff);
		}

		canvas.rotate(foldAngle, pointA.x, pointA.y);
		foldShadow.setBounds(shadowLeft, (int) pointA.y, shadowRight,
				(int) (pointA.y + screenDiagonal));
		foldShadow.draw(canvas);
		canvas.restore();

		// Draw the back of the folded page: the snapshot taken at the
		// beginning of the gesture, mirrored on the fold line

		final Bitmap snapshot = this.snapshot;

		// The int cast truncates the sum before integer halving. Continuing the example, 326.25 +
		// 377.5 becomes 703, halved to 351, minus 377.5 gives -26.5. On the vertical edge, (677 +
		// 718) / 2 = 697, minus 718 gives -21, so the flap shadow is 21 wide.
		final float distanceToAX = (int) (pointA.x + pointD.x) / 2 - pointD.x;
		final float distanceToEY = (int) (pointE.y + pointH.y) / 2 - pointH.y;
		final float shadowWidth = Math.min(Math.abs(distanceToAX), Math.abs(distanceToEY));

		// Region of the folded-over flap
		shadowPath.reset();
		// path1 is the same Path object as shadowPath. After this reset, the clips below use the
		// flap outline G, C, B, touchPoint, F.
		shadowPath.moveTo(pointG.x, pointG.y);
		shadowPath.lineTo(pointC.x, pointC.y);
		shadowPath.lineTo(pointB.x, pointB.y);
		shadowPath.lineTo(touchPoint.x, touchPoint.y);
		shadowPath.lineTo(pointF.x, pointF.y);
		shadowPath.close();

		if (diagonalCorner) {
			shadowLeft = (int) (pointA.x - 1);
			shadowRight = (int) (pointA.x + shadowWidth + 1);
			foldShadow = leftFoldShadow;
		} else {
			shadowLeft = (int) (pointA.x - shadowWidth - 1);
			shadowRight = (int) (pointA.x + 1);
			foldShadow = rightFoldShadow;
		}

		canvas.save();
		canvas.clipPath(path0);
		canvas.clipPath(path1, Region.Op.INTERSECT);

		// Tint the mirrored bitmap with the shadow colour filter
		canvas.drawColor(0xffeeeeee);
		// The filter tints the mirrored snapshot so the flap reads as the back of the page. It is
		// cleared right after, because pagePaint also draws the unfiltered front page on the next
		// frame.
		pagePaint.setColorFilter(shadowFilter);

		// Set up the shadow matrix for flipping the bitmap on the fold line
		// from the unit vector along the fold line
		final float dx = cornerX - pointD.x;
		// (dx, dy) runs along the fold line from D to H, and sin and cos are its normalised
		// components.
		final float dy = pointH.y - cornerY;
		final float hypotenuse = (float) Math.hypot(dx, dy);
		final float sin = dx / hypotenuse;
		final float cos = dy / hypotenuse;

		// These entries form a reflection across the fold direction. At a 45° fold sin = cos ≈
		// 0.707, which gives entries 0, 1, 1, 0 and swaps x and y.
		matrixValues[0] = 1 - 2 * cos * cos;
		matrixValues[1] = 2 * cos * sin;
		matrixValues[3] = matrixValues[1];
		matrixValues[4] = 1 - 2 * sin * sin;
		shadowMatrix.reset();
		shadowMatrix.setValues(matrixValues);
		// Translating by -D before and +D after makes the reflection axis pass through D, so the
		// snapshot is mirrored across the actual fold line.
		shadowMatrix.preTranslate(-pointD.x, -pointD.y);
		shadowMatrix.postTranslate(pointD.x, pointD.y);
		// Draw the flipped bitmap
		canvas.drawBitmap(snapshot, shadowMatrix, pagePaint);
		pagePaint.setColorFilter(null);

		canvas.rotate(foldAngle, pointA.x, pointA.y);
		foldShadow.setBounds(shadowLeft, (int) pointA.y, shadowRight, (int)
				(pointA.y + screenDiagonal));
		foldShadow.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returns true regardless of what the children report, so this view keeps receiving the
		// rest of each touch sequence.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return currentView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return gestureDetector.onTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Visible children are placed left to right at their measured widths, so the single page
		// child fills from x = 0.
		int x = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(x, 0, x + childWidth, child.getMeasuredHeight());
				x += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Measure all children to the same size as the container
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		setScreen(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final boolean ev = gestureDetector.onTouchEvent(event);
		if (dragging && event.getAction() == MotionEvent.ACTION_UP) {
			// Automatically animate the page to the left or right
			animating = true;
			final boolean targetPageValid = targetPage > 0 && targetPage <= pageCount;

			// Work out the animation target and duration
			final int dx;
			final int dy;
			// A turn is committed only if the touch has moved more than a tenth of the width from
			// the corner and the target page exists. Example: with width 480, corner x 480 and
			// touch x 400, the move of 80 exceeds 48. Then dx = -(480 + 400) = -880 sweeps the
			// flap past the left edge, and dy carries y to the bottom or to 1.
			if (Math.abs(cornerX - touchPoint.x) > screenWidth / 10 && targetPageValid) {
				dx = cornerX > 0 ? (int) -(screenWidth + touchPoint.x) : (int) (screenWidth
						- touchPoint.x + screenWidth);
				dy = cornerY > 0 ? (int) (screenHeight - touchPoint.y)
						: (int) (1 - touchPoint.y);
				currentPage = targetPage;
			} else {
				// A cancelled turn animates the touch point back to the corner.
				dx = (int) (cornerX - touchPoint.x);
				dy = (int) (cornerY - touchPoint.y);
			}
			// The child is rebuilt for the new or unchanged page now. While the animation runs,
			// dispatchDraw still shows snapshot and adjacentView rather than the child.
			createPageView(currentPage);
			requestLayout();

			// Make the animation duration proportional to the distance travelled
			final int duration = Math.abs(dx) + 100;
			scroller.startScroll((int) touchPoint.x, (int) touchPoint.y, dx, dy, duration);
			postInvalidate();
			return true;
		}
		return ev;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The drag state is reset only when a snapshot existed. beginFlip allocates a new bitmap
		// next time.
		if (!hasWindowFocus) {
			// Clean up the snapshot and cancel any in-progress animation when
			// focus is lost
			if (snapshot != null) {
				snapshot.recycle();
				snapshot = null;
				resetDragState();
			}
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The two-argument form leaves pageCount unchanged, so it is set here. setTotalPage can
		// also set it directly.
		setAdapter(adapter, 1);
		if (adapter != null) {
			pageCount = adapter.getCount();
		}
	}

	public void setAdapter(Adapter adapter, int selection) {
		// Remove any existing data set observer
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}

		this.adapter = adapter;

		// Install the data set observer
		if (this.adapter != null) {
			observer = new AdapterObserver(this);
			this.adapter.registerDataSetObserver(observer);
		}

		// A null or empty adapter leaves the current child in place and selects nothing.
		if (this.adapter == null || this.adapter.getCount() == 0) {
			return;
		}

		setSelection(selection);
	}

	public void setScreen(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		screenDiagonal = (float) Math.hypot(screenWidth, screenHeight);
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null) {
			return;
		}
		// Clamps to 1..getCount(): with 5 items, 0 becomes 1 and 9 becomes 5.
		final int page = Math.min(Math.max(position, 1), adapter.getCount());

		currentView = createPageView(page);

		currentPage = page;

		requestLayout();
	}

	public void setTotalPage(int total) {
		pageCount = total;
	}
}
