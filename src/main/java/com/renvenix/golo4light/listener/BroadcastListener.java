package com.renvenix.golo4light.listener;

/**
 * 广播消息监听器
 * 
 */
public interface BroadcastListener {
}
