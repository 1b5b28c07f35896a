package com.norsalin.sdk.lib.android.version;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.norsalin.sdk.lib.android.log.Log;
import com.norsalin.sdk.lib.version.SdkVersion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Helper class to provide version information for SDK lib 
 * and SDK platform versions.
 */
final class SdkVersionProvider {
	
	// Logging TAG
	private static final String TAG = "SdkVersionProvider";
	
	// SDK lib version properties
	private static final String LIB_VERSION_FILE = "sdk_version.properties";
	
	// SDK platform (middleware) version meta info inside 
	// AndroidManifest.xml of middleware package
	private static final String GUIDE2_PACKAGE_NAME = "com.norsalin.android.dispopilot.guide2";
	/**
	 * Meta-data keys read from the middleware manifest; absent keys read as 0 through
	 * Bundle.getInt.
	 */
	private static final String APP_INFO_KEY_MAJOR  = "norsalin.sdk.version.major";
	private static final String APP_INFO_KEY_MINOR  = "norsalin.sdk.version.minor";
	private static final String APP_INFO_KEY_BUGFIX = "norsalin.sdk.version.bugfix";
	private static final String APP_INFO_KEY_BUILD  = "norsalin.sdk.version.build";

	// SDK lib version properties keys
	private static final String PROP_KEY_MAJOR = "sdk_version_major";
	private static final String PROP_KEY_MINOR = "sdk_version_minor";
	private static final String PROP_KEY_BUGFIX = "sdk_version_bugfix";
    private static final String PROP_KEY_BUILD = "sdk_version_build";
	
	// Singleton instances cache for SDK lib and platform version
	private static SdkVersion sPlatformVersion;
	/**
	 * Cached after the first successful read and never reset; not synchronized, so concurrent
	 * first calls may each read and assign.
	 */
	private static SdkVersion sLibVersion;
	
	private SdkVersionProvider() {
	}
	
	/**
	 * Returns the platform version (SDK middleware version) read from middleware
	 * AndroidManifest.xml meta data.
	 * 
	 * @param context the application context
	 * 
	 * @return the SDK middleware version as SdkVersion object, or "dummy"
	 * SdkVersion object with -1 versions part when middleware package could not be 
	 * found or SDK version information inside middleware AndroidManifest.xml 
	 * could not be read
	 */
	static SdkVersion getPlatformVersion(final Context context) {
		// Only a successfully read version is cached; every fallback result is a fresh dummy, so a
		// later call retries the lookup.
		Log.i(TAG, "getPlatformVersion, platformVersion = " + sPlatformVersion);
		
		SdkVersion dummyPlatformSdkVersion = null;
		
		// check if version was already read before
		if (sPlatformVersion == null) {
			// extract platform versions from fg2 manifest data
			try {
				// get guide2 manifest application info with meta data (SDK version)
				final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
						GUIDE2_PACKAGE_NAME, PackageManager.GET_META_DATA);
				// Without meta-data the dummy is returned at once and nothing is cached.
				if (appInfo.metaData == null) {
					// All parts -1 mark "unknown" and cannot be major-equal to a real library
					// version.
					dummyPlatformSdkVersion = new SdkVersion(-1, -1, -1, -1);
					Log.d(TAG, "Could not find metadata info, returning dummy platformVersion = " 
							+ dummyPlatformSdkVersion);
					return dummyPlatformSdkVersion;
				}
				
				// get metadata for Guide2 (NorsalinSdk) SDK version
				final int major = appInfo.metaData.getInt(APP_INFO_KEY_MAJOR);
			    final int minor = appInfo.metaData.getInt(APP_INFO_KEY_MINOR);
			    final int bugfix = appInfo.metaData.getInt(APP_INFO_KEY_BUGFIX);
			    final int build = appInfo.metaData.getInt(APP_INFO_KEY_BUILD);
			    
			    // create and set platform version
			    sPlatformVersion = new SdkVersion(major, minor, bugfix, build);
			    
			    Log.d(TAG, "platformVersion = " + sPlatformVersion);
			} 
			catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "getPlatformVersion failed as " + GUIDE2_PACKAGE_NAME 
						+ " package not found", e);					
			}
		}
		
		// if version could not be read, create and return "dummy" SdkVersion
		// with all -1 values
		if (sPlatformVersion == null) {
			dummyPlatformSdkVersion = new SdkVersion(-1, -1, -1, -1);
			Log.d(TAG, "Returning dummy platformVersion = " + dummyPlatformSdkVersion);
			return dummyPlatformSdkVersion;
		} 
		else {
			return sPlatformVersion;
		
		}
	}
	
	/**
	 * Returns the  SDK lib version read from SDK version properties file within SDK assets.
	 * 
	 * @param context the application context
	 * @return the SDK lib version as SdkVersion object, or null when the version
	 * properties file could not be loaded
	 */
	static SdkVersion getLibVersion(final Context context) {
		Log.i(TAG, "getSdkLibVersion, libVersion = " + sLibVersion);
		
		// get and return the version information
		if (sLibVersion == null) {
			
			// get the assets from the application or library context
			final AssetManager assets = context.getResources().getAssets();
			
			try (InputStream inputStream = assets.open(LIB_VERSION_FILE)) {
				Properties prop = new Properties();
				prop.load(inputStream);
				
				// load the version information
				final int majorVal = Integer.parseInt(prop.getProperty(PROP_KEY_MAJOR));
				final int minorVal = Integer.parseInt(prop.getProperty(PROP_KEY_MINOR));
				final int bugfixVal = Integer.parseInt(prop.getProperty(PROP_KEY_BUGFIX));
				final int buildVal = Integer.parseInt(prop.getProperty(PROP_KEY_BUILD));
				
				// create and set SDK lib version
				sLibVersion = new SdkVersion(majorVal, minorVal, bugfixVal, buildVal);
				
				Log.d(TAG, "libVersion = " + sLibVersion);
			} 
			catch (IOException e) {
				// On a read failure null is returned and not cached, so the next call tries again.
				Log.e(TAG, "getSdkLibVersion failed, libVersion = null", e);
			}
		}
		
		return sLibVersion;
	}
}
