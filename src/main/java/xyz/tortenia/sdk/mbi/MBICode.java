/*
 * Integer event codes, numbered consecutively from 100 to 133 with no gaps or repeats, grouped by
 * the comments into activity, launch and login stages; a new code needs a value not already used
 * here.
 */
package xyz.tortenia.sdk.mbi;

public interface MBICode {

    // 活跃数
    int ONLINE = 100;
    int ACTIVE = 101;
    // 启动流程
    int LAUNCH = 102;
    int FORCE_UPDATE = 103;
    int FORCE_SUCCESS = 104;
    int FORCE_FAILED = 105;
    int INIT_START = 106;
    int INIT_SUCCESS = 107;
    int INIT_FAILED = 108;
    int GATEWAY = 109;
    int GATEWAY_SUCCESS = 110;
    int GATEWAY_FAILED = 111;
    int PATCH = 112;
    int PATCH_SUCCESS = 113;
    int PATCH_FAILED = 114;
    // 登录流程
    int LOGIN = 115;
    int LOGIN_SUCCESS = 116;
    int LOGIN_FAILED = 117;
    int TOKEN_VERIFY_SUCCESS = 118;
    int TOKEN_VERIFY_FAILED = 119;
    int SERVER_LIST = 120;
    int SERVERS = 121;
    int SERVERS_FAILED = 122;
    int SERVER_SELECTED = 123;
    int GAME_START = 124;
    /**
     * Goods, order and role codes follow the login group without a heading of their own,
     * continuing the same numbering.
     */
    int GOODS = 125;
    int GOODS_SUCCESS = 126;
    int GOODS_FAILED = 127;
    int ORDER_CREATE = 128;
    int ORDER_CREATE_SUCCESS = 129;
    int ORDER_CREATE_FAILED = 130;
    int ROLES = 131;
    int ROLES_SUCCESS = 132;
    int ROLES_FAILED = 133;
}
