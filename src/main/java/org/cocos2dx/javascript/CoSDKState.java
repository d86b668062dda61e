/*
 * Integer state codes: 0 to 2 cover initialization, the 100s login, and 200 logout.
 */
package org.cocos2dx.javascript;

public class CoSDKState {
	public static final int INITING 		= 0;
	public static final int INITSUCCESS 	= 1;
	public static final int INITFALIED 		= 2;
	
	public static final int LOGINING 		= 100;
	public static final int LOGINSUCCESS 	= 101;
	
	public static final int LOGOUTING 		= 200;
}
