/*
 * Subclasses WXCallbackActivity with no members, so all its behaviour comes from that library
 * class.
 */
package com.fenrenix.salon.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
