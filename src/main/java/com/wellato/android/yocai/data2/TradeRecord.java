/*
 * Serializable holder for one simulated trade and the account state after it, with no logic; date
 * is an int in yyyyMMdd form.
 */
package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 模拟交易的一笔记录（5179 的一行），及这笔交易之后的资金与持仓
 */
public class TradeRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 交易日期，yyyyMMdd */
	public int date;
	/** 交易方向：以 "B"（b）表示买入，"S"（s）表示卖出 */
	public String direction;
	/** 成交价格、数量与金额 */
	public double price;
	public double count;
	public double amount;
	/** 交易后的持仓数量 */
	public double holdings;
	/** 可用资金、冻结资金与其他资产 */
	public double availableCash;
	public double frozenCash;
	public double otherAmount;
	/** 资金变化、剩余资金、支出资金占比 */
	public double fundChange;
	public double remainingFunds;
	public double expenseRatio;
	/** 当日的总资产（画资产曲线用）与交易后的总资产 */
	public Double assets;
	public double totalAssets;
	/** 收益率（%） */
	public double profitRate;
	/** 交易理由与备注 */
	public String reason;
	public String memo;
}
