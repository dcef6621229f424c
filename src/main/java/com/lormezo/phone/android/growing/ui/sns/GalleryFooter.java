/*
 * A gallery footer whose content depends on footerType. A type of -1 builds no children. Any other
 * type inflates sns_gallery_footer into this layout and caches its child views in holder. Type 2
 * then shows only the set-background area, type 3 only the delete area, and every other type only
 * the media area. setVisibility takes effect only for types 2 and 3, and setLevel stores the state
 * before calling refresh.
 */
package com.lormezo.phone.android.growing.ui.sns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.other.LevelSetter;

public class GalleryFooter extends LinearLayout implements LevelSetter {

	private boolean mine = false;

	private int position;

	private Context context;

	/**
	 * Stays -1 until setLevel is first called.
	 */
	private int state = -1;

	private String caption = "";

	private int footerType = 0;

	final class ViewHolder {
		LinearLayout stateLl;

		/** 媒体区图标 */
		LinearLayout mediaLl;
		ImageView lockIcon;
		ImageView errorIcon;

		/** 设置背景区 */
		LinearLayout setBgLl;
		TextView setBgTv;

		/** 删除区 */
		LinearLayout delLl;
		TextView descTv;
		TextView delTv;

		LinearLayout contentInfo;
		/** 点赞区 */
		LinearLayout likeLl;
		ImageView likeButton;
		TextView hasLikeTv;
		/** 评论区 */
		LinearLayout commentLl;
		TextView cm1Tv;
		TextView cm2Tv;

		/** 描述区 */
		LinearLayout infoLine;
		ImageView avatar;

	}

	/**
	 * The holder is created for every footer, but for footerType -1 its fields stay null, because
	 * the constructor returns before filling them.
	 */
	ViewHolder holder = new ViewHolder();

	public GalleryFooter(Context context, int footerType, boolean mine) {
		super(context);
		this.footerType = footerType;
		this.mine = mine;
		this.context = context;
		if (footerType == -1) {

			return;
		}
		// With attachToRoot true the inflated children are added to this layout, and the returned
		// view is this footer itself.
		View self = LayoutInflater.from(context).inflate(
				R.layout.sns_gallery_footer, this, true);
		holder.stateLl = (LinearLayout) self.findViewById(R.id.state_ll);

		holder.mediaLl = (LinearLayout) self.findViewById(R.id.view_media);
		holder.likeLl = (LinearLayout) self.findViewById(R.id.like_ll);
		holder.likeButton = (ImageView) self.findViewById(R.id.img_button_like);
		holder.commentLl = (LinearLayout) self.findViewById(R.id.comment_ll);
		holder.contentInfo = (LinearLayout) self
				.findViewById(R.id.content_info);
		holder.cm1Tv = (TextView) self.findViewById(R.id.sns_cm1_tv);
		holder.cm2Tv = (TextView) self.findViewById(R.id.sns_cm2_tv);
		holder.hasLikeTv = (TextView) self.findViewById(R.id.has_like_tv);

		holder.setBgTv = (TextView) self.findViewById(R.id.set_bg);
		holder.setBgLl = (LinearLayout) self.findViewById(R.id.set_bg_ll);

		holder.descTv = (TextView) self.findViewById(R.id.sns_desc);
		holder.infoLine = (LinearLayout) self.findViewById(R.id.info_line);
		((LinearLayout) self.findViewById(R.id.info_line)).getBackground()
				.setAlpha(50);
		holder.avatar = (ImageView) self.findViewById(R.id.avatar_with);

		holder.lockIcon = (ImageView) self.findViewById(R.id.lock_icon);
		holder.errorIcon = (ImageView) self.findViewById(R.id.error_icon);

		holder.delLl = (LinearLayout) self.findViewById(R.id.del_ll);
		holder.delTv = (TextView) self.findViewById(R.id.del_tv);

		// Example: footerType 3 hides the media and set-background areas and shows the delete
		// area. Types 0, 1 or 5 all fall to the last branch and show the media area.
		if (footerType == 2) {
			holder.mediaLl.setVisibility(GONE);
			holder.delLl.setVisibility(GONE);
			holder.setBgLl.setVisibility(VISIBLE);
		} else if (footerType == 3) {
			holder.mediaLl.setVisibility(GONE);
			holder.setBgLl.setVisibility(GONE);
			holder.delLl.setVisibility(VISIBLE);
		} else {
			holder.mediaLl.setVisibility(VISIBLE);
			holder.setBgLl.setVisibility(GONE);
			holder.delLl.setVisibility(GONE);
		}
	}

	public final void refresh() {

	}

	private boolean visible = true;

	@Override
	public final void setVisibility(int visibility) {
		// For any other type the call is ignored: setVisibility(GONE) on a type 1 footer leaves it
		// shown, and visible stays true.
		if (footerType == 2 || footerType == 3) {
			super.setVisibility(visibility);
			// visible is false only for GONE; INVISIBLE still counts as visible.
			visible = visibility != GONE;
		}
	}

	public final void setPosition(final int position) {
		this.position = position;
	}

	@Override
	public final void setLevel(int level) {
		this.state = level;
		refresh();

	}

}
