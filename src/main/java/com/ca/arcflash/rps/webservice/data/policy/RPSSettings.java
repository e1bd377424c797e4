/*
 * Groups a plan's data store reference and its replication target. Either part is null when the
 * plan file lacks it, and decryptPolicy and RPSReplicationService check the replication part.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A plan's data store and replication settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSSettings {
	private RPSDataStoreSettings rpsDataStoreSettings;
	private RPSReplicationSettings rpsReplicationSettings;

	public RPSDataStoreSettings getRpsDataStoreSettings() { return rpsDataStoreSettings; }
	public RPSReplicationSettings getRpsReplicationSettings() { return rpsReplicationSettings; }
}
