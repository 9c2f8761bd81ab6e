/*
 * Writes a downloaded batch of stock records into the local store behind DataManager, choosing the
 * storage rule from the runtime type of the list's first element. Price-meta and "complicate"
 * batches are inserted when nothing is stored yet or when their last date is past the stored date.
 * They are then trimmed to a per-period cap: 360 rows for type 0, 208 for type 1 and 120 for type
 * 2. Conditions are always inserted. Support levels are inserted only while fewer rows are stored
 * than the batch says exist. The IntentService entry point and direct callers share the same
 * static update method.
 */
package com.wellato.android.yocai.cj.control;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.wellato.android.yocai.data2.Condition;
import com.wellato.android.yocai.data2.StockComplicate;
import com.wellato.android.yocai.data2.StockMeta;
import com.wellato.android.yocai.data2.SupportLevel;
import com.wellato.android.yocai.util.Constants;
import com.wellato.android.yocai.util.DataManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 更新本地数据库
 */
public final class StockInfoUpdateService extends IntentService
{

    public StockInfoUpdateService()
    {
        // The name passed to IntentService names its worker thread, so onHandleIntent runs off the
        // main thread.
        super("StockInfoUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // The "data" extra must be a Serializable ArrayList. A missing extra reaches update as
        // null and nothing is written.
        update(this, (ArrayList) intent.getSerializableExtra("data"));
    }

    /**
     * 存入一批数据；请求层收到这几类应答时，在交给页面之前也调用它（页面随后从本地读）
     */
    @SuppressWarnings("unchecked")
    public static void update(Context context, ArrayList objList)
    {
        SimpleDateFormat f = new SimpleDateFormat(Constants.DATE_FORMATS[14]);
        long startTime = System.currentTimeMillis();
        new StringBuilder("starttime").append(f.format(new Date(startTime)));

        // StockMeta, StockComplicate, Condition 或 SupportLevel 列表
        if (objList != null && objList.size() > 0)
        {
            // Only the first element is type-checked, so every item in the list is assumed to be
            // the same type. Mixed lists would fail with a ClassCastException at the casts below.
            Object firstObj = objList.get(0);
            DataManager manager = DataManager.getInstance(context);

            if (firstObj instanceof StockMeta)
            {
                StockMeta firstItem = (StockMeta) firstObj;
                // The last item's cdate is treated as the end of the batch, so the list is
                // expected in ascending date order.
                StockMeta lastItem = (StockMeta) objList.get(objList.size() - 1);
                String stockcode = firstItem.code;
                int startDay = firstItem.cdate;
                int endDay = lastItem.cdate;
                int dType = firstItem.dtype;
                // dType is passed to DataManager as a string (0 becomes "0"). A return of 0 is
                // taken to mean nothing is stored yet for this code and period.
                int availableStart = manager.getMetaStartDate(stockcode, dType + "");

                // New data past the stored date is added, then trimmed. For example, with dType 0
                // and 400 rows after the insert, deleteOldMetas receives 40, the excess over 360.
                // A dType outside 0–2 is never trimmed.
                if (availableStart != 0 && endDay > availableStart)
                {
                    manager.insertMetas(objList);
                    int stockCount = manager.countMetas(stockcode, dType + "");
                    switch (dType)
                    {
                        case 0:// 日线只存360条历史数据,其余的数据删除
                            if (stockCount > 360)
                            {
                                manager.deleteOldMetas(stockcode, dType + "", stockCount - 360);
                            }
                            break;
                        case 1:// 周线只存四年历史数据(208个交易周),其余的数据删除
                            if (stockCount > 208)
                            {
                                manager.deleteOldMetas(stockcode, dType + "", stockCount - 208);
                            }
                            break;
                        case 2:// 月线只存十年历史数据,其余的数据删除
                            if (stockCount > 120)
                            {
                                manager.deleteOldMetas(stockcode, dType + "", stockCount - 120);
                            }
                            break;
                    }
                }
                else if (availableStart == 0)
                {
                    // With nothing stored yet, the whole batch is inserted without any trimming.
                    manager.insertMetas(objList);
                }
                else
                {
                    // Reached when the batch ends on or before the stored date. The rows are
                    // rewritten only when a stored meta exists and availableStart is later than
                    // that meta's cdate. getMeta is called twice, once for the null check and once
                    // for the date.
                    if (manager.getMeta(stockcode, dType + "") != null
                            && availableStart > manager.getMeta(stockcode, dType + "").cdate)
                    {
                        manager.updateMetas(objList);
                    }
                }
            }
            else if (firstObj instanceof StockComplicate)
            {
                StockComplicate firstItem = (StockComplicate) firstObj;
                int startDay = firstItem.tdate;
                StockComplicate lastItem = (StockComplicate) objList.get(objList
                        .size() - 1);
                // Unlike the meta branch, code and dtype are read from the last item here. All
                // items are expected to share both values.
                int endDay = lastItem.tdate;
                String stockcode = lastItem.code;
                int dType = lastItem.dtype;

                // The same rule as for metas, using getDate as the stored reference date. A batch
                // that is not newer than stored data is dropped, since this type has no update
                // branch.
                int availableStart = manager.getDate(stockcode, dType + "");
                if (availableStart != 0 && endDay > availableStart)
                {
                    manager.insertComplicates(objList);
                    int stockCount = manager.countComplicates(stockcode, dType + "");
                    switch (dType)
                    {
                        case 0:// 日线只存360条历史数据,其余的数据删除
                            if (stockCount > 360)
                            {
                                manager.deleteOldComplicates(stockcode, dType + "", stockCount - 360);
                            }
                            break;
                        case 1:// 周线只存四年历史数据(208个交易周),其余的数据删除
                            if (stockCount > 208)
                            {
                                manager.deleteOldComplicates(stockcode, dType + "", stockCount - 208);
                            }
                            break;
                        case 2:// 月线只存十年历史数据,其余的数据删除
                            if (stockCount > 120)
                            {
                                manager.deleteOldComplicates(stockcode, dType + "", stockCount - 120);
                            }
                            break;
                    }
                }
                else if (availableStart == 0)
                {
                    manager.insertComplicates(objList);
                }
            }
            else if (firstObj instanceof Condition)
            {
                // Conditions are inserted with no date or duplicate check.
                manager.insertConditions(objList);
            }
            else if (firstObj instanceof SupportLevel)
            {
                SupportLevel support = (SupportLevel) objList.get(0);
                // support.count carries the expected total for this id. With count 5 and 3 rows
                // already stored, the whole list is inserted; with 5 or more stored, it is
                // skipped.
                int num = manager.countSupportLevels(support.id+"");
                if(num< support.count)
                {
                    manager.insertSupportLevels(objList);
                }
            }
        }
        
        long endTime = System.currentTimeMillis();
        new StringBuilder("endtime").append(f.format(new Date(endTime)));
    }
}
