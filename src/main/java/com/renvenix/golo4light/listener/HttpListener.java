/*
 * Callback interface that receives one result as a single String.
 */
package com.renvenix.golo4light.listener;

/**
 * web ui监听器
 *
 */
public interface HttpListener {

    public void onResult(String result);

}
