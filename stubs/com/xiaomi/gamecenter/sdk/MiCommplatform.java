// Stand-in for the Xiaomi game-center SDK's platform (sign-in and billing service, not rebuilt here).
// Each call answers its listener at once: login with the account held (-102 without one), pay always
// unpaid (-18004, cancelled), real-name check by the verified field, exit confirmed (10001).
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    /** The signed-in account; null makes login fail. */
    public MiAccountInfo account = new MiAccountInfo("1000001", "session-1000001");
    /** Whether the player has passed the real-name check. */
    public boolean verified = true;
    public MiBuyInfo lastBuyInfo;
    public RoleData lastRoleData;
    public boolean permissionRequested;
    public boolean userAgreed;
    public boolean mainActivityDestroyed;

    public static MiCommplatform getInstance() {
        return instance;
    }

    /**
     * Calls back at once on the caller's thread with no sign-in screen, unlike the Xiaomi SDK,
     * which answers after the player signs in.
     */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (account == null) {
            listener.finishLoginProcess(-102, null);
        } else {
            listener.finishLoginProcess(0, account);
        }
    }

    /**
     * Never opens a payment screen or charges, unlike the SDK.
     */
    public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
        lastBuyInfo = info;
        listener.finishPayProcess(-18004);
    }

    public void realNameVerify(Activity activity, OnRealNameVerifyProcessListener listener) {
        if (verified) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
        listener.closeProgress();
    }

    public void submitRoleData(Activity activity, RoleData data) {
        lastRoleData = data;
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }

    public void requestPermission(Activity activity) {
        permissionRequested = true;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void onMainActivityDestory() {
        mainActivityDestroyed = true;
    }
}
