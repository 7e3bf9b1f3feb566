/*
 * Shares a text link to Weibo from a transparent, full-screen activity that closes itself when the
 * flow ends. onCreate reads the link from the "share_link" extra and registers with the Weibo
 * share API. If the Weibo client is missing, it only listens for the download prompt being
 * cancelled; otherwise it builds the auth object and starts SSO authorization. The SSO result
 * comes back through onActivityResult into the SsoHandler, which calls AuthListener. A valid token
 * leads to initialize, which sends the text request when the client supports the API and otherwise
 * sets the share-failure result.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class SinaShareActivity extends Activity{
	
	private SsoHandler 	mSsoHandler;

	private WeiboAuth mWeiboAuth;

	private IWeiboShareAPI mWeiboShareAPI;
	
	private Oauth2AccessToken mAccessToken ;
	
	private String shareLink = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Alpha 0 makes the window fully transparent, so only the Weibo screens are seen while
		// this activity is alive.
		lp.alpha = 0f;
		window.setAttributes(lp);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras shareLink stays null, and the text object later carries null text.
		if(bundle != null){
			shareLink = bundle.getString("share_link");
		}
		
		// 创建微博分享接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();

		// When the client is not installed, no authorization starts. The activity stays open,
		// invisible, and finishes only if the download prompt is cancelled.
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener(){
				@Override
				public void onCancel(){
					finish();
				}});
			return;
		}

		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
		sinaAuthorized();
	}
	/**
	 * @brief 授权
	 */
	private void sinaAuthorized(){
		// mSsoHandler must be set before the SSO result arrives, because onActivityResult forwards
		// to it only when it is non-null.
		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}
	/**
	 * @brief 开始分享
	 */
	private void initialize(){
		// The request is sent before finish(), so the Weibo share screen is raised from a
		// still-living activity.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			sendTextToWeiBo();
			finish();
		} else { // 微博客户端不支持 SDK 接口调用
			setResult(Constant.RESULTCODE_SHARE_FAIL);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// SSO 授权回调
		if (mSsoHandler != null) {
			// Hands the SSO activity result to the handler, which then calls one of the
			// AuthListener methods.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A token parsed from the bundle that is not a valid session ends the activity without
			// setting a result.
			if (mAccessToken.isSessionValid()) {
				initialize();
			} else {
				finish();
			}
		}

		@Override
		public void onCancel() {
			finish();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// RESULTCODE_SHARE_FAIL is set only here and when the client lacks API support. Cancel
			// and an invalid token finish with the default result.
			setResult(Constant.RESULTCODE_SHARE_FAIL);
			finish();
		}
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = shareLink;
		return textObject;
	}
	
	private void sendTextToWeiBo(){
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		// The share message holds just the text object built from shareLink.
		weiboMessage.mediaObject = getTextObj();

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}
}
