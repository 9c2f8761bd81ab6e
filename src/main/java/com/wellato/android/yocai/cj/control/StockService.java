package com.wellato.android.yocai.cj.control;

import android.app.AlarmManager;
import android.app.Application;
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
import com.wellato.android.yocai.IntentFactory;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.cj.db.HistoryStore;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.PriceAlert;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class StockService extends Service implements MessageListener
{
    
    private NotificationManager notificationManager;
    
    private static HashMap<String,StockQuote> quoteCache;
    
    private static HashMap<String,PriceAlert> alertCache;
    
    private HistoryStore alertDao;
    
    private ArrayList<PriceAlert> alerts;
    
    private RequestSender requestClient;
    
    private String quoteUrlPrefix; // sina quote url
    
    private String separator; // 分隔符
    
    public StockService()
    {
        this.notificationManager = (NotificationManager) MainApplication.getInstance()
                .getSystemService(NOTIFICATION_SERVICE);
        this.alerts = new ArrayList<PriceAlert>();
        this.quoteUrlPrefix = "http://hq.sinajs.cn/list=";
        this.separator = ",";
    }
    
    /**
     * 定时，每3分钟取一次
     */
    public static void scheduleUpdates()
    {
        
        // 启动服务
        Intent i = new Intent(MainApplication.getInstance(), StockService.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getService(MainApplication.getInstance(), 0, i, 0);
        AlarmManager am = (AlarmManager) MainApplication.getInstance().getSystemService(
                Context.ALARM_SERVICE);
        // A trigger time of 0 is in the past, so the first run is immediate. It then repeats every
        // 180000 ms, which is 3 minutes. Registering again with an equal PendingIntent replaces
        // the existing alarm instead of adding a second one.
        am.setRepeating(AlarmManager.RTC, 0L, 180 * 1000L, pi);
        
        StockService.quoteCache = null;
        StockService.alertCache = null;
    }
    
    private void notifyAlert(PriceAlert alert, String tip, String menuCode,
            String menuName)
    {
        Application context = MainApplication.getInstance();
        String title = getResources().getString(R.string.stock_remind);
        
        Notification notification = new Notification(R.drawable.icon, null, 0);
        
        // 根据提醒方式设置通知标志
        switch (alert.remindMode)
        {
            case 1:
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                break;
            case 2:
                notification.flags = Notification.FLAG_SHOW_LIGHTS;
                break;
            case 3:
                notification.flags = Notification.FLAG_SHOW_LIGHTS
                        | Notification.FLAG_ONGOING_EVENT;
                break;
            case 4:
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                break;
            case 6:
                notification.flags = Notification.FLAG_AUTO_CANCEL
                        | Notification.FLAG_SHOW_LIGHTS;
                break;
            case 7:
                notification.flags = Notification.FLAG_AUTO_CANCEL
                        | Notification.FLAG_ONGOING_EVENT
                        | Notification.FLAG_SHOW_LIGHTS;
                break;
        }
        Intent intent = IntentFactory
                .create(context, "com.wellato.android.yocai.stock_conjuncture");
        MenuItem2 info = new MenuItem2();
        info.code = menuCode;
        info.name = menuName;
        
        // The menu type opened by the notification depends on whether the code is one of
        // TradeNotificationService.METAL_CODES.
        if (TradeNotificationService.METAL_CODES.contains(menuCode))
        {
            info.type = "metal";
        }
        else
        {
            info.type = "gegu";
        }
        
        intent.putExtra("menu", info);
        intent.putExtra("detail", false);
        // Request code 0 with FLAG_UPDATE_CURRENT means all alerts share one PendingIntent. The
        // newest alert's extras replace the earlier ones.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, title, tip, contentIntent);
        // Every alert uses id 3, so only the latest alert stays visible. A range alert and a price
        // alert raised in the same pass leave only the price one.
        this.notificationManager.notify(3, notification);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 5158:
                ResponseData response = (ResponseData) msg.obj;
                
                if (response != null && response.data != null)
                {
                    ArrayList<StockQuote> quotes = (ArrayList<StockQuote>) response.data;
                    
                    if (quotes != null && quotes.size() > 0)
                    {
                        // Quotes are keyed by code. If a code is duplicated, the last quote wins.
                        HashMap<String,StockQuote> qmap = new HashMap<String,StockQuote>();
                        
                        for (StockQuote sq : quotes)
                        {
                            qmap.put(sq.code, sq);
                        }
                        
                        StockQuote sq = null;
                        PriceAlert alert = null;
                        String code = null;
                        int size = this.alerts.size();
                        String tip = null;
                        
                        for (int i = 0; i < size; i++)
                        {
                            tip = null;
                            alert = (PriceAlert) alerts.get(i);
                            sq = qmap.get(alert.code);
                            code = alert.code;
                            
                            if (sq != null)
                            {
                                // 涨跌提醒
                                // rise or desc
                                if (alert.riseRangeOn == 1
                                        && !TextUtils.isEmpty(alert.riseRange)
                                        && Double.parseDouble(sq.changeRate) > Double
                                                .parseDouble(alert.riseRange))
                                {
                                    // 涨跌提醒
                                    tip = getString(
                                            R.string.stock_remind_rise_range,
                                            alert.name, sq.changeRate + "%",
                                            alert.riseRange + "%");
                                    
                                    // 改为未提醒
                                    alert.riseRangeOn = 0;
                                }
                                
                                // Only negative rates count, compared by magnitude. Example:
                                // "-3.5" against fallRange "3" raises the alert.
                                if (alert.fallRangeOn == 1
                                        && !TextUtils.isEmpty(alert.fallRange)
                                        && Double.parseDouble(sq.changeRate) < 0.00
                                        && Math.abs(Double.parseDouble(sq.changeRate)) > Double
                                                .parseDouble(alert.fallRange))
                                {
                                    // 涨跌提醒
                                    tip = getString(
                                            R.string.stock_remind_desc_range,
                                            alert.name, sq.changeRate + "%",
                                            alert.fallRange + "%");
                                    
                                    // 改为未提醒
                                    alert.fallRangeOn = 0;
                                }
                                
                                // Range alerts are persisted right after notifying, so the cleared
                                // flags survive the next 3-minute run. That run reloads alerts in
                                // onStart.
                                if (!TextUtils.isEmpty(tip))
                                {
                                    notifyAlert(alert, tip, code, sq.name);
                                    
                                    // 都提醒过之后将status设为0
                                    if (alert.highPriceOn == 0 && alert.lowPriceOn == 0
                                            && alert.riseRangeOn == 0 && alert.fallRangeOn == 0)
                                    {
                                        alert.status = 0;
                                    }
                                    
                                    alertDao = HistoryStore
                                            .open(this);
                                    alertDao.updateAlert(alert);
                                    alertDao.close();
                                }
                                
                                // Resetting tip keeps the range message from being sent again by
                                // the price check below.
                                tip = null;
                                
                                // 价格提醒
                                if (alert.highPriceOn == 1
                                        && !TextUtils.isEmpty(alert.highPrice)
                                        && Double.parseDouble(sq.price) > Double
                                                .parseDouble(alert.highPrice))
                                {
                                    tip = getString(
                                            R.string.stock_remind_price_up,
                                            alert.name, sq.price,
                                            alert.highPrice);
                                    
                                    // 改为未提醒
                                    alert.highPriceOn = 0;
                                }
                                
                                if (alert.lowPriceOn == 1
                                        && !TextUtils.isEmpty(alert.lowPrice)
                                        && Double.parseDouble(sq.price) < Double
                                                .parseDouble(alert.lowPrice))
                                {
                                    tip = getString(
                                            R.string.stock_remind_price_down,
                                            alert.name, sq.price,
                                            alert.lowPrice);
                                    
                                    // 改为未提醒
                                    alert.lowPriceOn = 0;
                                }
                                
                                if (!TextUtils.isEmpty(tip))
                                {
                                    notifyAlert(alert, tip, code, sq.name);
                                    // 都提醒过之后将status设为0
                                    if (alert.highPriceOn == 0 && alert.lowPriceOn == 0
                                            && alert.otherRemind == -1)
                                    {
                                        alert.status = 0;
                                    }
                                    
                                    alertDao = HistoryStore
                                            .open(this);
                                    alertDao.updateAlert(alert);
                                    alertDao.close();
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
    
    @Override
    public void handleError(Message arg0)
    {
        // do nothing
        
    }
    
    @Override
    public IBinder onBind(Intent intent)
    {
        
        return null;
    }
    
    @Override
    public void onDestroy()
    {
        this.notificationManager.cancel(1);
    }
    
    @Override
    public void onStart(Intent intent, int startId)
    {
        // 读取已设置的提醒
        this.alertDao = HistoryStore.open(this);
        // Alerts are reloaded from HistoryStore on every start. handleMessage checks quotes
        // against this list.
        this.alerts = this.alertDao.getAlerts();
        this.alertDao.close();
        this.requestClient = RequestSender.getInstance(this);
        
        // 提醒存在的话
        if (this.alerts != null && this.alerts.size() > 0)
        {
            int size = this.alerts.size();
            PriceAlert alert = null;
            // Builds a clause such as menu_code in ('a','b'), with each code in single quotes and
            // joined by the separator.
            StringBuilder codeParamsBuilder = new StringBuilder("menu_code in (");
            
            // 将code按分隔符拼接在一起
            for (int i = 0; i < size; i++)
            {
                alert = (PriceAlert) this.alerts.get(i);
                
                if (i > 0)
                {
                    codeParamsBuilder.append(this.separator);
                }
                
                codeParamsBuilder.append("'" + alert.code + "'");
            }
            
            codeParamsBuilder.append(")");
            String like = codeParamsBuilder.toString();
            Date today = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat(
                    Constants.DATE_FORMATS[14], Locale.CHINA);
            
            // 行情请求
            Message m = Message.obtain(null, 5158);
            RequestParams.put("like", like, m);
            RequestParams.put("stime", DataManager.formatDaysBefore(today, 10), m);
            // 结束时间为当前
            RequestParams.put("etime", formatter.format(today), m);
            // Only one quote row is requested per code.
            RequestParams.put("limit", "1", m);
            this.requestClient.send(m);
        }
    }
}
