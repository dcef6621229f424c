package com.lormezo.phone.android.growing.core.exterapi;

import android.content.Context;
import android.widget.Toast;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.user.ExterLoginPoster;
import com.lormezo.phone.android.growing.persistence.bean.Topic;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享。微信的应答经 wxapi.WXEntryActivity 交给 handleResp，再通知监听器。
 */
public class Ewxapi {

	public interface ShareListener {
		void shareSuccess();

		void shareError();

		void shareCancel();
	}

	public interface LoginListener {
		void loginSuccess();

		void loginError();

		void loginCancel();
	}

	private static final String WXAPPID = "YOUR_WX_APP_ID";

	private static Ewxapi instance = null;

	private final IWXAPI wxapi;
	private LoginListener loginListener;
	private ShareListener shareListener;

	private Ewxapi() {
		wxapi = WXAPIFactory.createWXAPI(ApplicationContext.getContext(), WXAPPID, true);
	}

	public static Ewxapi getInstance() {
		if (instance == null)
			instance = new Ewxapi();
		return instance;
	}

	/** 启动时向微信注册应用 */
	public void register() {
		wxapi.registerApp(WXAPPID);
	}

	public IWXAPI getWxapi() {
		return wxapi;
	}

	public void setLoginListener(LoginListener listener) {
		this.loginListener = listener;
	}

	public void setShareListener(ShareListener listener) {
		this.shareListener = listener;
	}

	/** 请求微信授权登录 */
	public void login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "growing_login";
		wxapi.sendReq(req);
	}

	/** 把成长的标题和内容分享到微信朋友圈 */
	public void shareTopic(Context context, Topic topic) {
		if (!wxapi.isWXAppInstalled()) {
			Toast.makeText(context, "没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		String text = SdkUtil.nullToEmpty(topic.getTitle());
		if (!SdkUtil.isEmpty(topic.getContent()))
			text = text + "\n" + topic.getContent();
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		msg.title = topic.getTitle();
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "topic" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		wxapi.sendReq(req);
	}

	/**
	 * An accepted login first tells the listener, so LoginUI waits for type 9, then logs in on the
	 * server with loginType 3. The auth code is the token the server exchanges; the openid, when
	 * WeChat sends one, is the login id.
	 */
	public void handleResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			if (loginListener == null)
				return;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				SendAuth.Resp auth = (SendAuth.Resp) resp;
				loginListener.loginSuccess();
				String loginId = SdkUtil.isEmpty(auth.openId) ? auth.code : auth.openId;
				AppCore.getNetQueue().offer(new ExterLoginPoster(loginId, auth.code, 0, 3));
			} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
					|| resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
				loginListener.loginCancel();
			} else {
				loginListener.loginError();
			}
		} else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
			if (shareListener == null)
				return;
			if (resp.errCode == BaseResp.ErrCode.ERR_OK)
				shareListener.shareSuccess();
			else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL)
				shareListener.shareCancel();
			else
				shareListener.shareError();
		}
	}
}
