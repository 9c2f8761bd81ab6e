/*
 * Turns the data part of a server answer into Java objects chosen by request code. parse looks the
 * code up first in LISTS, then in OBJECTS, and otherwise falls back to plain conversion. toValue
 * converts one JSON value to a target class, covering strings, numbers, booleans, enums, lists and
 * objects. fill creates an object and sets each of its public, non-static, non-final fields from
 * the JSON key of the same name, recursing through toValue. plain turns untyped values into
 * HashMap, ArrayList and String. Both RequestSender and WeiboRequests call parse.
 */
package com.wellato.android.yocai.network;

import android.util.SparseArray;

import com.wellato.android.yocai.data2.AnnounceItem;
import com.wellato.android.yocai.data2.Category2;
import com.wellato.android.yocai.data2.ContentItem;
import com.wellato.android.yocai.data2.DailyItem;
import com.wellato.android.yocai.data2.MenuItem2;
import com.wellato.android.yocai.data2.ShareholderRow;
import com.wellato.android.yocai.data2.StockItem;
import com.wellato.android.yocai.data2.StockQuote;
import com.wellato.android.yocai.data2.HomeItemInfo;
import com.wellato.android.yocai.data2.NewsItem;
import com.wellato.android.yocai.data2.StockDetail;
import com.wellato.android.yocai.data2.StockMenuItem;
import com.wellato.android.yocai.pushmsg.model.PushSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 请求码 → 应答 data 的类型（protocol 2）。表里的类型按 JSON 的键给同名的 public 字段赋值；
 * 表里为列表的请求码，data 读成 ArrayList。不在表里的请求码：对象 → HashMap，数组 → ArrayList，其余 → String。
 */
final class ResponseTypes {

	/** 请求码 → data 为这个类型的列表 */
	private static final SparseArray<Class<?>> LISTS = new SparseArray<Class<?>>();
	/** 请求码 → data 为这个类型的一个对象 */
	private static final SparseArray<Class<?>> OBJECTS = new SparseArray<Class<?>>();

	static {
		// SparseArray.put replaces any type already held for a code, so where a code is put more
		// than once the last line wins: 5101 ends as StockItem, 5102 as MenuItem2 and 5213 as
		// TradeMind. Each class listed, other than String, must have a public no-argument
		// constructor for fill.
		LISTS.put(5001, HomeItemInfo.class);
		LISTS.put(5007, NewsItem.class);
		LISTS.put(5011, NewsItem.class);
		OBJECTS.put(5012, StockDetail.class);
		LISTS.put(5022, NewsItem.class);
		LISTS.put(5023, NewsItem.class);
		LISTS.put(5026, AnnounceItem.class);
		LISTS.put(5027, NewsItem.class);
		LISTS.put(5161, StockMenuItem.class);
		LISTS.put(5006, HomeItemInfo.class);
		LISTS.put(5002, MenuItem2.class);
		LISTS.put(5003, NewsItem.class);
		OBJECTS.put(5008, StockDetail.class);
		LISTS.put(5016, Category2.class);
		LISTS.put(5021, NewsItem.class);
		LISTS.put(5102, MenuItem2.class);
		OBJECTS.put(5305, PushSettings.class);
		LISTS.put(5101, com.wellato.android.yocai.data2.MenuItem2.class);
		LISTS.put(5102, com.wellato.android.yocai.data2.MenuItem2.class);
		LISTS.put(5137, com.wellato.android.yocai.data2.CommentItem.class);
		LISTS.put(5138, com.wellato.android.yocai.data2.CommentItem.class);
		LISTS.put(5139, com.wellato.android.yocai.data2.CommentItem.class);
		LISTS.put(5140, com.wellato.android.yocai.data2.MenuItem2.class);
		LISTS.put(5233, com.wellato.android.yocai.model.StockInfo.class);
		for (int code : new int[] { 5231, 5232, 5251, 5254 }) {
			LISTS.put(code, com.wellato.android.yocai.model.StockInfo.class);
		}
		LISTS.put(5304, com.wellato.android.yocai.data2.MenuItem2.class);
		LISTS.put(5202, com.wellato.android.yocai.model.AssessItem.class);
		LISTS.put(5252, com.wellato.android.yocai.model.StockInfo.class);
		LISTS.put(5253, com.wellato.android.yocai.model.Opinion.class);
		LISTS.put(5256, com.wellato.android.yocai.model.StockInfo.class);
		LISTS.put(5255, com.wellato.android.yocai.model.StockInfo.class);
		LISTS.put(5261, com.wellato.android.user.UserInfo.class);
		LISTS.put(5273, com.wellato.android.yocai.home.model.HomeItem.class);
		LISTS.put(5262, com.wellato.android.yocai.model.StockInfo.class);
		// the stock-picking results, their quotes and the risk reminder
		LISTS.put(5212, com.wellato.android.yocai.model.StockData.class);
		LISTS.put(5215, com.wellato.android.yocai.model.StockData.class);
		LISTS.put(5291, com.wellato.android.yocai.data2.StockQuote.class);
		LISTS.put(5313, com.wellato.android.yocai.model.RemindTip.class);
		LISTS.put(5101, MenuItem2.class);
		LISTS.put(5108, NewsItem.class);
		LISTS.put(5109, NewsItem.class);
		LISTS.put(5117, StockQuote.class);
		LISTS.put(5144, MenuItem2.class);
		LISTS.put(5146, MenuItem2.class);
		LISTS.put(5150, MenuItem2.class);
		LISTS.put(5153, NewsItem.class);
		LISTS.put(5158, StockQuote.class);
		LISTS.put(5171, DailyItem.class);
		LISTS.put(5174, ShareholderRow.class);
		LISTS.put(5178, ContentItem.class);
		LISTS.put(5180, StockItem.class);
		LISTS.put(5205, ContentItem.class);
		LISTS.put(5213, StockQuote.class);
		LISTS.put(5163, com.wellato.android.yocai.data2.StockComplicate.class);
		LISTS.put(5164, com.wellato.android.yocai.data2.StockComplicate.class);
		LISTS.put(5165, com.wellato.android.yocai.data2.StockMeta.class);
		LISTS.put(5166, com.wellato.android.yocai.data2.StockMeta.class);
		LISTS.put(5167, com.wellato.android.yocai.data2.KLineItem.class);
		LISTS.put(5179, com.wellato.android.yocai.data2.TradeRecord.class);
		LISTS.put(5186, com.wellato.android.yocai.data2.IndicatorValue.class);
		LISTS.put(5204, com.wellato.android.yocai.model.JudgmentEntry.class);
		// the trade-mind list's rows open the detail screen, which reads them as TradeMind
		LISTS.put(5213, com.wellato.android.yocai.model.TradeMind.class);
		LISTS.put(5214, com.wellato.android.yocai.model.TradeMind.class);
		// the stock screen (StockConjunctureAct): support levels, moving averages, indicator list, price alert
		LISTS.put(5149, com.wellato.android.yocai.data2.SupportLevel.class);
		LISTS.put(5203, com.wellato.android.yocai.data2.MetaData.class);
		LISTS.put(5295, com.wellato.android.yocai.data2.MetaData.class);
		LISTS.put(5209, com.wellato.android.yocai.indicator.IndicatorInfo.class);
		OBJECTS.put(5307, com.wellato.android.yocai.pushmsg.model.PushSettings.class);
		LISTS.put(5101, com.wellato.android.yocai.data2.StockItem.class);
		LISTS.put(5159, com.wellato.android.yocai.data2.Condition.class);
		// picked stocks: menu items to the choosing screens, StockData (a MenuItem2) to the results screen
		LISTS.put(5160, com.wellato.android.yocai.model.StockData.class);
		LISTS.put(5175, com.wellato.android.yocai.data2.MenuItem2.class);
		// With String elements, each array item becomes its text, so [1,"a"] gives ["1","a"].
		LISTS.put(5172, String.class);
		OBJECTS.put(5210, com.wellato.android.yocai.model.BasicConclusion.class);
		LISTS.put(5310, com.wellato.android.yocai.data2.ChooseRequest.class);
		LISTS.put(5900, com.wellato.android.user.UserResponse.class);
		LISTS.put(5904, com.wellato.android.user.UserResponse.class);
		// Each of these codes reads its data as a single UserInfo object.
		for (int code : new int[] { 5017, 5032, 5034, 5901, 5902, 5903, 5905, 5906, 5907, 5908, 5910, 5911, 5912, 5915, 5917 }) {
			OBJECTS.put(code, com.wellato.android.user.UserInfo.class);
		}
		LISTS.put(5314, ContentItem.class);
		LISTS.put(5242, com.wellato.android.yocai.model.RemindTip.class);
		OBJECTS.put(5315, com.wellato.android.user.UserPayInfo.class);
		LISTS.put(5113, com.wellato.android.yocai.data2.MenuItem2.class);
		LISTS.put(5308, com.wellato.android.yocai.data2.MenuItem2.class);
		LISTS.put(5206, com.wellato.android.yocai.model.ReportRow.class);
		LISTS.put(5207, com.wellato.android.yocai.model.ListEntry.class);
		LISTS.put(6001, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(6002, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(6003, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(6006, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(6008, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(7001, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(7002, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(7003, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(7006, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(7008, com.wellato.android.yocai.weibo.model.Weibo.class);
		LISTS.put(6004, com.wellato.android.yocai.weibo.model.WeiboUser.class);
		LISTS.put(6005, com.wellato.android.yocai.weibo.model.WeiboUser.class);
		LISTS.put(7004, com.wellato.android.yocai.weibo.model.WeiboUser.class);
		LISTS.put(7005, com.wellato.android.yocai.weibo.model.WeiboUser.class);
		OBJECTS.put(6007, com.wellato.android.yocai.weibo.model.Weibo.class);
		OBJECTS.put(6009, com.wellato.android.yocai.weibo.model.Weibo.class);
		OBJECTS.put(6010, com.wellato.android.yocai.weibo.model.Weibo.class);
		OBJECTS.put(6014, com.wellato.android.yocai.weibo.model.Weibo.class);
		OBJECTS.put(7007, com.wellato.android.yocai.weibo.model.ShareItem.class);
		OBJECTS.put(7009, com.wellato.android.yocai.weibo.model.Weibo.class);
		OBJECTS.put(7010, com.wellato.android.yocai.weibo.model.Weibo.class);
		OBJECTS.put(7013, com.wellato.android.yocai.weibo.model.ShareItem.class);
		LISTS.put(5181, com.wellato.android.yocai.data2.GoodItem.class);
		LISTS.put(5182, com.wellato.android.yocai.data2.GoodItem.class);
		LISTS.put(5183, com.wellato.android.yocai.data2.OrderItem.class);
		LISTS.put(5184, com.wellato.android.yocai.data2.OrderItem.class);
		OBJECTS.put(5185, com.wellato.android.yocai.data2.OrderItem.class);
	}

	private ResponseTypes() {
	}

	static Object parse(int code, Object json) throws Exception {
		// A missing "data" key (opt gives null) and an explicit JSON null both give null, whatever
		// the table says.
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		// A code present in both tables would be read as a list, because LISTS is checked first.
		Class<?> type = LISTS.get(code);
		if (type != null) {
			// If a list code's data is a JSON object rather than an array, the result is an empty
			// ArrayList: toValue creates one and fill finds no public fields on it to set.
			return toValue(json, ArrayList.class, type);
		}
		type = OBJECTS.get(code);
		if (type != null) {
			return toValue(json, type, null);
		}
		// Unknown codes keep the raw structure: objects become HashMap, arrays become ArrayList,
		// and numbers and booleans become their text.
		return plain(json);
	}

	/** JSON 值 → 类型 type（列表时 element 为元素类型） */
	private static Object toValue(Object json, Class<?> type, Type element) throws Exception {
		if (json == null || json == JSONObject.NULL) {
			// A null for a primitive type is converted from "0", giving 0, 0L, 0.0 or false, so
			// fields of those types are never set to null.
			return type.isPrimitive() ? toValue("0", type, null) : null;
		}
		if (type == String.class) {
			// Any JSON value is accepted as text: a number gives, for example, "12.5", and an
			// object gives its JSON text.
			return String.valueOf(json);
		}
		if (type == int.class || type == Integer.class) {
			// intValue truncates, so 12.7 or "12.7" gives 12, and 3e10 saturates to
			// Integer.MAX_VALUE.
			return Integer.valueOf(number(json).intValue());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(number(json).longValue());
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(number(json).floatValue());
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(number(json).doubleValue());
		}
		if (type == boolean.class || type == Boolean.class) {
			final String text = String.valueOf(json);
			// Only "true" in any case or "1" count as true: JSON 1 gives "1" and so true, but 1.0
			// or "yes" give false.
			return Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
		}
		if (type.isEnum()) {
			for (Object constant : type.getEnumConstants()) {
				// Matches the constant's exact name; any other text, including the same name in a
				// different case, gives null.
				if (((Enum<?>) constant).name().equals(String.valueOf(json))) {
					return constant;
				}
			}
			return null;
		}
		// type may be ArrayList or any supertype such as List, Collection or Object. element is
		// used only when it is a Class, so a raw list or an ArrayList<ArrayList<X>> field gets
		// plain values.
		if (json instanceof JSONArray && type.isAssignableFrom(ArrayList.class)) {
			final JSONArray array = (JSONArray) json;
			final ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(element instanceof Class ? toValue(array.get(i), (Class<?>) element, null) : plain(array.get(i)));
			}
			return list;
		}
		// Map-like targets such as Object, Map or HashMap fall through to plain. Any other class
		// needs a public no-argument constructor, or newInstance throws and the whole answer fails
		// to parse.
		if (json instanceof JSONObject && !type.isAssignableFrom(HashMap.class)) {
			return fill(type.newInstance(), (JSONObject) json);
		}
		return plain(json);
	}

	private static Object fill(Object target, JSONObject json) throws Exception {
		// getFields includes inherited public fields; JSON keys with no matching field are
		// ignored, and fields without a key keep their default value.
		for (Field field : target.getClass().getFields()) {
			final int mod = field.getModifiers();
			// Static and final fields are skipped because they cannot be set per object.
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(field.getName())) {
				continue;
			}
			Type element = null;
			if (field.getGenericType() instanceof ParameterizedType) {
				// Only the first type argument is taken: ArrayList<NewsItem> gives NewsItem, while
				// a Map field goes through plain and never uses it.
				element = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			}
			// A key present with a JSON null sets the field to null, or to zero or false for a
			// primitive.
			field.set(target, toValue(json.get(field.getName()), field.getType(), element));
		}
		return target;
	}

	private static Double number(Object json) {
		if (json instanceof Number) {
			return Double.valueOf(((Number) json).doubleValue());
		}
		try {
			// The text is trimmed, so " 3.5 " reads as 3.5; anything unparsable becomes 0 instead
			// of failing.
			return Double.valueOf(String.valueOf(json).trim());
		} catch (NumberFormatException e) {
			return Double.valueOf(0);
		}
	}

	/** 没有类型时：对象 → HashMap，数组 → ArrayList，其余 → String */
	private static Object plain(Object json) throws Exception {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		if (json instanceof JSONArray) {
			// A null element type sends every item through plain again, so nested arrays and
			// objects stay untyped.
			return toValue(json, ArrayList.class, null);
		}
		if (json instanceof JSONObject) {
			final JSONObject object = (JSONObject) json;
			final HashMap<String, Object> map = new HashMap<String, Object>();
			final Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				// Values recurse, so {"a":1,"b":[true]} gives {a="1", b=["true"]}.
				map.put(key, plain(object.get(key)));
			}
			return map;
		}
		// Numbers and booleans become strings here, never Number or Boolean.
		return String.valueOf(json);
	}
}
