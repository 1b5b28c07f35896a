package com.norsalin.sdk.lib.android.version;

import com.norsalin.sdk.lib.version.SdkVersion;

/**
 * Subclass of Exception, thrown when SDK lib version is not compatible to 
 * SDK platform (middleware) version. 
 */
public class InvalidVersionException extends Exception {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -7466253692694870513L;
	
	// SDK lib library version (retrieved from sdk_version.properties)
	private SdkVersion fLibVersion;
	
	// SDK platform version (retrieved from norsalin middleware AndroidManifest.xml metadata)
	private SdkVersion fPlatformVersion;
	
	/**
	 * Constructor
	 * 
	 * @param libVersion SDK lib version
	 * @param platformVersion SDK platform version
	 */
	public InvalidVersionException(final SdkVersion libVersion, final SdkVersion platformVersion) {
		// Builds the default message from both version codes; both arguments must be non-null.
		this("SDK lib version " + libVersion.getVersionCode() + " not compatible to SDK platform version " + platformVersion.getVersionCode(), libVersion, platformVersion);
	}

	/**
	 * Constructor
	 * 
	 * @param msg error message
	 * @param libVersion SDK lib version
	 * @param platformVersion SDK platform version
	 */
	public InvalidVersionException(final String msg, final SdkVersion libVersion, final SdkVersion platformVersion) {
		super(msg);
		// Both versions are kept so callers can inspect the mismatch and not just parse the
		// message.
		fLibVersion = libVersion;
		fPlatformVersion = platformVersion;
	}
	
	/**
	 * Returns the SDK lib version
	 * @return SDK lib version
	 */
	public SdkVersion getLibVersion() {
		return fLibVersion;
	}
	
	/**
	 * Returns the SDK platform version
	 * @return SDK platform version
	 */
	public SdkVersion getPlatformVersion() {
		return fPlatformVersion;
	}
}
