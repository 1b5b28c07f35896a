package com.norsalin.sdk.lib.version;

/**
 * SDK version: major, minor, bugfix and build number.<br />
 * A lib version is compatible to a platform version when the major versions are equal
 * and the lib minor version is smaller or equal to the platform minor version.
 */
public final class SdkVersion {

	private final int fMajor;
	private final int fMinor;
	private final int fBugfix;
	private final int fBuild;

	public SdkVersion(final int major, final int minor, final int bugfix, final int build) {
		fMajor = major;
		fMinor = minor;
		fBugfix = bugfix;
		fBuild = build;
	}

	/**
	 * @return the version as "major.minor.bugfix.build"
	 */
	public String getVersionCode() {
		return fMajor + "." + fMinor + "." + fBugfix + "." + fBuild;
	}

	/**
	 * @return <tt>true</tt> if the major versions are equal
	 */
	public boolean isMajorCompatibleTo(final SdkVersion platformVersion) {
		return fMajor == platformVersion.fMajor;
	}

	/**
	 * @return <tt>true</tt> if this minor version is smaller or equal to the platform minor version
	 */
	public boolean isMinorCompatibleTo(final SdkVersion platformVersion) {
		// Lib minor 0 against platform minor 3 passes, and 3 against 0 fails. Majors are not
		// checked here, so both checks are needed for compatibility.
		return fMinor <= platformVersion.fMinor;
	}

	@Override
	public String toString() {
		return "SdkVersion [" + getVersionCode() + "]";
	}
}
