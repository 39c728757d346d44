package xyz.tortenia.sdk.platform.base.plugin;

import android.graphics.Bitmap;

/**
 * 功能：游戏内分享，不在渠道插件中的功能统一在此添加
 */

public interface SharePlugin {
    /**
     *
     * @param title Null 表示没有
     * @param subTitle
     * @param titleUrl
     * @param bitmap
     */
    void share(String title, String subTitle, String titleUrl, Bitmap bitmap);
}
