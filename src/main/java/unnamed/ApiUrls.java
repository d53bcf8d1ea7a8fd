/*
 * Holds the backend base URL, read from a system property once when the class loads, and the
 * endpoint paths. The paths are relative with no leading slash, so the base must end with a slash.
 * Only versionUrl and PRIVACY_POLICY are full URLs, built by plain concatenation at class load.
 */
package unnamed;

/**
 * Backend addresses. The base URL is a setting (system property "citizen.api.url", with a trailing
 * slash); endpoint constants are paths relative to it, and the values opened as full URLs are built
 * on it.
 */
public class ApiUrls {

    /**
     * TEST_URL and RELEASE_URL read the same property with the same default, so they hold the same
     * value; setting the property after this class loads changes neither.
     */
    public static final String TEST_URL = System.getProperty("citizen.api.url", "http://127.0.0.1:8080/");
    public static final String RELEASE_URL = System.getProperty("citizen.api.url", "http://127.0.0.1:8080/");

    // 用户
    public static final String SEND_VERIFY_CODE = "api/user/sendCode";
    /**
     * Called with userName and smsCode by the password-reset phone check.
     */
    public static final String CHECK_VERIFY_CODE = "api/user/checkCode";
    public static final String REGISTER = "api/user/register";
    public static final String LOGIN = "api/user/login";
    public static final String LOGIN_BY_PHONE = "api/user/loginByPhone";
    public static final String RESET_PASSWORD = "api/user/resetPwd";
    public static final String USER_INFO = "api/user/info";
    public static final String UPDATE_USER = "api/user/update";
    public static final String UPDATE_USER_INFO = "api/user/updateInfo";
    public static final String USER_BY_CODE = "api/user/byCode";
    public static final String UPLOAD_FILES = "api/file/upload";

    // 首页与启动
    public static final String HOME_INFO = "api/home/info";
    public static final String HOME_CHANNEL_LIST = "api/home/channels";
    public static final String welcomeUrl = "api/home/welcome";
    public static final String themeUrl = "api/app/theme";
    public static final String SHARE_INFO = "api/app/share";
    /**
     * Already absolute (the base plus api/app/version), so it must not be prefixed with the base
     * again.
     */
    public static final String versionUrl = RELEASE_URL + "api/app/version";
    public static final String PRIVACY_POLICY = RELEASE_URL + "page/privacy";

    // 地区与办事
    public static final String AREA_LIST = "api/area/list";
    public static final String PERSONAL_WORK_CLASSIFY = "api/work/personalClassify";
    public static final String CORPORATE_WORK_CLASSIFY = "api/work/corporateClassify";
    public static final String WORK_LIST = "api/work/list";
    public static final String BUSINESS_GUIDE_SEARCH = "api/work/guideSearch";

    // 搜索
    public static final String searchKeys = "api/search/hotWords";
    public static final String SEARCH = "api/search";

    // 我的
    public static final String MINE_MENU = "api/mine/menu";
    public static final String COLLECTION_LIST = "api/mine/collections";
    public static final String messageList = "api/mine/messages";

    // 小程序页面路径（openWeiXinApplets 的 path）
    public static final String WEIXIN_APPLET_ID = "pages/login/index";
    /**
     * Ends in phone= so the number can be appended; like WEIXIN_APPLET_ID it is a mini program
     * page path for openWeiXinApplets.
     */
    public static final String REAL_NAME_APPLET = "pages/realname/index?phone=";
}
