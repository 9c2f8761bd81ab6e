/*
 * Stock recommendation record filled by StockAnalytic.parse from the server keys code, name, date,
 * cdate, sudate, status, stdate, profit and content; that parser does not set ktype.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class StockData implements Serializable {
	private static final long serialVersionUID = -6535199670678310960L;
	
	/*
	码（stock）：code
	名字（list）：name
	推荐时间（老师FLAG建仓的那一天）：mDate
	信号启动时间：mCdate
	推送时间：mSudate
	0-还没买，1-买入中，2-卖出（收益），3-卖出（亏损）：mStatus
	建仓时间：mStdate
	收益：mProfit
	描述：content
	 */
	
	public String mCode;
	public String name;
	public String mDate;
	public String mCdate;
	public String mSudate;
	public Integer mStatus;
	public String mStdate;
	public String mProfit;
	public String content;
	public int    ktype;
}
