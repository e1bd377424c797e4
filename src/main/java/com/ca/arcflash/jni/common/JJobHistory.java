/*
 * Holds the identifiers of one job: the job itself, the node, the source and target servers, the
 * data stores with their versions, and the plans. Values are set once through the constructor and
 * nothing in the class changes them. RPSCommonUtil.generateJobHistory forwards its thirteen
 * arguments in exactly this order. Most neighbouring parameters share a type (String or long), so
 * a swapped pair still compiles and the order must be checked by hand.
 */
package com.ca.arcflash.jni.common;

/**
 * One job's history record, as the native engine stores it.
 */
public class JJobHistory {
	private long jobID;
	private long jobType;
	private String nodeUUID;
	private String d2dUUID;
	private String d2dName;
	private String rpsNodeUUID;
	private String rpsDstNodeUUID;
	private String dsUUID;
	private long dsVersion;
	private String targetDsUUID;
	private long targetDsVersion;
	private String planUUID;
	private String targetPlanUUID;

	public JJobHistory(long jobID, long jobType, String nodeUUID, String d2dUUID, String d2dName,
			String rpsNodeUUID, String rpsDstNodeUUID, String dsUUID, long dsVersion,
			String targetDsUUID, long targetDsVersion, String planUUID, String targetPlanUUID) {
		this.jobID = jobID;
		this.jobType = jobType;
		this.nodeUUID = nodeUUID;
		this.d2dUUID = d2dUUID;
		this.d2dName = d2dName;
		this.rpsNodeUUID = rpsNodeUUID;
		this.rpsDstNodeUUID = rpsDstNodeUUID;
		this.dsUUID = dsUUID;
		this.dsVersion = dsVersion;
		this.targetDsUUID = targetDsUUID;
		this.targetDsVersion = targetDsVersion;
		this.planUUID = planUUID;
		this.targetPlanUUID = targetPlanUUID;
	}
}
