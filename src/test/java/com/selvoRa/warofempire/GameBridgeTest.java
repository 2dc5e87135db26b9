/*
 * Drives the Unity-to-Android bridge under Robolectric the way a player's launch and the game's
 * scripts would, then checks what reached Unity and what reached the Xiaomi platform. Each test
 * starts from launch(), which builds a resumed GameActivity and takes the NSSdk instance. Results
 * are read from two shared recorders: UnityPlayer.messages for payloads sent to the game, and the
 * MiCommplatform singleton's fields for what the platform was handed. Tests that read Unity
 * payloads call InitSdk first, because its JSON names the object and method those payloads are
 * addressed to.
 */
package com.selvoRa.warofempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import com.selvoRa.warofempire.xiaomi.XiaomiApplication;
import com.selvoRa.warofempire.xiaomi.XiaomiSdk;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Each job of the bridge, run as a player's launch and Unity's scripts run it. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * Names the Unity object and method that later messages are addressed to; InitSdk reads
     * go_name and go_method from it.
     */
    private static final String INIT = "{\"go_name\":\"SdkManager\",\"go_method\":\"OnSdkMessage\"}";

    private final MiCommplatform mi = MiCommplatform.getInstance();
    private ActivityController<GameActivity> controller;
    private NSSdk sdk;

    @Before
    public void launch() {
        // mSdk, UnityPlayer.messages and MiCommplatform's fields are static or singleton state
        // that outlives a test, so each is reset before the activity is built; otherwise one
        // test's login, order or message log would leak into the next.
        NSSdk.mSdk = null;
        UnityPlayer.messages.clear();
        mi.account = new MiAccountInfo("42", "session-42");
        mi.verified = true;
        mi.lastBuyInfo = null;
        mi.lastRoleData = null;
        mi.permissionRequested = mi.userAgreed = mi.mainActivityDestroyed = false;
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        sdk = NSSdk.Instance();
    }

    /**
     * Parses element 2, the payload, of the newest message; it throws when nothing was sent, so
     * callers first make the bridge send something.
     */
    private JSONObject last() throws Exception {
        return new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1)[2]);
    }

    @Test
    public void launchMakesXiaomiChannelOnActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XiaomiApplication);
        assertTrue(sdk instanceof XiaomiSdk);
        assertSame(controller.get(), sdk.RunActivity());
    }

    @Test
    public void initSdkGreetsUnityAndSurvivesBadJson() throws Exception {
        sdk.InitSdk(INIT);
        // InitSdk sends two messages: a greeting whose msg is InitSdk, then a reply whose api_name
        // is Init.
        assertEquals(2, UnityPlayer.messages.size());
        String[] first = UnityPlayer.messages.get(0);
        assertEquals("SdkManager", first[0]);
        assertEquals("OnSdkMessage", first[1]);
        assertEquals("InitSdk", new JSONObject(first[2]).getString("msg"));
        assertEquals("Init", last().getString("api_name"));

        // Malformed JSON must be absorbed inside InitSdk, because an exception escaping here would
        // fail the test.
        sdk.InitSdk("not json");
    }

    @Test
    public void userAgreementAsksPermissionsOnlyWhenAgreed() {
        // Declining must leave both flags false; only the later true call may request permissions
        // and record consent.
        sdk.OnUserAgreementResult(false);
        assertFalse(mi.permissionRequested || mi.userAgreed);
        sdk.OnUserAgreementResult(true);
        assertTrue(mi.permissionRequested && mi.userAgreed);
    }

    @Test
    public void loginReportsAccountAndMarksPlayerLoggedIn() throws Exception {
        sdk.InitSdk(INIT);
        // With no account the stub answers -102, and the bridge reports placeholder values instead
        // of account fields.
        mi.account = null;
        sdk.GameLogin();
        JSONObject failed = last();
        assertEquals(-102, failed.getInt("code"));
        assertEquals("none", failed.getString("playerid"));
        assertEquals(0, failed.getInt("isauth"));
        assertEquals("fail", failed.getString("token"));
        assertFalse(sdk.IsLogined());

        mi.account = new MiAccountInfo("42", "session-42");
        sdk.GameLogin();
        JSONObject ok = last();
        assertEquals("GameLogin", ok.getString("api_name"));
        assertEquals(0, ok.getInt("code"));
        assertEquals("42", ok.getString("playerid"));
        assertEquals(1, ok.getInt("isauth"));
        assertEquals("session-42", ok.getString("token"));
        assertTrue(sdk.IsLogined());
    }

    @Test
    public void certificationToastsTheVerdict() {
        // The stub's verified flag picks the callback: true gives the success toast and false
        // gives the failure toast.
        sdk.GameCertification();
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        mi.verified = false;
        sdk.GameCertification();
        assertEquals("实名认证失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payHandsOrderToSdkAndReportsItsCode() throws Exception {
        sdk.InitSdk(INIT);
        // The amount arrives as the string "6" and must reach MiBuyInfo as the int 6; the reply
        // repeats the stub's -18004 code and echoes the order id as sign.
        sdk.Pay("{\"order\":\"o-1\",\"cpUserInfo\":\"u-1\",\"amount\":\"6\"}");
        MiBuyInfo info = mi.lastBuyInfo;
        assertEquals("o-1", info.getCpOrderId());
        assertEquals("u-1", info.getCpUserInfo());
        assertEquals(6, info.getAmount());
        assertEquals("Pay", last().getString("api_name"));
        assertEquals(-18004, last().getInt("code"));
        assertEquals("o-1", last().getString("sign"));

        // A non-numeric amount does not throw: the order still goes through with amount 1, and the
        // missing cpUserInfo causes no error.
        sdk.Pay("{\"order\":\"o-2\",\"amount\":\"six\"}");
        assertEquals(1, mi.lastBuyInfo.getAmount());
    }

    @Test
    public void savePlayerInfoSubmitsRoleData() {
        // Payload keys map to RoleData under other names: uid becomes the role id, nickName the
        // role name, and zone the zone id.
        sdk.SavePlayerInfo("{\"level\":\"12\",\"uid\":\"r-7\",\"nickName\":\"Hero\",\"serverId\":\"s1\","
                + "\"serverName\":\"Dawn\",\"zone\":\"z1\",\"zoneName\":\"East\"}");
        RoleData role = mi.lastRoleData;
        assertEquals("12", role.getLevel());
        assertEquals("r-7", role.getRoleId());
        assertEquals("Hero", role.getRoleName());
        assertEquals("s1", role.getServerId());
        assertEquals("Dawn", role.getServerName());
        assertEquals("z1", role.getZoneId());
        assertEquals("East", role.getZoneName());
    }

    @Test
    public void confirmedExitKillsProcess() {
        // The stub confirms exit with 10001, so the bridge goes on to kill its own process;
        // ShadowProcess records the kill instead of ending the test JVM.
        sdk.GameExit();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void keyReleaseReachesUnityOnlyAfterInit() throws Exception {
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
        controller.get().dispatchKeyEvent(up);
        // Before InitSdk a key release sends nothing to Unity; after it, a KeyClick message
        // carries the key code.
        assertTrue(UnityPlayer.messages.isEmpty());
        sdk.InitSdk(INIT);
        controller.get().dispatchKeyEvent(up);
        assertEquals("KeyClick", last().getString("api_name"));
        assertEquals(KeyEvent.KEYCODE_MENU, last().getInt("keyCode"));
    }

    @Test
    public void destroyTellsSdk() {
        // Taking the lifecycle through to destroy must pass the event on to the platform's
        // onMainActivityDestory.
        controller.pause().stop().destroy();
        assertTrue(mi.mainActivityDestroyed);
    }

    @Test
    public void adsTakeSettingsAndReportRewards() throws Exception {
        sdk.InitAd("{\"ad_type\":2,\"app_id\":\"app-9\",\"ad_id\":\"pos-9\"}");
        // Ad settings land in static NSSdk fields, which launch() does not reset, so they persist
        // into later tests.
        assertEquals(2, NSSdk.Ad_Type);
        assertEquals("app-9", NSSdk.APP_ID);
        assertEquals("pos-9", NSSdk.INTERSTITIAL_POS_ID);

        sdk.InitSdk(INIT);
        sdk.NotifyRewardMessage("vid-3", "done");
        assertEquals("RewardAd", last().getString("api_name"));
        assertEquals("vid-3", last().getString("vid"));
        assertEquals("done", last().getString("message"));
    }

    @Test
    public void logAndBackReachUnity() throws Exception {
        sdk.InitSdk(INIT);
        sdk.SendLog2Unity("hello");
        assertEquals("Msg", last().getString("api_name"));
        assertEquals("hello", last().getString("msg"));
        sdk.SendBackToUnity();
        assertEquals("Back", last().getString("api_name"));
    }
}
