package com.renvoro.nb_trade.callback;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 请求回调
 * 
 */
public interface AlibcRequestCallback {
	/**
	 * 请求成功
	 * 
	 * @param t 请求的数据
	 */
	void onSuccess(List<JSONObject> t);

	/**
	 * 请求异常
	 * 
	 * @param code 请求的错误码
	 * @param msg 请求错误的具体信息
	 */
	void onFail(String code, String msg);
}
