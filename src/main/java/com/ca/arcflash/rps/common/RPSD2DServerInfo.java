/*
 * Holds one registry entry's node details. Because access is by field, all of them are written to
 * XML, whether or not a getter exists. Identity is the client UUID alone: equals and hashCode read
 * only that field. So two entries that differ in every other field count as the same key in
 * RPSD2DMap and replace each other.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A server or a node (client) in the registry. Two entries are equal when their client UUIDs are.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSD2DServerInfo implements Cloneable {
	private String loginUUID;
	private String d2dUsername;
	private String d2dPassword;
	private String d2dName;
	private String d2dProtocol;
	private long d2dPort;
	private String policyUUID;
	/**
	 * The identity field; changing it on an entry already used as a map key leaves that entry
	 * unreachable by lookup, because its hash changes.
	 */
	private String clientUUID;
	private String proxyClientUUID;
	private String clientName;
	private String vmHostName;
	private String vmUUID;
	/**
	 * The only mutable field; setD2dIPList stores the caller's list itself, while copy gives each
	 * copy a list of its own.
	 */
	private List<String> d2dIPList;
	private String d2dSID;
	private String backupDestination;
	private boolean vm;
	private int protectType;
	private boolean linuxNode;
	private String taskUUID;
	private boolean hasAdvancedScheduler;

	/**
	 * Getter and setter names mix Get/Set with get/set; the XML form does not depend on them,
	 * because access is by field.
	 */
	public String GetLoginUUID() { return loginUUID; }
	public void SetLoginUUID(String loginUUID) { this.loginUUID = loginUUID; }
	public String GetD2DUsername() { return d2dUsername; }
	public void SetD2DUsername(String d2dUsername) { this.d2dUsername = d2dUsername; }
	public String GetD2DPassword() { return d2dPassword; }
	public void SetD2DPassword(String d2dPassword) { this.d2dPassword = d2dPassword; }
	public String GetD2DName() { return d2dName; }
	public void SetD2DName(String d2dName) { this.d2dName = d2dName; }
	public String GetD2DProtocol() { return d2dProtocol; }
	public void SetD2DProtocol(String d2dProtocol) { this.d2dProtocol = d2dProtocol; }
	public long GetD2DPort() { return d2dPort; }
	public void SetD2DPort(long d2dPort) { this.d2dPort = d2dPort; }
	public String GetPolicyUUID() { return policyUUID; }
	public void SetPolicyUUID(String policyUUID) { this.policyUUID = policyUUID; }
	public String getClientUUID() { return clientUUID; }
	public void setClientUUID(String clientUUID) { this.clientUUID = clientUUID; }
	public String getProxyClientUUID() { return proxyClientUUID; }
	public void setProxyClientUUID(String proxyClientUUID) { this.proxyClientUUID = proxyClientUUID; }
	public String getClientName() { return clientName; }
	public void setClientName(String clientName) { this.clientName = clientName; }
	public String getVmHostName() { return vmHostName; }
	public void setVmHostName(String vmHostName) { this.vmHostName = vmHostName; }
	public String getVmUUID() { return vmUUID; }
	public void setVmUUID(String vmUUID) { this.vmUUID = vmUUID; }
	public void setD2dIPList(List<String> d2dIPList) { this.d2dIPList = d2dIPList; }
	public void setD2dSID(String d2dSID) { this.d2dSID = d2dSID; }
	public String getBackupDestination() { return backupDestination; }
	public void setBackupDestination(String backupDestination) { this.backupDestination = backupDestination; }
	public void setVM(boolean vm) { this.vm = vm; }
	public void setProtectType(int protectType) { this.protectType = protectType; }
	public void setLinuxNode(boolean linuxNode) { this.linuxNode = linuxNode; }
	public String getTaskUUID() { return taskUUID; }
	public boolean isHasAdvancedScheduler() { return hasAdvancedScheduler; }

	/**
	 * A copy that shares nothing that can change: the IP list is copied too.
	 */
	RPSD2DServerInfo copy() {
		try {
			// super.clone copies every field. Strings and primitives never change and can be
			// shared, so only the IP list needs a new ArrayList; a null list stays null.
			RPSD2DServerInfo copy = (RPSD2DServerInfo) super.clone();
			if (d2dIPList != null) {
				copy.d2dIPList = new ArrayList<String>(d2dIPList);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; wrapping it in an unchecked
			// exception means copy needs no throws clause.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Null-safe on both sides: two entries whose client UUIDs are both null are equal.
		return obj instanceof RPSD2DServerInfo
				&& StringUtil.equals(clientUUID, ((RPSD2DServerInfo) obj).clientUUID);
	}

	@Override
	public int hashCode() {
		// A null UUID hashes to 0, which fits equals treating two nulls as equal.
		return clientUUID == null ? 0 : clientUUID.hashCode();
	}
}
