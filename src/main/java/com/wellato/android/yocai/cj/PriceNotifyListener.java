/*
 * Builds and sends request 5302, which saves this stock's price alerts for the current account.
 * Each threshold comes from value(), which yields the typed number only for a ticked box, and the
 * notify, sound and shake boxes go as 1 or 0. After sending, the page's price-alert box shows
 * whether any threshold is non-zero, and the dialog closes.
 */
package com.wellato.android.yocai.cj;

import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.network.RequestParams;

/**
 * StockConjunctureAct 的股价提醒对话框的“确定”：把这只股票的提醒存到服务器（5302，按账号）。
 * 勾上的一项取它输入框里的数（读不出为 0），没勾的为 0（不提醒）；提醒方式为通知、声音、震动三项（1 开 0 关）。
 * 有一项提醒时页面上的“股价提醒”勾上，否则去掉；对话框关闭，应答时显示“设置成功”。
 */
final class PriceNotifyListener implements View.OnClickListener {

	private final StockConjunctureAct act;
	private final CheckBox highBox;
	private final CheckBox lowBox;
	private final CheckBox riseBox;
	private final CheckBox fallBox;
	private final EditText highEditor;
	private final EditText lowEditor;
	private final EditText riseEditor;
	private final EditText fallEditor;
	private final CheckBox notifyBox;
	private final CheckBox soundBox;
	private final CheckBox shakeBox;

	PriceNotifyListener(StockConjunctureAct act, CheckBox highBox, CheckBox lowBox, CheckBox riseBox,
			CheckBox fallBox, EditText highEditor, EditText lowEditor, EditText riseEditor, EditText fallEditor,
			CheckBox notifyBox, CheckBox soundBox, CheckBox shakeBox) {
		this.act = act;
		this.highBox = highBox;
		this.lowBox = lowBox;
		this.riseBox = riseBox;
		this.fallBox = fallBox;
		this.highEditor = highEditor;
		this.lowEditor = lowEditor;
		this.riseEditor = riseEditor;
		this.fallEditor = fallEditor;
		this.notifyBox = notifyBox;
		this.soundBox = soundBox;
		this.shakeBox = shakeBox;
	}

	@Override
	public void onClick(View v) {
		UserInfo user = UserManager.getInstance(act.getApplicationContext()).getCurrentUser();
		// Without a logged-in user or a data manager, the click does nothing and the dialog stays
		// open.
		if (user == null || act.getDataManager() == null) {
			return;
		}
		float high = value(highBox, highEditor);
		float low = value(lowBox, lowEditor);
		float rise = value(riseBox, riseEditor);
		float fall = value(fallBox, fallEditor);
		Message msg = Message.obtain(null, 5302);
		RequestParams.put("key", user.account, msg);
		RequestParams.put("os", "android", msg);
		RequestParams.put("code", act.stockInfo.code, msg);
		RequestParams.put("priceHigh", String.valueOf(high), msg);
		RequestParams.put("priceLow", String.valueOf(low), msg);
		RequestParams.put("riseRange", String.valueOf(rise), msg);
		RequestParams.put("fallRange", String.valueOf(fall), msg);
		RequestParams.put("notify", notifyBox.isChecked() ? 1 : 0, msg);
		RequestParams.put("sound", soundBox.isChecked() ? 1 : 0, msg);
		RequestParams.put("shake", shakeBox.isChecked() ? 1 : 0, msg);
		RequestParams.setCacheable(msg, false);
		RequestParams.prepare(msg);
		act.notifySaving = true;
		act.getDataManager().send(msg);

		// Alerts count as on when any value is non-zero. For example, high ticked with "12.5" and
		// the rest unticked gives true, while a ticked box holding "abc" reads as 0 and on its own
		// gives false.
		act.notifyEnabled = high != 0 || low != 0 || rise != 0 || fall != 0;
		act.priceNotifyBox.setChecked(act.notifyEnabled);
		act.priceDialog.dismiss();
	}

	/**
	 * Returns 0 for an unticked box or for text that Float cannot parse, so 0 also means no alert
	 * for that field.
	 */
	private static float value(CheckBox box, EditText editor) {
		if (!box.isChecked()) {
			return 0;
		}
		try {
			return Float.parseFloat(editor.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
