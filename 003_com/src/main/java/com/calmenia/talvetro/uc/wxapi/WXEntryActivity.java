/*
 * Declares an entry activity whose behavior comes entirely from WeixinShareAbstract, adding only a
 * log tag.
 */
package com.calmenia.talvetro.uc.wxapi;

import com.dorribex.weixin.WeixinShareAbstract;

public class WXEntryActivity extends WeixinShareAbstract {
    public static final String TAG = "WXEntryActivity";
}
