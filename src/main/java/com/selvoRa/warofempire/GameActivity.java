/*
 * Hosts the Unity player and ties its lifecycle to the shared SDK instance. onCreate creates that
 * instance, key releases are forwarded to Unity through it, and onDestroy tells it to shut down.
 * onCreate must run first, because the other callbacks call NSSdk.Instance(), which stays null
 * until XiaomiSdk.Create sets it.
 */
package com.selvoRa.warofempire;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selvoRa.warofempire.xiaomi.XiaomiSdk;
import com.unity3d.player.UnityPlayerActivity;

public class GameActivity extends UnityPlayerActivity {

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建sdk
		XiaomiSdk.Create(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The key goes out before super.onKeyUp, whatever that returns, but it only reaches Unity
        // once InitSdk has set the target object.
        NSSdk.Instance().SendKeyClickToUnity(keyCode);

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		NSSdk.Instance().OnDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
