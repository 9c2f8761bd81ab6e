package com.wellato.android.yocai.data2;

/**
 * 服务器的应答：code 为 "200" 时 data 是按请求码读出的结果（RequestSender 填写）
 */
public class ResponseData {

	/** 状态，"200" 为成功 */
	public String code;
	/** 状态不是 "200" 时给用户看的说明 */
	public String message;
	/** 结果：对象、列表或文本，类型见 network.ResponseTypes */
	public Object data;
}
