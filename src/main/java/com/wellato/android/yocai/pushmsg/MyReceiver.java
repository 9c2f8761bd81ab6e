/*
 * Receives JPush broadcasts, logs each one with its extras, and when a notification is opened,
 * parses its JSON extra and opens the matching screen. Registration, unregistration, custom
 * message, notification arrival and rich push callbacks are only logged. For an opened
 * notification, the "data" object becomes a PushMessage whose type and kind pick the target: type
 * 1 kind 3 opens stock selection results and type 1 kind 4 opens JpushListAct. Type 2 kinds 1, 5
 * and 6 open report screens, and type 3 kind 2 opens StrategyReplyAct. Every launch uses
 * FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is started from a receiver's
 * context.
 */
package com.wellato.android.yocai.pushmsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.wellato.android.yocai.adviser.ReportAct;
import com.wellato.android.yocai.model.PushMessage;
import com.wellato.android.yocai.model.StockModel;
import com.wellato.android.yocai.cj.ReportContentAct;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.data2.ContentType;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.ui.SelectStockResultAct;
import com.wellato.android.yocai.ui.StrategyReplyAct;

import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Writes one "key:…, value:…" entry per key, each after a newline. The notification id is read
     * with getInt because it is stored as an int, and every other key is read with getString.
     */
    private static String dumpBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        Object[] keys = bundle.keySet().toArray();
        for (Object key : keys) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt((String) key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString((String) key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("MyReceiver", "onReceive - " + intent.getAction() + ", extras: " + dumpBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("MyReceiver", "接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("MyReceiver", "接收UnRegistration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            Log.d("MyReceiver", "接收到推送下来的自定义消息: " + message);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("MyReceiver", "接收到推送下来的通知");

            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d("MyReceiver", "接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("MyReceiver", "用户点击打开了通知");

            // The JPush extra is a JSON string. Everything from here on sits in one try block, so
            // a parse failure or a missing field is only printed and no screen opens.
            String s = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.d("Dev",s);
            try {
                ResponseData resp = new ResponseData();
                JSONObject js = new JSONObject(s);

                // Without a "data" object, resp.data stays null, msg below is null, and nothing is
                // launched.
                if (!js.isNull("data")){
                    JSONObject jObject = js.getJSONObject("data");
                    PushMessage msg=new PushMessage();
                    // A missing type, kind, url, code or tip becomes null, while a missing id
                    // becomes 0.
                    msg.type=jObject.isNull("type")?null:jObject.getInt("type");
                    msg.kind=jObject.isNull("kind")?null:jObject.getInt("kind");
                    msg.url=jObject.isNull("url")?null:jObject.getString("url");
                    msg.code=jObject.isNull("code")?null:jObject.getString("code");
                    msg.tip=jObject.isNull("tip")?null:jObject.getString("tip");
                    msg.id=jObject.isNull("id")? 0:jObject.getInt("id");
                    resp.data = msg;
                }
                // The cast holds because resp.data is only ever set to a PushMessage above.
                PushMessage msg=(PushMessage) resp.data;
                if(msg!=null){
                    // A type and kind pair that no branch matches falls through without starting
                    // any activity.
                    if(msg.type==1){
                        if(msg.kind==3){
                            // The selection result screen gets a StockModel built from fixed
                            // values, with offset 0, rather than anything from the message.
                            StockModel selectResult = new StockModel();
                            selectResult.id = 109;
                            selectResult.title="妙博士选股";
                            selectResult.offset = 0;
                            Intent intentSelectStockResultAct = new Intent(context, SelectStockResultAct.class);
                            intentSelectStockResultAct.putExtra("stockModelSelectResult", selectResult);
                            intentSelectStockResultAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentSelectStockResultAct);
                        }else if(msg.kind==4){
                            // The whole PushMessage is passed on so JpushListAct can read the code
                            // list and the tip; TYPE stock leaves its metalMode false.
                            Intent intent2=new Intent(context, JpushListAct.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("TYPE", ContentType.stock);
                            intent2.putExtra("kty_jpush_list_type", msg);
                            context.startActivity(intent2);
                        }
                    }else if(msg.type==2){
                        if(msg.kind==1){
                            // Kinds 1 and 6 both open ReportContentAct with the tip as title and
                            // the url. Kind 1 sets item.type to 0 and the notification_type flag,
                            // while kind 6 leaves type unset and sets announce_type.
                            ContentItem item=new ContentItem();
                            item.title=msg.tip;
                            item.url=msg.url;
                            item.type=0;
                            Intent intent2=new Intent(context, ReportContentAct.class);
                            intent2.putExtra("data", item);
                            intent2.putExtra("notification_type", true);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }else if(msg.kind==5){
                            // Kind 5 goes to ReportAct instead, with item.type 1 and a boolean
                            // TYPE extra rather than a ContentType.
                            Intent intent2 = new Intent(context, ReportAct.class);
                            ContentItem item=new ContentItem();
                            item.title=msg.tip;
                            item.url=msg.url;
                            item.type=1;
                            intent2.putExtra("TYPE", true);
                            intent2.putExtra("data", item);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }else if(msg.kind==6){
                            ContentItem item=new ContentItem();
                            item.title=msg.tip;
                            item.url=msg.url;
                            Intent intent2=new Intent(context, ReportContentAct.class);
                            intent2.putExtra("data", item);
                            intent2.putExtra("announce_type", true);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                    }else if(msg.type==3){
                        if(msg.kind==2){
                            Intent intent2 = new Intent(context, StrategyReplyAct.class);
                            intent2.putExtra("TYPE", ContentType.stock);
                            // The reply id is passed as a string, so a message without an id sends
                            // "0".
                            intent2.putExtra("strategyReplyId", msg.id+"");
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            // Rich push callbacks are only logged; no screen is opened for them.
            Log.d("MyReceiver", "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            Log.d("MyReceiver", "Unhandled intent - " + intent.getAction());
        }
    }
}
