/*
 * Process-wide core created by init and reached through static getters that assert it exists. The
 * constructor picks a storage directory and starts the main handler thread. It builds the DAO
 * factory and a network queue that works on that thread, then loads systemInfo.cfg, where key 1
 * holds the uin and key 17 the polling switch. The stored uin decides how getDao lazily opens the
 * database. reset clears the uin after release resets the queue and passes the DAO factory's
 * release to the handler's syncReset.
 */
package com.lormezo.phone.android.growing.core;

import com.lormezo.phone.android.growing.compatible.CompConfig;
import com.lormezo.phone.android.growing.compatible.SDCard;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.media.MediaCore;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.NetQueue;
import com.lormezo.phone.android.growing.other.QueueListener;
import com.lormezo.phone.android.growing.other.SenderProvider;
import com.lormezo.phone.android.growing.other.Releasable;
import com.lormezo.phone.android.growing.persistence.DaoFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

public class AppCore {
	public static final int CONFIG_UIN_KEY = 1;
	public static final int CONFIG_POLL_KEY = 17;
	public static final int CONFIG_KEY258 = 258;
	public static final String ANONYMOUSUIN = "hbanonymous";
	private final String cacheDir;
	private String userUin = "";
	private Map uinCache;

	private final DaoFactory daoFactory;
	private final MainHandlerThread mainHandler;
	private static AppCore instance = null;
	private static String uinStackMarker = "NoResetUinStack";
	private final NetQueue netQueue;
	private final ConfigFileStorage configStorage;
	private final SenderProvider environment;
	private static boolean pollEnabled = true;
	private static boolean stateInitFlag = false;
	private static boolean stateDbFlag = false;
	private static boolean stateTaskFlag = false;

	/**
	 * Replaces any earlier instance without releasing it.
	 */
	public static void init(SenderProvider senderProvider,
			QueueListener queueListener) {
		AppCore myAppCore = new AppCore(senderProvider, queueListener);
		instance = myAppCore;
	}

	private AppCore(SenderProvider senderProvider,
			QueueListener queueListener) {
		this.cacheDir = ensureStorageDirs();
		this.uinCache = new HashMap();
		this.mainHandler = new MainHandlerThread();
		
		this.environment = senderProvider;
		this.daoFactory = new DaoFactory(this.cacheDir);
		this.netQueue = NetQueue.getInstance(queueListener);
		// mainHandler must exist before this call, since the queue is given it as its worker
		// thread.
		this.netQueue.setWorkerThread(this.mainHandler);
		this.configStorage = loadSystemConfig();
		boolean polling;
		// Any non-zero value enables polling; for example, 0 disables it and 3 enables it.
		if (SdkUtil
				.unboxInt((Integer) this.configStorage.get(CONFIG_POLL_KEY)) != 0)
			polling = true;
		else
			polling = false;
		pollEnabled = polling;
		// An empty or missing uin is replaced by the anonymous marker and saved, so right after
		// construction hasUin and isAnonymous are both true.
		if (SdkUtil.isEmpty(SdkUtil.nullToEmpty((String) this.configStorage
				.get(CONFIG_UIN_KEY))))
			this.configStorage.set(CONFIG_UIN_KEY, ANONYMOUSUIN);
	}

	/**
	 * Always creates baseDir, but returns growingDir instead when the external root exists, is
	 * writable, and growingDir exists or can be made. MediaCore's media and media temp folders are
	 * created either way.
	 */
	public static String ensureStorageDirs() {
		String dirPath = AppConstants.baseDir;
		File baseDirFile = new File(dirPath);
		if (!baseDirFile.exists())
			baseDirFile.mkdirs();
		boolean cardPresent = new File(AppConstants.sdcardRoot).exists();
		File dirFile;
		if ((cardPresent) && (SDCard.isExternalWritable())) {
			dirFile = new File(AppConstants.growingDir);
			if (dirFile.exists() || dirFile.mkdirs())
				dirPath = AppConstants.growingDir;
		}
		dirFile = new File(dirPath);
		if (!dirFile.exists())
			dirFile.mkdirs();
		File mediaDir = new File(MediaCore.getInstance().getMediaPath());
		if (!mediaDir.exists())
			mediaDir.mkdirs();
		File mediaTempDir = new File(MediaCore.getInstance().getMediaTempPath());
		if (!mediaTempDir.exists())
			mediaTempDir.mkdirs();
		return dirPath;
	}

	/**
	 * Reads systemInfo.cfg under baseDir, not under the chosen cache directory, and copies key 258
	 * into CompConfig when present.
	 */
	private static ConfigFileStorage loadSystemConfig() {
		ConfigFileStorage systemConfig = new ConfigFileStorage(
				AppConstants.baseDir + "systemInfo.cfg");
		String configValue = (String) systemConfig.get(CONFIG_KEY258);
		if (configValue != null)
			CompConfig.getInstance().set(CONFIG_KEY258, configValue);
		return systemConfig;
	}

	private static AppCore requireInstance() {
		Assert.assertNotNull("AppCore not initialized by Application",
				instance);
		return instance;
	}

	public static NetQueue getNetQueue() {
		return requireInstance().netQueue;
	}

	public static ConfigFileStorage getConfigStorage() {
		return requireInstance().configStorage;
	}

	public static void addNetwork(INetwork network) {
		requireInstance().netQueue.setNetwork(network);
	}

	/**
	 * The anonymous marker counts as a uin, so this is false before init or while the stored uin
	 * is empty, such as after reset.
	 */
	public static boolean hasUin() {
		if (instance == null)
			return false;
		String uin = SdkUtil
				.nullToEmpty((String) requireInstance().configStorage
						.get(CONFIG_UIN_KEY));
		return !SdkUtil.isEmpty(uin);
	}

	/**
	 * True before init, when the stored uin is empty, or when it equals the anonymous marker.
	 */
	public static boolean isAnonymous() {
		if (instance != null) {
			String uin = SdkUtil
					.nullToEmpty((String) requireInstance().configStorage
							.get(CONFIG_UIN_KEY));
			if (!SdkUtil.isEmpty(uin))
				return uin.equals(ANONYMOUSUIN);
		}
		return true;
	}

	public static String getUin() {
		if (isAnonymous())
			return "";
		return (String) requireInstance().configStorage.get(CONFIG_UIN_KEY);
	}

	/**
	 * Ready means a uin is stored and the DAO factory already holds the same one; for example,
	 * stored "12345" with a factory opened for the anonymous marker is not ready.
	 */
	public static boolean isDbReady() {
		return (hasUin())
				&& (instance.daoFactory != null)
				&& (instance.daoFactory.hasUin())
				&& (instance.daoFactory.getUin()
						.equals(SdkUtil
								.nullToEmpty((String) requireInstance().configStorage
										.get(CONFIG_UIN_KEY))));
	}

	public static boolean hasDao() {
		return getDao() != null;
	}

	public static DaoFactory getDao() {
		DaoFactory daoFactory = requireInstance().daoFactory;
		if (daoFactory == null)
			return null;
		// Checked again under the factory's monitor so two callers that see a mismatch do not both
		// initialize it. The anonymous marker and an empty uin open the anonymous database, and
		// any other uin opens a per-user one. While the uin is empty, isDbReady stays false, so
		// every call repeats that step.
		if (!isDbReady()) {
			synchronized (daoFactory) {
				if (!isDbReady()) {
					String uin = (String) requireInstance().configStorage
							.get(CONFIG_UIN_KEY);
					if (!SdkUtil.isEmpty(uin)) {
						if (isAnonymous())
							daoFactory.initDbWithAnonymous(uin);
						else
							daoFactory.initDbWithUin(uin);
					} else {
						daoFactory.initDbWithAnonymous(ANONYMOUSUIN);
					}
				}
			}
		}
		return daoFactory;
	}

	public static void initDbWithAnonymous() {
		DaoFactory df = requireInstance().daoFactory;
		if (df != null)
			df.initDbWithAnonymous(ANONYMOUSUIN);
	}

	public static void initDbWithUin(String uin) {
		DaoFactory df = requireInstance().daoFactory;
		if (df != null)
			df.initDbWithUin(uin);
	}

	/**
	 * Releases first, then clears the stored uin, which keeps hasUin false and isAnonymous true
	 * until a new uin is set.
	 */
	public static void reset() {
		release();
		requireInstance().configStorage.set(CONFIG_UIN_KEY, "");
		stateDbFlag = false;
		stateTaskFlag = false;
		stateInitFlag = false;
	}

	public static void release() {
		if (requireInstance().netQueue != null)
			requireInstance().netQueue.reset();
		// The DAO factory is released inside the Releasable given to syncReset rather than
		// directly here.
		if (requireInstance().mainHandler != null)
			requireInstance().mainHandler.syncReset(new Releasable() {
				@Override
				public final void release() {
					if (requireInstance().daoFactory != null)
						requireInstance().daoFactory.release();
				}
			});
	}

	public static MainHandlerThread getMainHandler() {
		return requireInstance().mainHandler;
	}
}
