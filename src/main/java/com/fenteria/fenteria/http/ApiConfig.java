/*
 * Holds the HTTP endpoints as string constants. API_URL is a base, and the path constants after
 * CDN_INIT are relative paths with no leading slash. CDN_INIT is a complete address on its own.
 */
package com.fenteria.fenteria.http;

public class ApiConfig {

    /**
     * Ends with a slash, so a relative path such as SYS_INIT joins to it by plain concatenation
     * with no doubled or missing separator.
     */
    public static final String API_URL = "https://api.game-service.example/";

    /**
     * A full address rather than a path under API_URL, so a change to API_URL does not affect it.
     */
    public static final String CDN_INIT = "https://cdn.game-service.example/sdk/ygsy/init.json";

    // 版本控制
    public static final String SYS_INIT = "sys/init"; //初始化接口
    public static final String SYS_GETVERSION = "sys/getVersion";  //获取版本

    //用户相关接口
    public static final String USER_LOGIN_INIT = "user/loginInit"; //登录初始化
    public static final String USER_CREATELOGIN = "user/createUser"; // 自动创建登录
    public static final String USER_TOURISTLOGIN = "user/touristLogin";  // 游客登录
    public static final String USER_BINDING = "user/binding";  // 用户绑定
    public static final String USER_REGISTER = "user/register";  // 快速注册
    public static final String USER_PLATFORMLOGIN = "user/platformLogin";  // 账号登录
    public static final String USER_BINDINGCHECK = "user/bindingCheck";  // 获取用户绑定信息
    public static final String USER_GETVERIFYCODE = "user/getVerifyCode"; //获取验证码
    public static final String USER_UPDATEPASSWORD = "user/updatePassword"; // 修改登录密码
    public static final String USER_SETTING_INFO = "user/settingUserInfo"; // 用户信息设置
    public static final String USER_GETUSERINFO = "user/getUserInfo"; // 获取用户信息
    public static final String USER_UPDATEROLENAME = "user/updateRoleName"; // 修改角色名称
    public static final String USER_LOGINOUT = "user/loginOut"; // 退出游戏
    public static final String USER_GETSHARE = "user/getShare"; // 分享配置

    /**
     * The Facebook and Google login paths sit under the same user prefix as the ordinary account
     * calls.
     */
    public static final String USER_FBLOGIN = "user/fbLogin"; // facebook快速登录
    public static final String USER_GOOGLELOGIN = "user/googleLogin"; // google登录
    public static final String USER_DOFBSHARE = "user/doFbShare"; // 上报分享次数


    //活动页面
    public static final String ACTIVITY_GETALLACTIVITYS = "activity/getAllActivitys";  //获取所有活动
    public static final String ACTIVITY_TOINVITATION = "activity/toInvitation";  //玩家参与邀请
    public static final String ACTIVITY_TOSHARE = "activity/toShare";  //玩家分享

    public static final String INVITE_GETINVITEACTIVITYS = "invite/getInviteActivitys";  // 获取所有邀请好友活动
    public static final String INVITE_GETINVITELIST = "invite/getInviteList";  // 查询邀请信息
    public static final String INVITE_TOINVITE = "invite/toInvite";  // 邀请
    public static final String INVITE_TOREWARD = "invite/toReward";  // 奖励

    // 支付
    public static final String ORDER_GET_ORDERNO = "order/v2/getOrderNo";  // 获取订单信息
    public static final String ORDER_PAYMENTTIPS = "order/v2/paymentTips";//支付提示
    /**
     * Shares the v2 order prefix with the order number and payment tip calls.
     */
    public static final String DO_GOOGLE_PAY = "order/v2/doGooglePay";

    //消息推送
    public static final String PUSH_REPORTPUSHOBJECT = "message/push/reportPushObject"; // 通过渠道上报token

}
