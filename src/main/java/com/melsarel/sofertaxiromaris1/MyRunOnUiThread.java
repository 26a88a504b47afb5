/*
 * Runnable base holding one string given at construction; subclasses supply run.
 */
package com.melsarel.sofertaxiromaris1;

public abstract class MyRunOnUiThread implements Runnable {
	private String myParamStr;

	public MyRunOnUiThread(String param) {
		myParamStr = param;
	}

}
