/*
 * Builds a filter string from comma-separated keywords, with one title like clause per non-empty
 * word, joined by or.
 */
package com.wellato.android.yocai.network;

/** 把逗号分隔的关键字变成搜索条件（like 参数）：标题含其中任一个 */
public final class SearchKeywords {

	private SearchKeywords() {
	}

	/** "a,b" → "title like '%a%' or title like '%b%'"；没有关键字时为 "0=0" */
	public static String toQuery(String keywords) {
		StringBuilder sb = new StringBuilder();
		if (keywords != null) {
			String[] words = keywords.split(",");
			for (int i = 0; i < words.length; i++) {
				// Each word is trimmed and its single quotes doubled: " a , b'c " gives "title
				// like '%a%' or title like '%b''c%'".
				String word = words[i].trim().replace("'", "''");
				if (word.length() > 0) {
					if (sb.length() > 0) {
						sb.append(" or ");
					}
					sb.append("title like '%").append(word).append("%'");
				}
			}
		}
		// null input or only empty pieces, such as ",,", give "0=0".
		return sb.length() == 0 ? "0=0" : sb.toString();
	}
}
