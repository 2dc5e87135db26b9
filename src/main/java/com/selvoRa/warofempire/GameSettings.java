/*
 * Fixed app identifiers; NSSdk.GetChannelId returns channel_id unchanged.
 */
package com.selvoRa.warofempire;

public class GameSettings {
    public static final String appId = "YOUR_APP_ID";
    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecretKey = "YOUR_APP_SECRET_KEY";
    public static final String channel_id = "DD72FEA8BCEE13F4";
}
