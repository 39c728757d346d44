/*
 * Holds server addresses. getHost() maps a build mode to a gateway host. The static path constants
 * name the endpoints used for accounts, orders, reports, roles, questionnaires, support tickets,
 * beta rewards and phone binding. gateway() joins a host and one of these paths into a full URL.
 * The host comes from a "gateway" entry in the platform config when present, otherwise from the
 * mode. The constructor is private, so the class is used only through its static members.
 */
package xyz.tortenia.sdk.platform.model.network;

import xyz.tortenia.sdk.platform.api.code.Mode;
import xyz.tortenia.sdk.platform.model.config.PlatformConfig;

public class HOST {

    // ----- Domain -----
    public static String getHost(Mode mode) {
        // Each of TEST, DEVELOP and RELEASE has its own HTTPS host.
        if (mode == Mode.TEST)
            return "https://tgateway.vendor.example";
        else if (mode == Mode.DEVELOP)
            return "https://lgateway.vendor.example";
        else if (mode == Mode.RELEASE)
            return "https://lsgateway.vendor.example";
        // Any other mode, including null, gives an empty host, so gateway() would return the bare
        // path unless the config sets "gateway".
        return "";
    }

    // ----- APIs -----
    static final String PLATFORM_INIT_CONFIG = "/service-account/client/config/android";// 账号平台配置信息

    /**
     * Every path starts with "/", so a configured gateway should end without a trailing slash to
     * avoid a double slash.
     */
    static final String CLIENT_PRE_LOGIN = "/service-user/client/pre/login";// 预登陆接口
    static final String UPDATE_USER = "/service-account/client/login/quickPhone";// 快速登录（手机号）接口
    static final String CLIENT_VERIFY = "/service-user/client/verify";// 账号信息校验

    static final String OPERATE_SHARE_QR = "/service-operate/client/share/qr"; // 获取二维码图
    static final String OPERATE_UPDATE = "/service-operate/client/update"; // 游戏检测更新接口
    static final String OPERATE_GATEWAY = "/service-operate/client/gateway";// 请求游戏资源
    static final String REPORT_ALL = "/service-operate/client/journal/currency";          // 上传通用信息
    static final String CUSTOM_REPORT = "/service-operate/client/journal/custom";          // 上传自定义数据
    static final String OPERATE_NOTICE = "/service-operate/client/notice";                // 游戏公告
    static final String OPERATE_SERVERS = "/service-operate/client/servers";              // 选服信息接口
    static final String CUTOUT_REPORT = "/service-user/client/changeBackstage";           // 离线接口
    static final String ACTIVE = "/service-user/client/active";                           // 主动校验会话状态
    // 充值
    static final String CREATE_ORDER = "/service-order/client/create";                    // 创建订单
    static final String VERIFY_ORDER = "/service-order/client/verify";                    // 校验订单
    static final String CHECK_PAY_ORDER = "/service-order/client/getOrderStatus";             // 检测订单支付结果接口
    static final String ORDER_LIST = "/service-order/client/list";
    // 防沉迷
    static final String LOAD_WALLOW = "/service-operate/client/wallow/check";             // 防沉迷实名查询
    // 角色
    static final String OPERATE_ROLES = "/service-user/client/roles";                     // 角色列表接口
    static final String ROLE_CREATE = "/service-user/client/role/create";                 // 创建角色
    // 商品
    static final String PRODUCT_LIST = "/service-order/client/goods/list";

    // 问题单系统
    static final String QUESTION_SYSTEMLIST = "/service-operate/client/question/groupCommonList";//问题单组件和常见问题列表
    static final String ADD_QUESTION = "/service-operate/client/question/addQuestion";   // 新增问题单
    static final String QUESTION_LIST = "/service-operate/client/question/questionList";//问题单列表
    static final String QUESTION_DETAIL = "/service-operate/client/question/getQuestionInfo";//问题单详情
    static final String QUESTION_STATE = "/service-operate/client/question/setQuestionStatus";//问题单评价/变更状态
    static final String QUESTION_UPLOADFILE = "/service-operate/client/update/uploadFile";//问题单附件上传
    static final String QUESTION_HOME = "/service-operate/client/question/redDot";//显示未读消息小红点
    static final String QUESTION_REDDOTALL = "/service-operate/client/question/redDotAll";

    // 问卷调查
    static final String OPERATE_QUESTION = "/service-operate/client/questionnaire/list";//问卷
    static final String QUESTIONNAIRE_REPORT = "/service-operate/client/questionnaire/reportQuestionnaire";//上传问卷信息

    // 内部测试
    static final String OPERATE_BETA = "/service-operate/client/beta/query";// 验证内部测试用户是否有效
    static final String OPERATE_BETA_RETURN = "/service-operate/client/beta/receive";// 内部测试用户领取福利

    //快速登录/绑定短信验证/绑定操作
    static final String USER_SMS_BINDING = "/service-user/client/sms/bind"; // 绑定短信验证码
    static final String USER_BINDING_DO = "/service-user/client/binding/do"; //游戏手机号绑定接口
    static final String CLIENT_ACTIVATE = "/service-user/client/activate";// 激活接口
    static final String CLIENT_POP = "/service-user/client/pop";// 弹出窗口

    /**
     * Blocks instantiation, since everything used here is static.
     */
    private HOST() {
    }

    public PlatformConfig platformConfig;

    /**
     * platformConfig must not be null. For example, TEST mode with OPERATE_NOTICE gives the TEST
     * host followed by /service-operate/client/notice. A "gateway" in SDKPlatform.json replaces
     * the mode's host.
     */
    public static String gateway(PlatformConfig platformConfig, String suffix) {
        // optString returns the fallback only when the key is missing. The suffix is appended
        // without any separator handling.
        return platformConfig.getParam().optString("gateway", getHost(platformConfig.getMode())) + suffix;
    }

}
