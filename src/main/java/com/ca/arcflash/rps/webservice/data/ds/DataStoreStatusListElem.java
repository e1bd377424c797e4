/*
 * Pairs a status with the settings it came from, so a caller of
 * RPSDataStoreManager.getDataStoreStatus gets both in one element.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A data store's status with its settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreStatusListElem {
	private DataStoreStatus dataStoreStatus;
	private DataStoreSettingInfo dataStoreSetting;

	/**
	 * JAXB uses this constructor and fills both fields; built this way and left unfilled, both
	 * fields stay null.
	 */
	public DataStoreStatusListElem() {
	}

	public DataStoreStatusListElem(DataStoreStatus dataStoreStatus, DataStoreSettingInfo dataStoreSetting) {
		this.dataStoreStatus = dataStoreStatus;
		this.dataStoreSetting = dataStoreSetting;
	}

	public DataStoreStatus getDataStoreStatus() { return dataStoreStatus; }
	public DataStoreSettingInfo getDataStoreSetting() { return dataStoreSetting; }
}
