package com.renvenix.golo4light.utils;

/**
 * Callbacks are posted to ApplicationConfig.handler by PropertyObservable.fireEvent and do not run
 * on the firing thread.
 */
public interface PropertyListener {

	/**
	 * 收到消息的消息接口
	 * 
	 * @param sender
	 *            消息发送者
	 * @param msgID
	 *            消息标识
	 * @param params
	 *            消息相关参数列表
	 */
	public void onMessageReceive(Object sender, int msgID, Object... params);

}
