package com.wellato.android.yocai.data2;

/**
 * 股票列表（排行、选股、模板的更新日期等）的一行：代码、名称、分类与更新时间。
 * 它也是一个 MenuItem2，所以同一应答的行既可当 StockItem，也可当 MenuItem2 读取。
 */
public class StockItem extends MenuItem2 {

	private static final long serialVersionUID = 1L;
}
