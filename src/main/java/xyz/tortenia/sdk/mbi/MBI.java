package xyz.tortenia.sdk.mbi;

import android.content.Context;

/**
 * Implementations serve analytics calls: init supplies fixed device and build fields, the log
 * methods record events, and the update methods change server, user and role ids later.
 */
public interface MBI {

    void init(Context context, boolean debug, int gameId, int channelId, String mediaId, String gameVersion, String deviceId, String osVersion, String deviceModel, String deviceAbis, String operators, String deviceScreenSize, boolean isRoot, String biUrl);

    /**
     * 页面打点
     *
     * @param pageName   页面名字
     * @param buttonId   点击的按钮id
     * @param buttonName 点击的按钮名字
     * @param extend     扩展字段 (可传任意数据)
     */
    void uiLog(String pageName, String buttonId, String buttonName, String extend);

    /**
     * 行为打点
     *
     * @param code   code
     * @param extend 扩展字段 (可传任意数据)
     */
    void log(int code, String extend);

    /**
     * 更新服务器id
     */
    void updateServer(int serverId);

    /**
     * 更新userid
     */
    void updateUserId(String userId);

    /**
     * 更新roleId
     */
    void updateRoleId(String roleId);

    /**
     * 手动开启 onResume
     */
    void onResume();

    /**
     * 手动开启 onStop
     */
    void onStop();

    /**
     * 手动开启 onDestroy
     */
    void onDestroy();
}
