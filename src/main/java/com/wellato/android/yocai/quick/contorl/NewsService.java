/*
 * Each time the service starts, it rebuilds a list of NewsRange entries, selects the one that
 * matches the seconds field of the current time, and requests that range's news with what 5113. A
 * successful, non-empty response reaching handleMessage posts an auto-cancel notification. The
 * notification is titled with the range name and opens the "kuaibo_news" screen for that range's
 * code. currentIndex is the state shared by the selection step and the response handler. On the
 * tenth day of the month, onStart first resets every range through NewsNotifier.
 */
package com.wellato.android.yocai.quick.contorl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.quick.NewsNotifier;
import com.wellato.android.yocai.quick.model.NewsRange;

import java.util.ArrayList;
import java.util.Date;

public final class NewsService extends Service implements MessageListener{
	
	private int currentIndex = 0 ;
	private int dayOfMonth;

	private int seconds;
	
	private NotificationManager notificationManager = (NotificationManager) MainApplication
	.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	
	private NewsNotifier notifier;
	
	private ArrayList ranges = new ArrayList();
	
	private RequestSender dataManager;
	
	/**
	 * The loop compares against each range's start and end exclusively, so a range with start 10
	 * and end 20 matches 15 but not 10 or 20. If nothing matches, currentIndex keeps its old value
	 * and no request is sent.
	 */
	private void selectRange(int seconds) {
		// Values outside the bounds of the last range select the last range itself.
		if(seconds>((NewsRange) ranges.get(ranges.size() - 1)).start || seconds < ((NewsRange) ranges.get(ranges.size() - 1)).end){
			currentIndex = ranges.size() - 1;
			showRangeNotification((NewsRange) ranges.get(currentIndex));
			return;
		}
		for (int i = 0; i < ranges.size() - 1; i++) {
			if(seconds > ((NewsRange) ranges.get(i)).start && seconds<((NewsRange) ranges.get(i)).end){
				currentIndex = i;
				showRangeNotification((NewsRange) ranges.get(currentIndex));
				break;
			}
		}
	}


	/**
	 * Requests the range's news by its code. The response arrives later in handleMessage, which
	 * reads currentIndex rather than this argument.
	 */
	private void showRangeNotification(NewsRange range) {
		Message message = Message.obtain(null, 5113, null);

		RequestParams.put("fcode", range.code, message);
		 
		dataManager.send(message);

		// The debug line joins the seconds value, the selected index and that range's name.
		String msg = seconds+"第几区间"+currentIndex+((NewsRange) ranges.get(currentIndex)).name;
		Log.d("ngic", msg);
	}
	
	/**
	 * Acts only when day is 10. Each range has its notified state cleared and is then saved
	 * through the notifier.
	 */
	private void resetRanges(int day) {
		if(day==10){
			for (int i = 0; i < ranges.size(); i++) {
				((NewsRange) ranges.get(i)).notified = false;
				((NewsRange) ranges.get(i)).lastNotified = "";
				notifier.update((NewsRange) ranges.get(i));
			}

			
		}
	}

	@Override
	public final void handleMessage(Message message) {
        switch (message.what){
        case 5113:      
		ResponseData data = (ResponseData) message.obj;
		if(data == null || !TextUtils.equals(data.code, "200")){
			return;
		}
		
		// A null or empty list in a successful response produces no notification.
		if(data.data != null && ((ArrayList)data.data).size() > 0){
			int index = currentIndex;
			Context context = MainApplication.getInstance();
			
			String tickerText = context.getString(R.string.notify_news);
			
			
			// It is posted under id 3, so each new notification from this handler replaces the
			// previous one.
			Notification contact = new Notification(R.drawable.icon, null, 0);
			contact.flags = Notification.FLAG_AUTO_CANCEL;

			Intent notificationIntent = IntentFactory.create(context, "com.wellato.android.yocai.kuaibo_news");
			// With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent gets its
			// extras replaced, so the latest range code is the one delivered.
			notificationIntent.putExtra("menu", ((NewsRange) ranges.get(currentIndex)).code);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			String title = ((NewsRange) ranges.get(index)).name;
			String content = new StringBuilder(String.valueOf(tickerText)).append(((NewsRange) ranges.get(index)).name).toString();

			contact.setLatestEventInfo(context, title, content, contentIntent);
			notificationManager.notify(3, contact);
			
		}
		
        break;
        }
	}

	@Override
	public final void handleError(Message message) {
	}

	@Override
	public final IBinder onBind(Intent arg0){
		return null;
	}
	
	@Override
	public final void onDestroy() {
		notificationManager.cancel(1);
	}
	

	@Override
	public final void onStart(Intent intent, int startId) {
		// Ranges, the notifier and the sender are rebuilt on every start before resetRanges and
		// selectRange run. dataManager must be set first because showRangeNotification sends
		// through it.
		notifier = new NewsNotifier(this);
		ranges = NewsRange.createRanges();
		dataManager = RequestSender.getInstance(this);
		Date date = new Date(System.currentTimeMillis());
		// Date.getSeconds gives 0–59 and getDate gives the day of the month, 1–31, both in local
		// time.
		seconds = date.getSeconds();
		dayOfMonth = date.getDate();
		resetRanges(dayOfMonth);
		selectRange(seconds);
	}
}
