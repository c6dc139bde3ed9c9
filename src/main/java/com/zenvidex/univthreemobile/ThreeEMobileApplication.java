/*
 * Application class; startup is whatever ApplicationEx.onCreate does.
 */
package com.zenvidex.univthreemobile;

import com.wocai.teamlibrary.ApplicationEx;

public class ThreeEMobileApplication extends ApplicationEx {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
