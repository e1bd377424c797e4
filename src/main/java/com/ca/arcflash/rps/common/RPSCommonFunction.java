/*
 * Hands out a single RPSRole per process through a synchronized getter and rebuilds it whenever
 * the install path property changes; it also forwards the replication transport port from
 * RPSConfiguration.
 */
package com.ca.arcflash.rps.common;

/**
 * Holds the program's one RPSRole, created over a new map and the registry file and initialized
 * from disk once for the install folder in use.
 */
public class RPSCommonFunction {
	public static final String REGISTRY_FILE = "RPSD2DMap.xml";
	private static final RPSCommonFunction instance = new RPSCommonFunction();

	private RPSRole role;
	private String roleInstallPath;

	public static RPSCommonFunction getInstance() {
		return instance;
	}

	public synchronized RPSRole GetRemoteRPSRole() {
		String installPath = RPSConfiguration.getRPSInstallPath();
		// Rebuilds when there is no role yet or the install folder has changed, e.g. after the
		// property moves from example/source to another folder; the property must be set, because
		// equals is called on it.
		if (role == null || !installPath.equals(roleInstallPath)) {
			role = new RPSRole(new RPSD2DMap(), REGISTRY_FILE);
			role.initialize();
			roleInstallPath = installPath;
		}
		return role;
	}

	public long getRpelicationTransportPort() {
		return RPSConfiguration.getReplicationTransportPort();
	}
}
