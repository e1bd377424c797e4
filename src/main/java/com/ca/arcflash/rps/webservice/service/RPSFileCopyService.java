/*
 * A singleton job service with the default behaviour, plus a call that drops one client's kept
 * job.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;

public class RPSFileCopyService extends RPSJobService {
	private static final RPSFileCopyService instance = new RPSFileCopyService();

	public static RPSFileCopyService getInstance() {
		return instance;
	}

	/**
	 * Drops the client's file copy job that has not run yet.
	 */
	public void deleteAllPendingJobs(RPSD2DServerInfo server, RPSDataStoreInfo ds, RPSD2DServerInfo client) {
		// Removes the entry for this data store and client, as removeJobSchedule does; nothing
		// happens when there is none.
		remove(ds.getDataStoreUUID(), client.getClientUUID());
	}
}
