/*
 * Carries a node's registration request: its name, addresses, port and protocol, identifiers, plan
 * and backup destination, plus virtual machine name, host and UUIDs. It is a plain mutable bean.
 * JAXB reads and writes the fields directly, so renaming a field changes the XML element it maps
 * to.
 */
package com.ca.arcflash.rps.webservice.data.host;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A node as it asks to be registered with this server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RegisterNodeInfo {
	/**
	 * 0 when the request leaves it out, since primitives keep their defaults.
	 */
	private int type;
	private String nodeName;
	/**
	 * The setter keeps the list it is given rather than a copy, so later changes to that list show
	 * here; null until set.
	 */
	private List<String> ipList;
	/**
	 * No range is checked, and any long value is kept as given.
	 */
	private long port;
	private String protocol;
	private String loginUUID;
	private String d2dSID;
	private String policyUUID;
	private String backupDestination;
	private String vmName;
	private String clientUUID;
	/**
	 * A primitive, so it reads false whenever the XML omits it.
	 */
	private boolean linuxNode;
	private String vmInstanceUUID;
	private String vmHostName;
	/**
	 * Null until set, like every other reference field here.
	 */
	private String vmUUID;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getNodeName() { return nodeName; }
	public void setNodeName(String nodeName) { this.nodeName = nodeName; }
	public List<String> getIpList() { return ipList; }
	public void setIpList(List<String> ipList) { this.ipList = ipList; }
	public long getPort() { return port; }
	public void setPort(long port) { this.port = port; }
	public String getProtocol() { return protocol; }
	public void setProtocol(String protocol) { this.protocol = protocol; }
	public String getLoginUUID() { return loginUUID; }
	public void setLoginUUID(String loginUUID) { this.loginUUID = loginUUID; }
	public String getD2dSID() { return d2dSID; }
	public void setD2dSID(String d2dSID) { this.d2dSID = d2dSID; }
	public String getPolicyUUID() { return policyUUID; }
	public void setPolicyUUID(String policyUUID) { this.policyUUID = policyUUID; }
	public String getBackupDestination() { return backupDestination; }
	public void setBackupDestination(String backupDestination) { this.backupDestination = backupDestination; }
	public String getVmName() { return vmName; }
	public void setVmName(String vmName) { this.vmName = vmName; }
	public String getClientUUID() { return clientUUID; }
	public void setClientUUID(String clientUUID) { this.clientUUID = clientUUID; }
	public boolean isLinuxNode() { return linuxNode; }
	public void setLinuxNode(boolean linuxNode) { this.linuxNode = linuxNode; }
	public String getVmInstanceUUID() { return vmInstanceUUID; }
	public void setVmInstanceUUID(String vmInstanceUUID) { this.vmInstanceUUID = vmInstanceUUID; }
	public String getVmHostName() { return vmHostName; }
	public void setVmHostName(String vmHostName) { this.vmHostName = vmHostName; }
	public String getVmUUID() { return vmUUID; }
	public void setVmUUID(String vmUUID) { this.vmUUID = vmUUID; }
}
