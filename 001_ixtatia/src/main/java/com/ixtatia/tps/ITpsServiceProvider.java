package com.ixtatia.tps;

import com.ixtatia.sdk.ISdkServiceProvider;
import com.ixtatia.tps.utilities.ReliabilityInformationProvider;
import com.ixtatia.tps.utilities.ThresholdInformationProvider;

/**
 * Lookup point used by states and validators to reach shared services without building them.
 */
public interface ITpsServiceProvider {

	/**
	 * Returns the service to the calling objects
	 * 
	 * @param clazz
	 * @return
	 */
	Object getService(final Class<?> clazz);

	/**
	 * Returns the validator events handlers
	 * 
	 * @param clazz
	 * @return
	 */
	Object getValidator(final Class<?> clazz);

	/**
	 * Gets the SDK interface implementation
	 * 
	 * @return ISdkServiceProvider
	 */
	public ISdkServiceProvider getSdkServiceProvider();

	/**
	 * Gets the Threshold implementation Entry
	 * 
	 * @return ThresholdInformationProvider
	 */
	public ThresholdInformationProvider getThresholdInformationProvider();

	/**
	 * Gets the ReliabilityInformationProvider
	 * 
	 * @return ReliabilityInformationProvider
	 */
	public ReliabilityInformationProvider getReliabilityInformationProvider();
}
