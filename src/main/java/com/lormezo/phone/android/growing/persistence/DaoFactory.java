/*
 * Keeps one per-user SQLite database open and hands out data-access objects bound to it. An init
 * call takes a uin and closes any database held for a different uin. It then derives a folder name
 * from the uin, creates a database folder under AppConstants.baseDir and a user folder under the
 * preset directory, opens MoJob.db there, and rebuilds every DAO around the new SqliteDB. The uin,
 * database and folder fields are shared state read by the getters, so the DAO and folder getters
 * only return usable values after an init call. release closes the database and clears the uin,
 * but the files stay on disk.
 */
package com.lormezo.phone.android.growing.persistence;

import com.lormezo.phone.android.growing.compatible.SDCard;
import com.lormezo.phone.android.growing.core.AppConstants;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.persistence.dao.AddressDao;
import com.lormezo.phone.android.growing.persistence.dao.ChildDao;
import com.lormezo.phone.android.growing.persistence.dao.ConversationDao;
import com.lormezo.phone.android.growing.persistence.dao.DailyDataDao;
import com.lormezo.phone.android.growing.persistence.dao.DailyNewsDao;
import com.lormezo.phone.android.growing.persistence.dao.EweDataDao;
import com.lormezo.phone.android.growing.persistence.dao.EweLWDataDao;
import com.lormezo.phone.android.growing.persistence.dao.FavoriteDao;
import com.lormezo.phone.android.growing.persistence.dao.FentonDataDao;
import com.lormezo.phone.android.growing.persistence.dao.MemberDao;
import com.lormezo.phone.android.growing.persistence.dao.MessageDao;
import com.lormezo.phone.android.growing.persistence.dao.NormsdistDao;
import com.lormezo.phone.android.growing.persistence.dao.PlateDao;
import com.lormezo.phone.android.growing.persistence.dao.ReviewsNoticeDao;
import com.lormezo.phone.android.growing.persistence.dao.SearchHistoryDao;
import com.lormezo.phone.android.growing.persistence.dao.SensitiveWordDao;
import com.lormezo.phone.android.growing.persistence.dao.TopicDao;
import com.lormezo.phone.android.growing.persistence.dao.UserInfoDao;
import com.lormezo.phone.android.growing.persistence.dao.VideoInfoDao;
import com.lormezo.phone.android.growing.persistence.dao.WhoDataDao;
import com.lormezo.phone.android.growing.persistence.dao.WhoLWDataDao;
import com.lormezo.phone.android.growing.security.MD5Util;

import java.io.File;
import java.util.HashMap;

/**
 * 数据库工厂类,方便创建各种dao的实例
 */
public class DaoFactory{
	/**
	 * Static, so all factories share it; it maps keys to CreateTableSql schemas and is copied into
	 * a new map on each anonymous init.
	 */
	private static HashMap createTableSqlMap = new HashMap();	

	static {
		// The key is the int hash code of that string, autoboxed to Integer, so lookups must use
		// the same hashCode() value rather than the string.
		createTableSqlMap.put("ANONYMOUS_TABLE".hashCode(), new DefaultCreateTableSql());
	}

	/**
	 * Every DAO field stays null until initDao runs and is replaced on each user switch, so a DAO
	 * kept from an earlier call still points at the old SqliteDB.
	 */
	private UserInfoDao userInfoDao;
	private TopicDao topicDao;
	private VideoInfoDao videoInfoDao;
	private DailyNewsDao dailyNewsDao;
	private PlateDao plateDao;
	private SearchHistoryDao searchHistoryDao;
	private AddressDao addressDao;
	private ChildDao childDao;
	private FavoriteDao favoriteDao;
	private SensitiveWordDao sensitiveWordDao;
	private MemberDao memberDao;
	private DailyDataDao dailyDataDao;
	private FentonDataDao fentonDataDao;
	private WhoDataDao whoDataDao;
	private WhoLWDataDao whoLWDataDao;
	private EweDataDao eweDataDao;
	private EweLWDataDao eweLWDataDao;
	private NormsdistDao normsdistDao;
	private ReviewsNoticeDao reviewsNoticeDao;
	private ConversationDao conversationDao;
	private MessageDao messageDao;
	

	/**
	 * userDir sits under baseDir while dbDir sits under AppConstants.baseDir, so user files and
	 * the database file can live on different roots.
	 */
	private String baseDir;
	private String userDir;
	private String dbDir;

	private int dbVersion = 0;
	/**
	 * An empty string means no user is loaded; init methods store the new uin and reset() puts
	 * this back to empty.
	 */
	private String uin = "";
	private SqliteDB database = null;
	
	/**
	 * 存储主目录
	 * @param presetDir
	 */	
	public DaoFactory(String presetDir) {
		// presetDir is joined to the folder name with no separator, so it needs a trailing slash:
		// "/x/" gives "/x/name/", but "/x" would give "/xname/".
		this.baseDir = presetDir;
	}
	
	
	/**
	 * 获取当前用户的uin
	 * @return
	 */		
	public  final String getUin() {
		return uin;
	}
	
	
	/**
	 * 判断当前是否有用户登录
	 */
	public final boolean hasUin() {
		return !SdkUtil.isEmpty(uin);
	}
	
	
	/**
	 * 初始化数据库
	 * @param uin
	 */	
	public final void initDbWithUin(String uin) {
		// The same uin again does nothing, so repeated calls keep the open database.
		if (!this.uin.equals(uin)) {
			// Switching away from a loaded user closes its database and clears uin to "" first.
			if (!SdkUtil.isEmpty(this.uin)) {
				release();
			}
			// Rechecked after release: initDbWithUin("") on a loaded user ends here, because
			// release made uin "", which acts as a logout.
			if (!this.uin.equals(uin)) {
				synchronized (this) {
					this.uin = uin;
					// The folder name depends only on "growing" plus the uin, so each uin gets its
					// own pair of folders.
					String folderName = MD5Util.getMD5(("growing"+uin).getBytes());
					userDir = baseDir + folderName + "/";
					dbDir = AppConstants.baseDir + folderName + "/";
					
					// create db folder
					File dirFile = new File(dbDir);
					if (!dirFile.exists()) {
						// mkdirs creates missing parents for the database folder; the user folder
						// below uses mkdir, which only creates the last level, so baseDir must
						// already exist.
						dirFile.mkdirs();
					}
										
					// create user folder if missing
					File userFile = new File(userDir);
					if (!userFile.exists()) {
						userFile.mkdir();
					}
					

					String dbPath = dbDir + "MoJob.db";
					// Covers a database left open after reset(), which clears uin without closing
					// it, so release above would have skipped the close.
					closeDatabase(null);
					database = new SqliteDB();
					// A failed open is only logged; initDao still runs, so the DAOs exist but wrap
					// a SqliteDB whose init returned false.
					if (!database.init(dbPath)) {
						System.err.println("创建数据库失败");
					}

					initDao();
				}
			}
		}
	}
	
	
	/**
	 * 以匿名用户的方式初始化数据库
	 */	
	public final void initDbWithAnonymous(String uin) {
		if (!this.uin.equals(uin)) {
			if (!SdkUtil.isEmpty(this.uin)) {
				release();
			}
			if (!this.uin.equals(uin)) {
				synchronized (this) {
					this.uin = uin;
					String folderName = MD5Util.getMD5(("growing"+uin).getBytes());
					userDir = baseDir + folderName + "/";
					dbDir = AppConstants.baseDir + folderName + "/";

					
					// create db folder
					File dirFile = new File(dbDir);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
										
					// create user folder if missing
					File userFile = new File(userDir);
					if (!userFile.exists()) {
						userFile.mkdir();
					}
					

					String dbPath = dbDir + "MoJob.db";
					// A second database path in the same user folder, passed to initEncrypted
					// together with the plain path.
					String encDbPath = dbDir + "EnMoJob.db";
					
					closeDatabase(null);
					database = new SqliteDB();
					
					String randKey = "";
					HashMap anonymousSqlMap = new HashMap();
					// putAll makes a shallow copy: initEncrypted gets its own map, but the
					// CreateTableSql values are the same objects as in the static map.
					anonymousSqlMap.putAll(createTableSqlMap);
					
					if (!database.initEncrypted(dbPath, encDbPath, uin, randKey, anonymousSqlMap, true)) {
						System.err.println("创建数据库失败");
					}

					initDao();
				}
			}
		}
	}
	
	
	/**
	 * 初始化各个dao
	 */
	private void initDao() {
		// Runs only after database has been assigned, so each DAO is built on the SqliteDB opened
		// by the current init call.
		userInfoDao=new UserInfoDao(database);
		topicDao=new TopicDao(database);
		videoInfoDao=new VideoInfoDao(database);
		dailyNewsDao=new DailyNewsDao(database);
		plateDao=new PlateDao(database);
		searchHistoryDao=new SearchHistoryDao(database);
		addressDao=new AddressDao(database);
		childDao=new ChildDao(database);
		favoriteDao=new FavoriteDao(database);
		sensitiveWordDao=new SensitiveWordDao(database);
		memberDao=new MemberDao(database);
		dailyDataDao=new DailyDataDao(database);
		fentonDataDao=new FentonDataDao(database);
		whoDataDao=new WhoDataDao(database);
		whoLWDataDao=new WhoLWDataDao(database);
		eweDataDao=new EweDataDao(database);
		eweLWDataDao=new EweLWDataDao(database);
		normsdistDao=new NormsdistDao(database);
		reviewsNoticeDao=new ReviewsNoticeDao(database);
		conversationDao=new ConversationDao(database);
		messageDao=new MessageDao(database);
	}
	
	/**
	 * Closes the current database and clears the current uin.
	 * 
	 * <P> Notes: The method doesn't delete data in db.
	 */
	public final void release() {
		// With no uin loaded, this does nothing, even if a database is still open after reset().
		if (!SdkUtil.isEmpty(uin)) {
			closeDatabase(null);
			reset();
		}
	}
	
	public final boolean isSdCardAvailable(){
		// The result equals SDCard.isExternalWritable(); the branches below pass that value
		// through unchanged.
		boolean avaliable = SDCard.isExternalWritable();
		if(avaliable && baseDir.startsWith(AppConstants.sdcardRoot)){
			avaliable = true;
		}
		if(avaliable){
			avaliable = true;
		}else{
			avaliable = false;
		}
		return avaliable;
	}

	/**
	 * Close current opened database.
	 */
	private void closeDatabase(String memName) {
		// database is null before the first init; memName is passed through, and each call in this
		// class passes null.
		if (database != null) {
			database.close(memName);
		}
	}

	
	/**
	 * 存储图片的文件夹
	 * @return
	 */	
	public final String getImageDir() {
		// Built from the current userDir, so it changes after the next init; this folder is not
		// created here.
		return userDir + "image/";
	}


	/**
	 * 存储头像的文件夹
	 * @return
	 */	
	public final String getAvatarDir() {
		return userDir + "avatar/";
	}
	

	/**
	 * 存储图表的文件夹
	 * @return
	 */	
	public final String getChartPath() {
		return userDir + "chart/";
	}
	
	/**
	 * 重置用户信息
	 */
	public final void reset() {
		// Only clears the uin: the database stays open and the DAOs keep using it until the next
		// init closes it.
		this.uin = "";
	}


	/**
	 * @return the userInfoDao
	 */
	public UserInfoDao getUserInfoDao() {
		// Returns the instance from the latest initDao, or null if no init has run yet; the other
		// DAO getters below behave the same way.
		return userInfoDao;
	}


	/**
	 * @return the topicDao
	 */
	public TopicDao getTopicDao() {
		return topicDao;
	}


	/**
	 * @return the videoInfoDao
	 */
	public VideoInfoDao getVideoInfoDao() {
		return videoInfoDao;
	}


	/**
	 * @return the dailyNewsDao
	 */
	public DailyNewsDao getDailyNewsDao() {
		return dailyNewsDao;
	}


	/**
	 * @return the plateDao
	 */
	public PlateDao getPlateDao() {
		return plateDao;
	}


	/**
	 * @return the searchHistoryDao
	 */
	public SearchHistoryDao getSearchHistoryDao() {
		return searchHistoryDao;
	}


	/**
	 * @return the addressDao
	 */
	public AddressDao getAddressDao() {
		return addressDao;
	}


	/**
	 * @return the childDao
	 */
	public ChildDao getChildDao() {
		return childDao;
	}


	/**
	 * @return the favoriteDao
	 */
	public FavoriteDao getFavoriteDao() {
		return favoriteDao;
	}


	/**
	 * @return the sensitiveWordDao
	 */
	public SensitiveWordDao getSensitiveWordDao() {
		return sensitiveWordDao;
	}


	/**
	 * @return the memberDao
	 */
	public MemberDao getMemberDao() {
		return memberDao;
	}


	/**
	 * @return the dailyDataDao
	 */
	public DailyDataDao getDailyDataDao() {
		return dailyDataDao;
	}


	/**
	 * @return the fentonDataDao
	 */
	public FentonDataDao getFentonDataDao() {
		return fentonDataDao;
	}


	/**
	 * @return the whoDataDao
	 */
	public WhoDataDao getWhoDataDao() {
		return whoDataDao;
	}


	/**
	 * @return the whoLWDataDao
	 */
	public WhoLWDataDao getWhoLWDataDao() {
		return whoLWDataDao;
	}


	/**
	 * @return the eweDataDao
	 */
	public EweDataDao getEweDataDao() {
		return eweDataDao;
	}


	/**
	 * @return the eweLWDataDao
	 */
	public EweLWDataDao getEweLWDataDao() {
		return eweLWDataDao;
	}


	public NormsdistDao getNormsdistDao() {
		return normsdistDao;
	}


	/**
	 * @return the reviewsNoticeDao
	 */
	public ReviewsNoticeDao getReviewsNoticeDao() {
		return reviewsNoticeDao;
	}


	public ConversationDao getConversationDao() {
		return conversationDao;
	}


	/**
	 * @return the messageDao
	 */
	public MessageDao getMessageDao() {
		return messageDao;
	}
	
	
}
