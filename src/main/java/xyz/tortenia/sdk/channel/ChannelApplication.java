/*
 * Forwards base-context attachment, app creation and termination to SDKPlatform.app(), and
 * installs MultiDex after the base context is attached, so the platform sees the same lifecycle
 * events as the app.
 */
package xyz.tortenia.sdk.channel;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import xyz.tortenia.sdk.platform.SDKPlatform;

public class ChannelApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		SDKPlatform.app().attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SDKPlatform.app().onAppCreate(this);
	}

	public Application getContext() {
		return this;
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		SDKPlatform.app().onTerminate();
	}
}
