/*
 * Gathers every setting of one replication job into a plain bean for the native engine. It covers
 * the job's name, ID and types, the source server and node, the session range, the local and
 * remote destinations with their accounts and data store attributes, the remote server and
 * transport, and the proxies. Setters store values exactly as given, with no checks and no copies.
 * Only the two destination root paths can be read back from Java.
 */
package com.ca.arcflash.rps.jni.model;

import java.util.List;

/**
 * What the native engine needs to run one replication job.
 */
public class JReplicationJobScript {
	private String jobName;
	private long jobID;
	private String rpsNodeName;
	private String d2dNodeName;
	private String d2dNodeGUID;
	private String policyGUID;
	/**
	 * beginSession and endSession are stored as passed; nothing here orders them or checks their
	 * range.
	 */
	private long beginSession;
	private long endSession;
	private long jobEndFlag;
	/**
	 * Local destination root path, followed by its user name and password; the remote group
	 * further down mirrors these three.
	 */
	private String destinationRootPath;
	private String destinationUserName;
	private String destinationPassword;
	private String policyName;
	private String srcPlanUUID;
	/**
	 * Attributes of the source data store; destEncCmpAttribute holds the target's. Both are kept
	 * by reference, so later changes to those objects show here.
	 */
	private RPSRepEncCmpAttribute sourceEncCmpAttribute;
	private String rpsNodeID;
	private String remotePolicyName;
	private String targetPlanUUID;
	private String remoteDestinationRootPath;
	private String remoteDestinationUserName;
	private String remoteDestinationPassword;
	private RPSRepEncCmpAttribute destEncCmpAttribute;
	private boolean mspUser;
	private String userName;
	private String password;
	private String remoteRPSID;
	private String remoteTransportMode;
	private String remoteServer;
	/**
	 * streamNumber, bandWidthThrotting and maxMackupRetryTimes are stored unvalidated; zero and
	 * negative values are kept as they are.
	 */
	private int streamNumber;
	private long bandWidthThrotting;
	private int maxMackupRetryTimes;
	private String remotePolicyGUID;
	private String targetPlanName;
	/**
	 * setProxyList keeps the caller's list itself, not a copy, and accepts null.
	 */
	private List<RPSRepProxy> proxyList;
	/**
	 * Text, not an object: for example, the JSON string that JsonUtil.getStringFromObj makes from
	 * an RPSReplicationExtendsModel.
	 */
	private String jsonExtendsInfo;
	private long version;
	/**
	 * jobType, targetJobType and jobTypeString are independent fields; setting one fills none of
	 * the others.
	 */
	private long jobType;
	private long targetJobType;
	private String jobTypeString;
	/**
	 * A long, like the transport port that RPSServiceForRPS.getRpelicationTransportPort returns.
	 */
	private long remotePort;

	public void setJobName(String jobName) { this.jobName = jobName; }
	public void setJobID(long jobID) { this.jobID = jobID; }
	public void setRPSNodeName(String rpsNodeName) { this.rpsNodeName = rpsNodeName; }
	public void setD2DNodeName(String d2dNodeName) { this.d2dNodeName = d2dNodeName; }
	public void setD2DNodeGUID(String d2dNodeGUID) { this.d2dNodeGUID = d2dNodeGUID; }
	public void setPolicyGUID(String policyGUID) { this.policyGUID = policyGUID; }
	public void setBeginSession(long beginSession) { this.beginSession = beginSession; }
	public void setEndSession(long endSession) { this.endSession = endSession; }
	public void setJobEndFlag(long jobEndFlag) { this.jobEndFlag = jobEndFlag; }
	public String getDestinationRootPath() { return destinationRootPath; }
	public void setDestinationRootPath(String destinationRootPath) { this.destinationRootPath = destinationRootPath; }
	public void setDestinationUserName(String destinationUserName) { this.destinationUserName = destinationUserName; }
	public void setDestinationPassword(String destinationPassword) { this.destinationPassword = destinationPassword; }
	public void setPolicyName(String policyName) { this.policyName = policyName; }
	public void setSrcPlanUUID(String srcPlanUUID) { this.srcPlanUUID = srcPlanUUID; }
	public void setSourceEncCmpAttribute(RPSRepEncCmpAttribute sourceEncCmpAttribute) { this.sourceEncCmpAttribute = sourceEncCmpAttribute; }
	public void setRpsNodeID(String rpsNodeID) { this.rpsNodeID = rpsNodeID; }
	public void setRemotePolicyName(String remotePolicyName) { this.remotePolicyName = remotePolicyName; }
	public void setTargetPlanUUID(String targetPlanUUID) { this.targetPlanUUID = targetPlanUUID; }
	public String getRemoteDestinationRootPath() { return remoteDestinationRootPath; }
	public void setRemoteDestinationRootPath(String remoteDestinationRootPath) { this.remoteDestinationRootPath = remoteDestinationRootPath; }
	public void setRemoteDestinationUserName(String remoteDestinationUserName) { this.remoteDestinationUserName = remoteDestinationUserName; }
	public void setRemoteDestinationPassword(String remoteDestinationPassword) { this.remoteDestinationPassword = remoteDestinationPassword; }
	public void setDestEncCmpAttribute(RPSRepEncCmpAttribute destEncCmpAttribute) { this.destEncCmpAttribute = destEncCmpAttribute; }
	public void setMspUser(boolean mspUser) { this.mspUser = mspUser; }
	public void setUserName(String userName) { this.userName = userName; }
	public void setPassword(String password) { this.password = password; }
	public void setRemoteRPSID(String remoteRPSID) { this.remoteRPSID = remoteRPSID; }
	public void setRemoteTransportMode(String remoteTransportMode) { this.remoteTransportMode = remoteTransportMode; }
	public void setRemoteServer(String remoteServer) { this.remoteServer = remoteServer; }
	public void setStreamNumber(int streamNumber) { this.streamNumber = streamNumber; }
	public void setBandWidthThrotting(long bandWidthThrotting) { this.bandWidthThrotting = bandWidthThrotting; }
	public void setMaxMackupRetryTimes(int maxMackupRetryTimes) { this.maxMackupRetryTimes = maxMackupRetryTimes; }
	public void setRemotePolicyGUID(String remotePolicyGUID) { this.remotePolicyGUID = remotePolicyGUID; }
	public void setTargetPlanName(String targetPlanName) { this.targetPlanName = targetPlanName; }
	public void setProxyList(List<RPSRepProxy> proxyList) { this.proxyList = proxyList; }
	public void setJsonExtendsInfo(String jsonExtendsInfo) { this.jsonExtendsInfo = jsonExtendsInfo; }
	public void setVersion(long version) { this.version = version; }
	public void setJobType(long jobType) { this.jobType = jobType; }
	public void setTargetJobType(long targetJobType) { this.targetJobType = targetJobType; }
	public void setJobTypeString(String jobTypeString) { this.jobTypeString = jobTypeString; }
	public void setRemotePort(long remotePort) { this.remotePort = remotePort; }
}
