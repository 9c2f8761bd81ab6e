/*
 * Shows saved accounts as list rows with the account name and, when deletable is set, a delete
 * icon. The caller's list is held by reference, so changes the caller makes appear after
 * notifyDataSetChanged. The delete listener finds the clicked row's UserInfo in the icon's tag.
 */
package com.wellato.android.yocai.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.android.user.UserInfo;
import com.wellato.android.yocai.R;

import java.util.ArrayList;

/**
 * 账号列表：每行一个已保存的账号（UserInfo）。
 * deletable 为 true 时每行带删除按钮（R.id.iv_act_user_login_item），按钮的 tag 是这一行的 UserInfo，点击交给 deleteListener。
 */
public class AccountAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final ArrayList<UserInfo> users;

    private final View.OnClickListener deleteListener;

    private final boolean deletable;

    public AccountAdapter(Context context, ArrayList<UserInfo> users,
            View.OnClickListener deleteListener, boolean deletable) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.deleteListener = deleteListener;
        this.deletable = deletable;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public UserInfo getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_user_account, parent, false);
        }
        final UserInfo user = getItem(position);
        ((TextView) view.findViewById(R.id.tv_act_user_login_item)).setText(user.account);

        // Rows are recycled, so both branches reset visibility, tag and listener. Otherwise a
        // reused row would keep another row's delete state.
        final View delete = view.findViewById(R.id.iv_act_user_login_item);
        if (deletable) {
            delete.setVisibility(View.VISIBLE);
            delete.setTag(user);
            delete.setOnClickListener(deleteListener);
        } else {
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(null);
            // Clearing the listener does not undo the clickable flag that an earlier
            // setOnClickListener turned on, so it is switched off here.
            delete.setClickable(false);
        }
        return view;
    }
}
