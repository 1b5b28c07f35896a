package com.norsalin.sdk.lib.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.norsalin.sdk.lib.android.common.SDKInitializer;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the middleware (the host's part) for the tests and the example: its package with the SDK
 * version in the meta-data, and the intents the library sends it.
 */
public final class Middleware {

	/**
	 * The package every bind and started-service intent of the library is addressed to.
	 */
	public static final String PACKAGE = "com.norsalin.android.dispopilot.guide2";

	private Middleware() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The SDK version is written into the package's meta-data under these keys. Bugfix and build
	 * are always 0.
	 */
	public static void install(final int major, final int minor) {
		final Bundle metaData = new Bundle();
		metaData.putInt("norsalin.sdk.version.major", major);
		metaData.putInt("norsalin.sdk.version.minor", minor);
		metaData.putInt("norsalin.sdk.version.bugfix", 0);
		metaData.putInt("norsalin.sdk.version.build", 0);
		final PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = PACKAGE;
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = PACKAGE;
		packageInfo.applicationInfo.metaData = metaData;
		shadowOf(app().getPackageManager()).installPackage(packageInfo);
	}

	/**
	 * Installs a compatible middleware and initialises the SDK, once per process.
	 */
	public static void initSdk() throws Exception {
		// The initializer keeps its state across tests in one process and throws on a second init,
		// hence the guard.
		if (!SDKInitializer.INSTANCE.isInitialized()) {
			install(1, 0);
			SDKInitializer.INSTANCE.init(app());
		}
	}

	/**
	 * The next intent the library sent the middleware's services, waiting up to five seconds.
	 */
	public static Intent nextStartedService() throws InterruptedException {
		// 500 polls of 10 ms give about five seconds. The looper is idled before each poll so
		// posted work can start the service. Returns null on timeout.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			final Intent intent = shadowOf(app()).getNextStartedService();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(10);
		}
		return null;
	}
}
