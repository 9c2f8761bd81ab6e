/*
 * Reads locally stored users through the ContentResolver at Users.CONTENT_URI and turns cursor
 * rows into User objects. Selection strings are built from the SQLHelper format patterns and
 * UserColumns names, with string values quote-escaped first. getUser and getUsers do the actual
 * query and mapping, and every other lookup here funnels into them. The single process-wide
 * instance also owns one Toast, which showToast updates through a Handler so text sent from any
 * thread is shown on the handler's thread.
 */
package com.wellato.android.yocai.user;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.wellato.android.yocai.data.User;

import java.util.ArrayList;

public final class UserManagerDb {
    public static final String EXTRA_FROM_APP = "from_app";
    public static final String EXTRA_START_ACTIVITY_TYPE = "start_type";
    public static final String EXTRA_TRIAL_REPLACE = "trial_replace";
    public static final String EXTRA_TRIAL_USER = "trial_user";
    public static final String EXTRA_TRIAL_EXPIRED = "trial_expired";
    public static final String EXTRA_USER_IS_BIND = "user_is_bind";
    public static final int BIND_SUCCESS = 0x00020001;

    protected final Context mContext;
    protected Toast mToast = null;
    protected boolean isUserValid = false;
    /**
     * Created with the no-argument Handler constructor during the first getInstance call, so it is
     * bound to that thread's Looper. That thread must have a Looper or construction throws, and
     * every showToast message runs on it. Each message reuses the single mToast and replaces its
     * text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final String text = (String) msg.obj;
            mToast.setText(text);
            mToast.show();
        };
    };

    /**
     * getInstance is the only caller; a null context is rejected before the Toast is made.
     */
    private UserManagerDb(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        mContext = context;
        mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);
    }
    
    private SharedPreferences getSharedPreferences(String name, int mode) {
    	return null;
    }

    private static UserManagerDb instance = null;
    /**
     * Uses double-checked creation under the class lock. The context from the first call is kept
     * in the static instance, and contexts passed on later calls are ignored.
     */
    public static final UserManagerDb getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManagerDb.class) {
                if (instance == null) {
                    instance = new UserManagerDb(context);
                }
            }
        }
        return instance;
    }

    // 转义单引号，避免拼接查询条件时被注入
    private static String escape(String value) {
        // Doubling each quote keeps the value inside its '%s' literal, so O'Brien becomes
        // O''Brien. A null value stays null, and String.format then renders it as the text null.
        return value == null ? null : value.replace("'", "''");
    }
    
	/**
	 * <br>
	 * 功能简述: 获取已登录的用户数据
	 * 
	 * @return
	 */
	public final ArrayList<User> getLoginedUser() {
		// Gives the where clause "status = 1"; a row with any other status value is not returned.
		String where = String.format(SQLHelper.STRING_EQUAL_INT, UserColumns.COLUMN_STATUS, 1);
		return getUsers(where);
	}
	
	/**
	 * <br>
	 * 功能简述: 获取本地所有用户数据
	 * 
	 * @return
	 */
	public final ArrayList<User> getAllLocalUser() {
		return getUsers(null);
	}
    
    /**
     * <br>
     * 功能简述: 依据用户帐号获取数据库数据
     * 
     * @param account
     * @return
     */
    public final User getTheUser(String account) {
        // The type is fixed to "c", so account bob gives "type = 'c' AND account = 'bob'".
        String fselect = String.format(SQLHelper.X_AND_Y_STRING, UserColumns.COLUMN_TYPE, "c", UserColumns.COLUMN_ACCOUNT, escape(account));

        return getUser(fselect);
    }
    
    /**
     * <br>
     * 功能简述: 依据用户类型和帐号获取数据库数据
     * 
     * @param userType
     * @param account
     * @return
     */
    public final User getTheUser(String userType, String account) {
        String fselect = String.format(SQLHelper.X_AND_Y_STRING, UserColumns.COLUMN_TYPE, escape(userType), UserColumns.COLUMN_ACCOUNT, escape(account));

        return getUser(fselect);
    }
	
	/**
	 * <br>
	 * 功能简述: 根据传入的查询条件，获取对应的User，即单个用户记录
	 * 
	 * @param fSelection
	 * @return
	 */
	public final User getUser(String fSelection) {
		User user = null;
		ContentResolver cr = mContext.getContentResolver();
		// No projection, arguments or sort order are passed, so all columns come back in provider
		// order and only the first row is used when several match.
		Cursor cur = cr.query(Users.CONTENT_URI, null, fSelection,
				null, null);
		
		//从数据模型获取对应字段ID
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			final int uidColumn = cur.getColumnIndex(UserColumns.COLUMN_ID);
			final int typeColumn = cur.getColumnIndex(UserColumns.COLUMN_TYPE);
			final int accountColumn = cur.getColumnIndex(UserColumns.COLUMN_ACCOUNT);
			final int passwordColumn = cur.getColumnIndex(UserColumns.COLUMN_PASSWORD);
			final int nickColumn = cur.getColumnIndex(UserColumns.COLUMN_NICK);
			final int emailColumn = cur.getColumnIndex(UserColumns.COLUMN_EMAIL);
			final int phoneColumn = cur.getColumnIndex(UserColumns.COLUMN_PHONE);
			cur.getColumnIndex(UserColumns.COLUMN_QQ);
			cur.getColumnIndex(UserColumns.COLUMN_ASK);
			final int isPayColumn = cur.getColumnIndex(UserColumns.COLUMN_ISPAY);
			final int deadlineColumn = cur.getColumnIndex(UserColumns.COLUMN_DEALINE);
			cur.getColumnIndex(UserColumns.COLUMN_MONEY);
			cur.getColumnIndex(UserColumns.COLUMN_SCORE);
			cur.getColumnIndex(UserColumns.COLUMN_BUYSCORE);
			cur.getColumnIndex(UserColumns.COLUMN_MARKET);
			cur.getColumnIndex(UserColumns.COLUMN_SEND);
			cur.getColumnIndex(UserColumns.COLUMN_LEVEL);
			cur.getColumnIndex(UserColumns.COLUMN_REGIST);
			cur.getColumnIndex(UserColumns.COLUMN_PAY);
			cur.getColumnIndex(UserColumns.COLUMN_STATUS);
			
			//以字段ID为游标塞入User对象
			user = new User();
			user.userid = cur.getString(uidColumn);
			user.userType = cur.getString(typeColumn);
			user.account = cur.getString(accountColumn);
			user.password = cur.getString(passwordColumn);
			user.nick = cur.getString(nickColumn);
			user.email = cur.getString(emailColumn);
			user.phone = cur.getString(phoneColumn);
			user.isPay = cur.getInt(isPayColumn);
			// Only this single-row path fills dateline; getUsers leaves it unset.
			user.dateline = cur.getString(deadlineColumn);
		}
		// The cursor is closed on every path, including an empty result, in which case null is
		// returned.
		if (cur != null) {
			cur.close();
		}

		return user;
	}
	
	/**
	 * <br>
	 * 功能简述: 根据传入的查询条件，获取对应的List<User>
	 * 
	 * @param fSelection
	 * @return
	 */
	public final ArrayList<User> getUsers(String fSelection) {
		// Starts empty and is returned as is when nothing matches, so callers get an empty list
		// rather than null.
		ArrayList<User> list = new ArrayList<User>();
		ContentResolver cr = mContext.getContentResolver();
		// A null selection, as from getAllLocalUser, returns every row.
		Cursor cur = cr.query(Users.CONTENT_URI, null, fSelection,
				null, null);
		
		//从数据模型获取对应字段ID
		if (cur != null && cur.getCount() > 0) {
			final int uidColumn = cur.getColumnIndex(UserColumns.COLUMN_ID);
			final int typeColumn = cur.getColumnIndex(UserColumns.COLUMN_TYPE);
			final int accountColumn = cur.getColumnIndex(UserColumns.COLUMN_ACCOUNT);
			final int passwordColumn = cur.getColumnIndex(UserColumns.COLUMN_PASSWORD);
			final int nickColumn = cur.getColumnIndex(UserColumns.COLUMN_NICK);
			final int emailColumn = cur.getColumnIndex(UserColumns.COLUMN_EMAIL);
			final int phoneColumn = cur.getColumnIndex(UserColumns.COLUMN_PHONE);
			cur.getColumnIndex(UserColumns.COLUMN_QQ);
			cur.getColumnIndex(UserColumns.COLUMN_ASK);
			final int isPayColumn = cur.getColumnIndex(UserColumns.COLUMN_ISPAY);
			cur.getColumnIndex(UserColumns.COLUMN_DEALINE);
			cur.getColumnIndex(UserColumns.COLUMN_MONEY);
			cur.getColumnIndex(UserColumns.COLUMN_SCORE);
			cur.getColumnIndex(UserColumns.COLUMN_BUYSCORE);
			cur.getColumnIndex(UserColumns.COLUMN_MARKET);
			cur.getColumnIndex(UserColumns.COLUMN_SEND);
			cur.getColumnIndex(UserColumns.COLUMN_LEVEL);
			cur.getColumnIndex(UserColumns.COLUMN_REGIST);
			cur.getColumnIndex(UserColumns.COLUMN_PAY);
			cur.getColumnIndex(UserColumns.COLUMN_STATUS);
			
			// Column indexes are resolved once above; the loop then walks every row from first to
			// last and builds one User per row.
			cur.moveToFirst();
			//以字段ID为游标塞入User对象
			while (!cur.isAfterLast()) {
				User user = new User();
				user.userid = cur.getString(uidColumn);
				user.userType = cur.getString(typeColumn);
				user.account = cur.getString(accountColumn);
				user.password = cur.getString(passwordColumn);
				user.nick = cur.getString(nickColumn);
				user.email = cur.getString(emailColumn);
				user.phone = cur.getString(phoneColumn);
				user.isPay = cur.getInt(isPayColumn);
				
				list.add(user);
				
				cur.moveToNext();
			}
		}
		if (cur != null) {
			cur.close();
		}
		
		return list;
	}
	
	/**
	 * <br>
	 * 功能简述: 判断用户是否处于登录状态
	 * 
	 * <br>
	 * 功能详细描述: 若是有值，则该用户已登入，否则未登录。
	 * 
	 * <br>
	 * 注意: 数据库中状态值为1，已登录。
	 * 
	 * @return
	 */
	public User isLogined() {
		User user = null;
		ArrayList<User> userList = getLoginedUser();
		// Picks the first row when several have status 1, and returns null when none do.
		if (userList.size() > 0) {
			user = userList.get(0);
		}
		return user;
	}
	
	public void showToast(String msg) {
		// Can be called from a background thread; the text travels as the message obj and mHandler
		// shows it.
		mHandler.obtainMessage(0, msg).sendToTarget();
	}
}
