/*
 * Carries a version as three ints that JAXB fills field by field.
 * RPSReplicationUtil.checkRPSVersion compares them in order: major, then minor, then build.
 */
package com.ca.arcflash.rps.webservice.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A server's version: major, minor and build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSVersionInfo {
	private int majorVersion;
	private int minorVersion;
	private int buildNumber;

	/**
	 * JAXB uses this constructor, and any field missing from the XML stays 0.
	 */
	public RPSVersionInfo() {
	}

	public RPSVersionInfo(int majorVersion, int minorVersion, int buildNumber) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.buildNumber = buildNumber;
	}

	public int getMajorVersion() { return majorVersion; }
	public int getMinorVersion() { return minorVersion; }
	public int getBuildNumber() { return buildNumber; }
}
