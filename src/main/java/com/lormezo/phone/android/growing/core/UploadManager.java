/*
 * Uploads pending topics and comments from the local store, queuing at most one network request
 * per pass. scheduleTopicUpload and uploadComment wait one second on the main thread, then hand
 * off to contPost or contuploadComment on the MainHandlerThread background handler. There, only
 * while the store has a user id, one not-yet-uploaded item that the async queue is not already
 * working on is loaded and its try count raised and saved. If one of its photos still waits and
 * can be locked, that photo's poster is queued and the pass ends. Only when no photo qualifies is
 * the topic or comment poster itself queued, always from the main thread.
 */
package com.lormezo.phone.android.growing.core;

import com.lormezo.phone.android.growing.network.sns.UploadCommentPhotoPoster;
import com.lormezo.phone.android.growing.network.sns.UploadCommentPoster;
import com.lormezo.phone.android.growing.network.sns.UploadTopicPhotoPoster;
import com.lormezo.phone.android.growing.network.sns.UploadTopicPoster;
import com.lormezo.phone.android.growing.persistence.bean.Comment;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.security.MD5Util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UploadManager {

    /**
     * 延迟1秒后开始上传未完成的成长。
     */
    public final void scheduleTopicUpload() {
        SnsCore.getHandler().postDelayed(new Runnable() {
            public void run() {
                contPost();
            }
        }, 1000);
    }

    private static int uploadCount = 0;
    private Set uploadingSet = new HashSet();

    private String pathPrefix = "";

    /**
     * 持续上传机制。
     */
    public void contPost() {
        // The pass is skipped silently when there is no background handler or no stored user id;
        // nothing here schedules a retry.
        if (SnsCore.getMainHandler() != null) {
            if(AppCore.getDao().hasUin())
            {
                SnsCore.getMainHandler().post(new Runnable() {
                    public void run() {
                        Topic topic = AppCore.getDao().getTopicDao().findUnUploadedTopic();

                        if (topic != null && !SnsCore.getAsyncQueueManager().containsActive(topic.getId())) {
                            // 处理数据库中未上传的成长
                            uploadTopic(topic);
                        }
                    }
                });
            }
        }
    }

    private boolean uploadTopic(Topic topic) {
        topic.setTryTimes(topic.getTryTimes() + 1);
        AppCore.getDao().getTopicDao().updateTopic(topic);

        // The same title and creation date give the same key, and uploadTopicPhotos derives it the
        // same way, so the topic and its photo posters carry one key.
        final String topicKey = MD5Util.getMD5((topic.getTitle() + topic.getCreationDate()).getBytes());

        // false means a photo poster was just queued or the topic was null, so the topic poster
        // waits for a later pass.
        if (uploadTopicPhotos(topic)) {
            SnsCore.getHandler().post(new Runnable() {
                public void run() {
                    AppCore.getNetQueue().offer(new UploadTopicPoster(topic.getId(), topicKey));
                }
            });
        }
        // Always true, whether or not anything was queued.
        return true;
    }

    private boolean uploadTopicPhotos(Topic topic) {


        if (topic != null) {
            List photos = AppCore.getDao().getTopicDao().findPhotosByTopic(topic.getId());
            // No photos returns true, so the caller queues the topic right away.
            if (photos.size() == 0) {
                //说明该成长里面没有图片照片，不用上传照片，直接完成该成长的上传
                return true;
            }

            final String topicKey = MD5Util.getMD5((topic.getTitle() + topic.getCreationDate()).getBytes());

            for (Iterator iterator = photos.iterator(); iterator.hasNext(); )
            {
                final TopicPhoto photo = (TopicPhoto) iterator.next();

                // tryLock keeps a photo the async queue already holds from being queued again; the
                // first photo that is both waiting and lockable is chosen.
                if (photo.isWaitUpload() && SnsCore.getAsyncQueueManager().tryLock(photo.getId()))
                {
                    photo.setTryTimes(photo.getTryTimes() + 1);
                    AppCore.getDao().getTopicDao().updateTopicPhoto(photo);

                    SnsCore.getHandler().post(new Runnable() {
                        public void run() {
                            AppCore.getNetQueue().offer(new UploadTopicPhotoPoster(photo.getId(), topicKey));
                        }
                    });
                    // Only one photo is handled per pass. A topic with three waiting photos needs
                    // three passes, and its own poster is queued on a fourth.
                    return false;
                }
            }
            // No photo was both waiting and lockable, so true lets the caller queue the topic.
            return true;
        }
        // A null topic gives false, so nothing is queued.
        return false;
    }

    public final void uploadComment() {
        SnsCore.getHandler().postDelayed(new Runnable() {
            public void run() {
                contuploadComment();
            }
        }, 1000);
    }

    public void contuploadComment() {
        if (SnsCore.getMainHandler() != null) {
            if(AppCore.getDao().hasUin())
            {
                SnsCore.getMainHandler().post(new Runnable() {
                    public void run() {
                        Comment comment = AppCore.getDao().getTopicDao().findUnUploadedComment();

                        // The same guard as for topics: an item the async queue already has active
                        // is skipped on this pass.
                        if(comment!=null&&!SnsCore.getAsyncQueueManager().containsActive(comment.getId()))
                        {
                            // 处理数据库中未上传的评论
                            uploadCommentRecord(comment);
                        }
                    }
                });
            }
        }
    }

    private boolean uploadCommentRecord(Comment comment) {
        comment.setTryTimes(comment.getTryTimes() + 1);
        AppCore.getDao().getTopicDao().updateComment(comment);

        // The key mixes fixed text with the creation date only, so two comments with the same
        // creation date share a key.
        final String commentKey = MD5Util.getMD5(("commenttitle" + comment.getCreationDate()).getBytes());

        // As with topics, a photo queued here holds back the comment poster until a later pass.
        if (uploadCommentPhotos(comment)) {
            SnsCore.getHandler().post(new Runnable() {
                public void run() {
                    AppCore.getNetQueue().offer(new UploadCommentPoster(comment.getId(), commentKey));
                }
            });
        }
        return true;
    }

    private boolean uploadCommentPhotos(Comment comment) {


        if (comment != null) {
            List photos = AppCore.getDao().getTopicDao().findPhotosByComment(comment.getId());
            if (photos.size() == 0) {
                //说明该评论里面没有图片照片，不用上传照片，直接完成该评论的上传
                return true;
            }

            final String commentKey = MD5Util.getMD5(("commenttitle" + comment.getCreationDate()).getBytes());

            for (Iterator iterator = photos.iterator(); iterator.hasNext(); ) {
                final TopicPhoto photo = (TopicPhoto) iterator.next();

                // Comment photos are TopicPhoto rows and pass the same waiting-and-lock test, but
                // they are sent with a comment photo poster.
                if (photo.isWaitUpload() && SnsCore.getAsyncQueueManager().tryLock(photo.getId()))
                {
                    photo.setTryTimes(photo.getTryTimes() + 1);
                    AppCore.getDao().getTopicDao().updateTopicPhoto(photo);

                    SnsCore.getHandler().post(new Runnable() {
                        public void run() {
                            AppCore.getNetQueue().offer(new UploadCommentPhotoPoster(photo.getId(), commentKey));
                        }
                    });
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
