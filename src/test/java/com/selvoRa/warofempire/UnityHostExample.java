/*
 * Runs the whole player journey once in game order, printing what each step shows: launch, init,
 * consent, login, role save, payment, real-name check, back key, reward and exit. It asserts
 * nothing, so it fails only if a call throws; the printed lines, read beside the Unity stub's own
 * log, are the result.
 */
package com.selvoRa.warofempire;

import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * Does Unity's part and no more: launches GameActivity as Android would (XiaomiApplication from the
 * manifest), then calls the bridge as the game's scripts do. Each message back to Unity is printed by
 * the Unity stand-in. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playAsUnity() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity activity = controller.get();
        System.out.println("application: " + activity.getApplication().getClass().getName());
        NSSdk sdk = NSSdk.Instance();
        System.out.println("channel: " + sdk.getClass().getSimpleName() + " " + sdk.GetChannelId());

        // InitSdk goes first because the messages after it are addressed to the object and method
        // it names.
        sdk.InitSdk("{\"go_name\":\"SdkManager\",\"go_method\":\"OnSdkMessage\"}");
        sdk.OnUserAgreementResult(true);
        sdk.GameLogin();
        System.out.println("logged in: " + sdk.IsLogined());
        sdk.SavePlayerInfo("{\"level\":\"12\",\"uid\":\"r-77\",\"nickName\":\"Hero\",\"serverId\":\"s1\","
                + "\"serverName\":\"Dawn\",\"zone\":\"z1\",\"zoneName\":\"East\"}");
        sdk.Pay("{\"order\":\"order-1001\",\"cpUserInfo\":\"r-77\",\"amount\":\"6\"}");
        sdk.GameCertification();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        sdk.NotifyRewardMessage("vid-1", "finished");
        // The stub confirms exit, so ShadowProcess only records the process kill, and the
        // lifecycle can still be taken to destroy afterwards.
        sdk.GameExit();
        System.out.println("process killed: " + ShadowProcess.wasKilled(Process.myPid()));
        controller.pause().stop().destroy();
    }
}
