/*
 * Is the root element of a plan file, loaded by RPSPolicyManager.getRPSPolicy. id and planUUID are
 * separate values: a replication job takes id as its policy UUID and planUUID as its plan ID.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A plan, one XML file each in the Configuration folder, named by its ID.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSPolicy {
	private String id;
	private String name;
	private String planUUID;
	private RPSSettings rpsSettings;

	public String getId() { return id; }
	public String getName() { return name; }
	public String getPlanUUID() { return planUUID; }
	public RPSSettings getRpsSettings() { return rpsSettings; }
}
