package unnamed;

/**
 * Constants shared by the pages: paging, channels, EventBus tags, broadcast actions, bundle keys and
 * request codes. Names that the code posts under one name and reads under another carry one value,
 * so the sender reaches the receiver.
 */
public class PageConfig {

    // 分页
    public static final int PAGE_SIZE = 10;

    // 验证码倒计时（毫秒）
    public static final long COUNTDOWN_TIME = 60 * 1000L;

    // 渠道：测试渠道使用 ApiUrls.TEST_URL
    public static final String DEFAULT_CHANNEL = "official";
    public static final String TEST_CHANNEL = "test";

    // 登录客户端标识
    public static final String AUTHORIZE_CLIENT = "android";

    // EventBus 事件：登录成功后加载用户信息，随后关闭登录页并刷新网页
    public static final String EVENT_USER_INFO = "login_success";
    public static final String EVENT_CLOSE_LOGIN = EVENT_USER_INFO;
    public static final String LOGIN_SUCCESS = EVENT_USER_INFO;

    // 退出登录
    public static final String LOGOUT_EVENT = "logout_success";
    public static final String LOGOUT_SUCCESS = LOGOUT_EVENT;

    // 地区切换
    public static final String AREA_CHANGED = "area_changed";
    public static final String AREA_SELECTED = AREA_CHANGED;

    // 登录过期，重新登录（事件标签，也是登录页参数的键）
    public static final String KEY_AFRESH_LOGIN = "afresh_login";

    // 本地广播
    public static final String ACTION_PHONE_LOGIN = "com.dy.citizen.action.PHONE_LOGIN";
    public static final String USER_INFO_CHANGED_ACTION = "com.dy.citizen.action.USER_INFO_CHANGED";

    // 页面请求码：短信登录页成功返回即关闭登录页
    public static final int BASE_REQUEST_CODE = 0x100;
    public static final int REQUEST_SMS_LOGIN = 0x101;
    public static final int REQUEST_CLOSE_LOGIN = REQUEST_SMS_LOGIN;
    public static final int REQUEST_RESET_PASSWORD = 0x102;
    public static final int REQUEST_CODE_SCAN = 0x103;
    public static final int REQUEST_MAIN = 0x104;
}
