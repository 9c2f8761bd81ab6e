/*
 * Serializable profit figure over a start and end date with a status, kept in the list in
 * StockInfoData.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class ProfitData implements Serializable {
    private static final long serialVersionUID = -1617756609959390358L;
    public Float mProfit;
    public Integer mStartDate;
    public Integer mEndDate;
    public Integer mStatus;
}
