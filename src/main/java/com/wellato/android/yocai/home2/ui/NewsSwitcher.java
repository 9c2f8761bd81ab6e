/*
 * Rotates a list of news items through a two-view switcher; each view shows a title and an
 * optional picture and slides upward on change. makeView builds each view with a holder tag.
 * startAutoSwitch fills the current view from currentIndex and posts a delayed message to
 * switchHandler, and showNextNews advances the index with wraparound, fills the hidden view and
 * switches to it. setNews swaps the list without redrawing, so new items appear at the next fill.
 */
package com.wellato.android.yocai.home2.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.ui.image.ImageLoader;
import com.wellato.android.yocai.ui.image.ImageViewHook;

import java.util.ArrayList;

public final class NewsSwitcher extends ViewSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * -1 is MATCH_PARENT, so each item fills the switcher, centered; one static instance is shared
     * by every item view.
     */
    private static final FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(-1, -1,
            Gravity.CENTER);

    private ArrayList newsList = null;
    private int currentIndex = 0;
    /**
     * Delay in milliseconds for the message posted by startAutoSwitch.
     */
    int intervalMillis = 5000;
    boolean paused = false;
    final Handler switchHandler = new NewsSwitcherHandler(this);

    public NewsSwitcher(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setupAnimations(context);
    }

    public NewsSwitcher(final Context context) {
        super(context);
        this.setupAnimations(context);
    }

    private void setupAnimations(final Context context) {
        // The factory is set first so the switcher can get its two child views from makeView.
        setFactory(this);
        setInAnimation(context, R.anim.push_up_in);
        setOutAnimation(context, R.anim.push_up_out);
    }

    protected final void showNextNews() {
        // With fewer than two items the current view stays as it is, since there is nothing to
        // rotate to.
        if (newsList != null && !newsList.isEmpty() && newsList.size() > 1) {
            currentIndex++;
            // Wraps to the start: with three items, index 2 becomes 3 and then 0.
            if (currentIndex >= newsList.size()) {
                currentIndex = 0;
            }
            final NewsItem news = (NewsItem) newsList.get(currentIndex);
            // The hidden view is filled, so the visible item stays until showNext runs the
            // animation.
            final NewsItemHolder tag = (NewsItemHolder) getNextView().getTag();
            if (news != null && tag != null) {
                tag.titleView.setText(news.title);
                tag.index = currentIndex;
                // An empty URL and the literal text "null" both count as no picture.
                if (!TextUtils.isEmpty(news.pictureUrl)
                        && !TextUtils.equals("null", news.pictureUrl)) {
                    tag.pictureView.setVisibility(View.VISIBLE);
                    final ImageViewHook pictureHook = new ImageViewHook(tag.pictureView, news.pictureUrl);
                    tag.pictureView.setImageDrawable(ImageLoader.getInstance().load(pictureHook, news.pictureUrl));
                } else {
                    tag.pictureView.setVisibility(View.GONE);
                    // The two views are reused in turn, so clearing the image keeps an earlier
                    // item's picture from showing again.
                    tag.pictureView.setImageResource(android.R.color.transparent);
                }
            }
            this.showNext();
        }
    }

    public final void startAutoSwitch() {
        this.paused = true;
        if (newsList != null && !newsList.isEmpty()) {
            // Fills the visible view without advancing, so the first item shown is the one at
            // currentIndex.
            final NewsItem news = (NewsItem) newsList.get(currentIndex);
            final NewsItemHolder tag = (NewsItemHolder) getCurrentView().getTag();
            if (news != null && tag != null) {
                tag.titleView.setText(news.title);
                tag.index = currentIndex;
                if (!TextUtils.isEmpty(news.pictureUrl)
                        && !TextUtils.equals("null", news.pictureUrl)) {
                    tag.pictureView.setVisibility(View.VISIBLE);
                    final ImageViewHook pictureHook = new ImageViewHook(tag.pictureView, news.pictureUrl);
                    tag.pictureView.setImageDrawable(ImageLoader.getInstance().load(pictureHook, news.pictureUrl));
                } else {
                    tag.pictureView.setVisibility(View.GONE);
                    tag.pictureView.setImageResource(android.R.color.transparent);
                }
            }
        }
        // Message 0 is posted even when the list is null or empty.
        this.switchHandler.sendEmptyMessageDelayed(0, this.intervalMillis);
    }

    public final void stopAutoSwitch() {
        this.paused = false;
    }

    @Override
    public final View makeView() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the XML root's layout params, so itemParams are set on
        // the view here.
        final View v = inflater.inflate(R.layout.item_simple_news, null);
        final NewsItemHolder newsItemHolder = new NewsItemHolder();
        newsItemHolder.titleView = (TextView) v.findViewById(R.id.item_home_news_small_title);
        newsItemHolder.pictureView = (ImageView) v.findViewById(R.id.item_home_news_small_picture);
        v.setTag(newsItemHolder);
        v.setLayoutParams(itemParams);
        return v;
    }

    public final void setNews(final ArrayList newsItems) {
        // The list is kept as given, and currentIndex is reset only when it lies past the new list.
        this.newsList = newsItems;
        // Example: an index of 4 with a new list of three items resets to 0; a null list leaves
        // the index unchanged.
        if (newsItems != null && currentIndex >= newsItems.size()) {
            currentIndex = 0;
        }
    }
}
