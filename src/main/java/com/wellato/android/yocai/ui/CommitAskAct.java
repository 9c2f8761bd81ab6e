package com.wellato.android.yocai.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.util.ToastUtil;
import com.wellato.android.user.UserInfo;
import com.wellato.android.user.UserManager;

/**
 * Form that sends a text entry for the stock passed in "stockModelUserAssess", on behalf of the
 * current user.
 */
public class CommitAskAct extends AbsHome implements View.OnClickListener {

    private boolean recording = false;
    private int contentType = 0;
    private EditText contentInput;
    private Button recordButton;
    private Button commitButton;
    private String voicePath = "";
    private UserInfo user;
    private StockModel stockModel;
    private RequestSender requester;

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 5221: {
                    ResponseData resp = (ResponseData) message.obj;
                    if (resp == null || !TextUtils.equals(resp.code, "200") || resp.data == null) {
                        ToastUtil.show(R.string.network_error);
                    } else {
                        String result = (String) resp.data;
                        // Only a data value of "0" counts as success. Any other value shows the
                        // network error toast.
                        if ("0".equals(result)) {
                            ToastUtil.show(R.string.user_assess_commit_success);
                        } else {
                            ToastUtil.show(R.string.network_error);
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }

    @Override
    protected final void setupContent(FrameLayout parent) {
        LayoutInflater inflater = this.getLayoutInflater();
        View content = inflater.inflate(R.layout.act_commit_ask, null);
        parent.addView(content, fullScreenParams);
    }

    @Override
    public void onClick(View v) {
        Message msg = null;
        switch (v.getId()) {
            case R.id.commit_ask_recording:
                recording = true;
                break;
            case R.id.commit_ask_commit:
                String content = contentInput.getText().toString().trim();
                // The text is sent only when its trimmed length is 1 to 499 characters. Otherwise
                // the tap does nothing, with no message.
                if (!(content == null || "".equals(content) || content.length() >= 500) ) {
                	msg = Message.obtain(null, 5221, null);
                    RequestParams.put("opttype", 0, msg);
                    RequestParams.put("fid", "0", msg);
                    RequestParams.put("ctype", contentType, msg);
                    // user and stockModel come from onCreate, and a null from either would fail
                    // here.
                    RequestParams.put("account", user.account, msg);
                    RequestParams.put("mid", stockModel.id, msg);
                    RequestParams.put("result", 10, msg);
                    RequestParams.put("content", content, msg);
                    RequestParams.put("vioce", voicePath, msg);
                    requester.send(msg);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setRefreshVisible(false);
        // The requester reports back to this activity, so replies arrive in handleMessage.
        requester = RequestSender.getInstance((MessageListener)this);

        stockModel = (StockModel)getIntent().getSerializableExtra("stockModelUserAssess");
        
        contentInput = (EditText) findViewById(R.id.commit_ask_content);
        recordButton = (Button) findViewById(R.id.commit_ask_recording);
        recordButton.setOnClickListener(this);
        commitButton = (Button) findViewById(R.id.commit_ask_commit);
        commitButton.setOnClickListener(this);
        
        user = UserManager.getInstance((Context) this).getCurrentUser();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The recording flag does not survive leaving the screen.
        recording = false;
    }
}
