/*
 * Numbers launch results as int constants: 0 is success and 1 to 6 each name a distinct reason a
 * launch failed.
 */
package com.ca.arcflash.rps.webservice.job;

/**
 * What launching a replication job gives.
 */
public class RPSRepCommonValue {
	public static final int repLaunchSuccessful = 0;
	public static final int repLaunchErrorCommon = 1;
	public static final int repLaunchErrorNoPolicy = 2;
	public static final int repLaunchErrorPolicySetting = 3;
	public static final int repLaunchErrorCannotConnectRemote = 4;
	public static final int repLaunchErrorVersion = 5;
	public static final int repLaunchErrorPlanDisabled = 6;
}
