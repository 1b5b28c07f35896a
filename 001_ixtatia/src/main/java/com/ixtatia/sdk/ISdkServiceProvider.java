package com.ixtatia.sdk;

/**
 * Hands out the platform proxies and the SDK's listeners, each by its class.
 */
public interface ISdkServiceProvider {

	/**
	 * SDK casts the result to the class it asks for, so each entry must be an instance of its key.
	 */
	Object getProxy(Class<?> clazz);

	Object getSDKListener(Class<?> clazz);
}
