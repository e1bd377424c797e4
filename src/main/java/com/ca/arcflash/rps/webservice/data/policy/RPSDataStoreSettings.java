/*
 * Names a plan's data store. getDataStore4Policy passes dataStoreName to getDataStoreSettingInfo,
 * which reads the file made of that name plus .datastore.xml.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The data store of a plan: dataStoreName holds its UUID.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSDataStoreSettings {
	private String dataStoreName;
	private String dataStoreDisplayName;

	public String getDataStoreName() { return dataStoreName; }
	public String getDataStoreDisplayName() { return dataStoreDisplayName; }
}
