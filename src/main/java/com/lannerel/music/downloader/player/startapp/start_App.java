/*
 * Installs MultiDex in attachBaseContext, before the rest of the app runs, and ignores any
 * exception the install throws.
 */
package com.lannerel.music.downloader.player.startapp;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class start_App extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			MultiDex.install(this);
		} catch(Exception ex) {
		}
	}
}
