/*
 * Builds a stock filter from drop-down choices, then runs it on the result screen or saves it as a
 * named template. onCreate calls bindConditions(null), which requests the condition list (5159);
 * handleMessage passes the list back to bindConditions, which groups it by type and by group name,
 * and buildConditionViews then adds one spinner per group. onResume requests the per-period date
 * list (5101) that fills dates, and onClick reads it by periodType. A template picked in
 * SelectStockTemplateAct returns through onActivityResult and triggers a reload with its values
 * preselected. onPause clears the grouping maps, so every bind starts from empty maps.
 */
package com.wellato.android.yocai.cj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.model.RemindTip;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.data2.ChooseRequest;
import com.wellato.android.yocai.data2.Condition;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.ui.AbsListHome;
import com.wellato.android.yocai.ui.RiskRemindTipAct;
import com.wellato.android.yocai.ui.SelectStockResultAct;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class SelectConditionsAct extends AbsListHome implements View.OnClickListener {

	/**
	 * Template returned by SelectStockTemplateAct; it is read only while hasTemplate is true.
	 */
	ChooseRequest selectedTemplate;
	UserInfo user;
	/**
	 * Date strings in the order of the 5101 response, indexed by periodType (0 day, 1 week, 2
	 * month).
	 */
	private ArrayList dates;
	private StockModel stockModel;

	private LinearLayout chartContainer;

	private CheckedTextView dayTab;
	private CheckedTextView weekTab;
	private CheckedTextView monthTab;

	/**
	 * Type id mapped to the distinct group names of that type, in the order they first appear.
	 */
	private HashMap optionIdsByType;
	/**
	 * Group name mapped to every Condition in that group; each list becomes the options of one
	 * spinner.
	 */
	private HashMap conditionsByName;

	private View currentTab;
	private ArrayList currentOptions;

	/**
	 * Type ids in first-seen order; this order sets the order of the sections on screen.
	 */
	private ArrayList typeIds;

	/**
	 * Selected period: 0 day, 1 week, 2 month. It is sent with saves and searches and used as an
	 * index into dates.
	 */
	int periodType = 0;
	private ArrayList selectedValues = new ArrayList();

	// Asks the server for the risk reminder of the first page
	static void requestRiskRemind(SelectConditionsAct act) {
		// Only the first reminder is requested; the 5313 branch of handleMessage reads only list
		// item 0.
		Message message = Message.obtain(null, 5313);
		RequestParams.put("limit", "1", message);
		RequestParams.put("page", "1", message);
		act.getDataManager().send(message);
	}

	// Sends a template save request; a loaded template is sent with its own id and content
	static void saveTemplate(SelectConditionsAct act, ChooseRequest template) {
		if (act.user != null) {
			// Shows the dialog's own progress bar; the 5311 branch of handleMessage hides it.
			// templateDialog must already exist, which the save button in onClick ensures.
			act.templateDialog.findViewById(R.id.act_list_progressbar)
					.setVisibility(View.VISIBLE);
			Message message = Message.obtain(null, 5311);
			// Both branches send the current spinner choices as content. opttype 1 goes with the
			// template id; a new template sends opttype 0 and id 0.
			if (act.hasTemplate) {
				RequestParams.put("opttype", "1", message);
				StringBuilder stringBuilder = new StringBuilder();
				String[] values = act.selectedTemplate.content.split(",");
				if (values != null && values.length > 0) {
					int counter = 0;
					for (String value : values) {
						if (counter > 0) {
							stringBuilder.append(",");
						}
						stringBuilder.append(value);
						counter++;
					}
				}
				RequestParams.put("content", act.getSelectedValuesString(), message);
				RequestParams.put("id", template.id, message);
			} else {
				RequestParams.put("content", act.getSelectedValuesString(),
						message);
				RequestParams.put("opttype", "0", message);
				RequestParams.put("id", "0", message);
			}
			// Account, name and period are sent in both cases; the name comes from the passed
			// template, not from selectedTemplate.
			RequestParams.put("account", act.user.account, message);
			RequestParams.put("name", template.name, message);
			RequestParams.put("type", String.valueOf(act.periodType), message);
			RequestParams.setCacheable(message, false);
			RequestParams.usePost(message);
			act.getDataManager().send(message);
		} else {
			UserManager.showLoginTip(act);
		}
	}

	/**
	 * Runs in two phases: with null it sets up the title bar and tabs and requests the condition
	 * list, and with the returned list it groups the conditions and builds the spinners. Example:
	 * conditions A(type 1, group G1), B(type 1, G1), C(type 2, G2) give typeIds [1, 2],
	 * optionIdsByType {1: [G1], 2: [G2]} and conditionsByName {G1: [A, B], G2: [C]}.
	 */
	private void bindConditions(ArrayList conditions) {
		stockModel = (StockModel) getIntent().getSerializableExtra(
				"stockModelSelectResult");

		((TextView) findViewById(R.id.select_stock_result_day)).setText("日");
		((TextView) findViewById(R.id.select_stock_result_week)).setText("周");
		((TextView) findViewById(R.id.select_stock_result_month)).setText("月");

		((TextView) findViewById(R.id.tab_title_bar_title))
				.setText(stockModel.title);

		((Button) findViewById(R.id.tab_title_bar_btn)).setText("我的模板");
		findViewById(R.id.tab_title_bar_btn).setOnClickListener(this);
		findViewById(R.id.tab_title_bar_btn).setVisibility(View.VISIBLE);

		findViewById(R.id.select_stock_help).setOnClickListener(this);

		chartContainer = (LinearLayout) findViewById(R.id.ll_main_chart);
		chartContainer.removeAllViews();

		dayTab = (CheckedTextView) findViewById(R.id.select_stock_result_day);
		dayTab.setOnClickListener(this);

		weekTab = (CheckedTextView) findViewById(R.id.select_stock_result_week);
		weekTab.setOnClickListener(this);

		monthTab = (CheckedTextView) findViewById(R.id.select_stock_result_month);
		monthTab.setOnClickListener(this);

		// The day tab is preselected only on the first bind without a template; a loaded template
		// sets its own tab in onActivityResult.
		if (!hasTemplate && firstSelect) {
			dayTab.setSelected(true);
			firstSelect = false;
		}

		if (conditions != null) {
			Iterator conditionTypes = conditions.iterator();

			while (conditionTypes.hasNext()) {
				Condition currentSelection = (Condition) conditionTypes.next();
				if (optionIdsByType.get(currentSelection.typeId) == null) {
					optionIdsByType.put(currentSelection.typeId,
							new ArrayList());
					typeIds.add(currentSelection.typeId);
				}

				if (!((ArrayList) optionIdsByType.get(currentSelection.typeId))
						.contains(currentSelection.groupName))
					((ArrayList) optionIdsByType.get(currentSelection.typeId))
							.add(currentSelection.groupName);

				// Conditions are appended without a duplicate check, so the maps must be empty
				// before each bind; onPause clears them.
				if (conditionsByName.get(currentSelection.groupName) == null) {
					conditionsByName.put(currentSelection.groupName, new ArrayList());
				}
				((ArrayList) conditionsByName.get(currentSelection.groupName))
						.add(currentSelection);
			}

			findViewById(R.id.btn_start_choose).setOnClickListener(this);
			findViewById(R.id.btn_save_template).setOnClickListener(this);

			buildConditionViews();
			
			// The progress bar is hidden only on this path; a failed or empty 5159 response leaves
			// it showing.
			findViewById(R.id.act_list_progressbar).setVisibility(View.GONE);
		} else {
			Message message2 = Message.obtain(null, 5159);
			RequestParams.put("ver", 0, message2);
			RequestParams.usePost(message2);
			RequestParams.setCacheable(message2, false);
			// The sender is created here if the base class has not created it yet, because this
			// branch can run from onCreate.
			if (dataManager == null)
				dataManager = RequestSender.getInstance((MessageListener) this);
			dataManager.send(message2);
		}
	}

	boolean hasTemplate = false;
	private boolean firstSelect = true;

	Dialog templateDialog;

	/**
	 * Changes only the tabs' selected look; each caller sets periodType itself.
	 */
	private void setTabSelection(boolean a, boolean b, boolean c) {
		dayTab.setSelected(a);
		weekTab.setSelected(b);
		monthTab.setSelected(c);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;
		switch (requestCode) {
		// Matches the request code passed to startActivityForResult in onClick for the template
		// list.
		case 65538:
			selectedTemplate = (ChooseRequest) data
					.getSerializableExtra("data");
			if (selectedTemplate != null) {
				hasTemplate = true;
				// Sends a new condition request; the template's values are preselected only once
				// the reply is built, through isTemplateValue.
				bindConditions(null);
				// A template type other than 0, 1 or 2 leaves periodType and the tabs unchanged.
				if (selectedTemplate.type == 0) {
					periodType = 0;
					setTabSelection(true, false, false);
				} else if (selectedTemplate.type == 1) {
					periodType = 1;
					setTabSelection(false, true, false);
				} else if (selectedTemplate.type == 2) {
					periodType = 2;
					setTabSelection(false, false, true);
				}
				return;
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.tab_title_bar_btn:
			// Templates belong to an account, so the list screen opens only for a logged-in user.
			if (user == null) {
				UserManager.showLoginTip(this);
				return;
			}

			intent = new Intent(this, SelectStockTemplateAct.class);
			intent.putExtra("stockModelSelectResult", stockModel);
			// dates and periodType are passed on so the template screen can pick the same date for
			// its search.
			intent.putExtra("data", dates);
			intent.putExtra("TYPE", periodType);
			startActivityForResult(intent, 65538);
			break;
		case R.id.select_stock_result_day:
			if (currentTab != dayTab) {
				setTabSelection(true, false, false);
				periodType = 0;
			}
			break;
		case R.id.select_stock_result_week:
			if (currentTab != weekTab) {
				setTabSelection(false, true, false);
				periodType = 1;
			}
			break;
		case R.id.select_stock_result_month:
			if (currentTab != monthTab) {
				setTabSelection(false, false, true);
				periodType = 2;
			}
			break;
		case R.id.btn_start_choose:
			// Rebuilds selectedValues from the current spinners; spinners still on the placeholder
			// are skipped.
			collectSelectedValues();
			if (selectedValues.size() == 0) {
				ToastUtil.show("请选择您的条件");
				return;
			}
			intent = new Intent(this, SelectStockResultAct.class);
			intent.putExtra("stockModelSelectResult", stockModel);
			intent.putExtra("key", showUserGuide());
			// Falls back to the day before the device's current date, formatted yyyy-MM-dd, when
			// the date list has not arrived yet.
			if (dates != null) {
				intent.putExtra("date", (String) this.dates.get(periodType));
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar cale = Calendar.getInstance();
				cale.add(Calendar.DATE, -1);
				intent.putExtra("date", sdf.format(cale.getTime()));
			}
			intent.putExtra("TYPE", periodType);
			startActivity(intent);
			break;
		case R.id.btn_save_template:
			collectSelectedValues();
			if (selectedValues.size() > 0) {
				// The dialog is created once and reused; setContentView resets its layout on each
				// click, so the views below are looked up and wired again.
				if (templateDialog == null) {
					templateDialog = new Dialog(this,
							android.R.style.Theme_Translucent_NoTitleBar);
				}
				templateDialog.setContentView(R.layout.dlg_comment_reply_notify);				
				final Button button = (Button) templateDialog
						.findViewById(R.id.item_button_ok);
				final Button button2 = (Button) templateDialog
						.findViewById(R.id.item_button_cancel);

				TextView tv_title = (TextView) templateDialog
						.findViewById(R.id.tv_title);
				tv_title.setText(R.string.input_stock_choose_template_name);

				final EditText nameEditText = (EditText) templateDialog
						.findViewById(R.id.et_name);
				nameEditText.setVisibility(View.VISIBLE);
				// When editing a loaded template, its name is prefilled, so the save goes out as
				// an update (opttype 1).
				if (hasTemplate) {
					nameEditText.setText(selectedTemplate.name);
				}

				View.OnClickListener onClickListener = new TemplateNameClickListener(this, nameEditText);
				button.setOnClickListener(onClickListener);
				button2.setOnClickListener(onClickListener);
				button.setText(R.string.ok);
				button2.setText(R.string.cancel);
				templateDialog.show();
			} else {
				ToastUtil.show("您还没有选择条件");
			}

			break;
		case R.id.select_stock_help:
			intent = new Intent(this, ReportContentAct.class);
			intent.putExtra("url", 104);
			startActivity(intent);
			break;
		}
	}

	// Builds the filter expression passed on as "key" to the result screen
	private String showUserGuide() {
		int counter = 0;
		StringBuilder stringBuilder = new StringBuilder();
		if (selectedValues.size() > 0) {
			for (String selectedVal : (ArrayList<String>) selectedValues) {
				if (counter > 0) {
					stringBuilder.append(" and ");
				}

				stringBuilder.append("x like '%" + escapeLiteral(selectedVal) + "%'");
				counter++;
			}
		}
		return stringBuilder.toString();
	}

	// Doubles single quotes so the value stays inside its string literal
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reads each spinner's chosen Condition in build order; the placeholder option is recognised
	 * by its label, because it has no value.
	 */
	private void collectSelectedValues() {
		selectedValues.clear();
		if (spinners.size() > 0) {
			Iterator iterator = spinners.iterator();
			while (iterator.hasNext()) {
				Spinner spin = (Spinner) iterator.next();
				Condition condition = (Condition) spin.getSelectedItem();

				if (!TextUtils.equals("未选择", condition.label)) {
					selectedValues.add(condition.value);
				}
			}
		}
	}

	/**
	 * Joins the selected values with commas, e.g. a and b give "a,b"; this string is the template
	 * content sent by saveTemplate.
	 */
	final String getSelectedValuesString() {
		collectSelectedValues();
		StringBuilder stringBuilder = new StringBuilder();
		if (selectedValues.size() > 0) {
			int counter = 0;
			for (String selectedVal : (ArrayList<String>) selectedValues) {
				if (counter > 0) {
					stringBuilder.append(",");
				}
				stringBuilder.append(selectedVal);
				counter++;
			}
		}

		return stringBuilder.toString();
	}

	/**
	 * Splits the template content on commas and trims each entry before an exact match, so content
	 * "a, b" matches value "b". It needs a non-null selectedTemplate, which only the hasTemplate
	 * path provides.
	 */
	private boolean isTemplateValue(String itemToCompare) {
		String[] values = selectedTemplate.content.split(",");
		if (values != null) {
			for (String value : values) {
				if (TextUtils.equals(itemToCompare, value.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the container and the spinner list from scratch, one section per type id and one
	 * spinner per group in that type.
	 */
	private void buildConditionViews() {
		chartContainer.removeAllViews();
		spinners.clear();

		Iterator typeIterator = this.typeIds.iterator();
		int counter = 0;

		while (typeIterator.hasNext()) {
			Integer conditionTypeID = (Integer) typeIterator.next();

			TextView sectionHeader = (TextView) LayoutInflater.from(this)
					.inflate(R.layout.simple_spinner_item5, null);

			// Only type ids 1 to 4 get a header text; any other id gets an untitled header.
			if (conditionTypeID == Integer.valueOf(1)) {
				sectionHeader.setText("妙财指标选择");
			} else if (conditionTypeID == Integer.valueOf(2)) {
				sectionHeader.setText("技术条件选择");
			} else if (conditionTypeID == Integer.valueOf(3)) {
				sectionHeader.setText("绩效条件选择");
			} else if (conditionTypeID == Integer.valueOf(4)) {
				sectionHeader.setText("其他附加条件");
			}

			// Each section after the first gets a 15 px top margin.
			if (counter != 0) {
				LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
						-1, -2);
				headerParams.setMargins(0, 15, 0, 0);
				sectionHeader.setLayoutParams(headerParams);
			}
			chartContainer.addView(sectionHeader);

			View sectionDivider = new View(this);
			sectionDivider.setLayoutParams(new ViewGroup.LayoutParams(-1, 2));
			sectionDivider.setBackgroundColor(getResources().getColor(
					R.color.detail_button_bg));
			chartContainer.addView(sectionDivider);

			int localId = 0;
			++counter;

			for (String conditionType : (ArrayList<String>) optionIdsByType
					.get(conditionTypeID)) {

				View conditionItem = LayoutInflater.from(this).inflate(
						R.layout.item_text_spinner_layout, null);
				// localId restarts at 0 in every section, so item ids repeat between sections.
				conditionItem.setId(localId);

				((TextView) conditionItem.findViewById(R.id.tv_name))
						.setText(conditionType);

				currentOptions = ((ArrayList) conditionsByName
						.get(conditionType));
				Spinner conditionValueChooser = (Spinner) conditionItem
						.findViewById(R.id.btn_chart_selection);
				ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
						R.layout.simple_spinner_item4);
				spinnerAdapter
						.setDropDownViewResource(R.layout.simple_list_item_single_choose);

				// Position 0 is always the placeholder, so real options sit at positions 1 to n.
				Condition unSelectedOption = new Condition();
				unSelectedOption.label = "未选择";

				spinnerAdapter.add(unSelectedOption);

				Iterator optionIterator = currentOptions.iterator();

				int defSelection = 0;
				
				int optionCounter = 1;

				while (optionIterator.hasNext()) {
					Condition option = (Condition) optionIterator.next();
					spinnerAdapter.add(option);

					// When several options match the template, the last match wins. Example:
					// options A, B, C with template content "B" give defSelection 2.
					if (hasTemplate
							&& isTemplateValue(option.value)) {
						defSelection = optionCounter;
					}
					optionCounter++;
				}

				conditionValueChooser.setAdapter(spinnerAdapter);
				conditionValueChooser
						.setOnItemSelectedListener(new ConditionSelectedListener(this));
				conditionValueChooser.setSelection(defSelection);

				chartContainer.addView(conditionItem);

				View itemDivider = new View(this);
				itemDivider.setLayoutParams(new ViewGroup.LayoutParams(-1, 2));
				itemDivider.setBackgroundColor(getResources().getColor(
						R.color.detail_button_bg));
				chartContainer.addView(itemDivider);
				
				// The spinners are added in screen order, which is the order collectSelectedValues
				// reads them.
				spinners.add(conditionValueChooser);
				localId++;
			}

		}
	}
	
	private ArrayList spinners=new ArrayList();
	
	@Override
	protected final void setupContent(FrameLayout frameLayout) {
		setContentView(R.layout.act_select_stock_conditions);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAutoLoad(false);
		// The maps must exist before the first condition reply reaches bindConditions.
		conditionsByName = new HashMap();
		optionIdsByType = new HashMap();
		typeIds = new ArrayList();

		handler.sendEmptyMessage(69889);
		bindConditions(null);
	}
 
	private Handler handler = new RemindHandler(this);
	

	@Override
	protected void onPause() {
		super.onPause();
		if (optionIdsByType != null) {
			optionIdsByType.clear();
		}
		if (conditionsByName != null) {
			conditionsByName.clear();
		}
		if (currentOptions != null) {
			currentOptions.clear();
		}
		if (typeIds != null) {
			typeIds.clear();
		}
	}

	@Override
	public final void handleMessage(Message message) {
		ResponseData responseData;
		switch (message.what) {
		case 5159:
			responseData = (ResponseData) message.obj;
			if (responseData != null
					&& TextUtils.equals(responseData.code, "200")
					&& responseData.data != null) {
				ArrayList conditionList = (ArrayList) responseData.data;
				
				// An empty list is ignored and the screen stays without spinners.
				if (conditionList.size() > 0) {
					bindConditions(conditionList);
				}
			}
			break;
		case 5313:
			responseData = (ResponseData) message.obj;
			if (responseData != null
					&& TextUtils.equals("200", responseData.code)
					&& responseData.data != null) {
				ArrayList list = (ArrayList) responseData.data;
				if (list.size() > 0) {
					RemindTip remindTip = (RemindTip) list.get(0);
					// A reminder is shown only with status 1, and it is skipped when the "remind"
					// preferences have TYPE set and their stored id equals this reminder's id.
					if (remindTip.status == 1) {
						SharedPreferences sp = getSharedPreferences("remind",
								MODE_PRIVATE);
						boolean isLoad = sp.getBoolean("TYPE", false);
						if (isLoad) {
							String temp = sp.getString("data", null);
							if (temp != null
									&& TextUtils.equals(temp, remindTip.id))
								return;
						}
						Intent mIntent = new Intent(this,
								RiskRemindTipAct.class);
						mIntent.putExtra("data", remindTip);
						startActivity(mIntent);
					}
				}
			}
			break;
		case 5101:
			responseData = (ResponseData) message.obj;
			if (responseData != null
					&& TextUtils.equals(responseData.code, "200")
					&& responseData.data != null) {
				ArrayList dateItems = (ArrayList) responseData.data;
				// dates is replaced only by a non-empty list, so an earlier list survives an empty
				// or failed reply. Each entry is a MenuItem2's updateTime.
				if (dateItems.size() > 0) {
					dates = new ArrayList();
					Iterator menuItemIterator = dateItems.iterator();
					while (menuItemIterator.hasNext()) {
						MenuItem2 menuItem = (MenuItem2) menuItemIterator.next();
						dates.add(menuItem.updateTime);
					}
				}
			}
			break;
		case 5311:
			templateDialog.findViewById(R.id.act_list_progressbar)
					.setVisibility(View.GONE);
			responseData = (ResponseData) message.obj;
			if (responseData != null
					&& TextUtils.equals(responseData.code, "200")
					&& responseData.data != null) {
				// Reply codes: 0 saved and the dialog closes; 100 failed; 101 the name is taken.
				// In the failure cases the dialog stays open so the user can change the name, and
				// any other code shows no message.
				int returnVal = Integer.parseInt((String) responseData.data);
				if (returnVal == 0) {
					ToastUtil.show(R.string.add_template_success);
					templateDialog.dismiss();
				} else if (returnVal == 100) {
					ToastUtil.show(R.string.add_template_failed);
				} else if (returnVal == 101) {
					ToastUtil.show(R.string.add_template_same_name);
				}
				return;
			} else {
				ToastUtil.show(R.string.network_error);
				return;
			}
		}
	}

	@Override
	protected void onResume() {
		// The user is read again on every resume, so a login made on another screen is picked up
		// here.
		user = UserManager.getInstance(getApplicationContext()).getCurrentUser();
		int currentPeriod = this.periodType;
		Message dataRequest = Message.obtain(null, 5101, null);
		RequestParams.put("fcode", "stock", dataRequest);
		// sorder 101 asks for the lists from the day list on, so each period's date stands at its
		// index in dates (onClick reads dates by periodType). The request goes out on every resume.
		RequestParams.put("sorder", 101, dataRequest);
		RequestParams.put("type", 1, dataRequest);
		RequestSender.getInstance((MessageListener) this).send(dataRequest);
		super.onResume();
	}
}
