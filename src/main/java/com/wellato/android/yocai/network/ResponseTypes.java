package com.wellato.android.yocai.network;

import android.util.SparseArray;

import com.wellato.android.yocai.data2.AnnounceItem;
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
		LISTS.put(5001, HomeItemInfo.class);
		LISTS.put(5007, NewsItem.class);
		LISTS.put(5011, NewsItem.class);
		OBJECTS.put(5012, StockDetail.class);
		LISTS.put(5022, NewsItem.class);
		LISTS.put(5023, NewsItem.class);
		LISTS.put(5026, AnnounceItem.class);
		LISTS.put(5027, NewsItem.class);
		LISTS.put(5161, StockMenuItem.class);
		// issue 5
		// end of issue 5
		// issue 6
		// end of issue 6
		// issue 7
		OBJECTS.put(5008, StockDetail.class);
		LISTS.put(5101, MenuItem2.class);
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
		// end of issue 7
		// issue 8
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
		// end of issue 8
		// issue 9
		LISTS.put(5101, com.wellato.android.yocai.data2.StockItem.class);
		LISTS.put(5159, com.wellato.android.yocai.data2.Condition.class);
		LISTS.put(5160, com.wellato.android.yocai.data2.MenuItem2.class);
		LISTS.put(5175, com.wellato.android.yocai.data2.MenuItem2.class);
		// end of issue 9
		// issue 10
		// end of issue 10
		// issue 11
		// end of issue 11
		// issue 12
		// end of issue 12
	}

	private ResponseTypes() {
	}

	static Object parse(int code, Object json) throws Exception {
		if (json == null || json == JSONObject.NULL) {
			return null;
		}
		Class<?> type = LISTS.get(code);
		if (type != null) {
			return toValue(json, ArrayList.class, type);
		}
		type = OBJECTS.get(code);
		if (type != null) {
			return toValue(json, type, null);
		}
		return plain(json);
	}

	/** JSON 值 → 类型 type（列表时 element 为元素类型） */
	private static Object toValue(Object json, Class<?> type, Type element) throws Exception {
		if (json == null || json == JSONObject.NULL) {
			return type.isPrimitive() ? toValue("0", type, null) : null;
		}
		if (type == String.class) {
			return String.valueOf(json);
		}
		if (type == int.class || type == Integer.class) {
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
			return Boolean.valueOf("true".equalsIgnoreCase(text) || "1".equals(text));
		}
		if (type.isEnum()) {
			for (Object constant : type.getEnumConstants()) {
				if (((Enum<?>) constant).name().equals(String.valueOf(json))) {
					return constant;
				}
			}
			return null;
		}
		if (json instanceof JSONArray && type.isAssignableFrom(ArrayList.class)) {
			final JSONArray array = (JSONArray) json;
			final ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(element instanceof Class ? toValue(array.get(i), (Class<?>) element, null) : plain(array.get(i)));
			}
			return list;
		}
		if (json instanceof JSONObject && !type.isAssignableFrom(HashMap.class)) {
			return fill(type.newInstance(), (JSONObject) json);
		}
		return plain(json);
	}

	private static Object fill(Object target, JSONObject json) throws Exception {
		for (Field field : target.getClass().getFields()) {
			final int mod = field.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(field.getName())) {
				continue;
			}
			Type element = null;
			if (field.getGenericType() instanceof ParameterizedType) {
				element = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
			}
			field.set(target, toValue(json.get(field.getName()), field.getType(), element));
		}
		return target;
	}

	private static Double number(Object json) {
		if (json instanceof Number) {
			return Double.valueOf(((Number) json).doubleValue());
		}
		try {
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
			return toValue(json, ArrayList.class, null);
		}
		if (json instanceof JSONObject) {
			final JSONObject object = (JSONObject) json;
			final HashMap<String, Object> map = new HashMap<String, Object>();
			final Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				map.put(key, plain(object.get(key)));
			}
			return map;
		}
		return String.valueOf(json);
	}
}
