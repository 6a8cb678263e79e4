/*
 * Facade that forwards game-side calls to the U8 SDK singletons for lifecycle, login, pay and
 * push, and adds two HTTP calls to the pay server, whose base URL comes from ServerParams under
 * PAR_PAYSERVER. onCreate sets the sub-channel that netPayok sends as the channel field; before it
 * runs that field is null. pay stores the PayParams whose order ID netPayok falls back on when the
 * transaction carries no paydata object. The product list is fetched either through the pay plugin
 * or from the server, chosen by the channel name.
 */
package com.sg.valrelio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sg.welrevio.net.HttpClientUtil;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.PayParams;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.ServerParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8Push;
import com.u8.sdk.plugin.U8User;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ValreLio {

	protected static ValreLio instance;
	/**
	 * Null until onCreate runs; after that it holds either the SDKChannel meta-data value or the
	 * default literal.
	 */
	private String mSubChannel;
	/**
	 * Keys into ServerParams; of these, this class itself reads only PAR_PAYSERVER, as the base
	 * URL for both pay-server requests.
	 */
	public static final String PAR_TRACKING = "PAR_TRACKING";
	public static final String PAR_LOGINSERVER = "PAR_LOGINSERVER";
	public static final String PAR_PAYSERVER = "PAR_PAYSERVER";
	public static final String PAR_RELAYSERVER = "PAR_RELAYSERVER";
	public static final String PAR_LOGSERVER = "PAR_LOGSERVER";
	public static final String PAR_NEWGMSERVER = "PAR_NEWGMSERVER";
	/**
	 * Overwritten by each pay call and read by netPayok for its order ID, so it holds only the
	 * most recent payment.
	 */
	private PayParams payParams;

	public static ValreLio getInstance () {
		if (instance == null) {
			instance = new ValreLio();
		}
		return instance;
	}
	// 添加单个标签
	public void addTags(String tag) {
		U8Push.getInstance().addTags(tag);
	}
	//	为推送添加一组标签。
	public void addTags(String tag,Set<String> tags) {
		U8Push.getInstance().addTags(tag,tags);
	}
	//	为推送追加账号
	public void appendAccount(String account) {
		U8Push.getInstance().appendAccount(account);
	}
	//	为推送绑定账号
	public void bindAccount(String account) {
		U8Push.getInstance().bindAccount(account);
	}
	//	删除推送账号
	public void delAccount(String tag) {
		U8Push.getInstance().delAccount(tag);
	}
	/** 	 订单消耗成功
	 */
	public void deliverProduct(String orderInfo) {
		U8Pay.getInstance().deliverProduct(orderInfo);
	}
	/** 退出接口
	 */
	public void exit() {
		U8User.getInstance().exit();
	}
	/** 获取渠道名
	 * 	 	取用户插件的类名，去掉包名和末尾的"User"后作为渠道名。
	 */
	public String getChannelName() {
		// Example: a plugin class named a.b.DemoUser gives DemoUser after the last dot, then Demo
		// after cutting at the last User; a name with no dot is returned whole, suffix included.
		String className = PluginFactory.getInstance().getPluginClassName(1);
		int lastDotOffset = className.lastIndexOf('.');
		if (lastDotOffset >= 0) {
			className = className.substring(lastDotOffset + 1);

			// Because lastIndexOf is used, UserPayUser becomes UserPay, and a User in the middle,
			// as in FooUserBar, drops everything from it on, leaving Foo.
			int userOffset = className.lastIndexOf("User");
			if (userOffset >= 0) {
				// 去掉类名中的"User"
				className = className.substring(0, userOffset);
			}
		}
		return className;
	}
	/** 	 获取商品列表
	 */
	public void getProductList(String productsList) {
		Log.i("getProductList+++++++", "getProductList: "+getChannelName());
		// The match is a case-insensitive test for a fixed substring; only matching channels ask
		// the pay plugin, and all others query the pay server.
		if (getChannelName().toLowerCase().contains("huawei")){
			U8Pay.getInstance().getProductList(productsList);
		}else {
			getSGProductList(productsList);
		}
	}
	//从支付服务器获取商品列表
	public void getSGProductList(String productlist){
		// GAME_ID is read from the SDK parameters and posted together with the caller's product
		// list string as request fields.
		String gameid = U8SDK.getInstance().getSDKParams().getString("GAME_ID");
		Map<String, String> map = new HashMap<>();
		map.put("gameid", gameid);
		map.put("productlist", productlist);
		String url = getServerParamString(ValreLio.PAR_PAYSERVER)+ "/getproductlist";
		// The raw response is delivered through onResult with code 40; on error the error text
		// is delivered the same way.
		HttpClientUtil.post(url, map, new HttpClientUtil.OnRequestCallBack() {
			@Override
			public void onSuccess(String msg) {
				U8SDK.getInstance().onResult(40,msg);
			}

			@Override
			public void onError(String error) {
				U8SDK.getInstance().onResult(40,error);
			}
		});
	}

	public String getServerParamString(String name) {
		return ServerParams.getString(name);
	}

	public String getServerParamString(String name, String defaultValue) {
		return ServerParams.getString(name, defaultValue);
	}

	public String getSubChannelName() {
		return mSubChannel;
	}

	/** sdk初始化
	 */
	public void init(Activity mActivity) {
		U8SDK.getInstance().init(mActivity);
	}
	public boolean isSupport(String func) {
		return U8User.getInstance().isSupport(func);
	}
	/** 	 登录授权
	 */
	public void login() {
		U8User.getInstance().login();
	}
	/** 	 登录授权
	 */
	public void login(String extraParams) {
		U8User.getInstance().login(extraParams);
	}
	/** 	 向支付服务器上报支付成功
	 */
	public void netPayok(final String transData,final PayokListener payokListener){
		// If transData is not valid JSON, the exception is only printed, no request is sent and
		// payokListener is never called.
		try {
			JSONObject object = new JSONObject(transData);
			final Map<String, String> map = new HashMap<>();
			map.put("gameid", U8SDK.getInstance().getSDKParams().getString("GAME_ID"));
			map.put("channel",mSubChannel);
			// With a nested paydata object, moneyid comes from transData and only that object is
			// sent as paydata; otherwise the order ID of the last pay call is used and the whole
			// transData is sent.
			if (object.optJSONObject("paydata") != null){
				map.put("moneyid", object.optString("moneyid"));
				map.put("paydata",object.optJSONObject("paydata").toString());
			}else {
				map.put("moneyid", payParams.getOrderID());
				map.put("paydata",transData);
			}
			Log.i("MainActivity+++++", "netPayok: " + transData);
			Log.i("MainActivity+++++", "netPayok: " + map.toString());

			String url = getServerParamString(ValreLio.PAR_PAYSERVER) + "/moneypayok";
			HttpClientUtil.post(url, map, new HttpClientUtil.OnRequestCallBack()
			{

				@Override
				public void onError(String error) {
					// Failures reach the listener with code 300 and the error text.
					payokListener.Error(300,error);
				}

				@Override
				public void onSuccess(String msg) {
					// Success passes code 200, the server reply, and as the order argument the
					// paydata string that was actually posted.
					payokListener.Success(200,msg,map.get("paydata"));
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 	 Activity结果回调
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	public void onAppAttachBaseContext (Application app, Context base) {
		U8SDK.getInstance().onAppAttachBaseContext(app,base);
	}
	/** 	 返回键监听
	 */
	public void onBackPressed() {
		U8SDK.getInstance().onBackPressed();
	}
	/**
	 *	应用启动，做SDK初始化工作，并从meta-data读取子渠道名。
	 */
	public void onCreate(Activity mActivity) {
		U8SDK.getInstance().onCreate();
		// Default sub-channel, kept when the meta-data lacks SDKChannel, has no meta-data at all,
		// or the lookup throws.
		mSubChannel = "zhimiao";
		try {
			ApplicationInfo ai = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				// Bundle.getString returns null for a missing key or a non-string value, and null
				// keeps the default.
				String subChannel = ai.metaData.getString("SDKChannel");
				if (subChannel != null) {
					mSubChannel = subChannel;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 	 销毁事件监听
	 */
	public void onDestroy() {
		U8SDK.getInstance().onDestroy();
	}
	/** 	 后台重入监听
	 */
	public void onNewIntent(Intent intent) {
		U8SDK.getInstance().onNewIntent(intent);
	}
	/**暂停事件监听
	 */
	public void onPause() {
		U8SDK.getInstance().onPause();
	}
	/**重新开始事件监听
	 */
	public void onResume() {
		U8SDK.getInstance().onResume();
	}
	/**开始事件监听
	 */
	public void onStart() {
		U8SDK.getInstance().onStart();
	}
	/**停止事件监听
	 */
	public void onStop() {
		U8SDK.getInstance().onStop();
	}
	/**充值入口
	 */
	public void pay(String transData,int buyNum) {
		try {
			// The fresh PayParams replaces the previous one before parsing, so even a malformed
			// transData leaves an unfilled object for netPayok to read.
			payParams = new PayParams();
			JSONObject object = new JSONObject(transData);
			// A missing "price" becomes 0, and the full transData travels as the extension.
			payParams.setBuyNum(buyNum);
			payParams.setPrice(object.optInt("price"));
			payParams.setExtensionIAP(0);
			payParams.setProductId(object.optString("productId"));
			payParams.setProductName(object.optString("productName"));
			payParams.setOrderID(object.optString("orderid"));
			payParams.setExtension(transData);
			U8Pay.getInstance().pay(payParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	//充值入口，第三个参数写入ExtensionIAP
	public void pay(String transData,int buyNum,int productPrice) {
		try {
			payParams = new PayParams();
			JSONObject object = new JSONObject(transData);
			payParams.setBuyNum(buyNum);
			payParams.setPrice(object.optInt("price"));
			payParams.setExtensionIAP(0);
			payParams.setProductId(object.optString("productId"));
			payParams.setProductName(object.optString("productName"));
			payParams.setOrderID(object.optString("orderid"));
			// setExtensionIAP is called twice and the later call wins, so productPrice is what
			// reaches the plugin, whereas the two-argument pay always sends 0.
			payParams.setExtensionIAP(productPrice);
			payParams.setExtension(transData);
			U8Pay.getInstance().pay(payParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/** 	 	补单接口，目前为空实现
	 */
	public void regainLostOrder(String ext) {
	}
	public void removeTags(String tag){
		U8Push.getInstance().removeTags(tag);
	}
	public void removeTags(String tag,Set<String> tags){
		U8Push.getInstance().removeTags(tag,tags);
	}
	/**
	 *SDK回调处理
	 */
	public void setSDKListener(IU8SDKListener sdkListener) {
		U8SDK.getInstance().setSDKListener(sdkListener);
	}
	/**
	 *SetServerParamBoolean
	 */
	public void setServerParamBoolean(String name, boolean value) {
		ServerParams.setBoolean(name, value);
	}
	/**
	 *setServerParamString
	 */
	public void setServerParamString(String name, String value) {
		// A value stored under PAR_PAYSERVER here becomes the base of both pay-server URLs.
		ServerParams.setString(name,value);
	}
	/**
	 *unregisterPush
	 */
	public void unregisterPush() {
		U8Push.getInstance().unregisterPush();
	}
}
