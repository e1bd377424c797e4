/*
 * Nests an MspPlanSettings in a plan's replication settings; the field is null when the XML has no
 * such element.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Replication to a service provider's server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MspReplicationSettings {
	private MspPlanSettings mspPlanSettings;

	public MspPlanSettings getMspPlanSettings() { return mspPlanSettings; }
}
