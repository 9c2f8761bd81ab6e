package com.wellato.android.yocai.data2;

import java.io.Serializable;

/**
 * 一个菜单项：股票、大盘指数、贵金属、板块或专题等（列表的一项，也在各界面间以 Intent 传递）
 */
public class MenuItem2 implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 代码，如股票代码 */
	public String code;
	/** 带市场前缀的完整代码 */
	public String fullCode;
	/** 股票代码（专题、报告所关联的股票） */
	public String stockCode;
	/** 上级菜单的代码 */
	public String parentCode;
	/** 所属的大类：stock、metal、dapan、index 等 */
	public String fcode;
	public String name;
	public String title;
	/** 类型，如 gegu、metal、dapan */
	public String type;
	/** 分类，如 gegu、metal */
	public String category;
	/** 类型标志：以 "1" 结尾的有完整的行情，以 "0" 结尾的只有点数与涨跌幅 */
	public String typeFlag;
	/** 来源、模式、标志（"1" 等） */
	public String source;
	public String mode;
	public String flag;
	/** 行情地址与分时、日、周、月 K 线图地址，以分号分隔 */
	public String extra;
	public String content;
	public String summary;
	public String description;
	public String keywords;
	/** 日期 */
	public String date;
	/** 更新时间 */
	public String updateTime;
	/** 排序号，也是分页的游标 */
	public int sortOrder;
	/** 关联的类别：1 到 3 */
	public int relationType;
	/** 投票数 */
	public int voteCount;
	public int count;
	/** 列表中显示的图标与背景（资源 id） */
	public int iconRes;
	public int backgroundRes;
	/** 微博用户 id */
	public String userId;
}
