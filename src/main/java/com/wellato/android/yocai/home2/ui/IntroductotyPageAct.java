/*
 * Shows three full-screen start images in a ViewPager and moves on to the home page once the user
 * touches the last one. The last image gets a click listener and also a touch listener that feeds
 * a gesture detector. onDown from that detector starts the home page intent with is_home set to 1
 * and the incoming version info, then finishes this activity. The other gesture callbacks do
 * nothing.
 */
package com.wellato.android.yocai.home2.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.VersionInfo;

import java.util.ArrayList;

public class IntroductotyPageAct extends Activity implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private ViewPager pager;
	/**
	 * The drawables are used in order, one per page, with index 2 as the final page.
	 */
	private int[] startImages = new int[] { R.drawable.iv_start1, R.drawable.iv_start2, R.drawable.iv_start3 };
	private GestureDetector gestureDetector;
	ArrayList pageViews = new ArrayList(3);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.act_introductory_pager);
		// Null when the launching intent has no "version_info" extra; it is passed on unchanged
		// either way.
		VersionInfo versionInfo = (VersionInfo) getIntent().getSerializableExtra("version_info");
		pager = (ViewPager) findViewById(R.id.vp_introductory);
		final LinearLayout.LayoutParams fullScreenParams = new LinearLayout.LayoutParams(-1, -1);
		ImageView startView = new ImageView(this);
		startView.setLayoutParams(fullScreenParams);
		// FIT_XY stretches each image over the whole view, ignoring its aspect ratio.
		startView.setScaleType(ImageView.ScaleType.FIT_XY);
		startView.setImageResource(startImages[0]);

		ImageView startView1 = new ImageView(this);
		startView1.setLayoutParams(fullScreenParams);
		startView1.setScaleType(ImageView.ScaleType.FIT_XY);
		startView1.setImageResource(startImages[1]);

		ImageView startView2 = new ImageView(this);
		startView2.setLayoutParams(fullScreenParams);
		startView2.setScaleType(ImageView.ScaleType.FIT_XY);
		startView2.setImageResource(startImages[2]);

		pageViews.add(startView);
		pageViews.add(startView1);
		pageViews.add(startView2);

		PageAdapter adapter = new PageAdapter(this);
		pager.setAdapter(adapter); // 挂接适配器
		// Only the last page reacts to clicks and touches; the first two are just swiped past.
		startView2.setOnClickListener(new StartClickListener(this, versionInfo));
		
		gestureDetector=new GestureDetector(this, this);
		startView2.setOnTouchListener(this);
		startView2.setLongClickable(true);
		
	}
	
    @Override
    public boolean onDown(MotionEvent e) {
       // onDown fires on the first touch-down on the last page, so any touch there, even the start
       // of a swipe, opens the home page and finishes this activity.
       VersionInfo versionInfo=(VersionInfo)this.getIntent().getSerializableExtra("version_info");
       final Intent i = IntentFactory.create(this,
				"com.wellato.android.yocai.home_page");
		i.putExtra("is_home", 1);
		i.putExtra("version_info",versionInfo);
		startActivity(i);
		finish();
    	
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is returned, and every callback here returns false, so the touch
		// is not reported as consumed.
		return this.gestureDetector.onTouchEvent(event);
	}
}
