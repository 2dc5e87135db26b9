/*
 * Base bridge from Android to Unity. A single shared instance, installed by a subclass, turns
 * events into JSON and delivers them with UnitySendMessage to the game object and method named in
 * mCfg. InitSdk must run first, because SendMessageToUnity drops everything while mCfg is null.
 * Outgoing messages are built by filling the public fields of the inner data classes and
 * serializing them by reflection, and incoming JSON is copied into such objects the same way, so
 * field names are also the JSON keys. Most platform operations are empty here and are overridden
 * by XiaomiSdk.
 */
package com.selvoRa.warofempire;

import android.app.Activity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class NSSdk {
	// Sdk apis
	public static final String ApiInit = "Init";
	public static final String ApiLoginChange = "LoginChange";
	public static final String ApiSignin = "Signin";
	public static final String ApiSignout = "Signout";
	public static final String ApiGameLogin = "GameLogin";
	public static final String ApiPay = "Pay";
	public static final String ApiMsg = "Msg";
	public static final String ApiBack = "Back";
	public static final String ApiRewardAd = "RewardAd"; // 激励视频播放状态回调
	public static final String ApiKeyClick = "KeyClick";
	public static final String ApiPlayerInfo = "PlayerInfo";

    public static int Ad_Type;
    /**
     * InitAd overwrites all three statics. A key missing from its JSON sets the value back to the
     * SdkAdData default (0 or null) rather than keeping the earlier value.
     */
    public static String APP_ID = "YOUR_AD_APP_ID";
    public static String INTERSTITIAL_POS_ID = "50691";

	/**
	 * Set by a subclass factory; Instance() returns null until then.
	 */
	protected static NSSdk mSdk = null;
	
	protected SdkConf mCfg = null;
	protected Activity mRunAct = null;
	/**
	 * Set true by the subclass after a successful login; nothing in these classes sets it back to
	 * false.
	 */
	protected boolean mIsLogined = false;
	
	public static boolean InDebugMode = false;
	
	public static NSSdk Instance() {
		return mSdk;
	}
	
	public boolean IsLogined() {
		return mIsLogined;
	}
	
	public Activity RunActivity() {
		return mRunAct;
	}
	
	public void SetRunActivity(Activity act) {
		mRunAct = act;
	}

	/**
	 * Expects JSON such as {"go_name":"A","go_method":"B"}. mCfg is replaced before parsing, so if
	 * a key is missing, getString throws and the remaining fields stay null while mCfg itself is
	 * non-null.
	 */
	public void InitSdk(String data) {
		mCfg = new SdkConf();
		try {
			JSONObject json = new JSONObject(data);
			mCfg.go_name = json.getString("go_name");
			mCfg.go_method = json.getString("go_method");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Sent as a Msg-type message, so it passes the mCfg check that blocked earlier sends.
		SendLog2Unity("InitSdk");
	}

	public void GameLogin() {
	}

	public void GameExit() {
	}

	public void GameCertification() {
	}

	/**
	 * Gives an object with api_name "Msg", code 0 and msg set to the text; key order follows
	 * getFields and is not fixed.
	 */
	protected String SdkMsgData2Json(String msg) {
		SdkMsgData smd = new SdkMsgData();
		smd.api_name = ApiMsg;
		smd.code = 0;
		smd.msg = msg;
		return SdkCustomData2Json(smd);
	}

	/**
	 * Uses the activity stored by SetRunActivity as the Toast context.
	 */
	protected void ShowLog(String log) {
		Toast.makeText(mRunAct, log, Toast.LENGTH_SHORT).show();
	}
	
    public void SendLog2Unity(String log) {
    	SendMessageToUnity(SdkMsgData2Json(log));
    }
    
    /**
     * Only api_name "Back" and code 0 are sent, because SdkApiData has no other public fields.
     */
    public void SendBackToUnity() {
    	SdkMsgData smd = new SdkMsgData();
    	smd.api_name = ApiBack;
    	smd.code = 0;
    	
    	SendMessageToUnity(SdkCustomData2Json(smd));
    }
    
    /**
     * For example, key code 4 becomes {"api_name":"KeyClick","code":0,"keyCode":4}.
     */
    public void SendKeyClickToUnity(int code) {
    	SdkKeyClickData kc = new SdkKeyClickData();
    	kc.api_name = ApiKeyClick;
    	kc.code = 0;
    	kc.keyCode = code;
    	
    	SendMessageToUnity(SdkCustomData2Json(kc));
    }
    
    public void SendMessageToUnity(String data) {
    	// Drops messages before InitSdk has created mCfg, and drops null, which SdkCustomData2Json
    	// returns for a null object and which the login callback passes for results it ignores.
    	if (mCfg == null || data == null)
    		return;
    	
		UnityPlayer.UnitySendMessage(mCfg.go_name, mCfg.go_method, data);
    }
    
    /**
     * Only public fields, including inherited ones, whose names appear with non-null values in the
     * JSON are assigned; the rest keep their defaults. String fields use getString and int fields
     * use getInt, so a JSON 6 fills a String field as "6" and "5" fills an int field as 5. Other
     * field types get the raw value, which f.set rejects when the types don't match. Each failure
     * is logged and skipped, and unparseable data leaves obj untouched.
     */
    protected void CopyJson2Object(Object obj, String data) {
		try {
			JSONObject json = new JSONObject(data);
			// getFields skips the hidden outer-instance reference of these inner classes, because
			// that reference is not public.
			Field[] fields = obj.getClass().getFields();
			
			for(int i=0; i<fields.length; i++) {
				Field f = fields[i];
				if(json.has(f.getName()) && !json.isNull(f.getName())) {
					try {
						Class<?> type = f.getType();
						f.set(obj, type == String.class ? json.getString(f.getName())
								: type == int.class ? json.getInt(f.getName()) : json.get(f.getName()));
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Writes every public non-null field under its own name. Null fields are left out rather than
     * written as JSON null, while int fields always appear. A reflection error ends the loop but
     * still returns the keys added so far.
     */
    protected String SdkCustomData2Json(Object obj) {
    	if (obj == null)
    		return null;
    	
    	JSONObject json = new JSONObject();
    	
    	try {
	    	Field[] fields = obj.getClass().getFields();
	    	for(int i=0; i<fields.length; i++) {
	    		Field f = fields[i];
				Object tmp_obj = f.get(obj);

				if(tmp_obj != null) {
					json.put(f.getName(), tmp_obj);
				}
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
    	
    	return json.toString();
    }
    
    // 用户登录
	public void Signin() {
	}

	// 切换账号
	public void Signout() {
	}

	// 支付
	public void Pay(String data) {
		
	}
	
	public void InitAd(String json) {
		SdkAdData data = new SdkAdData();
    	// Example: {"ad_type":2,"app_id":"x","ad_id":"y"} sets Ad_Type to 2, APP_ID to "x" and
    	// INTERSTITIAL_POS_ID to "y".
    	CopyJson2Object(data, json);
    	
        APP_ID = data.app_id;
        Ad_Type = data.ad_type;
        INTERSTITIAL_POS_ID = data.ad_id;
	}
	
	public boolean IsSupportAd() {
		return false;
	}
	
    public void PlayAd(int ad_type) {
    	
    }
    
    /**
     * Sends {"api_name":"RewardAd","vid":…,"message":…}. If building the JSON fails, msg still
     * holds the raw text and that text is sent instead.
     */
    public void NotifyRewardMessage(String vid, String msg) {
    	JSONObject json = new JSONObject();
		try {
			json.put("api_name", ApiRewardAd);
			json.put("vid", vid);
			json.put("message", msg);
			msg = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		UnityPlayer.UnitySendMessage(mCfg.go_name, mCfg.go_method, msg);
    }
	
	public void SavePlayerInfo(String data) {
	};
	
	public String GetChannelId() {
		return GameSettings.channel_id;
	}
	
	public void OnUserAgreementResult(boolean isAgree) {
	}

	public void OnDestroy() {
	}
	
	protected boolean HasNecessaryPMSGranted() {
	    return false;
    }

	/**
	 * Target of every UnitySendMessage call: the name of the Unity GameObject and of the method on
	 * it.
	 */
	public class SdkConf {
		public String go_name = null;
	    public String go_method = null;
	}
	
	/**
	 * Field names match the keys InitAd reads.
	 */
	public class SdkAdData {
		public int ad_type = 0;
		public String app_id = null;
		public String ad_id = null;
	}
	
	/**
	 * Shared header of outgoing messages; subclasses add fields, and getFields picks up these
	 * inherited ones too.
	 */
	public class SdkApiData {
		public String api_name = null;
		public int code = 0;
	}
	
	public class SdkMsgData extends SdkApiData {
		public String msg = null;
	}
	
	public class SdkKeyClickData extends SdkApiData {
		public int keyCode = 0;
	}
	
	public class SdkUserData extends SdkApiData {
		public String nickname = null;
		public String playerid = null;
		public int isauth = 0;
		public String gameauthsign = null;  //判断用户是否认证
		public String ts = null;
		public int playerlevel = 0;
	}
	
	/**
	 * Payment result; XiaomiSdk puts the order id in sign.
	 */
	public class SdkProductData extends SdkApiData {
		public String requestid = null;		//请求的id
	    public String merchantid = null;	//商户id
	    public String orderid = null;		//订单id
	    public String productno = null;		//商品id
	    public String sign = null;
	    public String errmsg = null;
	}
	
	public class SdkSignData extends SdkApiData {
		public String nickname = null;
		public String uid = null;
		public String openid = null;
		public String accesstoken = null;
		public int status = 0;
		public int gender = 0;
		public String servicecountrycode = null;
		public String countrycode = null;
		public String serverauthcode = null;
	}
	
	/**
	 * Filled from the SavePlayerInfo JSON. Every field is a String, so a numeric level arrives as
	 * text through getString.
	 */
	public class SdkPlayerInfoData {
		public String area = null;
		public String rank = null;
		public String role = null;
		public String sociaty = null;
		public String balance = null;
		public String vip = null;
		public String level = null;
		public String uid = null;
		public String nickName = null;
		public String serverId = null;      //  角色所在服务器id
	    public String serverName = null;    //  角色所在服务器名称
	    public String zone = null;          //  角色所在区域id
	    public String zoneName = null;      //  角色所在区域名称
	    public String partyName = null;
	}
}
