package com.renvenix.golo4light.http;

/**
 *
* @ClassName ExceptionCall
* @Description 网络访问，增加带异常的回调
*
 */
public interface ExceptionCall {
	/**
	 * 
	 * @param e 网络异常
	 */
	public void expcetionCall(Exception e) ;
}
