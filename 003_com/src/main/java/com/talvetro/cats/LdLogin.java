/*
 * Drives Whale SDK login from native code. The static guestLogin, login and logout methods post
 * SDK calls to the UI thread, using the activity held by LdSdk. initLogin installs a single
 * listener that forwards each outcome to this instance's native methods on the GL thread. A
 * successful login is sent as a JSON string of the user fields plus the channel id.
 */
package com.talvetro.cats;

import android.app.Activity;
import android.util.Log;

import com.idsky.single.pack.Whale;
import com.idsky.single.pack.entity.LoginInfo;
import com.zf3.core.ServiceLocator;
import com.zf3.threads.IThreadManager;

import org.json.JSONObject;

public class LdLogin  {
	
	 /**
	  * type must not be null, because equals is called on it inside the posted runnable. "login"
	  * and "yyb" both use login type 204; any other value falls through to Whale.guestLogin.
	  */
	 public static void guestLogin(final String type){
			Log.e("login", "public static void guestLogin()");
			Log.e("login", type);
		
			ServiceLocator.instance().get(IThreadManager.class).runOnUIThread(new Runnable() {
			public void run() {		
				Activity activity = LdSdk.ins().getContext();
				if(type.equals("login")){
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.loginType = 204;
					Whale.setLoginInfo(activity, loginInfo);
					Whale.login(activity);
				}else if(type.equals("yyb")){
					LoginInfo loginInfo = new LoginInfo();
					loginInfo.loginType = 204;
					Whale.setLoginInfo(activity, loginInfo);
					Whale.login(activity);
				}else{
					Whale.guestLogin(activity);
				}
	        }  
		});
		  
	}
	  
	 /**
	  * Maps "qq" to 201 and "weixin" to 202. Any other value, including unknown ones, gets 205.
	  */
	 public static void login(final String type){
		
		 Log.e("login", "public static void login() type=" + type);
		ServiceLocator.instance().get(IThreadManager.class).runOnUIThread(new Runnable() {
			public void run() {		
				Activity activity = LdSdk.ins().getContext();
				LoginInfo loginInfo = new LoginInfo();
				if(type.equals("qq")){	
					loginInfo.loginType = 201;
				}else if(type.equals("weixin")){
					loginInfo.loginType = 202;
				}else{
					loginInfo.loginType = 205;
				}
				Whale.setLoginInfo(activity, loginInfo);
				Whale.login(activity);
	        }
		});
	  
	  }
	  
	   public static void  logout(){
		 ServiceLocator.instance().get(IThreadManager.class).runOnUIThread(new Runnable() {
		  public void run() {
			  Whale.logout(LdSdk.ins().getContext());
	        }  
		});
	  }
	  
	   /**
	    * Login results reach native code only after this has installed the listener, and the
	    * callbacks call native methods on this instance.
	    */
	   public void initLogin (Activity activity){
		   Whale.setWhaleLoginListener(new Whale.WhaleLoginListener() {
				@Override
				public void onLoginSuccess(final Whale.UserInfo user) {					
					ServiceLocator.instance().get(IThreadManager.class)
						.runOnGLThread(new Runnable() {
									
							@Override
							public void run() {
								try{
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("username", user.username);
									jsonObject.put("nickname", user.nickname);
									jsonObject.put("openId", user.openId);
									jsonObject.put("token", user.token);
									jsonObject.put("channelUserId", user.channelUserId);
									jsonObject.put("channelUserName", user.channelUserName);
									jsonObject.put("head", user.head);
									jsonObject.put("sessionId", user.sessionId);
									jsonObject.put("gameId", user.gameId);
									jsonObject.put("loginStatus", user.loginStatus);
									// The channel id comes from LdSdk, not from the SDK's user
									// info.
									jsonObject.put("channelId", LdSdk.ins().getChannelId());
								
									Log.e("login", "onLoginSuccess");
									onLoginSucess(jsonObject.toString());
								}catch (Exception e) {
									Log.e("zyp", e.toString());
									// The qualifier is needed because the listener's own
									// onLoginFailed(int, String) hides the native one-argument
									// method inside the anonymous class.
									LdLogin.this.onLoginFailed("onLoginSuccess change json error");
								}
							}
				        }
					);
					
				}
				
					@Override
				public void onLoginFailed(final int code, String msg) {
					ServiceLocator.instance().get(IThreadManager.class).
					runOnGLThread(new Runnable() {
	            		public void run() {
							// A code of -3 is uploaded as a network error and all other codes as a
							// generic failure. Either way, native code receives the code as
							// decimal text, such as "-3".
							if (-3 == code) {
								LdUploadException.SdkLoginNetError();
							} else {
								LdUploadException.SdkLoginFail();
							}
	            			
	            			LdLogin.this.onLoginFailed("" + code);
	            		}
					});
				}

				@Override
				public void onLoginOut() {
					ServiceLocator.instance().get(IThreadManager.class).
					runOnGLThread(new Runnable() {
	            		public void run() {
	            			// Logout and cancel carry no data and pass an empty string.
	            			onLogout("");
	            		}
					});
					
				}
				
				
				@Override
				public void onCancel() {
					ServiceLocator.instance().get(IThreadManager.class).
					runOnGLThread(new Runnable() {
	            		public void run() {
	            			onLoginCancel("");
	            		}
					});
					
				}
			});
	   }
	   
	  
	   
	   private native void onLoginSucess(String string);
	   private native void onLoginFailed(String string);
	   private native void onLogout(String string);
	   private native void onLoginCancel(String string);


}
