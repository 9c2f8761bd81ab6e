/*
 * Routes requests that the server does not answer to local handlers by request code. Some codes
 * are answered here, and the rest go to HomeRequests, ShelfRequests, QuoteRequest and
 * WeiboRequests. Each handler writes the result into obj and sets the success flag in the
 * message's parameters.
 */
package com.wellato.android.yocai.network;

import android.os.Message;

import com.wellato.android.yocai.data2.CustomPack;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.NewsItem;

/**
 * 本地请求：不经服务器，在程序里按请求码作答（protocol 2.1）。应答的 obj 就是结果本身，
 * 结果是否成功由 RequestParams.isSuccess 读出。没有答法的本地请求交给 handleError。
 */
final class LocalRequests {

	static final int CLEAN_CACHE = 1;

	private LocalRequests() {
	}

	/** 服务器的请求码是 5000-5999，其余都在本地作答 */
	static boolean isLocal(int what) {
		// For example, 5209 goes to the server, while 1, 2023 and 6001 are answered here.
		return what < 5000 || what >= 6000;
	}

	/** 作答并写好 obj 与成功标记；返回 false 表示这个请求码在本地没有答法 */
	static boolean answer(Message msg) {
		switch (msg.what) {
			case CLEAN_CACHE:
				RequestSender.clearCache();
				RequestParams.setSuccess(msg, true);
				return true;
			case 2002:
				CollectManager.getInstance().addPack((HomeItemInfo) msg.obj);
				RequestParams.setSuccess(msg, true);
				return true;
			case 2015:
				CustomPackStore.save((CustomPack) msg.obj);
				RequestParams.setSuccess(msg, true);
				return true;
			case 2006:
				// obj becomes a copy of the collected news list.
				msg.obj = CollectManager.getInstance().getNews();
				RequestParams.setSuccess(msg, true);
				return true;
			case 2010:
				CollectManager.getInstance().remove((NewsItem) msg.obj);
				RequestParams.setSuccess(msg, true);
				return true;
			case 2017:
			case 2019:
				// Delegated cases return whatever their handler returns, so a request can still go
				// unanswered.
				return ShelfRequests.answer(msg);
			case 2023:
			case 2025:
			case 2027:
			case 2029:
			case 2030:
			case 2033:
			case 2034:
				return HomeRequests.answer(msg);
			case 1011:
				return QuoteRequest.answer(msg);
			case 6001:
			case 6002:
			case 6003:
			case 6004:
			case 6005:
			case 6006:
			case 6007:
			case 6008:
			case 6009:
			case 6010:
			case 6014:
			case 7001:
			case 7002:
			case 7003:
			case 7004:
			case 7005:
			case 7006:
			case 7007:
			case 7008:
			case 7009:
			case 7010:
			case 7013:
			case 9000:
			case 9003:
				return WeiboRequests.answer(msg);
			default:
				// Codes in the local range with no case here return false.
				return false;
		}
	}
}
