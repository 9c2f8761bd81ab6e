/*
 * A RadioGroup that keeps one button checked among RadioButtons added directly or one level down
 * inside a nested ViewGroup. addView collects those buttons into radioButtons and gives each the
 * shared RadioTouchListener. checkExclusive checks the chosen button by id, unchecks the rest and
 * notifies the listener stored here. check and clearCheck use this list when it has entries and
 * fall back to the base RadioGroup otherwise.
 */
package com.wellato.android.yocai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class TwoLineRadioGroup extends android.widget.RadioGroup 
{
	/**
	 * Filled only in addView; buttons added to a nested group later, or nested more than one level
	 * deep, are not included.
	 */
	private final ArrayList<RadioButton>   radioButtons = new ArrayList<RadioButton>();
	
	private final OnTouchListener    touchListener = new RadioTouchListener(this);
	private OnCheckedChangeListener  changeListener;
	
	public TwoLineRadioGroup(Context context) 
    {
        super(context);
    }

	public TwoLineRadioGroup(Context context, AttributeSet attrs) 
    {
		super(context, attrs);
    }

	/**
	 * A call with isChecked false does nothing. Buttons are matched by id, so any collected button
	 * that shares the chosen id is also checked. The listener fires only on a check.
	 */
	final void checkExclusive(RadioButton radioButton, boolean isChecked) 
	{
		if (isChecked)
		{   
			Iterator<RadioButton> radioButtonsIterator = this.radioButtons.iterator();
			RadioButton radioBtn;
			
			while (radioButtonsIterator.hasNext()) 
			{
				radioBtn = radioButtonsIterator.next();
				radioBtn.setChecked( 
				    radioBtn.getId() == radioButton.getId() ? isChecked : 
				        !isChecked);
			}
			
			if (this.changeListener != null)
			{
				this.changeListener.onCheckedChanged(TwoLineRadioGroup.this, radioButton.getId());
			}  
		}
	}
	
    @Override
	public final void addView(View childView, int index, ViewGroup.LayoutParams params) 
	{
		OnTouchListener ontouchListener = touchListener;
		if (childView instanceof RadioButton) 
	    {
			super.addView(childView, index, params);
			childView.setOnTouchListener(ontouchListener);
			this.radioButtons.add((RadioButton)childView);
		} 
	    else 
	    {
	        if (childView instanceof ViewGroup)
	        {
	            ViewGroup viewGroup  = (ViewGroup)childView;
	            
	            final int childCount = viewGroup.getChildCount();
	            // Only the nested group's direct children are scanned, and only those present when
	            // the group is added.
	            for (int i = 0; i < childCount; ++i)
	            {
	                View view = viewGroup.getChildAt(i);
	                if (view instanceof RadioButton)
	                {
	                    ((RadioButton)view).setOnTouchListener(touchListener);
	                    radioButtons.add((RadioButton)view);
	                }
	            }
	        }
	        super.addView(childView, index, params);
		}
	}
    
	@Override
    public final void check(final int id) 
	{
		// With no collected buttons the base RadioGroup handles the id.
		if (this.radioButtons.isEmpty())
		{
		    super.check(id); return;
		}
		
		// findViewById searches the whole subtree, so nested buttons are found; an unknown id is
		// ignored.
		final RadioButton radioButton = (RadioButton)findViewById(id);
		if (radioButton != null)
		{
		    checkExclusive(radioButton, true);
		}
	}
	
	@Override
    public final void clearCheck() 
	{
	    if (!this.radioButtons.isEmpty())
	    {
	        Iterator<RadioButton> radioButtonIterator = this.radioButtons.iterator();
	        RadioButton radioButton;
	        
	        while (radioButtonIterator.hasNext()) 
	        {
	            radioButton = (RadioButton) radioButtonIterator.next();
	            radioButton.setChecked(false);
	        }
	        // The base class state is cleared too, after each collected button is unchecked.
	        super.clearCheck();
	        return;
	    }
	    super.clearCheck();
	}
	
	@Override
    protected final void finalize() throws Throwable 
    {
        // Detaches the touch listener from every collected button and drops the references.
        Iterator<RadioButton> radioButtonsIterator = this.radioButtons.iterator();
        RadioButton radioBtn;
        
        while (radioButtonsIterator.hasNext()) 
        {
            radioBtn = radioButtonsIterator.next();
            radioBtn.setOnTouchListener(null);
        }
        this.radioButtons.clear();
        this.changeListener = null;
        super.finalize();
    }

	@Override
	public final void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	{
		// The listener is kept here and not passed to the base class, so only checkExclusive
		// reports changes to it.
		changeListener = listener;
	}
}
