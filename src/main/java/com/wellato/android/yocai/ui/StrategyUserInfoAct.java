/*
 * Shows a strategy author's profile and that author's strategy list. onCreate reads the account,
 * follow value and type from the intent, binds the views, then sends two requests through the
 * shared RequestSender: 5261 for the profile and 5262 for the first page of strategies. Replies
 * come back to handleMessage, which switches on msg.what. 5261 fills the header and the rating
 * percentages, and 5262 creates or refreshes the list adapter. 5271 adds the author to, or removes
 * them from, the local FollowManager store, depending on the followState field. Each of the two
 * requests shows its own progress bar, and the matching reply hides it.
 */
package com.wellato.android.yocai.ui;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.user.UserInfo;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.common.ImageLoader3;
import com.wellato.android.yocai.ui.listener.PageListener;
import com.wellato.android.yocai.ui.db.FollowManager;
import com.wellato.android.yocai.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @ClassName: StrategyUserInfoAct
 * @Description: 策略达人界面
 * 
 */
public class StrategyUserInfoAct extends AbsListHome implements OnClickListener, PageListener {

    // 请求网络
    private RequestSender networkClient;
    // 策略达人头像
    private ImageView photoView;
    // 策略达人昵称
    private TextView nameView;
    // 策略达人介绍
    private TextView instructionView;
    // 注册时间
    private TextView registerTimeView;
    // 最后一次登录时间
    private TextView lastLoginView;
    // 累计发表策略数
    private TextView countsView;
    // 好评
    private TextView goodView;
    // 中评
    private TextView middleView;
    // 差评
    private TextView badView;
    // 关注按钮
    private Button attentionButton;
    // 策略列表
    private ListView strategyListView;

    /** 页数 */
    private int page;
    /** 用户账号 */
    private String accountName;
    /** 关注状态 */
    private String followState;
    /** 关注值 */
    private String attentionValue;
    /** 策略列表适配器 */
    private StrategyAdapter2 strategyAdapter;
    /** 策略类型 */
    private String sourceType;

    /**
     * 重载activity oncreate方法
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Always call the superclass first
        initTitleBar();
        setAutoLoad(false);
        // The TYPE extra is forwarded unchanged as the sttype parameter of the strategy list
        // request; if the extra is absent, getStringExtra returns null and that null is what gets
        // passed.
        sourceType = getIntent().getStringExtra("TYPE");
        // 创建连接
        networkClient = RequestSender.getInstance((MessageListener) this);
        // 获得客户信息名称
        accountName = getIntent().getStringExtra("strategyUserInfoName");
        // attentionValue does three jobs here: it is the att parameter of the profile request, the
        // acc parameter of the list request, and the key added to or removed from FollowManager
        // when a 5271 reply arrives.
        attentionValue = getIntent().getStringExtra("strategyUserInfoAttention");
        // Paging starts at 1 and this value goes into the first list request; loadPage later only
        // overwrites the field.
        page = 1;
        // 找到控制
        photoView = (ImageView) findViewById(R.id.act_user_strategy_info_photo);
        nameView = (TextView) findViewById(R.id.act_user_strategy_info_name);
        instructionView = (TextView) findViewById(R.id.act_user_strategy_info_instruction);
        registerTimeView = (TextView) findViewById(R.id.act_user_strategy_info_registtime);
        lastLoginView = (TextView) findViewById(R.id.act_user_strategy_info_lastlogin);
        countsView = (TextView) findViewById(R.id.act_user_strategy_info_counts);
        goodView = (TextView) findViewById(R.id.act_user_strategy_info_good);
        middleView = (TextView) findViewById(R.id.act_user_strategy_info_pertinent);
        badView = (TextView) findViewById(R.id.act_user_strategy_info_bad);
        attentionButton = (Button) findViewById(R.id.act_user_strategy_info_attention);
        attentionButton.setOnClickListener(this);
        strategyListView = (ListView) findViewById(R.id.act_user_strategy_info_listview);
        strategyListView.setOnItemClickListener(new StrategyItemClickListener(this));

        // The info progress bar is shown before the profile request is sent, and the 5261 branch
        // of handleMessage hides it on success and failure alike.
        findViewById(R.id.act_list_progressbar_info).setVisibility(View.VISIBLE);
        // The what value 5261 routes the reply back to the matching case in handleMessage; the
        // list request below uses 5262 the same way.
        Message requestMessage = Message.obtain(null, 5261, null);
        RequestParams.put("acc", accountName, requestMessage);
        RequestParams.put("att", attentionValue, requestMessage);
        networkClient.send(requestMessage);

        findViewById(R.id.act_list_progressbar_list).setVisibility(View.VISIBLE);
        Message requestListMessage = Message.obtain(null, 5262, null);
        RequestParams.put("acc", attentionValue, requestListMessage);
        // Each page asks for at most 30 strategies, starting from the page field, which is 1 on
        // creation; type is fixed to "0".
        RequestParams.put("limit", "30", requestListMessage);
        RequestParams.put("page", String.valueOf(page), requestListMessage);
        RequestParams.put("sttype", sourceType, requestListMessage);
        RequestParams.put("type", "0", requestListMessage);

        networkClient.send(requestListMessage);
    }

    /**
     * 界面事件
     * @param v
     */
    @Override
    public void onClick(View v) {

    }

    /** 处理回调消息 */
    @Override
    public final void handleMessage(Message msg) {

        // In every branch, success means a non-null ResponseData whose code is exactly the string
        // "200" and whose data is non-null; anything else shows the network error toast.
        switch (msg.what) {

        /** 查看策略达人的个人信息 */
            case 5261:
                // 初始化获得返回消息
                ResponseData responseMessage = (ResponseData) msg.obj;
                // 隐藏进度
                findViewById(R.id.act_list_progressbar_info).setVisibility(View.GONE);
                // 消息不为空，且收到的消息体不为空
                if (null != responseMessage && TextUtils.equals(responseMessage.code, "200")
                        && null != responseMessage.data) {
                    // The 5261 payload is cast unchecked to a list of UserInfo; only the first
                    // element is displayed and any further entries are ignored.
                    @SuppressWarnings("unchecked")
                    ArrayList<UserInfo> itemList = (ArrayList<UserInfo>) responseMessage.data;
                    // 判断消息是否为空
                    if (itemList.size() > 0) {
                        // 成功后进行其他的动作
                        UserInfo msgItem = itemList.get(0);
                        // 设置参数值
                        nameView.setText(msgItem.nickName);
                        // trim means an introduction made only of spaces falls back to the default
                        // text from resources, just as null or empty does.
                        if (null != msgItem.introduction && !"".equals(msgItem.introduction.trim())) {
                            instructionView.setText(msgItem.introduction);
                        } else {
                            instructionView.setText(R.string.strategy_user_info_instruction);
                        }
                        // 处理评价值的计算
                        if (msgItem.middleCount + msgItem.badCount + msgItem.goodCount == 0) {
                            // With no ratings at all, each of the three percentages is written as
                            // 0%. This also avoids dividing by a zero total, since
                            // BigDecimal.divide throws ArithmeticException for a zero divisor.
                            middleView.setText("中评" + ": " + 0 + "%");
                            badView.setText("差评" + ": " + 0 + "%");
                            goodView.setText("好评" + ": " + 0 + "%");
                        } else {
                            // Middle and bad are computed as count*100/total with
                            // BigDecimal.divide at scale 2 and rounding mode 4 (ROUND_HALF_UP).
                            // Good is then 100 minus the two rounded values, so the three shown
                            // values add up to 100. Example with 1 good, 1 middle and 1 bad:
                            // middle = 100.0/3.0 = 33.33, bad = 33.33, and good = 100.0 - 33.33 -
                            // 33.33 = 33.34.
                            BigDecimal oneHundred = new BigDecimal(Double.toString(100D));
                            BigDecimal pMiddle =
                                new BigDecimal(Double.toString(msgItem.middleCount * 100));
                            BigDecimal pBad =
                                new BigDecimal(Double.toString(msgItem.badCount * 100));
                            BigDecimal p =
                                new BigDecimal(Double.toString(msgItem.goodCount + msgItem.middleCount
                                    + msgItem.badCount));
                            // ageM and ageB round-trip through double and Double.toString, so
                            // 30.00 becomes 30.0. They are used only for the subtraction; the text
                            // below divides again to keep two decimals.
                            BigDecimal ageM = new BigDecimal(Double.toString(pMiddle.divide(
                                p, 2, 4).doubleValue()));
                            BigDecimal ageB = new BigDecimal(Double.toString(pBad.divide(p,
                                2, 4).doubleValue()));
                            // 好评为剩余的百分比
                            double m = oneHundred.subtract(ageM).subtract(ageB).doubleValue();
                            // The display formats differ. Middle and bad show the BigDecimal with
                            // two decimals, so 5 good, 3 middle and 2 bad give 中评:30.00% and
                            // 差评:20.00%, while good shows the double m, here 50.0%.
                            middleView.setText("中评" + ":" + pMiddle.divide(p, 2, 4) + "%");
                            badView.setText("差评" + ":" + pBad.divide(p, 2, 4) + "%");
                            goodView.setText("好评" + ":" + m + "%");
                        }

                        // A missing or empty photo URL shows the bundled loading_logo drawable;
                        // otherwise ImageLoader3 loads the URL into the view.
                        if (TextUtils.isEmpty(msgItem.photoUrl)) {
                            photoView.setImageResource(R.drawable.loading_logo);
                        } else {
                            ImageLoader3.load(photoView, msgItem.photoUrl);
                        }
                        // Times and the strategy count are shown as received, with no formatting.
                        registerTimeView.setText("注册时间：" + msgItem.registerTime);
                        lastLoginView.setText("最后一次登录时间：" + msgItem.lastLoginTime);
                        countsView.setText("累计发表策略：" + msgItem.strategyCount);
                    } else {
                        // A successful reply with an empty list only shows the no-data toast; the
                        // header views keep what the layout gave them.
                        ToastUtil.show(R.string.data_null);
                    }

                } else {
                    ToastUtil.show(R.string.network_error);
                }
                break;

            // The follow reply's data is a String, where "0" means the operation succeeded.
            // followState decides whether that success is a follow or an unfollow: "0" adds
            // attentionValue to FollowManager and relabels the button 取消, and "1" removes it and
            // relabels the button 关注. Any other value, including null, only shows a generic
            // failure toast.
            case 5271:
                // 初始化获得返回消息
                ResponseData responseMessage2 = (ResponseData) msg.obj;
                // A new FollowManager is opened for each reply and closed at the end of this case
                // on every path, including the network error path.
                FollowManager followManager = new FollowManager(this);
                // 消息不为空，且收到的消息体不为空
                if (null != responseMessage2 && TextUtils.equals(responseMessage2.code, "200")
                        && null != responseMessage2.data) {
                    // The cast assumes this reply's data is a String; any other type would throw
                    // ClassCastException here.
                    String result = (String) responseMessage2.data;
                    if ("0".equals(followState)) {
                        if ("0".equals(result)) {
                            followManager.addFollow(attentionValue);
                            ToastUtil.show("关注成功");
                            attentionButton.setText("取消");
                        } else {
                            ToastUtil.show("关注失败，请检查网络！");
                        }
                    } else if ("1".equals(followState)) {
                        if ("0".equals(result)) {
                            followManager.removeFollow(attentionValue);
                            ToastUtil.show("取消关注成功");
                            attentionButton.setText("关注");
                        } else {
                            ToastUtil.show("取消关注失败，请检查网络！");
                        }
                    } else {
                        ToastUtil.show("操作失败，请检查网络！");
                    }

                } else {
                    ToastUtil.show(R.string.network_error);
                }
                followManager.close();
                break;

            case 5262:
                // 初始化获得返回消息
                ResponseData responseMessage3 = (ResponseData) msg.obj;
                // 隐藏进度
                findViewById(R.id.act_list_progressbar_list).setVisibility(View.GONE);
                // 消息不为空，且收到的消息体不为空
                if (null != responseMessage3 && TextUtils.equals(responseMessage3.code, "200")
                        && null != responseMessage3.data) {
                    // The raw list is handed to the adapter as is, without checking element types.
                    ArrayList strategyItemList = (ArrayList) responseMessage3.data;
                    // 判断消息是否为空
                    if (strategyItemList.size() > 0) {
                        // 成功后进行其他的动作
                        if (null == strategyAdapter) {
                            // 列表初始化
                            strategyAdapter =
                                new StrategyAdapter2(this,
                                    StrategyUserInfoAct.this,
                                    strategyItemList);
                            // The adapter is created on the first non-empty page and attached
                            // once; later non-empty replies pass their list to updateItems instead
                            // of building a new adapter.
                            strategyListView.setAdapter(strategyAdapter);
                        } else {
                            strategyAdapter.updateItems(strategyItemList);
                        }
                    } else {
                        // An empty page leaves any existing adapter and rows untouched and only
                        // shows the no-data toast.
                        ToastUtil.show(R.string.data_null);
                    }

                } else {
                    ToastUtil.show(R.string.network_error);
                }
                break;

            default:
                break;
        }
    }

    /** 设置显示容器的内容 */
    @Override
    protected final void setupContent(FrameLayout container) {
        // 填充布局并添加到界面容器中
        container.addView(getLayoutInflater().inflate(R.layout.act_user_strategy_info_list, null),
            fullScreenParams);
    }

    /** PageListener 回调 */
    @Override
    public final void loadPage(int pageIndex) {
        // Only the page index is stored; this method sends no request itself.
        page = pageIndex;
    }
}
