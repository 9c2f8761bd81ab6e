package com.wellato.android.yocai.data2;

/**
 * K 线图上的一条线。
 * 支撑压力线：四个点 (offset, price)，offset 自最新一根 K 线往前数（图上 x = 根数 - offset）；weak 为强度，大于 1 为强支撑（压力）。
 * 趋势线：三个点 (x1, y1)、(x2, y2)、(x3, y3)，dashed 为虚线。
 */
public class KlinePoint {

	public int offset1;
	public int offset2;
	public int offset3;
	public int offset4;
	public double price1;
	public double price2;
	public double price3;
	public double price4;
	public int weak;

	public double x1;
	public double x2;
	public double x3;
	public double y1;
	public double y2;
	public double y3;
	public boolean dashed;
}
