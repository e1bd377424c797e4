/*
 * Compares two versions by major, then minor, then build, stopping at the first part that differs.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;

public class RPSReplicationUtil {

	/**
	 * 0 when the target may receive the source's replication, -1 when the target is older than
	 * the source, -2 when a version is missing.
	 */
	public static int checkRPSVersion(RPSVersionInfo source, RPSVersionInfo target) {
		if (source == null || target == null) {
			return -2;
		}
		int diff = Integer.compare(target.getMajorVersion(), source.getMajorVersion());
		if (diff == 0) {
			diff = Integer.compare(target.getMinorVersion(), source.getMinorVersion());
		}
		if (diff == 0) {
			diff = Integer.compare(target.getBuildNumber(), source.getBuildNumber());
		}
		// A source of 6.0.100 with a target of 6.0.99 gives -1, while a target of 6.1.0 gives 0
		// because a newer target is accepted.
		return diff < 0 ? -1 : 0;
	}
}
