/*
 * Describes a plan's replication target: the switch, target host, port and protocol, account,
 * optional proxy, transfer tuning, and the receiving or provider plan. Field names are the XML
 * element names, so renaming one stops existing plan files from filling it. Only the two passwords
 * have setters, because RPSPolicyManager.decryptPolicy replaces them in place. After that call,
 * this object holds them decrypted.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Where a plan replicates to. The passwords are stored encrypted.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSReplicationSettings {
	/**
	 * False when the XML omits it, and RPSReplicationService then makes no job for the plan.
	 */
	private boolean enableReplication;
	private String uuid;
	private String hostName;
	private int port;
	private int protocol;
	private String userName;
	private String password;
	private boolean enableProxy;
	private String proxyHostname;
	private int proxyPort;
	private String proxyUsername;
	private String proxyPassword;
	private int transportMode;
	private int streamNumber;
	private long bandwidthThrotting;
	private int makeupRetryTimes;
	/**
	 * Null when the plan file has no element for it.
	 */
	private ReplicationPolicySettings replicationPolicySettings;
	private MspReplicationSettings mspReplicationSettings;

	public boolean isEnableReplication() { return enableReplication; }
	public String getUuid() { return uuid; }
	public String getHostName() { return hostName; }
	public int getPort() { return port; }
	public int getProtocol() { return protocol; }
	public String getUserName() { return userName; }
	public String getPassword() { return password; }
	/**
	 * decryptPolicy calls this and the proxy password setter with the decrypted text.
	 */
	public void setPassword(String password) { this.password = password; }
	public boolean isEnableProxy() { return enableProxy; }
	public String getProxyHostname() { return proxyHostname; }
	public int getProxyPort() { return proxyPort; }
	public String getProxyUsername() { return proxyUsername; }
	public String getProxyPassword() { return proxyPassword; }
	public void setProxyPassword(String proxyPassword) { this.proxyPassword = proxyPassword; }
	public int getTransportMode() { return transportMode; }
	public int getStreamNumber() { return streamNumber; }
	public long getBandwidthThrotting() { return bandwidthThrotting; }
	public int getMakeupRetryTimes() { return makeupRetryTimes; }
	public ReplicationPolicySettings getReplicationPolicySettings() { return replicationPolicySettings; }
	public MspReplicationSettings getMspReplicationSettings() { return mspReplicationSettings; }
}
