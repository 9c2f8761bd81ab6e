/*
 * Shows one poll topic passed in the intent and either lets the user vote or shows the results. It
 * decides which by the topic type and by a comma-joined list of voted topic fcodes kept in
 * SharedPreferences. Type "1" builds radio buttons and type "2" builds checkboxes. The vote button
 * sends request 5134; on success the topic's fcode is prepended to the stored list and results
 * request 5140 follows. Results are drawn as rows of option text, a colored bar and a percentage,
 * then handed to a handler that is first messaged after 100 ms.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The activity is its own click, checked-change and network listener. Network replies come back
 * through handleMessage and handleError, which tell them apart by message.what: 5134 for a vote
 * submit and 5140 for a results request.
 */
public class TopicContentAct extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		MessageListener {
	private SharedPreferences prefs;
	private MenuItem2 mTopicItem;
	private RequestSender mClient;
	private Button voteBtn;
	// vote results
	private LinearLayout voteLayout;
	LinearLayout resultLayout;
	/**
	 * Sum of voteCount over the result list, built in showResults and used as the divisor for each
	 * row's percentage.
	 */
	int totalScores;
	// selection group
	private RadioGroup mRadioGroup;
	private LinearLayout mCheckLayout;
	// selected list
	private ArrayList selectedList;
	// data
	private ArrayList dataList;
	private ArrayList voteDatas;
	// vote states
	private TextView stateTxt;

	// vote count
	private TextView voteCountTxt;
	// result handler
	private Handler handler;
	// random color
	private Random random;
	private RelativeLayout itemLayout;
	/**
	 * Rounded percentage of the row currently being built.
	 */
	private int rate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_topic_content);
		// This file holds TOPIC_ALREADY_VOTED, a comma-separated fcode list with a trailing comma
		// and the newest entry first.
		prefs = getSharedPreferences("INIT_DATA", Context.MODE_PRIVATE);
		// init must run before initView, because initView reads mTopicItem and the views that init
		// looks up.
		init();
		initView();
	}

	private void init() {
		Intent intent = getIntent();
		mTopicItem = (MenuItem2) intent.getSerializableExtra("key");
		// May be null; initView builds no options in that case but still shows the vote button.
		dataList = (ArrayList) intent.getSerializableExtra("data");
		voteLayout = (LinearLayout) findViewById(R.id.rl_vote);
		resultLayout = (LinearLayout) findViewById(R.id.rl_vote_result);
		stateTxt = (TextView) findViewById(R.id.tv_vote_state);
		voteCountTxt = (TextView) findViewById(R.id.tv_vote_count);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(mTopicItem.content);
		TextView topicTxt = (TextView) findViewById(R.id.tv_topic_description);
		topicTxt.setText(mTopicItem.description);
	}

	private void initView() {
		// Type "4" means voting is over, so results are fetched at once. Type "0" leaves the state
		// text hidden and builds nothing. Every other type checks the voted list.
		if (TextUtils.equals(mTopicItem.type, "4")) {
			stateTxt.setVisibility(View.VISIBLE);
			stateTxt.setText(R.string.topic_vote_over);
			requestResults();
		} else if (!TextUtils.equals(mTopicItem.type, "0")) {
			stateTxt.setVisibility(View.VISIBLE);
			String already = prefs.getString("TOPIC_ALREADY_VOTED", null);
			if (already != null) {
				String[] dates = already.split(",");
				// 最多只保存8条记录
				if (dates.length > 8) {
					// Keeps the first 8 entries and restores the trailing comma, e.g. nine entries
					// a..i become "a,...,h,". The lookup below still uses the string read before
					// this truncation.
					prefs.edit().putString("TOPIC_ALREADY_VOTED", TextUtils.join(",", Arrays.copyOf(dates, 8)) + ",")
							.commit();
				}
			}
			// The fcode is looked up as a whole entry in the comma-joined list of voted topics.
			if (already != null && ("," + already).contains("," + mTopicItem.fcode + ",")) {
				// For example, stored "12,7," becomes ",12,7,", which matches fcode 7 via ",7,"
				// but not fcode 1. The leading and trailing commas stop partial matches.
				stateTxt.setText(R.string.topic_already_voted);
				requestResults();
			} else {
				stateTxt.setVisibility(View.GONE);
				// selectedList is created only here, which is also the only place checkboxes are
				// built, so onCheckedChanged always has a list to use.
				selectedList = new ArrayList();
				voteLayout.setVisibility(View.VISIBLE);
				voteBtn = (Button) findViewById(R.id.btn_vote);
				voteBtn.setVisibility(View.VISIBLE);
				voteBtn.setOnClickListener(this);
				if (dataList != null) {
					if (mTopicItem.type.equals("1")) {
						mRadioGroup = new RadioGroup(this);
						for (int i = 0; i < dataList.size(); i++) {
							RadioButton btn = new RadioButton(this);
							btn.setText((i + 1) + ". " + ((MenuItem2) dataList.get(i)).content);
							btn.setTextColor(this.getResources().getColor(android.R.color.black));
							btn.setButtonDrawable(R.drawable.btn_radio);
							mRadioGroup.addView(btn);
						}
						voteLayout.addView(mRadioGroup);
					}
					if (mTopicItem.type.equals("2")) {
						mCheckLayout = new LinearLayout(this);
						mCheckLayout.setOrientation(LinearLayout.VERTICAL);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						for (int i = 0; i < dataList.size(); i++) {
							CheckBox btn = new CheckBox(this);
							btn.setText((i + 1) + ". " + ((MenuItem2) dataList.get(i)).content);
							btn.setTextColor(this.getResources().getColor(android.R.color.black));
							// The id is the option's dataList index, which onClick uses to find
							// the chosen items.
							btn.setId(i);
							btn.setButtonDrawable(R.drawable.ic_checkbox);
							btn.setOnCheckedChangeListener(this);
							mCheckLayout.addView(btn);
						}
						voteLayout.addView(mCheckLayout, params);
					}
				}
			}
		}
	}

	// horizontal grow animation for a result bar
	static ScaleAnimation createScaleAnimation(int scale) {
		// Scales x from 0 to scale while y stays at 1. Because fillAfter is set, the bar keeps its
		// final width after the one-second run.
		ScaleAnimation animation = new ScaleAnimation(0.0F, scale, 1.0F, 1.0F);
		animation.setDuration(1000L);
		animation.setFillAfter(true);
		return animation;
	}

	private void showResults() {
		random = new Random();
		voteLayout.setVisibility(View.GONE);
		this.findViewById(R.id.btn_vote).setVisibility(View.GONE);
		if (!TextUtils.equals(mTopicItem.type, "4")) {
			stateTxt.setText(R.string.topic_already_voted);
		}
		voteCountTxt.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		para.setMargins(0, 5, 0, 0);
		// A 2x20 px bar placed below the option text (id 1) and aligned with its left edge. This
		// object and para are shared by every row; the ids 1 to 3 repeat in each row but are
		// resolved within each row's own RelativeLayout.
		RelativeLayout.LayoutParams imgPara = new RelativeLayout.LayoutParams(2, 20);
		imgPara.addRule(RelativeLayout.BELOW, 1);
		imgPara.addRule(RelativeLayout.ALIGN_LEFT, 1);
		imgPara.setMargins(5, 5, 0, 0);
		if (voteDatas != null) {
			// 计算总分
			for (MenuItem2 item : (ArrayList<MenuItem2>) voteDatas) {
				totalScores += item.voteCount;
			}
			voteCountTxt.setText(getResources().getString(R.string.topic_already_count) + totalScores);
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			for (int i = 0; i < voteDatas.size(); i++) {
				itemLayout = new RelativeLayout(this);
				TextView content = new TextView(this);
				content.setText((i + 1) + ". " + ((MenuItem2) voteDatas.get(i)).content);
				content.setId(1);
				content.setTextAppearance(TopicContentAct.this, android.R.style.TextAppearance_Small);
				content.setTextColor(this.getResources().getColor(android.R.color.black));
				itemLayout.addView(content, para);
				// Adds full alpha to a random value from 0 to 0x77FFFE, so the red channel never
				// exceeds 0x77.
				int color = 0xff000000 | random.nextInt(7864319); // 0-77FFFE
				ImageView img = new ImageView(this);
				img.setId(2);
				img.setBackgroundColor(color);
				itemLayout.addView(img, imgPara);
				RelativeLayout.LayoutParams rateTxtPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rateTxtPara.addRule(RelativeLayout.BELOW, 1);
				rateTxtPara.addRule(RelativeLayout.RIGHT_OF, 2);
				// For example, 3 votes out of 8 gives 37.5, which rounds to 38. If totalScores is
				// 0, 0/0 is NaN in float and Math.round returns 0.
				rate = Math.round(((MenuItem2) voteDatas.get(i)).voteCount * 100.0F / totalScores);
				TextView rateTxt = new TextView(this);
				rateTxt.setText(rate + "%");
				rateTxt.setId(3);
				rateTxt.setTextAppearance(TopicContentAct.this, android.R.style.TextAppearance_Small);
				rateTxt.setTextColor(this.getResources().getColor(android.R.color.black));
				rateTxtPara.leftMargin = 0;
				rateTxtPara.topMargin = 2;
				// Offsets the percentage text by rate*2+5 dp, so 38% gives 81 dp.
				rateTxtPara.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rate * 2 + 5, metrics);
				itemLayout.addView(rateTxt, rateTxtPara);
				resultLayout.addView(itemLayout);

			}
			// The handler is created only when results arrived; if they did not, no message is
			// sent below.
			handler = new ResultAnimHandler(this, voteDatas);
		}
		this.findViewById(R.id.progressbar).setVisibility(View.GONE);
		if (handler != null) {
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		if (isChecked) {
			selectedList.add(btn.getId());
		} else {
			// The Integer cast selects remove(Object), so the id is removed by value. Without it,
			// remove(int) would remove by position.
			selectedList.remove((Integer) btn.getId());
		}
	}

	private void submitVote(MenuItem2 item, String childIds) {
		this.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		// 5134 is the what code that the reply callbacks switch on for a vote submit.
		Message message = Message.obtain(null, 5134, null);
		RequestParams.put("fcode", childIds, message);
		RequestParams.put("category", item.category, message);
		RequestParams.put("type", 3, message);
		RequestParams.put("content", item.content, message);
		RequestParams.setCacheable(message, false);
		RequestParams.prepare(message);
		// The first stored user's account is used when there is one. Otherwise the name is the
		// default prefix plus the first four characters of the device id.
		if (UserManager.getInstance(this).getUsers().size() != 0) {
			RequestParams.put("username", ((UserInfo) UserManager.getInstance(this).getUsers().get(0)).account, message);
		} else {
			RequestParams.put("username",
					getString(R.string.comment_default_username_head) + MainApplication.getDeviceID().substring(0, 4), message);
		}
		RequestParams.put("fileurl", "", message);
		mClient = RequestSender.getInstance(this);
		mClient.send(message);
	}

	private void requestResults() {
		this.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		Message message = Message.obtain(null, 5140, null);
		RequestParams.put("fcode", this.mTopicItem.fcode, message);
		RequestParams.setCacheable(message, false);
		RequestParams.prepare(message);
		// Reuses the client created by submitVote when a vote comes before this request.
		if (mClient == null) {
			mClient = RequestSender.getInstance(this);
		}
		mClient.send(message);
	}

	@Override
	public void handleError(Message message) {
		this.findViewById(R.id.progressbar).setVisibility(View.GONE);
		switch (message.what) {
		case 5140:
			ToastUtil.show(R.string.network_error);
			break;
		case 5134:

			// Re-enables the button disabled in onClick so the user can retry.
			voteBtn.setEnabled(true);
			ToastUtil.show(R.string.topic_vote_failed);
			break;
		default:
			break;
		}
	}

	@Override
	public void handleMessage(Message message) {
		ResponseData resDatas = (ResponseData) message.obj;
		switch (message.what) {
		case 5140:
			// Only code "200" shows results; any other reply to 5140 is ignored here.
			if (resDatas != null && TextUtils.equals(resDatas.code, "200")) {
				voteDatas = (ArrayList) resDatas.data;
				showResults();
			}
			break;
		case 5134:
			if (resDatas != null && TextUtils.equals(resDatas.code, "200")) {
				SharedPreferences prefs = getSharedPreferences("INIT_DATA", Context.MODE_PRIVATE);
				String value = prefs.getString("TOPIC_ALREADY_VOTED", "");
				// Prepends the fcode, so "" becomes "12," and "7," becomes "12,7,". This keeps the
				// trailing-comma format that initView's lookup expects.
				prefs.edit().putString("TOPIC_ALREADY_VOTED", mTopicItem.fcode + "," + value).commit();
				TextView stateTxt = (TextView) findViewById(R.id.tv_vote_state);
				stateTxt.setText(R.string.topic_already_voted);
				ToastUtil.show(R.string.topic_vote_success);
				// The progress bar stays up until showResults hides it.
				requestResults();
			} else {
				this.findViewById(R.id.progressbar).setVisibility(View.GONE);
				voteBtn.setEnabled(true);
				ToastUtil.show(R.string.topic_vote_failed);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mClient != null) {
			// Releases the network client when the activity is destroyed, and the field is cleared
			// so it is not reused.
			mClient.release();
			mClient = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vote:
			if (mTopicItem.type.equals("1")) {
				int indexId = mRadioGroup.getCheckedRadioButtonId();
				if (indexId == -1) {
					ToastUtil.show(R.string.topic_none_selected);
					return;
				}
				voteBtn.setEnabled(false);
				// Maps the checked button id back to its position, which matches the dataList
				// order used when the group was built.
				int selectedIndex = mRadioGroup.indexOfChild(mRadioGroup.findViewById(indexId));
				// submit vote
				MenuItem2 item = (MenuItem2) dataList.get(selectedIndex);
				submitVote(item, item.fcode);
			}
			if (mTopicItem.type.equals("2")) {
				if (selectedList.size() == 0) {
					ToastUtil.show(R.string.topic_none_selected);
					return;
				}
				voteBtn.setEnabled(false);
				// The first checked option supplies the category and content sent with the vote.
				// All checked fcodes are joined in the order they were checked, e.g. boxes 2 then
				// 0 give "f2,f0".
				MenuItem2 item = (MenuItem2) dataList.get((Integer) selectedList.get(0));
				// multi selection
				String mutiFcode = "";
				for (int i = 0; i < selectedList.size(); i++) {
					if (mutiFcode.equals("")) {
						mutiFcode = ((MenuItem2) dataList.get((Integer) selectedList.get(i))).fcode;
					} else {
						mutiFcode += "," + ((MenuItem2) dataList.get((Integer) selectedList.get(i))).fcode;
					}
				}
				submitVote(item, mutiFcode);
			}
			break;
		default:
			break;
		}
	}
}
