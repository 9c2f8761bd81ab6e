/*
 * Serializable summary of one stock. It holds the code, name, latest date, follow flag, model
 * status, actual, average and maximum profit, and a list of ProfitData entries with per-period
 * statistics.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;
import java.util.ArrayList;

public final class StockInfoData implements Serializable {
	private static final long serialVersionUID = -6535199670678310960L;
	
	/*
	码（stock）：mCode
	名字（list）：mName
    最新推荐时间：mDate
    是否关注：mFollow
   	模型状态1、2、3：mStatus
   	收益：mProfit
   	预期收益：mAvg_Profit
   	预期收益：mMax_Profit
   	统计信息：mStatslist
	 */
	
	public String mCode;
	public String mName;
	public Integer mDate;
	public Integer mFollow;
	public Integer mStatus;
	public Float mProfit;
	public Float mAvg_Profit;
	public Float mMax_Profit;
	public ArrayList<ProfitData> mStatslist;
}
