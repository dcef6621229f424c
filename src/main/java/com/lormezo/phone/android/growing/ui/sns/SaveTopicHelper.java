/*
 * Stores a new topic or comment locally, marked for upload, together with its photos. Callers
 * first use the setters, then call save for a topic (plate id, title, content) or saveComment for
 * a reply (topic server id, content, optional reply target). The id the DAO returns is kept in
 * topicId or commentId and stamped onto each photo. savePhoto compresses each photo into the SNS
 * temp media directory and records its dimensions and byte length. compressImage chooses how to
 * re-encode based on the image's size and aspect ratio.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.SnsCore;
import com.lormezo.phone.android.growing.compatible.CompUtil;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.DateUtil;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.persistence.bean.Comment;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;
import com.lormezo.phone.android.growing.security.MD5Util;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SaveTopicHelper {
	private long plateSerId;
	private String title;
	private String content;
	private String replyToUser;
	private String replyToNickname;
	private long topicSerId;
	private List photos;

	/**
	 * Ids of the last topic and comment saved through this helper. savePhoto copies both onto
	 * every photo, so the one not saved keeps its prior value (0 on a fresh instance).
	 */
	private int topicId;
	private int commentId;

	public void setPlateSerId(long id) {
		plateSerId = id;
	}

	public void setTitle(String v) {
		title = v;
	}

	public void setContent(String v) {
		content = v;
	}

	public void setReplyToUser(String username) {
		replyToUser = username;
	}

	public void setReplyToNickname(String nickname) {
		replyToNickname = nickname;
	}

	public void setTopicSerId(long id) {
		topicSerId = id;
	}

	public void save(List photos) {
		this.photos = photos;

		Topic topic = new Topic();
		topic.setTitle(title);
		topic.setContent(content);
		topic.setPlateServerId(plateSerId);
		topic.setPhotoCounts(photos.size());
		// The creation time is stored in seconds, as converted by DateUtil.
		topic.setCreationDate(DateUtil.dateToSeconds(new Date()));
		topic.setWaitUpload();
		// topicId has to be set before the photo loop, because each saved photo is linked to the
		// topic through it.
		topicId = AppCore.getDao().getTopicDao().saveTopic(topic);

		if (photos != null && photos.size() > 0) {
			Iterator iterator = photos.iterator();
			while (iterator.hasNext()) {
				TopicPhoto photo = (TopicPhoto)iterator.next();
				this.savePhoto(photo);
			}
		}
	}

	public void saveComment(List photos) {
		this.photos = photos;

		Comment comment = new Comment();
		comment.setTopicSerId(topicSerId);
		comment.setContent(content);
		// The reply target is recorded only when a reply username was set; the nickname is carried
		// along with it.
		if (replyToUser != null) {
			comment.setReplyToUsername(replyToUser);
			comment.setReplyToNickname(replyToNickname);
		}
		comment.setCreationDate(DateUtil.dateToSeconds(new Date()));
		comment.setWaitUpload();
		comment.setPhotoCounts(photos.size());
		// commentId has to be set before the photo loop, so each photo row refers to this comment.
		commentId = AppCore.getDao().getTopicDao().saveComment(comment);

		if (photos != null && photos.size() > 0) {
			Iterator iterator = photos.iterator();
			while (iterator.hasNext()) {
				TopicPhoto photo = (TopicPhoto)iterator.next();
				this.savePhoto(photo);
			}
		}
	}

	/**
	 * Returns the DAO id of the saved photo row. Returns -1, writing no row, when the source file
	 * does not exist or compression fails.
	 */
	private int savePhoto(TopicPhoto p) {
		String path = p.getFilename();
		p.getType();

		if (FileUtil.exists(path)) {
			// The temp name is the MD5 of the path plus the current millis, so saving the same
			// file twice gives distinct names.
			String filename = MD5Util.getMD5((path + System.currentTimeMillis()).getBytes());
			String bname = "sns_tmpb_" + filename;

			// Measures the original file first; after a successful compression these values are
			// replaced by the compressed file's measurements.
			p = fillPhotoSize(p, path);

			// 压缩大图片
			String tempDir = SnsCore.getTempMediaDir();
			boolean r = compressImage(tempDir, path, bname);
			if (r) {
				p = fillPhotoSize(p, tempDir + bname);
				int len = FileUtil.getFileSize(tempDir + bname);
				p.setTotalLen(len);
				p.setWaitUpload();
				p.setTopicId(topicId);
				p.setCommentId(commentId);
				// From here on the photo row points at the compressed copy in the temp directory,
				// not at the source path.
				p.setFilename(tempDir + bname);
				return AppCore.getDao().getTopicDao().saveTopicPhoto(p);
			}
		}

		return -1;
	}

	/**
	 * Decodes only the image bounds (inJustDecodeBounds), so no pixels are loaded. It then swaps
	 * width and height for a 90 or 270 EXIF orientation. For example, a 4000x3000 file with
	 * orientation 90 is stored as width 3000, height 4000. Exceptions are swallowed and leave d at
	 * 0, so no swap happens.
	 */
	private static TopicPhoto fillPhotoSize(TopicPhoto p, String path) {
		BitmapFactory.Options opts = null;
		int d = 0;
		int h;
		int w;
		try {
			opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			d = CompUtil.getExifOrientation(path);
		} catch (Exception e) {
		}

		// 旋转 90/270 度时宽高互换
		if (d == 90 || d == 270) {
			h = opts.outWidth;
			w = opts.outHeight;
		} else {
			h = opts.outHeight;
			w = opts.outWidth;
		}

		p.setWidth(w);
		p.setHeight(h);
		p.setTotalLen(FileUtil.getFileSize(path));
		return p;
	}

	/**
	 * Writes a JPEG copy of path to dir + filename and returns whether it was written. A 3000x1000
	 * image (aspect 2:1 or more) is decoded with prepareDecodeOptions, rotated and saved at
	 * quality 50. An 800x600 image keeps its size and is saved at quality 100 if the file is under
	 * 100 * 1024 bytes, otherwise at 50. A 4000x3000 image is scaled toward 960x640, and a
	 * 3000x4000 one toward 640x960. Returns false if decoding fails or an IOException occurs.
	 */
	public static boolean compressImage(String dir, String path, String filename) {
		boolean r = false;
		BitmapFactory.Options opts = BitmapUtil.getImageOptions(path);
		if (opts.outWidth >= opts.outHeight * 2 || opts.outHeight >= opts.outWidth * 2) {
			opts = new BitmapFactory.Options();
			BitmapUtil.prepareDecodeOptions(opts);
			Bitmap bmp = BitmapFactory.decodeFile(path, opts);
			if (bmp != null) {
				try {
					bmp = BitmapUtil.rotateBitmap(bmp, CompUtil.getExifOrientation(path));
					BitmapUtil.saveBitmapToImage(bmp, 50, Bitmap.CompressFormat.JPEG, dir + filename, true);
					r = true;
				} catch (IOException e) {

				}
			}
		} else {
			// True when the image fits within 960x640 in either orientation.
			if ((opts.outWidth < 960 && opts.outHeight < 640) || (opts.outHeight < 960 && opts.outWidth < 640)) {
				if (FileUtil.getFileSize(path) < 100 * 1024) {
					r = compressToFile(path, opts.outHeight, opts.outWidth,
						Bitmap.CompressFormat.JPEG, 100, dir, filename);
				} else {
					r = compressToFile(path, opts.outHeight, opts.outWidth,
						Bitmap.CompressFormat.JPEG, 50, dir, filename);
				}
			} else {
				int w;
				int h;
				if (opts.outWidth >= opts.outHeight) {
					w = 960;
					h = 640;
				} else {
					w = 640;
					h = 960;
				}

				// Height is passed before width, matching the parameter order of compressToFile.
				r = compressToFile(path, h, w,
						Bitmap.CompressFormat.JPEG, 50, dir, filename);
			}
		}
	
		return r;	
	}

	private static boolean compressToFile(String path, int pixH, int pixW, Bitmap.CompressFormat format, int quality, String dir, String filename) {
		// dir is concatenated directly with filename, so it has to end with a path separator.
		return scaleAndCompress(path, pixH, pixW, format, quality, dir + filename);
	}

	private static boolean scaleAndCompress(String path, int pixH, int pixW, Bitmap.CompressFormat format, int quality, String dst) {
		boolean r = false;
		Bitmap bmp = BitmapUtil.decodeBitmap(path, pixH, pixW, false);
		if (bmp != null) {
			// The decoded bitmap is rotated by the source's EXIF orientation before it is encoded
			// to dst.
			bmp = BitmapUtil.rotateBitmap(bmp, CompUtil.getExifOrientation(path));
			try {
				BitmapUtil.saveBitmapToImage(bmp, quality, format, dst, true);
				r = true;
			} catch (IOException e) {
			}
		}
		return r;
	}
}
