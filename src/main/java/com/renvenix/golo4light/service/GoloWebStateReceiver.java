/*
 * Forwards each received intent to the running WebService's onWebStateSwitch; when getInstance
 * returns null it starts WebService instead, without forwarding that intent.
 */
package com.renvenix.golo4light.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GoloWebStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//回调给原有的网络回调函数
		if(WebService.getInstance() != null)
			WebService.getInstance().onWebStateSwitch(intent);
		else
			context.startService(new Intent(context, WebService.class));
	}
}
