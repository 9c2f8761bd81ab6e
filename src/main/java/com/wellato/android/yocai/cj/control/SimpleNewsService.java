/*
 * Posts a finance quick-report notification at most once per day. scheduleReportAlarm sets a
 * repeating alarm, every 12 hours, that starts this service. onStart then asks RequestSender for
 * the single newest item, and the reply arrives in handleMessage. The item is posted only when its
 * date is today or later and no report has yet been posted for today, which is tracked by a date
 * string saved through DeviceInfo under "miaocai_report". The notification uses id 3, the id that
 * onDestroy cancels.
 */
package com.wellato.android.yocai.cj.control;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.cj.ReportContentAct;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class SimpleNewsService extends Service implements MessageListener
{
    
    private NotificationManager notificationManager;
    
    public SimpleNewsService()
    {
        // The application instance is used because a Service's own base context is not attached
        // until after its constructor has run.
        this.notificationManager = (NotificationManager) MainApplication.getInstance()
                .getSystemService(NOTIFICATION_SERVICE);
    }
    
    /**
     * 每天19:30点提醒快速——每12小时
     */
    public static void scheduleReportAlarm()
    {
        Intent i = new Intent(MainApplication.getInstance(), SimpleNewsService.class);
        PendingIntent pi = PendingIntent.getService(MainApplication.getInstance(), 0, i,
                0);
        AlarmManager am = (AlarmManager) MainApplication.getInstance().getSystemService(
                Context.ALARM_SERVICE);
        // Cancelling first drops any alarm already registered for an equal PendingIntent (same
        // service component, request code 0), so repeated scheduling keeps one alarm instead of
        // adding more.
        am.cancel(pi);
        // 启动服务
        i = new Intent(MainApplication.getInstance(), SimpleNewsService.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pi = PendingIntent.getService(MainApplication.getInstance(), 0, i, 0);
        am = (AlarmManager) MainApplication.getInstance().getSystemService(
                Context.ALARM_SERVICE);
        // RTC does not wake the device. If today's 19:30 has already passed, the trigger time lies
        // in the past and AlarmManager fires at once, then repeats every 12 hours from there.
        am.setRepeating(AlarmManager.RTC, nextReportTime(),
                AlarmManager.INTERVAL_HOUR * 12, pi);
    }
    
    /**
     * Builds today's date with format 9, appends " 19:30:00" and parses the result with format 14,
     * giving the epoch milliseconds of 19:30 today in the default time zone.
     */
    private static long nextReportTime()
    {
        long result = 0L;
        try
        {
            SimpleDateFormat f = new SimpleDateFormat(Constants.DATE_FORMATS[14],
                    Locale.CHINA);
            SimpleDateFormat f0 = new SimpleDateFormat(Constants.DATE_FORMATS[9],
                    Locale.CHINA);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            String today = f0.format(calendar.getTime());
            result = f.parse(today + " 19:30:00").getTime();
        }
        catch (Exception e)
        {
            // If either format cannot handle the built string, the first alarm falls back to 9000
            // ms, nine seconds, from now.
            result = System.currentTimeMillis() + 9000;
        }
        return result;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        Context context = null;
        
        switch (msg.what)
        {
            case 5178:
                // Code 5178 matches the request built in onStart. Any other code is ignored.
                ResponseData rd = (ResponseData) msg.obj;
                
                if (rd != null && rd.data != null)
                {
                    ArrayList<ContentItem> newsList = (ArrayList<ContentItem>) rd.data;
                    
                    if (newsList != null && newsList.size() > 0)
                    {
                        // The request asks for one item (limit 1), so only the first entry is
                        // used.
                        ContentItem c = newsList.get(0);
                        
                        SimpleDateFormat f0 = new SimpleDateFormat(
                                Constants.DATE_FORMATS[9], Locale.CHINA);
                        // Both today's string and c.date are turned into integers, so format 9 and
                        // the item's date must be digit strings, or Integer.valueOf throws.
                        // todayNews is true when the item's number is equal to or greater than
                        // today's.
                        Calendar calendar = Calendar.getInstance(Locale.CHINA);
                        String today = f0.format(calendar.getTime());
                        
                        // 过滤老数据
                        boolean todayNews = Integer.valueOf(today.trim())
                                .intValue() <= Integer.valueOf(c.date.trim())
                                .intValue();
                        
                        if (todayNews)
                        {
                            context = MainApplication.getInstance();
                            today = Constants.formatNow(Constants.DATE_FORMATS[9]);
                            // The default "-1" never equals a formatted date, so the first report
                            // on a fresh install always counts as new.
                            String oldRepotDate = DeviceInfo.getString(context,
                                    "miaocai_report", "-1");
                            boolean newNews = !TextUtils.equals(
                                    oldRepotDate, today);
                            
                            if (newNews)
                            {
                                // The time argument is 0 and the ticker is null, so nothing
                                // scrolls in the status bar; only the icon and the expanded entry
                                // appear.
                                Notification notification = new Notification(
                                        R.drawable.icon, null, 0);
                                
                                Intent intent = new Intent(this,
                                        ReportContentAct.class);
                                intent.putExtra("data", c);
                                
                                // With request code 0 and FLAG_UPDATE_CURRENT, an existing
                                // PendingIntent for this activity is reused and its extras are
                                // replaced, so a tap opens the latest item.
                                PendingIntent contentIntent = PendingIntent
                                        .getActivity(context, 0, intent,
                                                PendingIntent.FLAG_UPDATE_CURRENT);
                                notification.flags = Notification.FLAG_AUTO_CANCEL;
                                notification.setLatestEventInfo(context,
                                        context.getString(R.string.fiance_quick_report),
                                        c.title, contentIntent);
                                // A fixed id of 3 means a later report replaces the one still
                                // showing rather than stacking.
                                notificationManager.notify(3, notification);
                                
                                // Today's date is saved only after posting, which is what limits
                                // the notification to once per day even though the alarm fires
                                // every 12 hours.
                                DeviceInfo.putString(context, "miaocai_report", today);
                            }
                        }
                    }
                }
                break;
        }
    }
    
    @Override
    public void handleError(Message arg0)
    {}
    
    @Override
    public IBinder onBind(Intent intent)
    {
        
        return null;
    }
    
    @Override
    public void onDestroy()
    {
        // Removes the report notification whenever the service is destroyed.
        this.notificationManager.cancel(3);
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        // The reply is delivered back to handleMessage under the same code 5178. page 1 with limit
        // 1 requests just the newest item, and sdate is sent as "0".
        Message m = Message.obtain(null, 5178);
        RequestParams.put("page", 1, m);
        RequestParams.put("limit", 1, m);
        RequestParams.put("sdate", "0", m);
        RequestSender.getInstance(this).send(m);
    }
}
