package com.jalsania.szx.lxywq.bt.wxapi;

import android.os.Bundle;

import xyz.tortenia.sdk.official.activity.BaseWXPayEntryActivity;

/**
 * Declares the WeChat payment entry activity, which defers to the base class and closes itself
 * once user info has changed.
 */
public class WXPayEntryActivity extends BaseWXPayEntryActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onChangeUserInfo() {
        super.onChangeUserInfo();
        // The base handling runs first, then the activity closes itself.
        finish();
    }
}
