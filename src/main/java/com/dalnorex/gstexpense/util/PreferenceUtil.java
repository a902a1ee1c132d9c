/*
 * Keeps the signed-in user's id, password, push registration id, cookies and company id under
 * fixed keys, using the put, get and clear methods inherited from BasePreferenceUtil. One shared
 * instance is created lazily by getInstance and reused by every caller.
 */
package com.dalnorex.gstexpense.util;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PreferenceUtil extends BasePreferenceUtil {

	private static PreferenceUtil mInstance;
	
	private final String PROPERTY_USER_ID = "user_id";
	private final String PROPERTY_USER_PW = "user_pw";
	private final String PROPERTY_REG_ID = "regId";
	private final String PROPERTY_COOKIE = "cookie";
	private final String PROPERTY_COMPANY_ID = "company_id";
	private final String PROPERTY_LOGOUT_YN = "logout_yn";
	
	protected PreferenceUtil(Context context) {
		super(context);
	}

	/**
	 * Synchronized so concurrent first calls build only one instance. The context from the first
	 * call is kept, and later contexts are ignored.
	 */
	public synchronized static PreferenceUtil getInstance(Context context){
		if(mInstance == null)
			mInstance = new PreferenceUtil(context);
		
		return mInstance;
	}
	
	public void putUserId(final String userId){
		put(PROPERTY_USER_ID, userId);
	}
	
	public String getUserId(){
		return get(PROPERTY_USER_ID);
	}
	
	public void putUserPw(final String userPw){
		put(PROPERTY_USER_PW, userPw);
	}
	
	public String getUserPw(){
		return get(PROPERTY_USER_PW);
	}
	
	public void putRegId(final String regId){
		put(PROPERTY_REG_ID, regId);
	}
	
	public String getRegId(){
		return get(PROPERTY_REG_ID);
	}
	
	public void putCookie(final HashSet<String> cookieSet){
		put(PROPERTY_COOKIE, cookieSet);
	}
	
	public Set<String> getCookie(){
		// Unlike the string reads, this passes an empty HashSet along with the key.
		return get(PROPERTY_COOKIE, new HashSet<String>());
	}
	
	public void putCompanyId(String companyId){
		put(PROPERTY_COMPANY_ID , companyId);		
	}
	
	public String getCompanyId(){
		return get(PROPERTY_COMPANY_ID);
	}
	
	public void spClear(){
		clear();
	}

}
