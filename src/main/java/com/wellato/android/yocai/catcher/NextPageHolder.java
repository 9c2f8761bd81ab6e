/*
 * Caches the next-page footer's button and spinner so that clicks need no view lookups.
 */
package com.wellato.android.yocai.catcher;

import android.widget.ProgressBar;
import android.widget.TextView;

/** “下一页”一行的视图 */
final class NextPageHolder {
	TextView button;
	ProgressBar loading;
}
