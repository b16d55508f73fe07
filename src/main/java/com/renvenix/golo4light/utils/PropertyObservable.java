/*
 * Publish-subscribe hub keyed by integer message ids: listeners register under one or more ids in
 * a MultiHashMap, and fireEvent delivers a message to every listener under that id. Registration
 * and removal lock on this object, while getListenerCount, hasListener and size read the map
 * without the lock. fireEvent copies the listeners under the lock and then posts each callback to
 * ApplicationConfig.handler, so listeners run later on that handler's thread.
 */
package com.renvenix.golo4light.utils;

import java.util.ArrayList;

/**
 * 定义了消息监听者的注册和去注册、消息的发布的基础功能
 * 
 * @note 监听者注册后，通过onMessageReceive收到消息
 */
public class PropertyObservable {

	public MultiHashMap<Integer, PropertyListener> map;

	public PropertyObservable() {
		map = new MultiHashMap<Integer, PropertyListener>();
	}

	public int getListenerCount(int msgId) {
		final ArrayList<PropertyListener> ls = map.get(msgId);
		return ls != null ? ls.size() : 0;
	}

	public boolean hasListener(int msgId) {
		return getListenerCount(msgId) > 0;
	}

	public int size() {
		return map.size();
	}

	/**
	 * 设置消息监听者，替换该消息原有的所有监听者
	 */
	public synchronized void setListener(int msgId, PropertyListener listener) {
		if (listener == null)
			return;

		map.remove(Integer.valueOf(msgId));
		map.put(msgId, listener);
	}

	/**
	 * 注册消息监听者。监听者可以有多个
	 */
	public synchronized void addListener(PropertyListener listener,
			int... msgIds) {
		if (listener == null) {
			return;
		}
		if (msgIds == null) {
			return;
		}
		for (int mId : msgIds) {
			map.put(mId, listener);
		}
	}

	/**
	 * 移除某消息的监听者
	 */
	public synchronized void removeListener(PropertyListener listener,
			int... msgIds) {
		if (listener == null) {
			return;
		}
		if (msgIds == null) {
			return;
		}
		for (int mId : msgIds) {
			map.remove(Integer.valueOf(mId), listener);
		}
	}

	/**
	 * 移除所有消息的监听者
	 * 
	 */
	public synchronized void removeListener(PropertyListener listener) {
		if (listener == null) {
			return;
		}

		map.removeValue(listener);
	}

	/**
	 * 清除所有映射关系
	 * 
	 */
	public synchronized void clearListeners() {
		map.clear();
	}

	/**
	 * 触发消息事件，通过ApplicationConfig.handler分发给监听者
	 * 
	 * @param sender
	 *            消息发送者
	 * @param msgID
	 *            消息标识
	 * @param params
	 *            消息相关参数列表
	 */
	public void fireEvent(final Object sender, final int msgID,
			final Object... params) {
		PropertyListener[] ls = null;

		synchronized (this) {
			final ArrayList<PropertyListener> tmp = map.get(msgID);
			if (tmp == null) {
				return;
			}

			// Copying into an array lets dispatch run outside the lock, and listeners added or
			// removed afterwards do not change who receives this event.
			ls = new PropertyListener[tmp.size()];

			tmp.toArray(ls);
		}

		if (ls == null) {
			return;
		}

		for (final PropertyListener observer : ls) {
			if (observer != null) {
				try {
					// An exception from post() is swallowed, so one failure does not stop the
					// remaining listeners from being posted.
					ApplicationConfig.handler.post(new Runnable() {
						@Override
						public void run() {
							observer.onMessageReceive(sender, msgID, params);
						}
					});
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 触发消息事件，发送者为当前对象
	 * 
	 * @param msgID
	 *            消息号
	 * @param params
	 *            消息相关参数列表
	 */
	public void fireEvent(final int msgID, final Object... params) {
		// Null or empty params become a fresh empty array, so listeners always get a non-null
		// array and this object as sender.
		if (params != null && params.length > 0)

			fireEvent(this, msgID, params);
		else
			fireEvent(this, msgID, new Object[0]);
	}

}
