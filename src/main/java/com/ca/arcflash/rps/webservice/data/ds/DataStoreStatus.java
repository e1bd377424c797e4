/*
 * Wraps one number, a DataStoreRunningState value such as 1 for RUNNING, which RPSDataStoreUtil
 * turns into text.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A data store's state, a DataStoreRunningState value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreStatus {
	private long overallStatus;

	/**
	 * JAXB uses this constructor; the default 0 matches no state.
	 */
	public DataStoreStatus() {
	}

	public DataStoreStatus(long overallStatus) {
		this.overallStatus = overallStatus;
	}

	public long getOverallStatus() { return overallStatus; }
}
