/*
 * Activity whose WeChat callback handling all comes from WXCallbackActivity.
 */
package com.brivono.vinzhou.txmet.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
