package com.umeng.socialize;

/**
 * Stand-in for Umeng share's PlatformConfig (not served by any registry): takes the app ids and
 * keys the app sets for each platform; the sign-in and share stand-ins need none of them.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
