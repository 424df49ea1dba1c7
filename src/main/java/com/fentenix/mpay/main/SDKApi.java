/*
 * Static entry points for the host app. init stores the mini flag and forwards to SdkMain.
 * startCharge and startPay both call the same SdkMain.startPay and differ only in the isCpCharge
 * flag they set just before that call.
 */
package com.fentenix.mpay.main;

import android.app.Activity;

import com.fentenix.mpay.ifmgr.IPayResultCallback;
import com.fentenix.pay.mobile.iapppaysecservice.utils.Logger;
import com.fentenix.pay.mobile.ui.stats.StatsAgent;

/** 
 * <dl>
 * <dt><b>Title:</b></dt>
 * <dd>对外接口类</dd>
 * <dt><b>Description:支持充值、支付（开发者使用）</b></dt>
 * <dd>
 * </dd>
 * </dl>
 * 基本流程:<br>
 * step1 初始化init
 * step2 如需充值则调用startCharge，如需支付则调用startPay
 */
public class SDKApi {
	/**交易成功*/
	public final static int PAY_SUCCESS = 1001;
	/**交易失败*/
	public final static int PAY_FAIL = 1002;
	/**获取用户信息错误*/
	public final static int PAY_GET_USERINFO_FAIL = 1101;	
	/**交易取消*/	
	public final static int PAY_CANCEL = 1003;
	/**支付中*/
	public final static int PAY_PAYING = 8888;
	//横屏 
	public static final int LANDSCAPE = 0;
	//纵屏
	public static final int PORTRAIT = 1;
	
	/**
	 * <dl>
	 * <dt><b>Title:</b></dt>
	 * <dd>开发者调用</dd>
	 * <dt><b>Description:</b></dt>
	 * <dd>初始化</dd>
	 * </dl>
	 * @param activity activity
	 * @param isMini 是否mini版本
	 * @param screenOrientation 屏幕方向
	 */
	public static void init(Activity activity, boolean isMini, int screenOrientation, String appID) {
		// Set before SdkMain init runs, and read later by startCharge to refuse charging.
		SdkMain.isMini = isMini;
		SdkMain.getInstance().init(activity, screenOrientation, appID);
	}
	
	/**
	 * <dl>
	 * <dt><b>Title:</b></dt>
	 * <dd>开发者调用</dd>
	 * <dt><b>Description:</b></dt>
	 * <dd>Iapppay充值</dd>
	 * @param activity activity
	 * @param payJson 交易参数
	 */
	public static void startCharge(Activity activity,String payJson, IPayResultCallback payResultCallback) {
		// In mini mode it returns before the stats event and never calls the callback.
		if (SdkMain.isMini){
			Logger.c("mini版无账户体系，不支持充值");
			return;
		}
		StatsAgent.onEvent("cashier_click_recharge_outside", null);
		// A null callback or payJson makes the call do nothing further, although the click event
		// above has already been recorded.
		if(payResultCallback != null && payJson!=null)
		{
			// The shared startPay path can tell a charge from a payment only by this flag, so it
			// is set right before the call.
			SdkMain.isCpCharge = true;
			SdkMain.getInstance().startPay(activity,payJson,payResultCallback);
		}
	}
	
	/**
	 * <dl>
	 * <dt><b>Title:</b></dt>
	 * <dd>开发者调用</dd>
	 * <dt><b>Description:</b></dt>
	 * <dd>Iapppay支付</dd>
	 * @param activity activity
	 * @param payJson 交易参数
	 */
	public static void startPay(Activity activity,String payJson, IPayResultCallback payResultCallback ) {
		// There is no mini check here, so payment also runs in mini mode; a null callback or
		// payJson is ignored without notice.
		if(payResultCallback != null && payJson!=null)
		{
			SdkMain.isCpCharge = false;
			SdkMain.getInstance().startPay(activity,payJson,payResultCallback);
		}
	}
}
