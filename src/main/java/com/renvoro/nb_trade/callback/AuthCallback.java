package com.renvoro.nb_trade.callback;

/**
 * 阿里账号授权回调
 * 
 */
public interface AuthCallback {
	/**
	 * 授权成功
	 * 
	 * @param authCode 授权码
	 * @param userInfo 用户信息
	 */
	void onSuccess(String authCode, String userInfo);

	/**
	 * 授权失败
	 * 
	 * @param code 错误码
	 * @param msg 错误信息
	 */
	void onError(String code, String msg);
}
