package com.wellato.android.yocai.cj;

import android.widget.TextView;

/**
 * StockConjunctureAct 的 K 线详情浮窗中各值的文字（浮窗 view 的 tag）。
 */
final class KlineDetailHolder {
	TextView date;
	TextView open;
	TextView high;
	TextView low;
	TextView close;
	TextView count;
	TextView money;
	TextView rate;
}
