/*
 * Runs an alarm-driven service that, in two daily windows, requests per-code rows for the
 * home-list items and posts one notification per code whose rows carry buy or sell signals.
 * onStart picks the item group by hour and calls checkStocks, which resets the shared state and
 * sends one request per item through addStock. handleMessage and handleError each mark a code
 * done, and notifyIfReady re-arms the alarm once every flag is true. alertCodes, metaByCode and
 * doneFlags are shared between the request path and the reply callbacks, and they hold state for
 * the current run only. Codes still without rows are carried into a 15-minute retry through the
 * intent's "data" extra.
 */
package com.wellato.android.yocai.cj.control;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.wellato.android.yocai.MainApplication;
import com.wellato.android.yocai.R;
import com.wellato.android.yocai.network.RequestSender;
import com.wellato.android.yocai.network.RequestParams;
import com.wellato.android.yocai.network.MessageListener;
import com.wellato.android.yocai.cj.StockConclusionAct;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.data2.ResponseData;
import com.wellato.android.yocai.util.DataManager;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.home.core.HomeManager;
import com.wellato.android.yocai.home.model.HomeItem;
import com.wellato.android.yocai.data2.MenuItem2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.util.LangUtils;

public final class TradeNotificationService extends Service implements MessageListener {

    /**
     * Fixed list that checkStocks uses to tell whether a carried code list came from the metal
     * slot; it counts as one only when every carried code is in here.
     */
    public static final ArrayList METAL_CODES;
    private NotificationManager notificationManager;
    /**
     * Codes requested in the current run; handleMessage removes each code whose reply has rows, so
     * what remains are the codes to retry.
     */
    private volatile ArrayList alertCodes;
    /**
     * Maps each requested code to the MenuItem2 built for it; handleMessage reads its name and
     * passes the item as the notification's "menu" extra.
     */
    private HashMap metaByCode;
    /**
     * Per-code completion flag: false when the request is sent, true after a reply or an error;
     * notifyIfReady acts only when none is false.
     */
    private volatile HashMap doneFlags;

    /**
     * 初始化一些成员..
     */
    {
        // The system service comes from the application instance because this service's own
        // context is not yet attached while instance initializers run.
        notificationManager = (NotificationManager) MainApplication.getInstance().getSystemService(Service.NOTIFICATION_SERVICE);
        alertCodes = new ArrayList();
        metaByCode = new HashMap();
        doneFlags = new HashMap();
    }

    static {
        METAL_CODES = new ArrayList(Arrays.asList("auusd", "agusd", "ptusd", "pausd", "udi"));
    }

    public TradeNotificationService() {
    }

    /**
     * Cancels any pending alarm and sets one for time 0, which is already past, so AlarmManager
     * fires it at once and a fresh run starts with no carried codes.
     */
    public static void scheduleNow() {
        cancelAlarm();
        scheduleAt(0L, null);
    }

    /**
     * Re-arms for time l with no carried codes, cancelling the earlier alarm first.
     */
    private static void scheduleAt(long l) {
        cancelAlarm();
        scheduleAt(l, null);
    }

    /**
     * Every alarm uses the same component and request code, so at most one is pending;
     * FLAG_UPDATE_CURRENT replaces the extras, and RTC does not wake a sleeping device, so a run
     * may start late.
     */
    private static void scheduleAt(long l, ArrayList list) {
        Intent intent;
        PendingIntent pendingintent;
        AlarmManager alarmmanager;
        intent = new Intent(MainApplication.getInstance(), TradeNotificationService.class);
        intent.setFlags(0x10000000);
        // A null or empty list adds no extra, which onStart treats as a full run over all items.
        if (list != null && !list.isEmpty())
            intent.putStringArrayListExtra("data", list);
        pendingintent = PendingIntent.getService(MainApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmmanager = (AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        alarmmanager.set(AlarmManager.RTC, l, pendingintent);
    }

    /**
     * Keyed by the reply's code; a code that addStock never registered is added as true and so
     * never blocks notifyIfReady.
     */
    private void markDone(String s) {
        doneFlags.put(s, Boolean.valueOf(true));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called after each reply, and from checkStocks when nothing was sent; it returns while any
     * flag is false, then arms exactly one next alarm.
     */
    private void notifyIfReady() {
        // Wait until every requested code has answered.
        for (Iterator iterator = doneFlags.values().iterator(); iterator.hasNext();) {
            Boolean done = (Boolean) iterator.next();
            if (!done.booleanValue())
                return;
        }

        // At this point alertCodes holds only codes whose reply had no rows or failed.
        if (!alertCodes.isEmpty()) {
            // Codes that got no row are checked again in 15 minutes while still in a check window.
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            int i = calendar.get(11);
            // Example: finishing at 08:50 with codes left sets an alarm for 09:05 carrying them;
            // onStart then sees hour 9, outside both windows, and only re-arms for 17:00.
            if (i >= 7 && i <= 8 || i >= 17 && i <= 19) {
                long l = calendar.getTimeInMillis();
                scheduleAt(l + 900000L, alertCodes);
            } else {
                // Outside a window the leftover codes are dropped and the next slot from
                // nextAlarmTime is used.
                scheduleAt(nextAlarmTime());
            }
        } else {
            long time = nextAlarmTime();
            scheduleAt(time);
        }
    }

    /**
     * Every alarm enters here; a run starts only at hours 7–8 (metal, HomeManager items for 11) or
     * 17–19 (gegu, items for 8), and any other hour just re-arms.
     */
    @Override
    public void onStart(Intent intent, int i) {
        int j;
        ArrayList pendingCodes = null;
        // A null intent is treated like one without carried codes.
        if (intent != null)
            pendingCodes = intent.getStringArrayListExtra("data");
        j = Calendar.getInstance(Locale.CHINA).get(11);
        if (j >= 7 && j <= 8) {
            ArrayList items;
            items = HomeManager.getInstance().getItems(11);
            // Without items there is nothing to check in this slot, so the next slot is armed
            // instead.
            if (items != null)
                checkStocks(pendingCodes, items, "metal");
            else
                scheduleAt(nextAlarmTime());
        } else if (j >= 17 && j <= 19) {
            ArrayList items;
            items = HomeManager.getInstance().getItems(8);
            if (items != null)
                checkStocks(pendingCodes, items, "gegu");
            else
                scheduleAt(nextAlarmTime());
        } else {
            long l = nextAlarmTime();
            scheduleAt(l);
        }
    }

    /**
     * Resets the per-run state, then sends one request per chosen item; the results arrive through
     * handleMessage or handleError.
     */
    private void checkStocks(ArrayList pendingCodes, ArrayList items, String type) {
        int j;
        // The single date j goes into all six start and end params, so each request asks for that
        // one day; metal and gegu get their dates from different DataManager helpers.
        if ("metal".equals(type))
            j = Integer.parseInt(DataManager.formatDate(new Date(System.currentTimeMillis())));
        else
            j = DataManager.shiftDate(new Date(System.currentTimeMillis()), 0);
        // Clearing drops the state of any earlier run, so only this run's requests gate
        // notifyIfReady.
        alertCodes.clear();
        metaByCode.clear();
        doneFlags.clear();
        if (pendingCodes == null || pendingCodes.isEmpty()) {

            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                HomeItem homeitem = (HomeItem) iterator.next();
                addStock(type, j, alertCodes, metaByCode, doneFlags, homeitem);
            }

        } else {
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                HomeItem homeitem = (HomeItem) iterator.next();
                // Carried codes narrow the run only when they came from the same slot: at 07:30
                // with ["auusd"] the metal test is true and its negation false, so only items in
                // the list are sent; at 17:30 with the same list the gegu test fails because every
                // code is metal, the negation is true and every item is sent.
                if (!("metal".equals(type) && METAL_CODES.containsAll(pendingCodes) || "gegu".equals(type)
                        && !METAL_CODES.containsAll(pendingCodes))
                        || pendingCodes.contains(homeitem.code))
                    addStock(type, j, alertCodes, metaByCode, doneFlags, homeitem);
            }
        }
        // When no request went out, no reply will arrive to reschedule, so do it here.
        if (doneFlags.isEmpty())
            notifyIfReady();
    }

    @Override
    public void handleMessage(Message message) {

        // Only replies for the request type built in addStock are handled; any other what-value is
        // ignored.
        switch (message.what) {
        case 5166:
            ResponseData responsedata = (ResponseData) message.obj;
            if (responsedata != null && responsedata.data != null) {
                ArrayList metas = (ArrayList) responsedata.data;
                if (metas != null && metas.size() > 0) {
                    // pending is the same list as alertCodes, so removals here shrink the shared
                    // retry list.
                    ArrayList pending = alertCodes;
                    // All rows are taken to belong to the first row's code, whose MenuItem2
                    // supplies the name here and the menu extra below.
                    String name = ((MenuItem2) metaByCode.get(((StockMeta) metas.get(0)).code)).name;
                    StringBuilder sb = new StringBuilder();
                    // -1 means no signal type chosen yet; pickType keeps the first dtype that
                    // produced a line.
                    int i = 0xffffffff;
                    for (Iterator iterator = metas.iterator(); iterator.hasNext();) {
                        StockMeta stockmeta = (StockMeta) iterator.next();
                        String status = stockmeta.status;
                        // Any row, even one with an empty status, counts as an answer for its
                        // code, so that code is not retried.
                        if (pending.contains(stockmeta.code))
                            pending.remove(stockmeta.code);
                        if (TextUtils.isEmpty(status))
                            continue;
                        // The name and code header is written once, just before the first signal
                        // line; dtype 2 uses the 40001/40002 pair and the others use 10140/10141,
                        // the same pairs the switch below tests.
                        if (TextUtils.isEmpty(sb.toString())
                                && (stockmeta.dtype != 2 && (status.contains("10140") || status.contains("10141")) || stockmeta.dtype == 2
                                        && (status.contains("40001") || status.contains("40002")))) {
                            sb.append(name).append(stockmeta.code + " ");
                        }
                        switch (stockmeta.dtype) {
                        case 0: {
                            if (status.contains("10140")) { // 买入
                                i = pickType(i, 0);
                                sb.append("日K线:\n").append("出现稳健型买入信号，但请注意诱多风险，并有建仓机会;");
                            } else if (status.contains("10141")) { // 卖出
                                i = pickType(i, 0);
                                sb.append("日K线:\n").append("出现稳健型卖出信号，但请注意诱空风险，并有减仓提示;");
                            }
                            break;
                        }
                        case 1: {
                            if (status.contains("10140")) { // 买入
                                i = pickType(i, 1);
                                sb.append("周K线:\n").append("出现稳健型买入信号，但请注意诱多风险，并有建仓机会;");
                            } else if (status.contains("10141")) { // 卖出
                                i = pickType(i, 1);
                                sb.append("周K线:\n").append("出现稳健型卖出信号，但请注意诱空风险，并有减仓提示;");
                            }
                            break;
                        }
                        case 2: {
                            if (status.contains("40002")) { // 买入
                                i = pickType(i, 2);
                                sb.append("月K线:\n").append("出现稳健型买入信号，但请注意诱多风险，并有建仓机会;");
                            } else if (status.contains("40001")) { // 卖出
                                i = pickType(i, 2);
                                sb.append("月K线:\n").append("出现稳健型卖出信号，但请注意诱空风险，并有减仓提示;");
                            }
                            break;
                        }
                        }
                    }

                    // Nothing is posted when no row carried a matching signal, but the code is
                    // still marked done below.
                    if (!TextUtils.isEmpty(sb.toString())) {
                        Application application = MainApplication.getInstance();
                        String notificationTitle = getResources().getString(R.string.trade_notification);
                        Notification notification;
                        Intent intent;
                        notification = new Notification(R.drawable.icon, null, 0L);
                        intent = new Intent(this, StockConclusionAct.class);
                        // Appending the code's hash to the data URI keeps codes from sharing one
                        // PendingIntent and its extras.
                        intent.setData(ContentUris.withAppendedId(Uri.parse("content://com.wellato.android.yocai.cj.control"),
                                ((StockMeta) metas.get(0)).code.hashCode()));
                        intent.putExtra("menu", (Serializable) metaByCode.get(((StockMeta) metas.get(0)).code));
                        intent.putExtra("index", 0);
                        intent.putExtra("TYPE", i);
                        // The title extra is the first row's cdate as text.
                        intent.putExtra("title", String.valueOf(((StockMeta) metas.get(0)).cdate));
                        PendingIntent pendingintent = PendingIntent.getActivity(application, 0, intent, 0x8000000);
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.setLatestEventInfo(application, notificationTitle, sb.toString(), pendingintent);

                        // The id depends only on the code, so a later run replaces that code's
                        // notification rather than adding another.
                        int j = LangUtils.hashCode(17, ((StockMeta) metas.get(0)).code);
                        notificationManager.notify(j, notification);
                    }
                }
            }

            // Reached for every such reply, even a null or empty one, so an empty answer still
            // completes its code.
            markDone(message.getData().getString("code"));
            notifyIfReady();
            break;

        default:
            break;
        }

    }

    /**
     * Returns i once it is set, else j: pickType(-1, 1) gives 1, then pickType(1, 0) stays 1, so
     * TYPE is the first dtype that signalled.
     */
    private static int pickType(int i, int j) {
        if (i != -1)
            j = i;
        return j;
    }

    /**
     * The intent has no extras or flags, yet it matches the one from scheduleAt because
     * PendingIntent matching ignores extras and launch flags.
     */
    private static void cancelAlarm() {
        Intent intent = new Intent(MainApplication.getInstance(), TradeNotificationService.class);
        PendingIntent pendingintent = PendingIntent.getService(MainApplication.getInstance(), 0, intent, 0);
        AlarmManager alarmmanager = (AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        alarmmanager.cancel(pendingintent);
    }

    /**
     * A failed request is marked done but stays in alertCodes, so within a window it is retried
     * after 15 minutes.
     */
    @Override
    public void handleError(Message message) {

        switch (message.what) {
        case 5166:
            markDone(message.getData().getString("code"));
            notifyIfReady();
            break;

        default:
            break;
        }

    }

    /**
     * Registers the code in all three shared structures before sending, so its flag is false
     * before any reply can mark it; a code listed twice is sent twice but has one flag.
     */
    private void addStock(String type, int j, ArrayList codes, HashMap menus, HashMap flags, HomeItem homeitem) {
        MenuItem2 menuitem = new MenuItem2();
        menuitem.code = homeitem.code;
        menuitem.name = homeitem.name;
        menuitem.type = type;

        flags.put(homeitem.code, Boolean.valueOf(false));
        menus.put(homeitem.code, menuitem);
        codes.add(homeitem.code);
        String code = homeitem.code;

        Message message = Message.obtain(null, 5166);
        message.arg1 = -1;

        RequestParams.put("code", code, message);
        RequestParams.put("sdate1", j, message);
        RequestParams.put("sdate2", j, message);
        RequestParams.put("sdate3", j, message);
        RequestParams.put("edate1", j, message);
        RequestParams.put("edate2", j, message);
        RequestParams.put("edate3", j, message);
        RequestParams.setCacheable(message, false);
        RequestParams.prepare(message);
        RequestSender.getInstance(this).send(message);
    }

    /**
     * Returns the start of the next slot: before 07:00 it is today's 07:00, from 07:00 to 16:59
     * today's 17:00, otherwise tomorrow's 07:00; at 12:30 this gives 17:00 today.
     */
    private static long nextAlarmTime() {
        SimpleDateFormat timeFormat;
        SimpleDateFormat dayFormat;
        Calendar calendar;
        int i;

        try {
            timeFormat = new SimpleDateFormat(Constants.DATE_FORMATS[14], Locale.CHINA);
            dayFormat = new SimpleDateFormat(Constants.DATE_FORMATS[9], Locale.CHINA);
            calendar = Calendar.getInstance(Locale.CHINA);
            i = calendar.get(11);

            Date date;
            if (i < 7) {
                StringBuilder builder = new StringBuilder();
                String day = dayFormat.format(calendar.getTime());
                String text = builder.append(day).append(" 07:00:00").toString();
                date = timeFormat.parse(text);
            } else if (i >= 7 && i < 17) {
                StringBuilder builder = new StringBuilder();
                String day = dayFormat.format(calendar.getTime());
                String text = builder.append(day).append(" 17:00:00").toString();
                date = timeFormat.parse(text);
            } else {
                StringBuilder builder = new StringBuilder();
                // The next-day value from shiftDate must parse under DATE_FORMATS[14] together
                // with the time, or the fallback below applies.
                String day = String.valueOf(DataManager.shiftDate(calendar.getTime(), 1));
                String text = builder.append(day).append(" 07:00:00").toString();
                date = timeFormat.parse(text);
            }
            return date.getTime();
        } catch (Exception exception) {
            // Any formatting or parsing failure makes the alarm fire 9 seconds from now.
            return System.currentTimeMillis() + 9000L;
        }
    }
}
