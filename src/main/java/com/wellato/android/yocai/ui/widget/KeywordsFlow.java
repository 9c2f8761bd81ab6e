/*
 * Scatters a list of Keyword entries as tappable bold TextViews over a FrameLayout and animates
 * them in or out. onGlobalLayout does the work the first time the view has a non-zero size and at
 * least one keyword. It gives each keyword a random unused column and row from a grid, colours it
 * by type, and splits the labels into those above and below the vertical centre. layoutAndAnimate
 * then takes each half nearest-first, pulls labels toward the centre, adds them at absolute
 * margins and starts the animation chosen by animationType. setKeyword, setDuration and
 * setOnItemClickListener must run before that layout pass, because pendingLayout lets it run only
 * once per instance.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.Keyword;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class KeywordsFlow extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
	public static final int [] colorPalette = {-9455060, -5583022, -8925953, -14635291, -2702694, -1062804};
	private Random random; 
	/**
	 * Raw list of Keyword objects, read by index during the layout pass; setKeyword replaces it.
	 */
	private ArrayList keywords;
	
	/**
	 * Selects the animation built in layoutAndAnimate: 1 flies in from the centre while shrinking,
	 * 2 flies out while growing, 3 zooms in from the centre, 4 zooms out toward it; any other
	 * value adds no animation.
	 */
	private int animationType;
    /**
     * Static and shared by every instance; each init call replaces them, so all instances use the
     * latest set.
     */
    private static Interpolator interpolator = null;
    private static AlphaAnimation fadeIn  = null;
    private static AlphaAnimation fadeOut = null;
    private static ScaleAnimation scaleUp = null;
    private static ScaleAnimation scaleDown = null;
    private static ScaleAnimation zoomIn = null;
    private static ScaleAnimation zoomOut = null;
	private View.OnClickListener clickListener;

    private long startTime;	
	/**
	 * True from init until the first layout pass places the labels; this keeps later size changes
	 * from adding a second set of labels.
	 */
	private boolean pendingLayout;
	
    /**
     * Last size seen, so that layout passes which leave the size unchanged do nothing.
     */
    private int viewWidth;
    private int viewHeight;
	/**
	 * Running counts per keyword type that pick the colour shade: counts 1-3 get the first shade,
	 * 4-6 the second, and later ones the third.
	 */
	private int type2Count;
	private int type3Count;
	private int type4Count;
	private long duration;

	@Override
	public void onGlobalLayout() {
		int w = getWidth();
		int h = getHeight();

		// Every global layout reaches here, but only a size change goes further.
		if( viewWidth != w || viewHeight != h ) {
			viewWidth = w;
			viewHeight = h;

			if( viewWidth > 0 && viewHeight > 0 && keywords != null && keywords.size() > 0 && pendingLayout){
				pendingLayout = false;
				startTime = System.currentTimeMillis();
				
		        final int cx = viewWidth >> 1;
		        final int cy = viewHeight >> 1;
		        
				int count = keywords.size();
				// Example: width 600 with 4 keywords gives stepX 150 and columns 0, 150, 300, 450;
				// with one keyword stepX is half the width and its only column is 0.
				int stepX = viewWidth / count;
				if (count==1) {
					stepX = viewWidth / 2;
				}
		        // Example: height 800 with 4 keywords gives stepY 200 and rows 50, 250, 450, 650,
		        // because each row is offset by a quarter step.
		        int stepY = viewHeight / count;    
				int currentX;
				int currentY;

				LinkedList columnX = new LinkedList(); // 所有的列
				LinkedList columnY = new LinkedList();

				for(int i=0;i<count;i++){
					currentX = i * stepX ;
					columnX.add(currentX);
				}
				for(int i=0;i<count;i++){
					currentY = i * stepY + (stepY>>2);
					columnY.add(currentY);
				}
		        LinkedList topAlign = new LinkedList();
		        LinkedList bottomAlign = new LinkedList();
		        
		        int index;
		        
		        for(int i=0;i<count;i++){
		        	String label = ((Keyword) keywords.get(i)).name;
		        	int color;
					// Example: the fifth type-3 keyword raises type3Count to 5, which falls in the
					// 4-6 band and so gets the middle shade.
					switch (((Keyword) keywords.get(i)).type) {
					case 2:
						type2Count++;
						if (type2Count<4) {
							color = -4297984;
						} else if (type2Count>3 && type2Count <7) {
							color = -1261567;
						} else {
							color = -206943;
						}
						break;
					case 3:
						type3Count++;
						if (type3Count<4) {
							color = -12820582;
						} else if (type3Count>3 && type3Count <7) {
							color = -10518347;
						} else {
							color = -9329676;
						}
						break;
					case 4:
						type4Count++;
						if (type4Count<4) {
							color = -12031457;
						} else if (type4Count>3 && type4Count <7) {
							color = -11236336;
						} else {
							color = -7883696;
						}
						break;
					default:
						color = -3809145;
						break; 
					}
		            int[] position = new int[4];
		            // Removing the drawn entry keeps each column and each row to one label; both
		            // lists start with count entries, so they never run empty inside this loop.
		            index = random.nextInt(columnX.size());
		            position[0] = (Integer) columnX.remove(index);
		            index = random.nextInt(columnY.size());
		            position[1] = (Integer) columnY.remove(index);
		            Keyword k = (Keyword) keywords.get(i);
		            if (k.level <= 5 || k.level >= 10) {
		            	int level = k.level;
		            }
		            
		            TextView keywordItem = new TextView(getContext());
		            keywordItem.setOnClickListener(clickListener);
		            keywordItem.setText(label);
		            keywordItem.setBackgroundResource(R.drawable.bg_tag_textview);
		            keywordItem.setTextColor(color);
		            keywordItem.setId(i);
		            
		            keywordItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		            keywordItem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		            keywordItem.getPaint().setFakeBoldText(true);
		            keywordItem.setGravity(Gravity.CENTER);
		            
		            // The text width is measured from the paint before the view is laid out; it is
		            // used as the label's horizontal extent in the collision checks.
		            int width = (int) Math.ceil(keywordItem.getPaint().measureText(label));
		            position[2] = width;
		            // Example: width 600, stepX 150, column 450, text 200 wide: 650 is greater
		            // than 525, so x becomes 250 plus random 0-74. A label in column 0 is moved to
		            // between stepX/3 and stepX-1, here 50-149.
		            if ( (position[0]+width) > viewWidth - ( stepX >> 1 ) ) {
		            	position[0] = viewWidth - width - stepX + random.nextInt(stepX>>1);
		            } else if(position[0] == 0 ) {
		            	position[0] = Math.max(random.nextInt(stepX) ,stepX / 3);
		            }

		            // Tag layout shared with layoutAndAnimate: [0] left, [1] top, [2] text width,
		            // [3] vertical distance of the top from cy.
		            position[3] = Math.abs( position[1] - cy );
		            keywordItem.setTag(position);
		            
		            int p = position[1];
		            // A label whose top is exactly at cy goes to the top list.
		            if ( p > cy ) {
		                bottomAlign.add( keywordItem );
		            } else {
		            	topAlign.add( keywordItem );
		            }
		        }
		        
		        // Each half is handled separately, so collisions and centre pulls only compare
		        // labels on the same side.
		        layoutAndAnimate(topAlign,cx,cy,stepY);
		        layoutAndAnimate(bottomAlign,cx,cy,stepY);
			}
		}
	}
	
	
	// 刷新位置并添加到布局, list 为同一侧的所有tv
	private void layoutAndAnimate(LinkedList list, int cx, int cy, int stepY) {
		int total = list.size();
		// 根据tag[3], 升序排列
		sortByDistance(list,total);

		for(int i=0;i<total;i++) {
			TextView label = (TextView) list.get(i);	
			
			int [] tag = (int[]) label.getTag();
			int diffY = tag[1] - cy; 
			int direction = diffY;
			int delta = Math.abs( diffY );
			
			int anotherTop;
			int anotherBottom;
			int selfTop;
			int selfBottom;
			int [] anotherPosition = null;
			boolean collision=false;
			
			
			// Stops at the first earlier label that overlaps horizontally. Because a label sitting
			// at cy has direction 0, every other label is skipped for it and it never collides.
			for ( int j = i - 1; j >= 0 ;j--) {
				TextView anotherOne = (TextView)list.get(j);
				anotherPosition = (int[]) anotherOne.getTag();
				anotherTop = anotherPosition[0];
				anotherBottom = anotherTop + anotherPosition[2];
				
				int anotherDiff = anotherPosition[1] - cy;
				
				if (anotherDiff * direction <= 0) {
					continue; // 不是同一方向
				}
				
				selfTop = tag[0];
	    		selfBottom = tag[0] + tag[2];
	    		// The four tests together detect any touch or overlap between the two closed
	    		// intervals [left, left + width].
	    		if (        (selfTop >= anotherTop && selfTop <= anotherBottom)
	    				 || (selfBottom >= anotherTop && selfBottom <= anotherBottom) 
	    				 || (anotherTop >= selfTop && anotherTop <= selfBottom) 
	    				 || (anotherBottom >= selfTop && anotherBottom <= selfBottom))
	    		{
	    			collision = true;
	    			break;	
	    		}
				
			}
			// 发生覆盖的话, 调整
			int distance = delta;
			// On a collision, a vertical gap wider than one step becomes the movable distance. A
			// gap of one step or less sets the distance to 0, so the label stays where it is.
			if (collision) {
				int span = Math.abs(tag[1]-anotherPosition[1]);
				if (span > stepY) {
					distance = span;
				} else if (delta > 0) {
					distance = 0;
				}
				
			}
			// Moves the label toward the centre by half to all of the excess over one step.
			// Example: stepY 200, cy 400, top 50: the excess is 150, the shift is 75-149, and the
			// top moves down to 125-199. diffY is never 0 here, so the sign division is safe.
			if (distance > stepY) {
				int newY = distance - stepY;
				newY = Math.max(random.nextInt(newY), newY>>1)*diffY/Math.abs(diffY);
				tag[1] -= newY;
				tag[3] = Math.abs(tag[1]-cy);
				// The distance has changed, so the processed prefix is re-sorted.
				sortByDistance (list, i+1);
			}
			// 添加到viewGroup
			FrameLayout.LayoutParams rlp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);				
    		// TOP|LEFT gravity makes the margins work as absolute coordinates inside the frame.
    		rlp.gravity=Gravity.TOP | Gravity.LEFT;
    		rlp.leftMargin=tag[0];
    		rlp.topMargin=tag[1];
    		addView(label,rlp);
    		
    		
    		int animationType = this.animationType;
    		
    		AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(interpolator);
            
            // The slide starts at twice the offset of the label's text centre from the view
            // centre. Example: a label 100 px right of cx starts 200 px further right and ends at
            // its place.
            if (animationType==1) {
            	animationSet.addAnimation(fadeIn);
            	animationSet.addAnimation(scaleDown);
            	int top = tag[1] - cy;
            	int left = tag[0] + ( tag[2] >> 1) - cx;
            	
            	animationSet.addAnimation(new TranslateAnimation(
            			left << 1, // fromXDelta 
            			0,       // toXDelta
            			top << 1, // fromYDelta
            			0));    // toYDelta
            } else if (animationType==2) {
            	animationSet.addAnimation(fadeOut);            	
            	animationSet.addAnimation(scaleUp);
            	int top = tag[1] - cy;
            	int left = tag[0] + ( tag[2] >> 1) - cx;
            	
                animationSet.addAnimation(new TranslateAnimation(
                		0, // fromXDelta 
                		left << 1,   // toXDelta
                		0, // fromYDelta
                		top << 1)); // toYDelta
            } else if (animationType == 4) {
            	// Shrinks to nothing while moving the label's top-left corner onto the view
            	// centre; type 3 below is the reverse.
            	animationSet.addAnimation(fadeOut);            	
            	animationSet.addAnimation(KeywordsFlow.zoomOut);
            	int top = tag[1];
            	int left = tag[0];
            	
                animationSet.addAnimation(new TranslateAnimation(
                		0, -left+cx, //X
                		0, -top+cy));//Y
            } else if (animationType == 3) {
            	animationSet.addAnimation(fadeIn);
            	animationSet.addAnimation(KeywordsFlow.zoomIn);
            	int top = tag[1];
            	int left = tag[0];
            	
                animationSet.addAnimation(new TranslateAnimation(
                		-left+cx, 0, //X
                		-top+cy, 0));//Y
            }
                		
            // Every label gets the same duration (800 ms unless setDuration changed it) and the
            // decelerate interpolator loaded in init.
            animationSet.setDuration(duration);
            label.startAnimation(animationSet);
		}
	}
	
	// 根据tag[3], Y轴到cy的距离,对前total个view进行升序排列
	private static void sortByDistance(LinkedList list,int total){
		TextView temp;
        // Exchange sort in place over the first total entries only; the rest of the list is left
        // untouched, which lets layoutAndAnimate re-sort just the processed prefix.
        for(int i=0; i<total; ++i) {
        	for ( int j = i + 1; j < total; ++j) {
                final int [] t2 = (int[]) ((TextView) list.get(j)).getTag();
                final int [] t1 = (int[]) ((TextView) list.get(i)).getTag();
            	
                if (t2[3] < t1[3]) {
                    temp = ((TextView)list.get(i));
                    list.set(i, (TextView)list.get(j));
                    list.set(j,temp);
                }
            }
        }
	}
	
	public void setDuration(long mduration) {
		duration = mduration;
	}
	
	public void setOnItemClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}
	
    public void setKeyword(ArrayList list) {
    	// Only the reference is kept; the list is read when the layout pass runs.
    	keywords = list;
    }

	
	public KeywordsFlow(Context context) {
		super(context);
		init();
	}


	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}


	public KeywordsFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		startTime = 0;
		duration = 800;
		pendingLayout = true;
		random = new Random();
		keywords = new ArrayList<Keyword>();
		// Registers for layout callbacks; onGlobalLayout waits until a size and keywords are
		// present.
		getViewTreeObserver().addOnGlobalLayoutListener(this);		
        interpolator = AnimationUtils.loadInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        fadeIn = new AlphaAnimation(0f, 1f);
        fadeOut = new AlphaAnimation(1f, 0f);
        scaleDown = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
        scaleUp = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f);
        
        zoomIn = new ScaleAnimation(0f, 1f, 0f, 1f);
        zoomOut = new ScaleAnimation(1f, 0f, 1f, 0f);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing before adding keeps the listener from being registered twice, since init has
		// already added it.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		super.onDetachedFromWindow();
	}

  
}
