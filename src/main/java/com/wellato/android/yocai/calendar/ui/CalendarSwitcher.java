/*
 * Runs a two-page month calendar that slides between CalendarView pages, tracking how far the user
 * has paged. Touch input is forwarded by hand to the pages and also fed to a gesture detector. The
 * four slide animations share one listener, which is expected to call onSwitchFinished once a
 * switch ends. Before each switch, the page about to appear receives the current page offset. init
 * must run after construction and before any paging or touch handling, because it installs the
 * page factory, the animations and the detector.
 */
package com.wellato.android.yocai.calendar.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ViewSwitcher;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.calendar.model.DayInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class CalendarSwitcher extends ViewSwitcher {

	/**
	 * Net count of showNext calls minus showPrevious calls since the last reset; pushed to the
	 * incoming page together with pendingOffset.
	 */
	private int pageOffset = 0;
	private int pendingOffset = 0;

	Animation slideLeftIn = null;
	Animation slideLeftOut = null;
	Animation slideRightIn = null;
	private Animation slideRightOut = null;
	private GestureDetector gestureDetector = null;

	/**
	 * While true, dispatchTouchEvent stops forwarding events to the pages; each down or up event
	 * clears it again.
	 */
	boolean interceptTouch = false;

	OnSwitcherChangeListener switcherListener = null;
	OnDateItemClickListener dateClickListener = null;

	/**
	 * Day data looked up by string key. setCalendarDays replaces it under its own lock, but
	 * getCalendarDay reads it without that lock.
	 */
	private final HashMap calendarDays = new HashMap();

	private final GestureDetector.OnGestureListener gestureListener = new CalendarGestureListener(
			this);

	private final Animation.AnimationListener animationListener = new CalendarAnimationListener(
			this);

	final AdapterView.OnItemClickListener dayItemClickListener = new CalendarItemClickListener(
			this);

	public CalendarSwitcher(Context context) {
		super(context);
	}

	public CalendarSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Stops forwarding touch events to the children until the next down or up event.
	static void startInterceptTouch(CalendarSwitcher switcher) {
		switcher.interceptTouch = true;
	}

	// Moves the click listeners to the newly shown page and reports the shown month.
	static void onSwitchFinished(CalendarSwitcher switcher) {
		// Only the visible page keeps the day click listener, and the hidden page's listeners are
		// cleared, so taps reach only the page on screen.
		AdapterView.OnItemClickListener listener = switcher.dayItemClickListener;
		CalendarView current = (CalendarView) switcher.getCurrentView();
		current.setCalendarClickListener(null);
		current.setDayItemClickListener(listener);
		CalendarView next = (CalendarView) switcher.getNextView();
		next.setCalendarClickListener(null);
		next.setDayItemClickListener(null);
		if (switcher.switcherListener != null) {
			CalendarView shown = (CalendarView) switcher.getCurrentView();
			OnSwitcherChangeListener changeListener = switcher.switcherListener;
			Date monthStart = shown.getMonthStartTime();
			Date monthEnd = shown.getMonthEndTime();
			Date firstDay = shown.getFirstDayOfMonth();
			shown.getTitle();
			// monthStart is 00:00:00 on the 1st, monthEnd is 23:59:59 on the last day, and
			// firstDay is the 1st at the current time of day.
			changeListener.onMonthChanged(monthStart, monthEnd, firstDay);
		}
	}

	public final DayInfo getCalendarDay(String key) {
		return (DayInfo) calendarDays.get(key);
	}

	/**
	 * Both counters are read and then zeroed, so the offset given to the next page here is 0. A
	 * nonzero pending sign chooses the direction; otherwise the sign of location does. For
	 * example, location 2 with pending 0 slides right and shows the previous page. The super calls
	 * stop the overrides from changing pageOffset again.
	 */
	public final void snapToPage() {
		final int location = pageOffset;
		final int pending = pendingOffset;
		pendingOffset = 0;
		pageOffset = 0;
		if ((location != 0) || (pending != 0)) {
			final boolean toRight = (pending == 0 && location > 0)
					|| (pending > 0);
			if (toRight) {
				setInAnimation(slideRightIn);
				setOutAnimation(slideRightOut);
			} else {
				setInAnimation(slideLeftIn);
				setOutAnimation(slideLeftOut);
			}
			final CalendarView next = (CalendarView) getNextView();
			next.setPageOffset(pageOffset + pendingOffset);
			if (toRight)
				super.showPrevious();
			else
				super.showNext();
		}
	}

	/**
	 * month is zero-based, the same as Calendar.MONTH. Year is compared first, then month; a later
	 * month slides left via showNext. If only the day differs, both pages are refreshed without a
	 * switch. If nothing differs, nothing happens.
	 */
	public final void setDate(int year, int month, int offset) {

		CalendarView current = (CalendarView) getCurrentView();
		CalendarView next = (CalendarView) getNextView();

		Date currentDate = current.getDate();

		Calendar now = Calendar.getInstance();
		now.setTime(currentDate);
		int currentYear = now.get(Calendar.YEAR);
		int currentMonth = now.get(Calendar.MONTH);
		int currentOffset = now.get(Calendar.DATE);

		boolean animate = true;
		int animationDirection = 0;
		if (year > currentYear)
			animationDirection = +1;
		else if (year < currentYear)
			animationDirection = -1;
		else if (month > currentMonth)
			animationDirection = +1;
		else if (month < currentMonth)
			animationDirection = -1;
		else if (offset == currentOffset)
			animate = false;

		if (animationDirection != 0) {
			pendingOffset = 0;
			pageOffset = 0;
			if (animationDirection > 0) {
				setInAnimation(slideLeftIn);
				setOutAnimation(slideLeftOut);
			} else {
				setInAnimation(slideRightIn);
				setOutAnimation(slideRightOut);
			}

			// The incoming page resets its page offset to 0 and the outgoing page only reloads, so
			// after the slide both pages hold the target month.
			next.setDate(pageOffset + pendingOffset, year, month, offset, true);
			current.setDate(pageOffset + pendingOffset, year, month, offset,
					false);

			// These super calls skip the overrides, so pageOffset stays 0 instead of changing by
			// one.
			if (animationDirection > 0)
				super.showNext();
			else
				super.showPrevious();
		} else if (animate) {

			// Here the visible page resets its page offset, and the hidden page is only reloaded.
			next.setDate(pageOffset + pendingOffset, year, month, offset, false);
			current.setDate(pageOffset + pendingOffset, year, month, offset,
					true);
		}
	}

	public final void init(Context context) {
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		setFactory(new CalendarViewFactory(context, this));

		// The animations come from the passed context, while the detector uses getContext().
		slideLeftIn = AnimationUtils.loadAnimation(context,
				R.anim.push_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(context,
				R.anim.push_left_out);
		slideRightIn = AnimationUtils.loadAnimation(context,
				R.anim.push_right_in);
		slideRightOut = AnimationUtils.loadAnimation(context,
				R.anim.push_right_out);

		Animation.AnimationListener listener = animationListener;
		// One listener is shared by all four animations, so it runs whichever direction was used.
		slideLeftIn.setAnimationListener(listener);
		slideLeftOut.setAnimationListener(listener);
		slideRightIn.setAnimationListener(listener);
		slideRightOut.setAnimationListener(listener);

		// setFactory has already created the pages through the factory, so a current page exists
		// to receive the click listener.
		CalendarView current = (CalendarView) getCurrentView();
		current.setDayItemClickListener(dayItemClickListener);
	}

	/** 跳到某年某月（1 起）某日 */
	public final void snapToDate(int year, int month, int day) {
		// Converts the one-based month to the zero-based month setDate expects.
		setDate(year, month - 1, day);
	}

	public final Date getDisplayedDate() {
		final CalendarView current = (CalendarView) getCurrentView();
		return current.getDate();
	}

	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev) {

		// The pages get events only through the loop below, because super.dispatchTouchEvent is
		// never called. The result is true if either the switcher's own onTouchEvent or the
		// detector consumes the event.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			interceptTouch = false;
			break;
		case MotionEvent.ACTION_UP:
			interceptTouch = false;
			break;
		}

		if (interceptTouch == false) {
			// Every page, including the hidden one, receives each event that is not intercepted.
			int length = getChildCount();
			for (int i = 0; i < length; i++) {
				View child = getChildAt(i);
				child.dispatchTouchEvent(ev);
			}
		}
		// The detector is null until init runs.
		if (gestureDetector != null) {
			return super.onTouchEvent(ev) || gestureDetector.onTouchEvent(ev);
		} else {
			return super.onTouchEvent(ev);
		}
	}

	@Override
	protected final void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}


	public final void setCalendarDays(HashMap days) {
		// Entries are copied in, so later changes to the caller's map are not seen.
		synchronized (calendarDays) {
			calendarDays.clear();
			calendarDays.putAll(days);
		}
	}

	public final void setOnDateItemClickListener(OnDateItemClickListener listener) {
		this.dateClickListener = listener;
	}

	public final void setOnSwitcherChangeListener(OnSwitcherChangeListener listener) {
		this.switcherListener = listener;
	}


	@Override
	public final void showNext() {
		// pageOffset is bumped before the switch, so the incoming page sees the new value. For
		// example, 0 becomes 1 when pendingOffset is 0.
		setInAnimation(slideLeftIn);
		setOutAnimation(slideLeftOut);
		++pageOffset;
		final CalendarView next = (CalendarView) getNextView();
		next.setPageOffset(pageOffset + pendingOffset);

		super.showNext();
	}

	@Override
	public final void showPrevious() {
		setInAnimation(slideRightIn);
		setOutAnimation(slideRightOut);
		// Mirrors showNext: 0 becomes -1 and the slide goes rightward.
		--pageOffset;
		final CalendarView next = (CalendarView) getNextView();
		next.setPageOffset(pageOffset + pendingOffset);

		super.showPrevious();
	}
}
