/*
 * A lazily created singleton that keeps user data in AppCore's user-info store under integer keys
 * and derives a few values from it. The constants are those keys, grouped by range: 1 to 18 for
 * account fields, 65 to 71 for third-party login, 254 to 270 for page refresh timestamps and
 * review or advert links, and 1025 to 1030 for version-update data. Each method reads or writes
 * that store, passing a default on every read.
 */
package com.lormezo.phone.android.growing.core;

/**
 * 用户数据管理器
 * 
 */
public class UserManager {

	private static UserManager instance = null;

	public static UserManager getInstance() {
		if (null == instance) {
			instance = new UserManager();
		}

		return instance;
	} // END getInstance method

	// 用户相关的key
	public static final int UIN_KEY = 1; // 用户ID

	/**
	 * All keys share one store, so every number here must stay distinct; changing one makes code
	 * read a different entry than the data saved before.
	 */
	public static final int USERNAME_KEY = 2;// 用户名

	public static final int PASSWORD_KEY = 3;// 密码

	public static final int STATUS_KEY = 4;// 状态

	public static final int NICKNAME_KEY = 5; // 呢称

	public static final int MOBILE_KEY = 6; // 电话号码

	public static final int EMAIL_KEY = 7;// 邮箱

	public static final int AVATAR_KEY = 8;//头像

	public static final int TIMESTAMP_KEY = 9; // 时间戳

	/**
	 * Read and written back by addGrowPoint.
	 */
	public static final int GOLD_KEY = 15; // 成长值

	public static final int LASTAPPSYNCTIMER_KEY = 16;//同步app信息时间戳

	public static final int FANSCOUNT_KEY = 17; // fans的数量

	public static final int ATTENCOUNT_KEY = 18; // 关注的数量

	// 第三方登录相关key
	public static final int LOGINTYPE_KEY = 65; // 登陆类型

	public static final int QQLOGINOPENID_KEY = 66;// 网络账号openid

	public static final int QQLOGINTOKEN_KEY = 67; // 网络账号token

	public static final int QQLOGINEXPIRATIONDATE_KEY = 68; // 网络账号登陆过期时间

	public static final int WXLOGINOPENID_KEY = 69;// 网络账号openid

	public static final int WXLOGINTOKEN_KEY = 70; // 网络账号token

	public static final int WXLOGINEXPIRATIONDATE_KEY = 71; // 网络账号登陆过期时间

	// 页面更新时间
	public static final int LASTUPDATEATTENTIONTIMER_KEY = 254;//更新用户关注

	public static final int LASTUPDATEHOTTOPICTIMER_KEY = 255;//更新热门推荐

	public static final int LASTUPDATEPLATETIMER_KEY = 256;//广场

	public static final int LASTUPDATETOPICTIMER_KEY = 257;//话题页(发现)

	public static final int UPDATETOPICFREQ_KEY = 258;//话题获取频率

	public static final int LASTUPDATECOMMENTTIMER_KEY = 259; //获取评论信息的时间戳

	public static final int LASTUPDATESNSSCENETIMER_KEY = 260;	//获取场景列表的时间戳

	public static final int SNSCHECKINTIMER_KEY = 261; //SNS马上签到的时间戳

	public static final int LASTUPDATEGROWREVIEWSTIMER_KEY = 262; //获取成长回顾的时间戳

	public static final int GROWREVIEWSPHOTOURL_KEY = 263;	//成长回顾照片地址

	public static final int LASTUPDATEINTELLECTREVIEWSTIMER_KEY = 264;//获取智慧回顾的时间戳

	public static final int INTELLECTREVIEWSPHOTOURL_KEY = 265;//智慧回顾照片地址

	public static final int LASTUPDATEMOTIONREVIEWSTIMER_KEY = 266;//获取动机回顾的时间戳

	public static final int MOTIONREVIEWSPHOTOURL_KEY = 267;//动机回顾照片地址

	public static final int LASTUPDATEHOMEPAGETIMER_KEY = 268;//主界面数据更新时间戳

	public static final int ADVERTPHOTOURL_KEY = 269;//logo广告图片地址

	public static final int ADVERTEXTERURL_KEY = 270;//logo广告图片外链

	
	//自动更新用户数据
	public static final int HASUPDATEVERSION_KEY = 1025;
	
	public static final int NEWVERSION_KEY = 1026;
	
	public static final int NEWVERSIONURL_KEY = 1027;
	
	public static final int NEWVERSIONDESC_KEY = 1028;
	
	public static final int NEWVERSIONMD5_KEY = 1029;
	
	public static final int NEWVERSIONSIZE_KEY = 1030;
	
	public void addGrowPoint(int growPoint) {
		// A read-modify-write. With 120 stored, addGrowPoint(30) stores 150; a negative argument
		// lowers the total.
		int gp = (Integer) AppCore.getDao().getUserInfoDao().get(GOLD_KEY, 0);
		
		gp+=growPoint;
		AppCore.getDao().getUserInfoDao().set(GOLD_KEY, gp);
	}

	public boolean isCompletePersonInfo() {

		String nickName = (String) AppCore.getDao().getUserInfoDao().get(
				UserManager.NICKNAME_KEY, "");
		String avatarPath = (String) AppCore.getDao().getUserInfoDao().get(
				UserManager.AVATAR_KEY, "");

		// Both nickname and avatar path must be non-empty; if either is empty the result is false.
		if (nickName.length() > 0 && avatarPath.length() > 0) {
			return true;
		}

		return false;
	}
	
	/** 
	 * 返回最大子项数量，目前不做限制。
	 */
	public int getMaxChildCount()
	{
		return Integer.MAX_VALUE;
	}
	
	public boolean isNoSpeak() {
		int status = (Integer)AppCore.getDao().getUserInfoDao().get(STATUS_KEY, 0);
		
		// Tests bit 1 only. Status 2 or 3 gives true; 4 or the default 0 gives false.
		return (status&2)!=0;
	}
	/**
	 * 清除版本更新相关的数据
	 */
	public void updateFinish(){
		// Resets the update flag to 0 and nulls the five version fields, so no pending update
		// stays stored.
		AppCore.getDao().getUserInfoDao().set(UserManager.HASUPDATEVERSION_KEY, 0);
		
		AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSION_KEY, null);
		AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSIONURL_KEY, null);
		AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSIONDESC_KEY, null);

		AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSIONMD5_KEY, null);
		AppCore.getDao().getUserInfoDao().set(UserManager.NEWVERSIONSIZE_KEY, null);

	}
	
	public static String formatMoblie(final String phoneNumber)
	{
		// For 11 or more characters it keeps all but the last 8, adds four stars, then the last 4:
		// 12345678901 becomes 123****8901. Shorter input comes back unchanged; null throws at
		// length().
		if(phoneNumber.length()>=11)
		{
			return phoneNumber.substring(0,phoneNumber.length()-8)+"****"+phoneNumber.substring(phoneNumber.length()-4);
		}
		
		return phoneNumber;
	}
}
