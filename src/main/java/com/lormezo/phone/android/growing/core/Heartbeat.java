/*
 * Runs the periodic app sync and stores its result. syncApp waits one second on the main looper,
 * then contPost posts a job to AppCore's main handler that reads the last sync time and queues an
 * AppSyncPoster on the network queue. The singleton registers for SYNCAPP_NETTYPE responses when
 * it is constructed, so onResponse receives the result, and handle writes it to the DAOs: the new
 * sync time, the Qaa topic with its photos, and, for non-anonymous users, counters and grouped
 * system notices. stopSyncApp unregisters and clears the singleton, so the next getInstance builds
 * and registers a new one.
 */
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

public class Heartbeat
  implements NetCallback
{
  private static Heartbeat instance;
  /**
   * Bound to the main looper and used only for syncApp's one-second delay; the poster itself is
   * queued through AppCore's handler.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  
  private Heartbeat()
  {
    // Each instance registers here, and stopSyncApp is the only place that unregisters it.
    AppCore.getNetQueue().registerCallback(NetConstants.SYNCAPP_NETTYPE, this);
  }
  
  private void contPost()
  {
    // If AppCore has no main handler, the sync is skipped and no poster is queued.
    if (getMainHandler() != null) {
      getMainHandler().post(new Runnable()
      {
        @Override
        public final void run()
        {
          // With no stored time the default 0 is used, so the first sync requests from time 0.
          long lastSyncTime = ((Long)AppCore.getDao().getUserInfoDao().get(UserManager.LASTAPPSYNCTIMER_KEY, Long.valueOf(0L))).longValue();
          AppSyncPoster poster = new AppSyncPoster(lastSyncTime);
          AppCore.getNetQueue().offer(poster);
        }
      });
    }
  }
  
  public static Heartbeat getInstance()
  {
    // The instance is created and registered on the first call, or on the first call after
    // stopSyncApp cleared it.
    if (instance == null) {
      instance = new Heartbeat();
    }
    return instance;
  }
  
  private void handle(AppSyncResMsgList response)
  {
    // The server timestamp is saved before the flag checks and before the anonymous return, so the
    // next sync starts from it in every case.
    AppCore.getDao().getUserInfoDao().set(UserManager.LASTAPPSYNCTIMER_KEY, response.getTimestamp());
    // Flag 1 only calls updateQaaTopStatus; flag 3 also stores the attached topic; any other value
    // leaves topics unchanged.
    if (response.getQaaFlag() == 1)
    {
      AppCore.getDao().getTopicDao().updateQaaTopStatus();
    }
    else if (response.getQaaFlag() == 3)
    {
      AppCore.getDao().getTopicDao().updateQaaTopStatus();
      // Looking the topic up by server id means a topic that is already stored is updated rather
      // than stored a second time.
      Topic topic = AppCore.getDao().getTopicDao().findTopicByServerId(response.getQaaTopicResMsg().getSerId());
      if (topic == null) {
        topic = new Topic();
      }
      topic.copyFromMsg(response.getQaaTopicResMsg());
      int topicId;
      // An id of 0 marks a topic not yet stored; saveTopic returns the new id, which the photos
      // below are linked to.
      if (topic.getId() == 0)
      {
        topicId = AppCore.getDao().getTopicDao().saveTopic(topic);
      }
      else
      {
        topicId = topic.getId();
        AppCore.getDao().getTopicDao().updateTopic(topic);
        // The old photos are deleted before the new ones are saved, so an updated topic's photo
        // list is replaced rather than appended to.
        AppCore.getDao().getTopicDao().removePhotosByTopic(topic.getId());
      }
      for (int i1 = 0; i1 < response.getQaaTopicResMsg().getPhotos().size(); i1++)
      {
        DownloadTopicPhotoResMsg photoMsg = (DownloadTopicPhotoResMsg)response.getQaaTopicResMsg().getPhotos().get(i1);
        TopicPhoto photo = new TopicPhoto();
        photo.copyFromMsg(photoMsg);
        photo.setTopicId(topicId);
        AppCore.getDao().getTopicDao().saveTopicPhoto(photo);
      }
    }
    // Anonymous users keep the sync time and topic changes but skip the per-user counters and
    // notices.
    if (AppCore.isAnonymous()) {
      return;
    }
    AppCore.getDao().getUserInfoDao().set(UserManager.FANSCOUNT_KEY, response.getFansTotalCount());
    int growPoint = 0;
    // If Integer.valueOf throws, GOLD_KEY is stored as 0.
    try
    {
      int parsed = Integer.valueOf(response.getGrowPoint()).intValue();
      growPoint = parsed;
    }
    catch (Exception e) {}
    AppCore.getDao().getUserInfoDao().set(UserManager.GOLD_KEY, growPoint);
    AppCore.getDao().getUserInfoDao().set(UserManager.STATUS_KEY, response.getUserStatus());
    int newItemCount = response.getFansCount() + response.getCommentCount() + response.getFavoriteCount() + response.getNotifyCount();
    if (response.getSysMessages() != null)
    {
      // Groups notices by type into temporary Conversations: each group keeps the content of its
      // newest notice and counts one per notice.
      Map byType = new HashMap();
      for (int m = 0; m < response.getSysMessages().size(); m++)
      {
        SysNoticeResMsg notice = (SysNoticeResMsg)response.getSysMessages().get(m);
        Conversation group;
        if (!byType.containsKey(notice.getType()))
        {
          group = new Conversation();
          group.setMsgType(notice.getType());
        }
        else
        {
          group = (Conversation)byType.get(notice.getType());
        }
        // Content is replaced only by a strictly newer timestamp; of two notices with equal
        // timestamps, the first one's content is kept.
        if (notice.getTimestamp() > group.getTimestamp())
        {
          group.setTimestamp(notice.getTimestamp());
          group.setContent(notice.getContent());
        }
        group.setUnReadCount(group.getUnReadCount() + 1);
        byType.put(notice.getType(), group);
        // Each notice is also saved as a separate Message, whatever its group.
        Message message = new Message();
        message.setContent(notice.getContent());
        message.setCreationDate(notice.getTimestamp());
        message.setMsgType(notice.getType());
        AppCore.getDao().getMessageDao().save(message);
      }
      Iterator groups = byType.values().iterator();
      while (groups.hasNext())
      {
        Conversation group = (Conversation)groups.next();
        // There is one conversation per message type; a new one gets the "@sysnotice" username and
        // a title from MessageTools.
        Conversation stored = AppCore.getDao().getConversationDao().findByMsgType(group.getMsgType());
        if (stored == null)
        {
          stored = new Conversation();
          stored.setUsername("@sysnotice");
          stored.setShowTitle(MessageTools.getShowTitleByType(group.getMsgType()));
          stored.setMsgType(group.getMsgType());
        }
        stored.setContent(group.getContent());
        // The group's count is added to the stored unread count, so unread totals build up across
        // syncs instead of being reset.
        stored.setUnReadCount(stored.getUnReadCount() + group.getUnReadCount());
        stored.setConversationTime(group.getTimestamp());
        // An id of 0 means this conversation has not been stored yet, so it is saved rather than
        // updated.
        if (stored.getId() == 0) {
          AppCore.getDao().getConversationDao().save(stored);
        } else {
          AppCore.getDao().getConversationDao().update(stored);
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
  public final void onResponse(int netCode, int resCode, String msg, BaseNetPoster poster)
  {
    // Only successful sync responses are handled; network or result failures are ignored, and
    // nothing here schedules a retry.
    if ((poster.getType() == NetConstants.SYNCAPP_NETTYPE) && (netCode == 0) && (resCode == 0)) {
      handle(((AppSyncPoster)poster).getAppSyncResMsg());
    }
  }
  
  public void stopSyncApp()
  {
    AppCore.getNetQueue().unregisterCallback(NetConstants.SYNCAPP_NETTYPE, this);
    // Clearing the static field lets getInstance create and re-register a fresh instance.
    instance = null;
  }
  
  public void syncApp()
  {
    // contPost runs 1000 ms later on the main looper.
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
