/*
 * Plain serializable record for one entry of the best-stocks list, filled field by field by
 * BestStocksDataAnalytic.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class BestStocksData implements Serializable{
	private static final long serialVersionUID = 3609877034568287027L;
	
	public String id;				//编码
	public String menu_name;		//股票名称
	public String menu_code;		//股票编码
	public String plate_code;		//股票行业编码
	public String plate_name;		//股票行业名称
}
