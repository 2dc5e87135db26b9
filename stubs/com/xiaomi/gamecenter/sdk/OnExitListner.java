// Stand-in for the Xiaomi game-center SDK's listener (the SDK is not rebuilt here).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
