/*
 * Displays a fixed customer support screen. It sets the support layout, hides the shared title
 * bar's icon and sets the title text, and does nothing else.
 */
package com.wellato.android.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellato.android.yocai.R;

public final class UserSupportPage extends Activity {

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_support);
		
		View icon = this.findViewById(R.id.title_icon);
		icon.setVisibility(View.GONE);
        TextView title = (TextView) this.findViewById(R.id.title_text);
        title.setText("客服支持");
	}
}
