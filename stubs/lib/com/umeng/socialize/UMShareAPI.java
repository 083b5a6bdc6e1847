package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng's sign-in service (not served by any registry). There is no QQ or WeChat
 * here: each platform has one local account, made on first use and kept in the app's preferences
 * (an openid, a nickname, a gender and a city; it has no picture, so the picture's URL is empty),
 * and sign-in answers with it on the main thread.
 * The keys are the ones each platform's profile carries: QQ screen_name / gender /
 * profile_image_url, WeChat nickname / sex / headimgurl, both openid and city.
 */
public class UMShareAPI {
    private static final String PREFS = "umeng_stand_in";
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> auth = new HashMap<>();
        if (platform != null) {
            auth.put("openid", openId(platform));
            auth.put("access_token", UUID.randomUUID().toString());
        }
        deliver(platform, 0, auth, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> info = new HashMap<>();
        if (platform != null) {
            String openId = openId(platform);
            String name = (platform == SHARE_MEDIA.WEIXIN ? "微信用户" : "QQ用户") + openId.substring(0, 4);
            info.put("openid", openId);
            info.put("city", "北京");
            if (platform == SHARE_MEDIA.WEIXIN) {
                info.put("nickname", name);
                info.put("sex", "1");
                info.put("headimgurl", "");
            } else {
                info.put("screen_name", name);
                info.put("gender", "男");
                info.put("profile_image_url", "");
            }
        }
        deliver(platform, 2, info, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String openId(SHARE_MEDIA platform) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = platform.name() + "_openid";
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        return prefs.getString(key, "");
    }

    private void deliver(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                         final UMAuthListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (platform == null) {
                    listener.onError(null, action, new IllegalArgumentException("no platform"));
                } else {
                    listener.onComplete(platform, action, data);
                }
            }
        });
    }
}
