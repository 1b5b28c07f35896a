package com.norsalin.sdk.lib.android.version;

import android.content.Context;

import com.norsalin.sdk.lib.version.SdkVersion;

/**
 * Util class to check SdkVersion compatibility between 
 * SDK library and SDK platform (middleware).
 */
public final class SdkVersionUtils {
	
	/**
	 * Checks the SDK library version compatiblity.<br />
	 * The compatiblity check succeeds when major version of lib and platform are 
	 * equal, and minor version of lib is smaller or equal to minor version 
	 * of platform<br />
	 * See {@link SdkVersion} for details<br />
	 * 
	 * @param context the application context
	 * @throws InvalidVersionException when versions of lib and platform are not
	 * compatible
	 */
	public static void checkLibVersionCompatibility(final Context context) throws InvalidVersionException {
		// The lib version may be null if the properties asset could not be loaded; no version is
		// compatible then.
		final SdkVersion libVersion = getLibVersion(context);
		final SdkVersion platformVersion = getPlatformVersion(context);
		if (libVersion == null) {
			throw new InvalidVersionException("SDK lib version not available", libVersion, platformVersion);
		}
		
		// major version of lib and platform must be equal, 
		// minor version of lib must be smaller or equal to minor version of platform
		if (!libVersion.isMajorCompatibleTo(platformVersion)) {
			throw new InvalidVersionException("SDK lib version " 
		               + libVersion.getVersionCode() + " not major compatible to SDK platform version " 
		               + platformVersion.getVersionCode() + " (major versions must be equal)", 
		               libVersion, platformVersion);
		}
		// Example from the rule above: lib 2.3 against platform 2.5 passes, lib 2.6 against
		// platform 2.5 fails.
		if (!libVersion.isMinorCompatibleTo(platformVersion)) {
			throw new InvalidVersionException("SDK lib version " 
		               + libVersion.getVersionCode() + " not minor compatible to SDK platform version "
		               + platformVersion.getVersionCode() + " (lib minor version must be less than or equal to platform minor version)", 
		               libVersion, platformVersion);
		}
	}

	/**
	 * Returns whether the SDK lib version is minor compatible to the SDK platform version.
	 * 
	 * @param context the application context
	 * @return <tt>true</tt> if the lib version is minor compatible, <tt>false</tt> otherwise
	 */
	public static boolean isLibVersionCompatibility(final Context context) {
		final SdkVersion libVersion = getLibVersion(context);
		final SdkVersion platformVersion = getPlatformVersion(context);
		// Only the minor rule is applied here; major compatibility is not tested by this method.
		return libVersion != null && libVersion.isMinorCompatibleTo(platformVersion);
	}
	
	/**
	 * Returns the SDK lib version as read from the SDK version properties file
	 * within the assets.<br />
	 * See {@link SdkVersionProvider#getLibVersion(Context)} for details<br />
	 * 
	 * @param context the application context
	 * 
	 * @return the SDK lib version as SdkVersion object, or null when the version
	 * information could not be retrieved
	 */
	public static SdkVersion getLibVersion(final Context context) {
		return SdkVersionProvider.getLibVersion(context);
	}

	/**
	 * Returns the SDK platform version as retrieved from middleware 
	 * AndroidManifest.xml application info (meta data)<br />
	 * See {@link SdkVersionProvider#getPlatformVersion(Context)} for details<br />
	 * 
	 * @param context the application context
	 * 
	 * @return the platform version as SdkVersion object, or a "dummy" SdkVersion
	 * with all -1 values when the version could not be retrieved
	 */
	public static SdkVersion getPlatformVersion(final Context context) {
		return SdkVersionProvider.getPlatformVersion(context);
	}
}
