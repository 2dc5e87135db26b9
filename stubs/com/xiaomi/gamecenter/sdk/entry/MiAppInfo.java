// Stand-in for the Xiaomi game-center SDK's app info (the SDK is not rebuilt here); the project only holds one.
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Empty here; the SDK's MiAppInfo carries the app id and key.
 */
public class MiAppInfo {
}
