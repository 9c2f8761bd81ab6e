/*
 * Serializable record for one stock data point. It holds the code, name, date and ktype, the open,
 * close, low, high and vol figures, and further integer fields.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class StockComplicate implements Serializable {
    private static final long serialVersionUID = -3388738913134307127L;
    public String  code;
    public String  name;
    public String  sdate;
    public int     ktype;
    public double  open;
    public double  close;
    public double  low;
    public double  high;
    public double  vol;
    public double  wrange;
    public int     tdate;
    public int     b;
    public int     s;
}
