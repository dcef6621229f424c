package com.lormezo.phone.android.growing.core;

import android.os.Handler;
import android.os.Looper;

import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.reviews.AppSyncPoster;
import com.lormezo.phone.android.growing.network.reviews.AppSyncResMsgList;
import com.lormezo.phone.android.growing.network.reviews.SysNoticeResMsg;
import com.lormezo.phone.android.growing.network.sns.DownloadTopicPhotoResMsg;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.persistence.bean.Conversation;
import com.lormezo.phone.android.growing.persistence.bean.Message;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.tools.MessageTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Singleton that sends sync requests of net type 76 and writes successful responses into the local
 * DAOs. It registers for type 76 responses when it is constructed.
 */
public class Heartbeat
  implements NetCallback
{
  private static Heartbeat instance;
  private Handler handler = new Handler(Looper.getMainLooper());
  
  private Heartbeat()
  {
    AppCore.getNetQueue().registerCallback(NetConstants.SYNCAPP_NETTYPE, this);
  }
  
  /**
   * The request carries the value stored under user info key 16, which is 0 before the first sync.
   * handle() stores each response's timestamp there, so every sync sends the previous response's
   * timestamp.
   */
  private void contPost()
  {
    // With no main handler, this sync is skipped and nothing is enqueued.
    if (getMainHandler() != null) {
      getMainHandler().post(new Runnable()
      {
        @Override
        public final void run()
        {
          long l = ((Long)AppCore.getDao().getUserInfoDao().get(UserManager.LASTAPPSYNCTIMER_KEY, Long.valueOf(0L))).longValue();
          AppSyncPoster localAppSyncPoster = new AppSyncPoster(l);
          AppCore.getNetQueue().offer(localAppSyncPoster);
        }
      });
    }
  }
  
  public static Heartbeat getInstance()
  {
    if (instance == null) {
      instance = new Heartbeat();
    }
    return instance;
  }
  
  private void handle(AppSyncResMsgList paramAppSyncResMsgList)
  {
    // The timestamp is stored before anything else, so the next request advances even when the
    // anonymous return below skips the remaining fields.
    AppCore.getDao().getUserInfoDao().set(UserManager.LASTAPPSYNCTIMER_KEY, paramAppSyncResMsgList.getTimestamp());
    // Flag 1 only resets the top status. Flag 3 resets it and then stores the topic sent with the
    // response. Any other value leaves topics untouched.
    if (paramAppSyncResMsgList.getQaaFlag() == 1)
    {
      AppCore.getDao().getTopicDao().updateQaaTopStatus();
    }
    else if (paramAppSyncResMsgList.getQaaFlag() == 3)
    {
      AppCore.getDao().getTopicDao().updateQaaTopStatus();
      // The topic is looked up by server id, so repeated syncs update the same row instead of
      // adding duplicates.
      Topic localTopic = AppCore.getDao().getTopicDao().findTopicByServerId(paramAppSyncResMsgList.getQaaTopicResMsg().getSerId());
      if (localTopic == null) {
        localTopic = new Topic();
      }
      localTopic.copyFromMsg(paramAppSyncResMsgList.getQaaTopicResMsg());
      int n;
      // Id 0 means the topic was never saved, and saveTopic's result becomes the photo owner id.
      // For an existing topic, its old photos are removed first, so the stored set matches the
      // response.
      if (localTopic.getId() == 0)
      {
        n = AppCore.getDao().getTopicDao().saveTopic(localTopic);
      }
      else
      {
        n = localTopic.getId();
        AppCore.getDao().getTopicDao().updateTopic(localTopic);
        AppCore.getDao().getTopicDao().removePhotosByTopic(localTopic.getId());
      }
      for (int i1 = 0; i1 < paramAppSyncResMsgList.getQaaTopicResMsg().getPhotos().size(); i1++)
      {
        DownloadTopicPhotoResMsg localDownloadTopicPhotoResMsg = (DownloadTopicPhotoResMsg)paramAppSyncResMsgList.getQaaTopicResMsg().getPhotos().get(i1);
        TopicPhoto localTopicPhoto = new TopicPhoto();
        localTopicPhoto.copyFromMsg(localDownloadTopicPhotoResMsg);
        localTopicPhoto.setTopicId(n);
        AppCore.getDao().getTopicDao().saveTopicPhoto(localTopicPhoto);
      }
    }
    // Anonymous users stop here: only the sync timestamp and topic data are kept.
    if (AppCore.isAnonymous()) {
      return;
    }
    AppCore.getDao().getUserInfoDao().set(UserManager.FANSCOUNT_KEY, paramAppSyncResMsgList.getFansTotalCount());
    int i = 0;
    // A grow point that does not parse as an int is stored as 0 instead of aborting the rest of
    // the sync.
    try
    {
      int j = Integer.valueOf(paramAppSyncResMsgList.getGrowPoint()).intValue();
      i = j;
    }
    catch (Exception localException) {}
    AppCore.getDao().getUserInfoDao().set(UserManager.GOLD_KEY, i);
    AppCore.getDao().getUserInfoDao().set(UserManager.STATUS_KEY, paramAppSyncResMsgList.getUserStatus());
    int k = paramAppSyncResMsgList.getFansCount() + paramAppSyncResMsgList.getCommentCount() + paramAppSyncResMsgList.getFavoriteCount() + paramAppSyncResMsgList.getNotifyCount();
    if (paramAppSyncResMsgList.getSysMessages() != null)
    {
      // Notices are grouped by type. Each group keeps the newest content and timestamp plus a
      // count. For example, three notices of one type with timestamps 5, 9 and 7 give timestamp 9,
      // content from 9, and count 3. Every notice is also saved as its own Message.
      Map localHashMap = new HashMap();
      for (int m = 0; m < paramAppSyncResMsgList.getSysMessages().size(); m++)
      {
        SysNoticeResMsg localSysNoticeResMsg = (SysNoticeResMsg)paramAppSyncResMsgList.getSysMessages().get(m);
        Conversation localConversation2;
        if (!localHashMap.containsKey(localSysNoticeResMsg.getType()))
        {
          localConversation2 = new Conversation();
          localConversation2.setMsgType(localSysNoticeResMsg.getType());
        }
        else
        {
          localConversation2 = (Conversation)localHashMap.get(localSysNoticeResMsg.getType());
        }
        // This comparison is strict, so when timestamps are equal the content of the earlier
        // notice is kept.
        if (localSysNoticeResMsg.getTimestamp() > localConversation2.getTimestamp())
        {
          localConversation2.setTimestamp(localSysNoticeResMsg.getTimestamp());
          localConversation2.setContent(localSysNoticeResMsg.getContent());
        }
        localConversation2.setUnReadCount(localConversation2.getUnReadCount() + 1);
        localHashMap.put(localSysNoticeResMsg.getType(), localConversation2);
        Message localMessage = new Message();
        localMessage.setContent(localSysNoticeResMsg.getContent());
        localMessage.setCreationDate(localSysNoticeResMsg.getTimestamp());
        localMessage.setMsgType(localSysNoticeResMsg.getType());
        AppCore.getDao().getMessageDao().save(localMessage);
      }
      Iterator localIterator = localHashMap.values().iterator();
      while (localIterator.hasNext())
      {
        Conversation localConversation4 = (Conversation)localIterator.next();
        // Each group is merged into the stored conversation for its type. The batch count is added
        // to the existing unread count, while content and time are replaced. A missing
        // conversation is created under "@sysnotice".
        Conversation localConversation5 = AppCore.getDao().getConversationDao().findByMsgType(localConversation4.getMsgType());
        if (localConversation5 == null)
        {
          localConversation5 = new Conversation();
          localConversation5.setUsername("@sysnotice");
          localConversation5.setShowTitle(MessageTools.getShowTitleByType(localConversation4.getMsgType()));
          localConversation5.setMsgType(localConversation4.getMsgType());
        }
        localConversation5.setContent(localConversation4.getContent());
        localConversation5.setUnReadCount(localConversation5.getUnReadCount() + localConversation4.getUnReadCount());
        localConversation5.setConversationTime(localConversation4.getTimestamp());
        // Id 0 means the conversation was never saved, so it is inserted; otherwise it is updated.
        if (localConversation5.getId() == 0) {
          AppCore.getDao().getConversationDao().save(localConversation5);
        } else {
          AppCore.getDao().getConversationDao().update(localConversation5);
        }
      }
      return;
    }
  }
  
  public Handler getMainHandler()
  {
    return AppCore.getMainHandler().getHandler();
  }
  
  @Override
  public final void onResponse(int paramInt1, int paramInt2, String paramString, BaseNetPoster paramBaseNetPoster)
  {
    // Only type 76 responses with both codes 0 are handled. The cast relies on every type 76
    // poster being an AppSyncPoster.
    if ((paramBaseNetPoster.getType() == NetConstants.SYNCAPP_NETTYPE) && (paramInt1 == 0) && (paramInt2 == 0)) {
      handle(((AppSyncPoster)paramBaseNetPoster).getAppSyncResMsg());
    }
  }
  
  /**
   * After this, getInstance builds a fresh instance, which registers its callback again.
   */
  public void stopSyncApp()
  {
    AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCAPP_NETTYPE, this);
    instance = null;
  }
  
  public void syncApp()
  {
    // The first request waits 1000 ms on this handler, then contPost hops to AppCore's main
    // handler to enqueue it.
    this.handler.postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        Heartbeat.this.contPost();
      }
    }, 1000L);
  }
}
