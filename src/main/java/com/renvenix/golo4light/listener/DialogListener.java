/*
 * Dialog callbacks: onOk passes a time string, onCancel passes nothing.
 */
package com.renvenix.golo4light.listener;

public interface DialogListener{
	public void onOk(String time);
	public void onCancel();
}
