package com.renvoro.nb_trade.callback;

/**
 * card渲染回调
 * 
 */
public interface AlibcCardLoadCallback{
	/**
	 * card渲染成功
	 */
	void onSuccess();
}
