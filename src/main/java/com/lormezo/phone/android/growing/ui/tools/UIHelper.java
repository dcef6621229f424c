/*
 * Static helpers that send the user to other screens and trigger plate and topic actions.
 * Navigation helpers build explicit intents carrying extras for the target activities. openUrl
 * first checks that some activity can handle the URL. checkUserAndPersonInfo gates actions behind
 * login and, optionally, completed personal info. joinPlate and favoriteTopic queue a network
 * poster on AppCore's net queue, asking for confirmation only before leaving or unfavoriting. They
 * report to an ActionListener just before queuing or when the user cancels.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lormezo.phone.android.growing.R;
import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.network.sns.ModifyPlatePoster;
import com.lormezo.phone.android.growing.network.sns.ModifyTopicPoster;
import com.lormezo.phone.android.growing.ui.BaseActivity;
import com.lormezo.phone.android.growing.ui.LauncherUI;
import com.lormezo.phone.android.growing.ui.sns.PhotoBrowseUI;
import com.lormezo.phone.android.growing.ui.sns.QaaTopicUI;
import com.lormezo.phone.android.growing.ui.sns.TopicListUI;
import com.lormezo.phone.android.growing.ui.sns.TopicUI;
import com.lormezo.phone.android.growing.ui.user.LoginUI;
import com.lormezo.phone.android.growing.ui.user.SetPersonInfoUI;
import com.lormezo.phone.android.growing.ui.user.UserHomeUI;

import java.util.List;

public class UIHelper {
	/**
	 * Returns true when at least one activity matches under MATCH_DEFAULT_ONLY, which lets openUrl
	 * avoid starting an intent that no app handles.
	 */
	public static boolean isIntentResolvable(final Context context,
			final Intent intent) {
		final PackageManager packageManager = context.getPackageManager();
		final List list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Returns false and starts nothing when no app can view the parsed URL.
	 */
	public static boolean openUrl(final Context context, String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!isIntentResolvable(context, intent)) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	/**
	 * Returns true only for a logged-in user who, when needInfo is set, also has complete person
	 * info. Otherwise it opens LoginUI (passing needInfo on) or SetPersonInfoUI and returns false,
	 * so callers should stop their action.
	 */
	public static boolean checkUserAndPersonInfo(Context context,
			boolean needInfo) {
		if (AppCore.isAnonymous()) {
			Intent intent = new Intent();
			intent.setClass(context, LoginUI.class);
			intent.putExtra("needPersonInfo", needInfo);
			context.startActivity(intent);
			return false;
		} else {
			if (needInfo && !UserManager.getInstance().isCompletePersonInfo()) {
				Intent intent = new Intent();
				intent.setClass(context, SetPersonInfoUI.class);
				context.startActivity(intent);
				return false;
			} else {
				return true;
			}
		}
	}
	public static void browseTopic(BaseActivity context, int topicId) {
		Intent intent = new Intent();
		intent.putExtra("topicId", topicId);
		intent.setClass(context, TopicUI.class);
		// Request code 1002 lets the caller's onActivityResult recognise the return from the topic
		// screen; browseQaaTopic uses the same code.
		context.startActivityForResult(intent, 1002);
	}
	public static void browseQaaTopic(BaseActivity context, int topicId,int qaaShowType) {
		Intent intent = new Intent();
		intent.putExtra("topicId", topicId);
		intent.putExtra("qaaShowType", qaaShowType);
		intent.setClass(context, QaaTopicUI.class);
		context.startActivityForResult(intent, 1002);
	}
	
	public static void browsePlate(BaseActivity context,long plateId){		
		Intent intent = new Intent();
		intent.setClass(context, TopicListUI.class);
		intent.putExtra("plateId",plateId);
		context.startActivity(intent);
	}
	
	public static void browseUserHome(BaseActivity context,String uin){
		
		// For the logged-in user's own uin, this switches LauncherUI to the tab_my tab and brings
		// it forward with CLEAR_TOP instead of opening UserHomeUI. Anonymous users and other uins
		// get UserHomeUI with the uin extra.
		if(!AppCore.isAnonymous()&&AppCore.getUin().equals(uin)){
			//给个性化tab按钮设置焦点
			LauncherUI.getInstance().setCurrentTag("tab_my");
			
			Intent intent= new Intent(context, LauncherUI.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		context.startActivity(intent);
		}else{
			Intent intent = new Intent();
			intent.putExtra("tahome_uin", uin);
			intent.setClass(context, UserHomeUI.class);
			context.startActivity(intent);
		}
	}

	
	/**
	 * beforeAction runs just before a poster is queued; cancelAction runs when the user declines
	 * the confirmation dialog.
	 */
	public interface ActionListener {
		void beforeAction();
		
		void cancelAction();
	}
	
	
	/**
	 * Joining queues ModifyPlatePoster(plateId, 1, 1) at once. Leaving asks first and queues
	 * (plateId, 1, 2) only on the positive button. No net callback is registered here, and the
	 * listener is used without a null check.
	 */
	public static void joinPlate(Context context,final long plateId, boolean join,final ActionListener listener) {
			if (join) {
				listener.beforeAction();
				ModifyPlatePoster poster = new ModifyPlatePoster(plateId, 1, 1);
				AppCore.getNetQueue().offer(poster);
			} else {
				//确认是否要退出该版块
				DialogUtil.showResTwoButtonDialog(context, R.string.nojoinplate_confirm, R.string.app_empty, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.beforeAction();
						ModifyPlatePoster poster = new ModifyPlatePoster(plateId, 1, 2);
						AppCore.getNetQueue().offer(poster);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.cancelAction();
					}
				});
			}
	}



	/**
	 * Mirrors joinPlate for topic favorites, using ModifyTopicPoster with (topicId, 2, 1) to add
	 * and (topicId, 2, 2) to remove after confirmation.
	 */
	public static void favoriteTopic(Context context,final long topicId, boolean favorite,final ActionListener listener) {
		if (favorite) {
			listener.beforeAction();
			ModifyTopicPoster poster = new ModifyTopicPoster(topicId, 2, 1);
			AppCore.getNetQueue().offer(poster);
		} else {
			DialogUtil.showResTwoButtonDialog(context, R.string.nofavoriteplate_confirm, R.string.app_empty, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.beforeAction();
					ModifyTopicPoster poster = new ModifyTopicPoster(topicId, 2, 2);
					AppCore.getNetQueue().offer(poster);
				}
			}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener.cancelAction();
				}
			});
		}
}
	
	
	

	public static void browseTopicPhoto(final BaseActivity mContext,
			final int position, final int localId, final int mode) {
		Intent intent = new Intent();
		intent.putExtra("sns_gallery_position", position);
		intent.putExtra("sns_gallery_localId",localId);
		intent.putExtra("sns_gallery_mode",mode);
		intent.setClass(mContext, PhotoBrowseUI.class);
		mContext.startActivity(intent);
		// Called right after startActivity so the fade animation applies to this transition.
		mContext.overridePendingTransition(R.anim.sns_faded_in, R.anim.sns_faded_out);
	}
	
	
}
