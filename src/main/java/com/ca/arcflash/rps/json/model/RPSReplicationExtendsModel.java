/*
 * Gson reads these private fields directly, so the JSON keys are jobType, targetPolicyUUID and
 * manual, and no getters are needed.
 */
package com.ca.arcflash.rps.json.model;

/**
 * The replication script's extended fields, sent as JSON.
 */
public class RPSReplicationExtendsModel {
	private long jobType;
	private String targetPolicyUUID;
	private boolean manual;

	public void setJobType(long jobType) { this.jobType = jobType; }
	public void setTargetPolicyUUID(String targetPolicyUUID) { this.targetPolicyUUID = targetPolicyUUID; }
	public void setManual(boolean manual) { this.manual = manual; }
}
