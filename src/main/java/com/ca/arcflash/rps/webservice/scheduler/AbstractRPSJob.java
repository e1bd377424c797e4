/*
 * Holds the fields that describe a job, which subclasses set in their constructors. Only
 * targetPlanUUID has a setter, so it is the one field callers change afterwards. Each subclass
 * supplies its own data store version lookup.
 */
package com.ca.arcflash.rps.webservice.scheduler;

/**
 * A job that this server runs for a node of one of its data stores.
 */
public abstract class AbstractRPSJob {
	protected long jobID;
	protected long jobType;
	protected String rpsPolicyUUID;
	protected String rpsuuid;
	protected String rpsServerName;
	protected String d2dServerName;
	protected String d2duuid;
	protected boolean manual;
	protected String dataStoreUUID;
	protected String planID;
	/**
	 * RPSReplicationJob's constructor leaves this null until setTargetPlanUUID is called.
	 */
	protected String targetPlanUUID;

	public long getJobID() { return jobID; }
	public long getJobType() { return jobType; }
	public String getRPSPolicyUUID() { return rpsPolicyUUID; }
	public String getRpsuuid() { return rpsuuid; }
	public String getRpsServerName() { return rpsServerName; }
	public String getD2dServerName() { return d2dServerName; }
	public String getD2duuid() { return d2duuid; }
	public boolean isManual() { return manual; }
	public String getDataStoreUUID() { return dataStoreUUID; }
	public String getPlanID() { return planID; }
	public void setTargetPlanUUID(String targetPlanUUID) { this.targetPlanUUID = targetPlanUUID; }

	/**
	 * For a replication job, this is the version field of the data store's settings file.
	 */
	public abstract long getDataStoreVersion(String dataStoreUUID);
}
