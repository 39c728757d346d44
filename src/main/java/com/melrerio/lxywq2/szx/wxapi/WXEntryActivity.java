/*
 * Declares the WeChat login entry activity for this second package; creation is handled entirely
 * by the shared base activity's onCreate.
 */
package com.melrerio.lxywq2.szx.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import xyz.tortenia.sdk.official.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
    private final String TAG = WXEntryActivity.class.getSimpleName();


    private IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
