/*
 * Serializable order record. GoodsAnalytic fills id, returnCode and code, and for an order list it
 * puts the orders value into id.
 */
package com.wellato.android.yocai.data;

import java.io.Serializable;

public final class Order implements Serializable {
	private static final long serialVersionUID = -6578138548047548338L;
	public String id;
	public String name;
	public String time;
	public String status;
	public String code;
	public String content;
	public String score;
	public String returnCode;
}
