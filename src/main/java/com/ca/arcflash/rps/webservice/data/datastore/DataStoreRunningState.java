/*
 * Names the two data store states, each with the number sent in DataStoreStatus and the text shown
 * to people.
 */
package com.ca.arcflash.rps.webservice.data.datastore;

/**
 * A data store is RUNNING when its store path folder exists, else STOPPED.
 */
public enum DataStoreRunningState {
	RUNNING(1, "Running"), STOPPED(2, "Stopped");

	/**
	 * Matching uses this number, 1 or 2, never the ordinal.
	 */
	private final long value;
	private final String displayName;

	DataStoreRunningState(long value, String displayName) {
		this.value = value;
		this.displayName = displayName;
	}

	public long getValue() {
		return value;
	}

	public String getDisplayName() {
		return displayName;
	}
}
