/*
 * CatcherCursorAdapter calls onCatcherToggled from a row's checkbox, openSettings from a row tap
 * and openHistory from the row's history button.
 */
package com.wellato.android.yocai.catcher;

import android.content.Context;

/** 捕手列表一行上的操作 */
interface CatcherActionListener {

	void deleteCatcher(Context context, CatcherEntry catcher);

	void onCatcherToggled(Context context, CatcherEntry catcher, boolean on);

	void openHistory(CatcherEntry catcher);

	void openSettings(CatcherEntry catcher);
}
