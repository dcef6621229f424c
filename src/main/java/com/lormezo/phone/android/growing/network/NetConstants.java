/*
 * Integer request-type codes, one per server operation. NetQueue compares them with
 * BaseNetPoster.getType() to choose duplicate handling, and uses them as keys when it delivers
 * responses to registered callbacks.
 */
package com.lormezo.phone.android.growing.network;

/**
 * Codes fall in two bands: 1 to 9 and 12 to 16 for user-account operations, and 51 to 88 for
 * content and community features. Numbers 10, 11 and 17 to 50 are unused, and the constants are
 * not declared in numeric order (13 comes before 12). Each code must stay distinct and must not be
 * -1, because NetQueue.registerCallback treats key -1 as the listener set that receives responses
 * of every type. In NetQueue.offer, only MODIFYPASSWD_NETTYPE is checked against requests already
 * queued; every other code is dispatched directly.
 */
public interface NetConstants {
    /**
     *用户登陆
     */
    public static final int LOGIN_NETTYPE=1;
    /**
     *发送验证码
     */
    public static final int GETVERIFYCODE_NETTYPE=2;
    
    /**
     * 注册
     */
    public static final int REGISTER_NETTYPE    = 3;
    /**
     * 改密码
     */
    public static final int MODIFYPASSWD_NETTYPE=4;
    /**
     * 上传头像
     */
    public static final int UPLOADAVATAR_NETTYPE= 5;
    /**
     * 注销
     */
    public static final int LOGOUT_NETTYPE=6;
    /**
     * 忘记密码验证码
     */
    public static final int FORGETPASSWDGETVERIFYCODE_NETTYPE=7;
    /**
     * 忘记密码
     */
    public static final int FORGETPASSWD_NETTYPE=8;
    /**
     * 第三方登录
     */
    public static final int EXTERLOGIN_NETTYPE=9;
    /**
     * 修改邮箱
     */
    public static final int MODIFYEMAIL_NETTYPE=13;
    /**
     * 昵称设置
     */
    public static final int MODIFYNICKNAME_NETTYPE=12;
    /**
     * 改绑手机
     */
    public static final int MODIFYMOBILE_NETTYPE=14;

    /**
     * 收货地址修改
     */
    public static final int MODIFYADDRESS_NETTYPE=15;
    
    /**
     * userinfo
     */
    public static final int SYNCUSERINFO_NETTYPE=16;
    /**
     * 下载板块列表
     */
    public static final int SYNCPLATE_NETTYPE=51;

    /**
     * 上传话题内照片
     */
    public static final int UPLOADTOPICPHOTO_NETTYPE=52;
    /**
     * 上传话题主体
     */
    public static final int UPLOADTOPIC_NETTYPE=53;
    /**
     * 上传评议内照片
     */
    public static final int UPLOADCOMMENTPHOTO_NETTYPE=54;
    /**
     * 上传评议主体
     */
    public static final int UPLOADCOMMENT_NETTYPE=55;
    /**
     * 获取话题列表
     */
    public static final int SYNCTOPICLIST_NETTYPE=56;
    /**
     * 获取评议列表
     */
    public static final int SYNCCOMMENTLIST_NETTYPE=57;


    /**
     * 修改评议
     */
    public static final int MODIFYCOMMENT_NETTYPE=58;

    /**
     * 修改话题
     */
    public static final int MODIFYTOPIC_NETTYPE=59;
    
    /**
     * 发现中妈妈&宝宝说
     */
    public static final int SYNCSNSSCENE_NETTYPE=60;

    /**
     * sns活动列表
     */
    public static final int SYNCACTIVITY_NETTYPE=61;

    /**
     * 签到
     */
    public static final int USERCHECKIN_NETTYPE=62;
    /**
     * 妈妈秀发帖
     */
    public static final int MODIFYPLATE_NETTYPE=63;
    /**
     * 搜索
     */
    public static final int SEARCHSNS_NETTYPE=64;

    /**
     * 成长播报和一周大事
     */
    public static final int SYNCDAILYNEWS_NETTYPE=65;

    /**
     * 成长播报
     */
    public static final int SYNCSNS_NETTYPE=66;

    /**
     * 一周大事
     */
    public static final int SYNCREVIEWSINFO_NETTYPE=67;
    
    /**
     * DOWNREVIEWSITEM
     */
    public static final int DOWNREVIEWSITEM_NETTYPE=68;

    /**
     * 视频教育列表
     */
    public static final int SYNCVIDEO_NETTYPE=69;

    /**
     * 视频教育搜索
     */
    public static final int SEARCHVIDEO_NETTYPE=70;

    /**
     * 视频标签
     */
    public static final int GETVIDEOTAG_NETTYPE=71;

    /**
     * 首页信息
     */
    public static final int SYNCHOMEPAGE_NETTYPE=72;

    /**
     * 同步关注
     */
    public static final int SYNCATTENTION_NETTYPE=73;
    /**
     * 关注修改
     */
    public static final int MODIFYATTENTION_NETTYPE=74;
    /**
     * 个人主页
     */
    public static final int USERHOME_NETTYPE=75;

    /**
     * 应用上传接口
     */
    public static final int SYNCAPP_NETTYPE=76;

    /**
     * QA测量记录
     */
    public static final int QAACHECK_NETTYPE=77;

    /**
     * 消息列表
     */
    public static final int SYNCMYSNS_NETTYPE=78;

    /**
     * 发送文本消息
     */
    public static final int SENDTEXTMSG_NETTYPE=79;

    /**
     * 发送图片消息
     */
    public static final int SENDIMAGEMSG_NETTYPE=80;

    /**
     * 创建小孩
     */
    public static final int MODIFYCHILD_NETTYPE=81;
    /**
     * 我的点评
     */
    public static final int MODIFYGROWUPREVIEWS_NETTYPE=82;

    /**
     * 上传点评
     */
    public static final int UPLOADMAIREVIEWS_NETTYPE= 83;

    /**
     * 点评记录
     */
    public static final int SYNCREVIEWSRECORD_NETTYPE= 84;

    /**
     * 意见反馈
     */
    public static final int SUGGESTION_NETTYPE= 85;

    /**
     * 用户微信再次关注
     */
    public static final int USERATTENTION_NETTYPE= 86;

    /**
     * 视频播放
     */
    public static final int VIDEOPLAY_NETTYPE= 87;

    /**
     * 板块评分
     */
    public static final int PLATESTAR_NETTYPE= 88;
    
}
