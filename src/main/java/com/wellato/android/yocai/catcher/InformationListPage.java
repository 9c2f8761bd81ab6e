/*
 * Lists the news stored for one catcher, either every row for its catcherId or only the rows of
 * one history run, newest first. The CatcherInfo passed in the "HISTORY" extra carries the paging
 * state. For a single run that is not on its last page, a footer button asks CatcherNotifier for
 * history.nextPage, and onPageLoaded writes the new page state back into history, requeries the
 * cursor and then removes or resets the footer. Tapping a row opens the detail page with the whole
 * list. Back pressed after arriving from a notification goes to CatcherHome instead of the
 * previous screen.
 */
package com.wellato.android.yocai.catcher;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.NewsItem;

import java.util.ArrayList;

/**
 * <p>资讯列表页面</p>
 */
public final class InformationListPage extends ListActivity implements NewsPageListener, LoadStateListener
{
    /** 处理页面传递过来的舌尖历史纪录实例 */
    CatcherInfo history = null;

    /*
     * “下一页”区域中的视图
     */
    class FooterHolder
    {
        /**
         * The footer shows one of these at a time: the button while idle and the progress bar
         * while a page loads.
         */
        TextView nextButton;
        ProgressBar loading;
    }

    /** 列表底部的“更多“按钮区域 */
    private View footerView = null;

    /** 创建出来的舌尖的加载事务 */
    protected CatcherNotifier pageLoader = null;

    /** 新闻适配器 */
    protected CatcherNewsAdapter adapter = null;

    /**
     * <p>用户点击“点击查看下一页”按钮时执行的行为</p>
     */
    final class FooterClickListener implements View.OnClickListener
    {
        /**
         * Footer whose FooterHolder tag is switched to its loading state on click.
         */
        private View footerView = null;

        public FooterClickListener(final InformationListPage parent, final View footer)
        {
            footerView = footer;
        }

        @Override
        public void onClick(View clicker)
        {
            ((FooterHolder) footerView.getTag()).nextButton.setVisibility(View.GONE);
            ((FooterHolder) footerView.getTag()).loading.setVisibility(View.VISIBLE);

            // 加载下一页
            CatcherInfo current = history;
            // The result arrives at onPageLoaded through the listener that onCreate registers on
            // pageLoader.
            pageLoader.loadPage(current, current.nextPage);
        }

    }

    @Override
    public final void onPageLoaded(boolean success, boolean isLastPage, int pageId, int loadedCount, final CatcherInfo newHistory)
    {
        // A failed load leaves history unchanged and only resets the footer, so the user can tap
        // again.
        if (success)
        {
            // 加载成功
            history.lastPage = isLastPage;

            // 保存当前页码
            history.currentPage = pageId;

            // 设置下一页的加载属性
            if (!isLastPage)
            {
                // 设置下一页码和刷新节点
                history.nextPage = pageId + 1;
                // The refresh mark is taken from newHistory only while more pages remain; the
                // other paging values come from the callback arguments.
                history.refreshMark = newHistory.refreshMark;
            }

            history.count = loadedCount;

            // 重新填充数据
            adapter.getCursor().requery();
        }

        final View footer = footerView;
        // The footer goes away only after a successful load of the last page; a failure or a
        // further page restores the button.
        if (success && isLastPage)
        {
            getListView().removeFooterView(footer);
        }
        else
        {
            // 重新设置刷新按钮的值
            ((FooterHolder) footer.getTag()).nextButton.setVisibility(View.VISIBLE);
            ((FooterHolder) footer.getTag()).loading.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 获取页面的参数
        history = (CatcherInfo) getIntent().getSerializableExtra("HISTORY");

        // 如果传入的参数为空，则直接返回
        if (history == null)
        {
            // Without a history there is nothing to query, so the page ends with RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // 初始化加载数据的类
        pageLoader = new CatcherNotifier(getApplicationContext(), 529);
        // The listener is set here, before any footer click can call loadPage.
        pageLoader.setListener(InformationListPage.this);

        setContentView(R.layout.page_information_list);

        // 初始化标题栏
        findViewById(R.id.title_icon).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.title_text)).setText(String.format(getString(R.string.catcher_whose_history2), history.catcherName));

        // 初始资讯列表
        Cursor cursor = null;
        CatcherInfo currHistory = history;
        ContentResolver resolver = getContentResolver();

        // 查询条件
        String selection = null;

        // The ids are formatted into the selection with %d, so catcherId 7 gives "catcherId = 7".
        if (currHistory.allHistory)
        {
            // 查询来自某个舌尖下的所有新闻
            selection = String.format("%s = %d", "catcherId", currHistory.catcherId);
        }
        else
        {
            // 查询来自某次舌尖的某一次新闻
            selection = String.format("%s = %d AND %s = %d", "historyId", currHistory.historyId, "catcherId", currHistory.catcherId);
        }
        cursor = resolver.query(CatcherNewsUri.CONTENT_URI, NEWS_PROJECTION, selection, null, String.format("%s %s", "time", "DESC"));

        CatcherNewsAdapter newsAdapter = new CatcherNewsAdapter(getApplicationContext(), cursor);
        adapter = newsAdapter;

        // 如果是某个舌尖下的所有新闻，则不加载“下一页”
        if (!currHistory.allHistory)
        {
            // 初始化“点击查看下一页”按钮
            int counter = cursor.getCount();

            ListView list = getListView();
            if (!currHistory.lastPage)
            {
                View footer = getLayoutInflater().inflate(R.layout.area_next_page, null);
                footerView = footer;
                FooterHolder holder = new FooterHolder();
                holder.nextButton = (TextView) footer.findViewById(R.id.next_page_btn);
                holder.loading = (ProgressBar) footer.findViewById(R.id.next_page_loading);
                footer.setTag(holder);

                // 设置“点击查看下一页”
                holder.nextButton.setText(R.string.btn_txt_next_page);

                // The whole footer view is the click target, not just the button inside it.
                footer.setOnClickListener(new FooterClickListener(InformationListPage.this, footer));

                // The footer is added before setListAdapter at the end of onCreate, the order
                // older ListView versions require for footers.
                list.addFooterView(footer);
            }
            else
            {
                if (footerView != null)
                {
                    // 删除footer
                    list.removeFooterView(footerView);
                }
            }
        }

        setListAdapter(newsAdapter);
    }

    @Override
    protected final void onResume()
    {
        super.onResume();

        // 如果列表内容有可能发生了变化，则刷新一下
        if (adapter != null)
        {
            // Rows are redrawn on every resume so that changes made while away show up.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final void onListItemClick(ListView l, View v, final int position, final long id)
    {
        super.onListItemClick(l, v, position, id);

        // The list position is used directly as the index into the adapter's items.
        int rowId = position;

        // 1. 获取该行的资讯列表
        ArrayList<NewsItem> news = ((CatcherNewsAdapter) getListAdapter()).getItems();

        // 2. 找到用户点击的那一条新闻
        NewsItem item = news.get(rowId);

        // 3. 刷新列表
        adapter.notifyDataSetChanged();

        // 4. 打开新闻
        Intent intent = IntentFactory.create(this, "com.wellato.android.yocai.detail");

        // The whole list and the tapped index are passed, so the detail page gets every item
        // together with the one tapped.
        intent.putExtra("detail", news);
        intent.putExtra("category_data", item.categoryData);
        intent.putExtra("index", rowId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tracer_code", "40603");

        startActivity(intent);
    }

    @Override
    public final boolean onKeyDown(final int keyCode, final KeyEvent event)
    {
        boolean isConsumed = true;

        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
            {
                Intent intent = getIntent();

                // Arriving from a notification, back rebuilds the catcher from history and opens
                // CatcherHome; the flags reuse an existing CatcherHome and clear what lies above
                // it.
                boolean backToNotify = intent.getBooleanExtra("FROM_NOTIFY", false);

                if (backToNotify)
                {
                    Intent homeIntent = new Intent(getApplicationContext(), CatcherHome.class);

                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    homeIntent.putExtra("type", CatcherTypes.toKind(history.type));
                    homeIntent.putExtra("CATCHER", history.toCatcher());
                    // 设置来自于通知
                    homeIntent.putExtra("FROM_NOTIFY", true);
                    startActivity(homeIntent);

                    // 关闭当前页面
                    finish();
                }
                else
                {
                    isConsumed = super.onKeyDown(keyCode, event);
                }

                break;
            }

            default:
            {
                isConsumed = super.onKeyDown(keyCode, event);
                break;
            }
        }

        return isConsumed;
    }

    @Override
    protected final void onDestroy()
    {
        // The adapter is null when onCreate finished early without a history, so release runs only
        // when one was set.
        CatcherNewsAdapter listAdapter = (CatcherNewsAdapter) getListAdapter();
        if (listAdapter != null)
        {
            listAdapter.release();
        }

        // 执行上级的onDestroy方法
        super.onDestroy();
    }
}
