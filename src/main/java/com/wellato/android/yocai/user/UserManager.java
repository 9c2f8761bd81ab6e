/*
 * Keeps the current User in memory and mirrors its id, account, password and type into the private
 * SharedPreferences file "user". It also offers an MD5-plus-Base64 password digest. getUser
 * returns only what getUserData or SaveUserData last set, so it is null on a new instance until
 * one of them runs.
 */
package com.wellato.android.yocai.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.wellato.android.yocai.data.User;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class UserManager {
    protected final Context mContext;
    protected Toast mToast = null;
    private User mUser;

    public UserManager(Context context) {
        mContext = context;
    }

	/**
	 * MD5加密
	 */
	public String MD5Encode(String pwd) {
		// Only NoSuchAlgorithmException is caught here; the RuntimeException thrown for null or
		// empty input reaches the caller.
		try {
			if (TextUtils.isEmpty(pwd)) {
				throw new RuntimeException("MD5 encode string is null!");
			}
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] result = digest.digest(pwd.getBytes());
			// Base64.DEFAULT ends its output with a newline, so the 16-byte digest becomes 24
			// Base64 characters plus that newline.
			pwd = Base64.encodeToString(result, Base64.DEFAULT);
			
			return pwd;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return null;
	}
	
    public User getUserData() {
    	User user = new User();
    	SharedPreferences pref = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
		
    	// Absent keys fall back to userid "guest", an empty account and password, and type -1.
    	user.userid = pref.getString("userid", "guest");
		user.account = pref.getString("account", "");
		user.password = pref.getString("password", "");
		user.type = pref.getInt("type", -1);
		
		mUser = user;
		
    	return user;
    }
    
    public User getUser() {
        return mUser;
    }
    
    public void SaveUserData(User user) {
    	mUser = user;
    	
    	SharedPreferences userSp = mContext.getSharedPreferences("user", 0);
		SharedPreferences.Editor editor = userSp.edit();
		editor.putString("userid", user.userid);
		editor.putString("account", user.account);
		editor.putString("password", user.password);
		editor.putInt("type", user.type);
		editor.commit();
    }
}
