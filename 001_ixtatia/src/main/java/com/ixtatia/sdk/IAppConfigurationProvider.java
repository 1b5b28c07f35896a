package com.ixtatia.sdk;

/**
 * Configuration the component gives the SDK: the range of backend service ids it serves.
 */
public interface IAppConfigurationProvider {

	/**
	 * Both bounds are inclusive: SDK registers every id from min to max.
	 */
	int getMinSID();

	int getMaxSID();
}
