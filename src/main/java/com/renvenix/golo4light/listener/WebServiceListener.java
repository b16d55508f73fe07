/*
 * Callback with two onAccept overloads: one takes a MyBroadcast, the other a ByteModel response.
 */
package com.renvenix.golo4light.listener;

import com.renvenix.golo4light.model.MyBroadcast;
import com.renvenix.golo4light.util.ByteModel;

public interface WebServiceListener {

	public void onAccept(MyBroadcast broadcast);
	public void onAccept(ByteModel responseModel);

}
