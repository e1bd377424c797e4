/*
 * Identifies the receiving plan by UUID and name; JAXB fills both fields and callers only read
 * them.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The plan on the target server that receives the replication.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ReplicationPolicySettings {
	private String uuid;
	private String name;

	public String getUuid() { return uuid; }
	public String getName() { return name; }
}
