package com.lannerel.music.downloader.player.startapp;

import android.app.Application;
import android.content.Context;

import b.o.a_2;

public class start_App extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			a_2.d(this);
		} catch(Exception ex) {
		}
	}
}
