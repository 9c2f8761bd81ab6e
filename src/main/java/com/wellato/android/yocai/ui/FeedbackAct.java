/*
 * Lets the user send feedback text along with optional phone, email and QQ contact fields.
 * onCreate fills the contact fields from the "feedback" SharedPreferences. onClick validates the
 * text, saves the contact fields and sends request 5030 through RequestSender. handleMessage
 * finishes the activity on code "200" and otherwise shows a failure toast; handleError shows the
 * same toast. onDestroy releases the requester.
 */
package com.wellato.android.yocai.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;

public final class FeedbackAct extends Activity implements View.OnClickListener, MessageListener {

	private EditText phoneInput;
	private EditText emailInput;
	private EditText qqInput;
	private EditText contentInput;
	private Button sendButton;

	/**
	 * Name of the preferences file that onCreate reads from and onClick writes to; both must use
	 * the same keys ("phone", "email", "qq").
	 */
	private String preferencesName = "feedback";

	private RequestSender requester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_feedback);

		requester = RequestSender.getInstance(this);

		phoneInput = (EditText) findViewById(R.id.feedback_phone);
		emailInput = (EditText) findViewById(R.id.feedback_email);
		qqInput = (EditText) findViewById(R.id.feedback_qq);
		contentInput = (EditText) findViewById(R.id.feedback_content);
		sendButton = (Button) findViewById(R.id.feedback_send);
		sendButton.setOnClickListener(this);

		// Missing keys default to "", so a first launch shows empty contact fields.
		SharedPreferences preferences = getSharedPreferences(preferencesName, MODE_PRIVATE);
		phoneInput.setText(preferences.getString("phone", ""));
		emailInput.setText(preferences.getString("email", ""));
		qqInput.setText(preferences.getString("qq", ""));
	}

	@Override
	protected void onDestroy() {
		if (requester != null) {
			// The requester is released and nulled so that it is not used after the activity is
			// gone.
			requester.release();
			requester = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feedback_send:
			String content = contentInput.getText().toString().trim();
			// The content is trimmed before the check, so text made only of whitespace counts as
			// empty. In that case nothing is saved and no request is sent.
			if ("".equals(content)) {
				Toast.makeText(getApplicationContext(), R.string.feedback_null, Toast.LENGTH_LONG).show();
				break;
			}
			// Contact fields are saved before the request goes out, so they are kept even if
			// sending later fails.
			SharedPreferences.Editor editor = getSharedPreferences(preferencesName, MODE_PRIVATE).edit();
			editor.putString("phone", phoneInput.getText().toString());
			editor.putString("email", emailInput.getText().toString());
			editor.putString("qq", qqInput.getText().toString());
			editor.commit();
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.VISIBLE);
			Message msg = null;
			msg = Message.obtain(null, 5030);
			RequestParams.put("phone", phoneInput.getText().toString(), msg);
			RequestParams.put("email", emailInput.getText().toString(), msg);
			RequestParams.put("qq", qqInput.getText().toString(), msg);
			// The feedback is sent from the untrimmed text, so leading and trailing spaces reach
			// the server.
			RequestParams.put("feedback", contentInput.getText().toString(), msg);
			requester.send(msg);
			break;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		ResponseData resp = null;
		switch (msg.what) {
		case 5030:
			findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
			resp = (ResponseData) msg.obj;
			// Only code "200" counts as success; on success the activity closes, and otherwise it
			// stays open with the input intact for a retry.
			if (resp.code.equals("200")) {
				Toast.makeText(getApplicationContext(), R.string.feedback_success, Toast.LENGTH_LONG).show(); 
				finish();
			}
			else {
				Toast.makeText(getApplicationContext(), R.string.feedback_failed, Toast.LENGTH_LONG).show(); 
			}
			break;
		}
	}

	@Override
	public void handleError(Message msg) {
		switch (msg.what) {
		case 5030:
			Toast.makeText(getApplicationContext(), R.string.feedback_failed, Toast.LENGTH_LONG).show(); 
			break;
		}
		// The progress bar is hidden for every error, not only for request 5030.
		findViewById(R.id.act_item_list_progressbar).setVisibility(View.GONE);
	}

}
