/*
 * Connects the platform's channel interface to SDKApi and to WeChat, QQ and Weibo clients. initSDK
 * registers one listener that reports init, login and logout through getHandle(), and it creates
 * the three share clients used by szxShare only after init succeeds. A login either finishes at
 * once or starts wallow(), which polls NetCenter and passes each result to ChannelImplHandler. The
 * handler reads the shared fields openidStr, openTokenStr, loginSuccessCount and wallowPassed to
 * decide which login and wallowFailed callbacks to send. Payment, token verification, activity
 * results and destruction are passed through to SDKApi.
 */
package xyz.tortenia.sdk.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import com.android.volley.toolbox.Volley;
import xyz.tortenia.sdk.common.utils.PlatformLog;
import xyz.tortenia.sdk.official.AccountType;
import xyz.tortenia.sdk.official.OnInitListener;
import xyz.tortenia.sdk.official.OnPayListener;
import xyz.tortenia.sdk.official.SDKApi;
import xyz.tortenia.sdk.official.dialog.wallowDialog;
import xyz.tortenia.sdk.platform.SDKPlatform;
import xyz.tortenia.sdk.platform.base.AbstractChannel;
import xyz.tortenia.sdk.platform.model.bean.Goods;
import xyz.tortenia.sdk.platform.model.bean.OrderPay;
import xyz.tortenia.sdk.platform.model.network.NetCenter;
import xyz.tortenia.sdk.platform.model.network.listener.OnRequestListener;

/**
 * 渠道需要完成IChannel的所有接口
 */
public class ChannelImpl extends AbstractChannel {
	
	ChannelImplHandler handler=new ChannelImplHandler(this);
	private IWXAPI iwxapi;
	private IWBAPI mWBAPI;
	private Tencent tencent;
	/**
	 * Set after the first positive wallow check of a login, and cleared by the next login; after
	 * that, a negative result reports only wallowFailed and no longer sends a login bundle with
	 * isCanGame false.
	 */
	private boolean wallowPassed;
	/**
	 * Holds shouldVerify from the last login. When it is true, the login was already reported, so
	 * wallow() and logout() leave the polling timer alone.
	 */
	private boolean isWallow=false;
	/**
	 * The handler turns this back into an int with Integer.parseInt, so it needs the digits stored
	 * by onLoginSuccess; if the parse throws, the catch drops that login bundle.
	 */
	private String openidStr="";
	private String openTokenStr;
	private IUiListener listener;
	/**
	 * The current wallow check, kept so that wallow(), logout() and onDestroy() can remove its
	 * pending delayed run.
	 */
	private Runnable runnable;
	/**
	 * Counts positive wallow results since the last login; the handler reports loginSuccess only
	 * while this is at most 1.
	 */
	private int loginSuccessCount;
	@Override
	protected void onAppCreate() {
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onNewIntent(final Intent intent) {
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
	}

	/**
	 * 初始化SDK。
	 * 
	 * 初始化SDK监听回调，由渠道调用成功或失败回调。
	 * 
	 * 在这个接口中，要做如下内容: 
	 *   适配SDK，初始化渠道SDK，保证调用SDK其它接口时，SDK已完成初始化成功回调。
	 *   注册登录/注销/支付等回调。
	 */
	@Override
	public void initSDK() throws Exception {
		SDKApi.me().init(getActivity(), getConfig(), getDeviceInfo(), new OnInitListener() {
			@Override
			public	void onInit(final boolean success, final String msg) {
				if (success) {// 初始化成功
					/** 第二步：初始化成功回调接口 */
					getHandle().initSuccess();
					// The share clients exist only after a successful init, and szxShare
					// dereferences them without checks, so sharing depends on init having
					// succeeded.
					iwxapi= WXAPIFactory.createWXAPI(getActivity(), SDKApi.wechatAppId,false);
					iwxapi.registerApp(SDKApi.wechatAppId);
					tencent= Tencent.createInstance(SDKApi.qqAppId, getActivity(),getActivity().getPackageName()+".fileprovider");
					AuthInfo authInfo=new AuthInfo(getActivity(), SDKApi.weiboAppkey,"","");
					mWBAPI = WBAPIFactory.createWBAPI(getActivity());
					mWBAPI.registerApp(getActivity(), authInfo, new SdkListener() {
						@Override
						public void onInitSuccess() {
							PlatformLog.e("weibo初始化成功");
						}

						@Override
						public void onInitFailure(final Exception e) {
							PlatformLog.e(e);
						}
					});
				} else {// 初始化失败
					PlatformLog.e("初始化失败："+msg);
					getHandle().initFailed();
				}
			}

			@Override
			public void onLoginSuccess(final AccountType accountType, final int openId, final String token, final boolean isGuest, final boolean adultFlag, final boolean shouldVerify, final boolean showWallow) {
				// With showWallow set, only the dialog appears: no ids are stored and the game
				// gets no login callback.
				if (showWallow) {
					new wallowDialog(getActivity(),showWallow).show();
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("openId", openId);
				bundle.putString("openToken",token);
				openidStr=openId+"";
				openTokenStr=token;
				String serverId = getGameInfo().getServerId()+"";
				String roleId = getGameInfo().getRoleId();
				String roleName = getGameInfo().getRoleName();
				String userId = getGameInfo().getUserId();
				// When shouldVerify is true, the login is reported immediately with isCanGame
				// "true"; otherwise the result waits for the wallow check.
				isWallow=shouldVerify;
				if (shouldVerify) {
					bundle.putString("isCanGame", "true");
					getHandle().loginSuccess(bundle);
				} else {
					// 先进行防沉迷检测，检测结果回来后再回调登录成功
					loginSuccessCount=0;
					wallowPassed=false;
					SDKPlatform.game().wallow();
				}
			}

			@Override
			public void onLogout( boolean isSwitch) {
				getHandle().logout(isSwitch);
			}
		});

		// 初始化Volley请求队列
		Volley.newRequestQueue(getActivity());
	}
	
	/**
	 * 登录/帐号切换
	 * 
	 * 用户点击登录按钮时回调游戏方。
	 */
	@Override
	public void login(JSONObject loginExtra) {
		SDKApi.me().login(getActivity());
	}

	/**
	 * 游戏开始之后
	 */
	@Override
	public void gameStarted() {
		super.gameStarted();
	}
	
	/**
	 * 防沉迷检测
	 */
	@Override
	public void wallow() {
		// Skipped when the last login had shouldVerify set, because that login was already
		// reported.
		if (!isWallow){
			// Removes the previous login's delayed check before the field is replaced; otherwise
			// that old runnable would keep rescheduling itself.
			handler.removeCallbacks(runnable);
			runnable=new Runnable() {
				@Override
				public void run() {
					// Each run queries for the current openidStr. onFailed does nothing and
					// reschedules nothing, so a failed request ends the polling.
					NetCenter.getInstance().loadWallow(openidStr, new OnRequestListener<String>() {
						@Override
						public void onSuccess(String obj) {
							// The message is queued before loginSuccessCount and wallowPassed change, and
							// the handler reads them when it runs, not when it is sent.
							Message message=Message.obtain();
							message.obj=obj;
							message.what=1;
							handler.sendMessage(message);
							boolean canPlay=Boolean.parseBoolean(obj);
							// A false result shows a wallowDialog and schedules nothing more. A
							// true result reposts the same runnable 60 000 ms later. Example: the
							// first true takes loginSuccessCount to 1 and sets wallowPassed, and
							// the next one takes it to 2.
							if(!canPlay){
								handler.removeCallbacksAndMessages(runnable);
								wallowDialog wallowDialog = new wallowDialog(getActivity(), false);
								wallowDialog.show();
							}else {
								handler.postDelayed(runnable,1000*60);//一分钟检测一次
								loginSuccessCount++;
								wallowPassed=true;
							}
						}

						@Override
						public void onComplete() {
						}

						@Override
						public void onFailed(boolean hasError, int errorCode, String errorMsg) {
						}
					});
				}
			};
			// The first check runs on a new thread; later checks run as delayed posts on the
			// handler.
			new Thread(runnable).start();

		}

	}

	/**
	 * @see IChannel#userCenter()
	 */
	@Override
	public void userCenter() {
	}

	@Override
	public void serviceCenter() {
	}

	/**
	 * @see IChannel#switchUser()
	 */
	@Override
	public void switchUser() {
	}
	
	/**
	 * 带回调的登出/切换帐号
	 */
	@Override
	public void logout(boolean isSwitch) {
		// The timer exists only for logins that went through the wallow check, so it is cancelled
		// only in that case before SDKApi logs out.
		if (!isWallow){
			handler.removeCallbacks(runnable);
		}
		SDKApi.me().logout(isSwitch);
	}
	
	/**
	 * @see IChannel#exit()
	 */
	@Override
	public void exit() {
	}

	/**
	 * 第四步：游戏支付接口
	 */
	@Override
	public void pay(final OrderPay orderPay, final Goods goods) {
		// SDKApi takes the price as text; Double.toString turns a price of 6 into "6.0" and 0.5
		// into "0.5".
		String price=Double.toString(goods.getGoodsPrice());
		// Each SDKApi payment outcome maps to one handle callback that carries the same order and
		// goods.
		SDKApi.me().pay(getActivity(),orderPay.getOrderId(), goods.getGoodsName(),price,new OnPayListener() {
			@Override
			public void onSuccess() {// 支付成功回调
				/** 第四步：支付成功回调接口 */
				getHandle().paySuccess(orderPay, goods);
			}

			@Override
			public void onUnKnow() {
				getHandle().payUnKnow(orderPay, goods);
			}

			@Override
			public void onFailed(final String msg) {
				getHandle().payFailed(orderPay, goods, msg);
			}

			@Override
			public void onCancel() {// 取消支付
				getHandle().payCancel(orderPay, goods);
			}
		});
	}
	
	/**
	 * 验证SDK登录Token状态成功，通知SDK
	 */
	@Override
	public void verifySuccess() {
		super.verifySuccess();
		SDKApi.me().tokenVerifySuccess();
	}
	
	/**
	 * 验证SDK登录Token状态失败，通知SDK
	 * @param needRetry	是否可重试
	 * @param errorCode 错误码
	 * @param errorMsg 错误信息
	 */
	@Override
	public void verifyError(boolean needRetry, int errorCode, String errorMsg) {
		super.verifyError(needRetry, errorCode, errorMsg);
		SDKApi.me().tokenVerifyFailed(needRetry, errorCode);
	}
	
	/**
	 * #onActivityResult接口是用来让渠道SDK处理Activity的返回数据
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		SDKApi.me().onActivityResult(getActivity(),requestCode, resultCode, data);
	}

	
	/**
	 * Cancels any pending wallow check before SDKApi is destroyed, so polling does not continue
	 * after this point.
	 */
	@Override
	public void onDestroy() {
		/**第六步：销毁Activity/Service接口*/
		handler.removeCallbacks(runnable);
		SDKApi.me().onDestroy();
	}


	/**
	 * 分享
	 * @param type
	 * 1微信发送给好友；
	 * 2微信分享到朋友圈；
	 * 3qq发送给好友；
	 * 4qq分享到空间；
	 * 5微博分享；
	 * 6微博超话分享
	 * @param shareUrl 本地图片路径
	 */
	@Override
    public void szxShare(int type,String shareUrl){
		// A type outside 1 to 6 matches no branch and sends nothing. Every branch reads the image
		// from the local file at shareUrl.
		if(type==5||type==6){
			WeiboMultiMessage multiMessage = new WeiboMultiMessage();

			if(type==5){
				//图片对象
				ImageObject imageObject = new ImageObject();
				//设置图片
				imageObject.setImageData(BitmapFactory.decodeFile(shareUrl));
				//分享对象集成图片对象
				multiMessage.imageObject = imageObject;
			} else {
				//图片对象
				ImageObject imageObject = new ImageObject();
				//设置图片
				imageObject.setImageData(BitmapFactory.decodeFile(shareUrl));
				//分享对象集成图片对象
				multiMessage.imageObject = imageObject;
				//超话
				SuperGroupObject superGroupObject = new SuperGroupObject();
				// The super-topic name is chosen by game id: 10003 and 10000 each set their own
				// name, and any other id leaves sgName and secName unset.
				if(getConfig().getGameId()==10003){
					superGroupObject.sgName = "螺旋圆舞曲";
					superGroupObject.secName = "螺旋圆舞曲";
				}
				if(getConfig().getGameId()==10000){
					superGroupObject.sgName = "螺旋圆舞曲2蔷薇战争";
					superGroupObject.secName = "螺旋圆舞曲2蔷薇战争";
				}
				multiMessage.superGroupObject = superGroupObject;
			}
			mWBAPI.shareMessage(getActivity(),multiMessage, true);
		}

        if(type==1||type==2){
        	Bitmap bitmap=BitmapFactory.decodeFile(shareUrl);
			// WeChat receives the decoded Bitmap itself; BitmapFactory.decodeFile returns null
			// when the file cannot be decoded.
			WXImageObject imageObject = new WXImageObject(bitmap);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObject;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.message = msg;

			if(type==1){
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			iwxapi.sendReq(req);
        }
        
        if(type==3||type==4){
        	// The listener is stored in a field and only logs errors and cancellations;
        	// completions and warnings are ignored.
        	listener = new IUiListener() {
				@Override
				public void onWarning(final int code) {
				}

        		@Override
        		public void onComplete(final Object response) {
        		}

        		@Override
        		public void onError(final UiError error) {
        			PlatformLog.e("qq分享错误");
        		}

        		@Override
        		public void onCancel() {
        			PlatformLog.e("qq取消分享");
        		}
        	};
        	Tencent.setIsPermissionGranted(true,  Build.MODEL);
        	// Type 3 passes the path as a single local image to shareToQQ, while type 4 wraps it
        	// in a one-element list for publishToQzone.
        	if(type==3){
        		Bundle bundle=new Bundle();
        		bundle.putString("imageLocalUrl", shareUrl);
        		bundle.putInt("req_type", 5);
        		bundle.putString("appName", "返回");
        		tencent.shareToQQ(getActivity(), bundle, listener);
        		
        	} else {
        		Bundle bundle=new Bundle();
        		ArrayList<String> list=new ArrayList<String>();
        		list.add(shareUrl);
        		bundle.putInt("req_type", 3);
        		bundle.putStringArrayList("imageUrl", list);
				tencent.publishToQzone(getActivity(), bundle,listener);
			}
        }
    }

	/**
	 * Static and holding the channel only weakly, so queued messages do not keep ChannelImpl
	 * reachable. It turns a wallow result (what 1, obj the text of a boolean) into login and
	 * wallowFailed callbacks.
	 */
	private static final class ChannelImplHandler extends Handler {
		WeakReference<ChannelImpl> channelWeakReference;
		public ChannelImplHandler(ChannelImpl channel) {
			channelWeakReference =new WeakReference<ChannelImpl>(channel);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final ChannelImpl channel=channelWeakReference.get();
			super.handleMessage(msg);
			if (msg.what==1) {
				// Example for one login: the first "true", handled after onSuccess raised
				// loginSuccessCount to 1, reports loginSuccess; a later "true" finds 2 or more and
				// reports nothing.
				if (Boolean.parseBoolean((String)msg.obj)){
					Bundle bundle = new Bundle();
					try {
						// Parsing openidStr can throw; the catch then drops only this bundle.
						bundle.putInt("openId", Integer.parseInt(channel.openidStr));
						bundle.putString("openToken",channel.openTokenStr);
						bundle.putString("isCanGame","true");
						if (channel.loginSuccessCount<=1){
							channel.getHandle().loginSuccess(bundle);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Bundle bundle = new Bundle();
					try {
						bundle.putInt("openId", Integer.parseInt(channel.openidStr));
						bundle.putString("openToken",channel.openTokenStr);
						bundle.putString("isCanGame","false");
						if (!channel.wallowPassed){
							channel.getHandle().loginSuccess(bundle);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Called outside the try block, so wallowFailed is still reported when
					// building the bundle throws.
					channel.getHandle().wallowFailed();
				}
			}
		}
	}
}
