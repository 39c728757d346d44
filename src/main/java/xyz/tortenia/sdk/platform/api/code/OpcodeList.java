/*
 * Interface holding only constants, each implicitly public static final, that name fixed Opcode
 * results grouped by operation number. Within a group errorCode 0 marks success, and most failures
 * use the opcode times 100 plus an offset, so PAY_CANCEL is 4×100+2 = 402.
 */
package xyz.tortenia.sdk.platform.api.code;

public interface OpcodeList {

    /**
     * 初始化的结果
     */
    Opcode INIT_SUCCESS = new Opcode(1, 0, "初始化成功");
    /**
     * Init failures take 100 to 103. The success code 0 repeats in every group, so compare the
     * opcode as well as the errorCode.
     */
    Opcode INIT_FAILED_UNKNOWN = new Opcode(1, 100, "未知错误");
    Opcode INIT_FAILED_CONFIG = new Opcode(1, 101, "参数配置参数初始化失败");
    Opcode INIT_FAILED_NET = new Opcode(1, 102, "网络错误");
    Opcode INIT_FAILED_CHANNEL = new Opcode(1, 103, "渠道初始化失败");
    /**
     * 登录的结果
     */
    Opcode LOGIN_SUCCESS = new Opcode(2, 0, "登录成功");
    Opcode LOGIN_FAILED = new Opcode(2, 200, "登录失败");
    Opcode LOGIN_CANCEL = new Opcode(2, 201, "登录取消");
    /**
     * 商品列表
     */
    Opcode GOODS_SUCCESS = new Opcode(3, 0, "获取商品列表成功");
    Opcode GOODS_FAILED = new Opcode(3, 300, "获取商品列表失败");

    /**
     * 支付（充值）的结果
     */
    Opcode PAY_SUCCESS = new Opcode(4, 0, "支付成功");
    Opcode PAY_CREATE_ORDER = new Opcode(4, 400, "创建订单失败，请稍后再试");
    Opcode PAY_FAILED = new Opcode(4, 401, "支付失败");
    Opcode PAY_CANCEL = new Opcode(4, 402, "支付已取消");
    /**
     * The messages for 403 and 404 describe a payment that is still processing or already
     * confirmed, so a nonzero pay errorCode does not always mean the money was not taken.
     */
    Opcode PAY_HANDLING = new Opcode(4, 403, "支付处理中，如有疑问请联系客服");
    Opcode PAY_NOT_DISPATCH = new Opcode(4, 404, "支付已确认，发货可能因网络原因延迟，如长时间未到账请联系客服");
    /**
     * 获取充值记录
     */
    Opcode PAY_HISTORY_SUCCESS = new Opcode(5, 0, "获取充值记录成功");
    Opcode PAY_HISTORY_FAILED = new Opcode(5, 500, "获取充值记录失败");
    /**
     * 注销
     */
    Opcode LOGOUT = new Opcode(6, 0, "注销");
    /**
     * 切换用户
     */
    Opcode SWITCH_USER_SUCCESS = new Opcode(7, 0, "切换用户成功");
    Opcode SWITCH_USER_FAILED = new Opcode(7, 700, "切换用户失败");
    /**
     * 退出游戏
     */
    Opcode EXIT_GAME = new Opcode(8, 0, "退出游戏");
    /**
     * 游戏退出，渠道无退出框
     */
    Opcode EXIT_GAME_DIALOG = new Opcode(9, 0, "退出游戏，渠道无对话框");

    /**
     * 获取资源的结果
     */
    Opcode GATEWAY = new Opcode(10,0,"获取资源成功");
    /**
     * 获取服务器列表的结果
     */
    Opcode SERVERS = new Opcode(11,0,"获取服务器列表成功");
    /**
     * 是否防沉迷的结果
     */
    Opcode WALLOW = new Opcode(12,0,"已过防沉迷");
    Opcode WALLOW_FAILED = new Opcode(12,1200,"未过防沉迷");
    /**
     * 获取角色列表的结果
     */
    Opcode ROLES = new Opcode(13,0,"获取角色列表成功");
    Opcode ROLES_FAILED = new Opcode(13,1300,"获取角色列表失败");

    /**
     * 获取红点信息
     */
    Opcode RED_MESSAGE_NOTICE = new Opcode(15,0,"获取红点状态成功");
    /**
     * This repeats 1300 from ROLES_FAILED, so only the opcode, 15 against 13, tells the two apart.
     */
    Opcode RED_MESSAGE_NOTICE_FAILED = new Opcode(15,1300,"获取红点状态失败");

    /**
     * 查询用户年龄
     */
    Opcode CHECK_USERAGE = new Opcode(16,0,"查询用户年龄");
    /**
     * 保存图片或视频的结果
     */
    Opcode SAVE_IAMGEVIDEO = new Opcode(17,0,"保存成功");
    /**
     * This uses 1400 rather than 1700, which falls outside the opcode×100 pattern.
     */
    Opcode SAVE_IAMGEVIDEO_FAILED = new Opcode(17,1400,"保存失败");

}
