/*
 * Lets the user write a comment on a forum topic, optionally with a voice clip, and posts it
 * through the data manager. The clip is either recorded from the microphone or picked as an
 * existing audio file. On the send button, a clip makes a SendCommentTask run with its path. Text
 * alone is posted directly as a request with what 5134, and the public sendComment builds the same
 * request with a file URL passed in. The submitting flag is set on send and cleared by
 * handleMessage and handleError; together with the task status it blocks repeated sends. The
 * recording, hasRecording and filePath fields are shared by the recording methods, the send branch
 * and onActivityResult.
 */
package com.wellato.android.yocai.ui;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.CommentItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.metrics.SendCommentTask;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class TopicCommentAct extends AbsListHome implements
		OnClickListener {
	private Button okButton;
	EditText contentEdit;
	TextView countText;
	private String forumCode;
	private String category;
	private int type;

	/**
	 * Set to 140 in onCreate and formatted into the counter label shown under the edit box.
	 */
	int maxLength;
	/**
	 * True from the moment a post request is sent until its reply or error arrives; onClick
	 * ignores every tap while it is set.
	 */
	private boolean submitting = false;
	private SendCommentTask sendTask;
	private String defaultCode = "0";
	/**
	 * Passed as the code and fileurl parameters of the text-only post; code starts as the empty
	 * string.
	 */
	private String code = "", fileUrl;
	/**
	 * Returned to the caller in the result intent when an edit succeeds.
	 */
	private CommentItem comment;

	/**
	 * Captured from the edit box on each click, so sendComment posts whatever text was present at
	 * the last tap.
	 */
	private String content;
	private Button recordButton;
	private MediaRecorder recorder;
	/**
	 * Set once a clip exists, either by stopRecording or by picking a file, and from then on the
	 * send button takes the upload path instead of the text-only post.
	 */
	private boolean hasRecording = false;
	private boolean recording = false;
	private String filePath;
	private String fileName;
	/**
	 * Ticks once a second while recording; recordSeconds is reset to 0 when recording stops.
	 */
	private Timer recordTimer;
	int recordSeconds;
	TextView recordTimerText;
	ProgressBar progressBar;
	/**
	 * Computed once when the class loads, from the external storage root at that moment.
	 */
	public static final String soundDir = Environment
			.getExternalStorageDirectory().getPath() + "/yowa/sound/";

	/**
	 * Builds the username sent with a comment from the first stored user, or for a device with no
	 * users from a resource prefix plus the first four characters of the device ID, e.g. an ID
	 * starting "a1b2" gives prefix + "a1b2"; the ID must have at least four characters.
	 */
	private String showUserGuide() {
		String username;
		UserManager um = UserManager.getInstance(this);
		ArrayList<UserInfo> uis = (ArrayList<UserInfo>) um.getUsers();

		if (uis.size() != 0) {
			UserInfo ui = uis.get(0);
			// trial accounts get a fixed display name
			username = TextUtils.equals("t", ui.loginType) ? "\u8bd5\u7528\u8d26\u6237"
					: ui.account;
		} else {
			username = getString(R.string.comment_default_username_head)
					+ MainApplication.getDeviceID().substring(0, 4);
		}
		return username;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setListMode(false);
		
		forumCode = getIntent().getStringExtra("fcode");
		type = getIntent().getIntExtra("TYPE", 0);
		category = getIntent().getStringExtra("category_data");
		recordTimerText = (TextView) findViewById(R.id.tv_recoder_timer);
		progressBar = (ProgressBar) findViewById(R.id.time_remainder_progress);
		recordButton = (Button) findViewById(R.id.act_comment_sound);
		recordButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.act_weibo_comment_ok);
		contentEdit = (EditText) findViewById(R.id.act_weibo_comment_edit);
		countText = (TextView) findViewById(R.id.act_weibo_comment_text);
		okButton.setOnClickListener(this);
		contentEdit.setText("");
		TextView textview = (TextView) findViewById(R.id.act_weibo_comment_tile);
		textview.setText(R.string.topic_comment);
		maxLength = 140;
		// The counter text is built from maxLength, so changing the limit only needs the
		// assignment above.
		countText.setText(String.format(
				getString(R.string.weibo_share_input, maxLength)));

		ContentWatcher wathcher = new ContentWatcher(this);
		contentEdit.addTextChangedListener(wathcher);
	}

	/**
	 * Sets the whole layout as the activity content rather than adding a view to the container it
	 * receives.
	 */
	@Override
	protected final void setupContent(FrameLayout container) {
		setContentView(R.layout.act_cj_topic_comment);
	}

	@Override
	public final void handleError(Message msg) {
		// Cleared before the switch so the user can retry after any error, including codes the
		// switch does not handle.
		submitting = false;
		switch (msg.what) {
		// posting a comment failed
		case 5134: {
			ToastUtil.show(R.string.comment_fail);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		}
		// editing a comment failed
		case 5136: {
			ToastUtil.show(R.string.edit_failed);
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		}
		}
	}

	/**
	 * A RESULT_OK reply to request 200 carries an audio item; its path is read from the first row
	 * of the MediaStore DATA column and hasRecording is set, so the next send uploads that file.
	 * Any other result is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 200: {
				Uri uri = data.getData();
				String[] prj = { MediaStore.Audio.Media.DATA };
				Cursor cursor = managedQuery(uri, prj, null, null, null);
				int colIndex = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(colIndex);
				hasRecording = true;
			}
				break;
			}
			break;
		}
	}

	public void onClick(View v) {

		// A clip upload still running counts as submitting too; a failed one allows another tap.
		if (submitting || (sendTask != null && sendTask.getStatus() != AsyncTask.Status.FINISHED)) {
			return;
		}
		content = contentEdit.getText().toString();
		switch (v.getId()) {
		case R.id.act_weibo_comment_ok:
			// With a clip, empty text is replaced by a placeholder string so the comment still
			// carries content, and sending is refused while the microphone is still running.
			if (hasRecording) {
				if (TextUtils.isEmpty(content) || content.length() == 0) {
					content = getResources().getString(R.string.have_recorde);
				}
				if (recording) {
					ToastUtil.show(R.string.stop_record_to_send);
					break;
				}
				// Stored in the field so the guard at the top of onClick can see that an upload is
				// still running.
				sendTask = new SendCommentTask(this, this,
						filePath);
				sendTask.prepare();
				sendTask.execute();
			} else if (TextUtils.isEmpty(content) || content.length() == 0) {

				ToastUtil.show(R.string.comment_content_is_null);

				break;

			} else {
				if (!recording) {

					findViewById(R.id.item_loading_progress).setVisibility(
							View.VISIBLE);
					Message msg = Message.obtain(null, 5134, null);
					RequestParams.put("fcode", forumCode, msg);
					RequestParams.put("code", code, msg);
					RequestParams.put("category", category, msg);
					RequestParams.put("type", type, msg);
					RequestParams.put("content", content, msg);
					RequestParams.put("username", showUserGuide(), msg);
					RequestParams.put("fileurl", fileUrl, msg);
					// Set before send so a second tap that arrives before the reply returns early.
					submitting = true;
					getDataManager().send(msg);

				} else {
					ToastUtil.show(R.string.stop_record_to_send);
				}
			}
			break;
		case R.id.act_comment_sound:
			if (!recording) {
				startRecording();
			} else {
				stopRecording();
			}
			break;
		}
	}

	/**
	 * Uses the same parameters as the text-only branch, except that fileurl comes from the
	 * argument, and shows no progress spinner.
	 */
	public final void sendComment(String fileUrl) {
		Message msg = Message.obtain(null, 5134, null);
		RequestParams.put("fcode", forumCode, msg);
		RequestParams.put("code", code, msg);
		RequestParams.put("category", category, msg);
		RequestParams.put("type", type, msg);
		RequestParams.put("content", content, msg);
		RequestParams.put("username", showUserGuide(), msg);
		RequestParams.put("fileurl", fileUrl, msg);
		submitting = true;
		getDataManager().send(msg);
	}

	/**
	 * Only a ResponseData whose code is "200" counts as success; the activity then finishes with
	 * RESULT_OK, which makes the list screen reload. On any other reply it stays open, and the
	 * spinner is hidden either way.
	 */
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// comment posted
		case 5134: {
			submitting = false;
			ResponseData rd = (ResponseData) msg.obj;
			if (rd != null && TextUtils.equals(rd.code, "200")) {
				ToastUtil.show(R.string.comment_success);
				setResult(RESULT_OK);
				finish();
			}
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		}
		// comment edited
		case 5136: {
			submitting = false;
			ResponseData rd = (ResponseData) msg.obj;
			if (rd != null && TextUtils.equals(rd.code, "200")) {
				ToastUtil.show(R.string.edit_success);
				Intent intent = new Intent();
				intent.putExtra("comment", comment);
				setResult(RESULT_OK, intent);
				finish();
			}
			findViewById(R.id.item_loading_progress).setVisibility(View.GONE);
			break;
		}
		}
	}

	/**
	 * Dropped to null in onDestroy.
	 */
	Handler handler = new TopicCommentHandler(this);

	/**
	 * Records AMR narrowband audio into a file named by the current time as yyyyMMddHHmmss plus
	 * ".amr", so two recordings started within the same second share a name. MediaRecorder needs
	 * source, format, encoder and output file set in this order before prepare and start.
	 */
	private void startRecording() {
		recordButton.setText(R.string.stop_recorde);
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			SimpleDateFormat format = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date date = new Date(System.currentTimeMillis());
			fileName = format.format(date) + ".amr";
			String storageState = Environment.getExternalStorageState();
			// Without mounted external storage, a relative path is used instead of soundDir.
			if (TextUtils.equals(storageState, Environment.MEDIA_MOUNTED)) {
				filePath = soundDir + fileName;
			} else {
				filePath = "/yowa/sound/" + fileName;
			}
			recorder.setOutputFile(filePath);
			// 准备录制
			recorder.prepare();
			// 开始录制
			recorder.start();
			recording = true;
			findViewById(R.id.tv_recoder_timer).setVisibility(View.VISIBLE);
			findViewById(R.id.time_remainder_progress).setVisibility(
					View.VISIBLE);

			recordTimer = new Timer();
			// First tick runs immediately, then every 1000 ms.
			recordTimer.schedule(new RecordTimerTask(this), 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.show("录音失败");
			recordButton.setText(R.string.start_recorde);
			recorder.release();
			recording = false;
		}
	}

	/**
	 * Marks a clip as present and shows its file name in the timer label before stopping. A
	 * released recorder cannot be reused, which is why startRecording always creates a new one.
	 */
	final void stopRecording() {
		hasRecording = true;
		recordTimerText.setText(fileName);
		findViewById(R.id.time_remainder_progress).setVisibility(View.GONE);
		recordButton.setText(R.string.start_recorde);
		recordTimer.cancel();
		recordSeconds = 0;
		// 停止录音
		recorder.stop();
		// 重置录音对象
		recorder.reset();
		// 释放录音对象
		recorder.release();
		recording = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases a running recording, then drops the handler and recorder references when the
		// activity is destroyed.
		if (recording) {
			recordTimer.cancel();
			recorder.release();
			recording = false;
		}
		handler=null;
		recorder=null;
	}
}
