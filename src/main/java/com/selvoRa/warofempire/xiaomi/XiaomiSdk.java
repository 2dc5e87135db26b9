/*
 * Platform subclass of the Unity bridge that routes login, payment, real-name verification, role
 * reporting and exit to MiCommplatform. Create installs it as the single shared instance bound to
 * the activity. Entry points called from Unity return at once after posting their work to the UI
 * thread with runOnUiThread, and platform callbacks turn results into JSON messages sent back
 * through SendMessageToUnity. These paths rely on mRunAct having been set by Create and on InitSdk
 * having set the message target.
 */
package com.selvoRa.warofempire.xiaomi;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.selvoRa.warofempire.NSSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.OnRealNameVerifyProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class XiaomiSdk extends NSSdk {

	
    /**
     * Replaced on every SavePlayerInfo call and holds the last reported role.
     */
    private SdkPlayerInfoData mPlayerInfo = null;
    
	/**
	 * Private, so instances only come from Create.
	 */
	private XiaomiSdk() {
		
	}
	
	/**
	 * Only the first call has any effect; a later call with another activity keeps the first
	 * instance and its original activity.
	 */
	public static void Create(Activity act) {
		if (mSdk == null) {
			mSdk = new XiaomiSdk();
			mSdk.SetRunActivity(act);
		}
	}
	
	public void OnDestroy() {
		MiCommplatform.getInstance().onMainActivityDestory();
    }
	
	/**
	 * Unity receives two messages: the Msg log "InitSdk" from super, then
	 * {"api_name":"Init","code":0} once the target has been parsed.
	 */
	public void InitSdk(String data) {
		super.InitSdk(data);

		SdkApiData smd = new SdkApiData();
		smd.api_name = ApiInit;
		
		SendMessageToUnity(SdkCustomData2Json(smd));
	}
	
	public void SetRunActivity(Activity act) {
		super.SetRunActivity(act);
	}
	
	public void OnUserAgreementResult(boolean isAgree) {
		Log.d("Unity", "OnUserAgreementResult: " + isAgree);
		
		// A refusal is only logged. On consent, permission is requested before onUserAgreed, and
		// both calls run on the UI thread.
		if (!isAgree)
			return;
		
		mRunAct.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MiCommplatform.getInstance().requestPermission(mRunAct);
				MiCommplatform.getInstance().onUserAgreed(mRunAct);
			}
		});
	}
	
	/**
	 * Returns at once; the outcome arrives later as a GameLogin message from finishLoginProcess.
	 */
	@Override
	public void GameLogin() {
        mRunAct.runOnUiThread(new Runnable() {

            public void run() {
                XiaomiGameLogin();
            }
        });
    }
	
	@Override
	public void GameCertification() {
        mRunAct.runOnUiThread(new Runnable() {

            public void run() {
                XiaomiCertification();
            }
        });
    }

	@Override
	public void SavePlayerInfo(final String jstr) {
		mRunAct.runOnUiThread(new Runnable() {

			public void run() {
				XiaomiSavePlayerInfo(jstr);
			}
		});
	}
	
	@Override
	public void Pay(final String jstr) {
        mRunAct.runOnUiThread(new Runnable() {

            public void run() {
                XiaomiPay(jstr);
            }
        });
	}
	
	@Override
    public void GameExit() {
        mRunAct.runOnUiThread(new Runnable() {

            public void run() {
                XiaomiGameExit();
            }
        });
    }
	
	/**
	 * The process is killed only when the listener reports code 10001; any other code leaves the
	 * game running.
	 */
	private void XiaomiGameExit() {
		MiCommplatform.getInstance().miAppExit(mRunAct, new OnExitListner() {

            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
	}
	
	/**
	 * The outcome is shown only as a toast, and nothing is sent to Unity.
	 */
	private void XiaomiCertification() {
		MiCommplatform.getInstance().realNameVerify(mRunAct, new OnRealNameVerifyProcessListener() {

			@Override
			public void onSuccess() {
				Toast.makeText(mRunAct, "实名认证成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure() {
				Toast.makeText(mRunAct, "实名认证失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void closeProgress() {}
		});
    }

    private void XiaomiSavePlayerInfo(String jstr) {
		RoleData data = GetXiaomiRoleData(jstr);
		MiCommplatform.getInstance().submitRoleData(mRunAct, data);
	}
	
	/**
	 * Keys accepted in the Pay JSON; XiaomiPay reads only order, amount and cpUserInfo.
	 */
	public class XiaomiOrderData {
	    public String order = null;
	    public String productName = null;
	    public String productDesc = null;
	    public String amount = null;
	    public String callbackUrl = null;
	    public String attach = null;
	    public String cpUserInfo = null;
	}
	
	private void XiaomiPay(String jstr) {
		XiaomiOrderData xod = new XiaomiOrderData();
		CopyJson2Object(xod, jstr);
		
		// Final so the pay callback can report which order finished.
		final String order = xod.order;
		
		MiBuyInfo mibi = new MiBuyInfo();
		mibi.setCpOrderId(order);
		mibi.setCpUserInfo(xod.cpUserInfo);
		
		// amount is parsed from text. A missing value (null) or text such as "abc" throws, so it
		// falls back to 1 and the whole request is logged. A JSON 6 arrives as "6" and parses to
		// 6.
		int amount = 1;
		try {
			amount = Integer.parseInt(xod.amount);
		} catch (Exception e) {
			amount = 1;
			Log.d("XiaomiSdk", "amount: " + jstr);
		}
		
		mibi.setAmount(amount);
		
		MiCommplatform.getInstance().miUniPay(mRunAct, mibi, new OnPayProcessListener() {

			@Override
			public void finishPayProcess(int code) {
				// Every outcome, success or not, is reported with the platform code and with the
				// order id in the sign field.
				String data = GameProductData2Json(ApiPay, code, order);
		 		SendMessageToUnity(data);
			}
		});
	}

	private void XiaomiGameLogin() {  
		MiCommplatform.getInstance().miLogin(mRunAct, new OnLoginProcessListener() {
			public void finishLoginProcess(int code, MiAccountInfo info) {  
		        String data = null;
		        // Code 0 sends uid and session id with isauth 1 and marks the user logged in. For
		        // -18006, data stays null, so SendMessageToUnity sends nothing. Every other code,
		        // including -12 and -102, sends playerid "none", isauth 0 and token "fail".
		        switch (code) {  
		            case 0: // 登陆成功  
		            {
		            	String uid = info.getUid();  
		            	String cpauth_sign = info.getSessionId();
		            	data = GameUserData2Json(ApiGameLogin, code, uid, 1/*fcm*/, cpauth_sign);
		            	mIsLogined = true;
		                break;  
		            }  
		            case -18006: // 不回调
		                break;  
		            case -12:
		            case -102:
		            default: // 登录失败
		            {
		            	data = GameUserData2Json(ApiGameLogin, code, "none", 0/*fcm*/, "fail");
		                break;  
		            }  
		        }  
		        
		        SendMessageToUnity(data);
		    }  
		});
	}
	
	/**
	 * Adds token so the login message can carry the session id.
	 */
	public class XiaomiUserData extends SdkUserData {
		public String token = null;
	}

	/**
	 * Example: ("GameLogin", 0, "123", 1, "s") gives api_name, code 0, playerid "123", isauth 1,
	 * token "s" and playerlevel 0, while the null nickname, gameauthsign and ts are omitted.
	 */
	private String GameUserData2Json(String api, int code, String uid, int targetFCMStat, String token) {
		XiaomiUserData userData = new XiaomiUserData();
		userData.api_name = api;
		userData.code = code;
		userData.playerid = uid;
		userData.isauth = targetFCMStat;
		userData.token = token;

		return SdkCustomData2Json(userData);
	}
	
	private String GameProductData2Json(String api, int code, String sign) {
		SdkProductData productData = new SdkProductData();
		productData.api_name = api;
		productData.code = code;
		productData.sign = sign;

		return SdkCustomData2Json(productData);
	}
	
	/**
	 * uid becomes the role id and nickName the role name. Keys absent from the JSON stay null and
	 * are passed to RoleData as null.
	 */
	private RoleData GetXiaomiRoleData(String jstr) {
		RoleData data = new RoleData();
		
		mPlayerInfo = new SdkPlayerInfoData();
		CopyJson2Object(mPlayerInfo, jstr);
		
		data.setLevel(mPlayerInfo.level);
	    data.setRoleId(mPlayerInfo.uid);
		data.setRoleName(mPlayerInfo.nickName);
	    data.setServerId(mPlayerInfo.serverId);
	    data.setServerName(mPlayerInfo.serverName);
	    data.setZoneId(mPlayerInfo.zone);
	    data.setZoneName(mPlayerInfo.zoneName);
	    
	    return data;
	}
}
