/*
 * Game-facing platform actions: initialization, login and account flows, payment, server and role
 * reporting, analytics events, sharing and UI helpers. All methods return void except apiAvailable
 * and questionnaireAvailable, which answer directly, and initSDK alone takes a ResultCallback for
 * its outcome.
 */
package xyz.tortenia.sdk.platform.api;

import org.json.JSONObject;

import xyz.tortenia.sdk.platform.api.code.ApiCode;

public interface GameInterface {
    void initSDK(ResultCallback resultCallback);

    /**
     * Checks a capability by raw int; ApiCode.getCode gives the matching int, 0 through 4, for the
     * ApiCode overload below.
     */
    boolean apiAvailable(int type);
    boolean apiAvailable(ApiCode type);

    void login();

    void logout(boolean force);

    /**
     * The two pay overloads differ only in the first argument, an int or a string goods id.
     */
    void pay(int goodsId, String gameOrderId, String pushInfo, int balance, int vipLevel);
    void pay(String gameGoodsId, String gameOrderId, String pushInfo, int balance, int vipLevel);
    void biEvent(int eventId, String eventIdStr);
    void checkUserAge();
    void payHistory(int page, int size);

    void switchUser();

    void userCenter();

    void serviceCenter();

    void exit();


    void gateway();

    void servers();

    void roles();

    void notice();

    void serverSelected(int serverId, String serverName);

    void wallow();

    /**
     * roleCreateTime is a long, while roleGender and roleLevel are ints.
     */
    void roleCreate(String roleId, String roleName, String roleType, int roleGender, int roleLevel, long roleCreateTime);

    void roleUpgrade(int age);

    void questionnaire(String questionType);

    /**
     * This is the boolean check; questionnaire with the same questionType returns nothing.
     */
    boolean questionnaireAvailable(String questionType);

    void fps(int fps);

    void roleDelete(String roleId);

    void showToast(String text);

    void share(String title, String content, String url);

    void gameOpenProtocol(String json);

    /**
     * Starts with the same five role parameters as roleCreate, in the same order, carries balance
     * and vipLevel as pay does, and ends with roleCreateTime.
     */
    void gameStarted(String roleId, String roleName, String roleType, int roleGender, int roleLevel, String partyId, String partyName, int balance, int vipLevel, long roleCreateTime);

    void killGame();

    /**
     * The data is an org.json JSONObject, passed alongside a report name and an sId string;
     * gameCustomReportData takes the object alone.
     */
    void gameReportData(String report, String sId, JSONObject data);

    void gameCustomReportData(JSONObject data);

    void cutOutReport(String report);

    void goodsData();

    void querySystemRed();
    void postQuerySystemRedStatus();

    void requestReview();

    void biPageEvent(String pageName, String buttonId, String buttonName, String extend);

    void szxShare(int channel, String path);

    void szxSaveImageVideo(int type, String path);
}
