/*
 * Base class of the job services. scheduleJob asks the subclass's createJob for a job and runs it
 * at once through runJob when manual. Otherwise it stores the job in a map keyed by data store and
 * client UUID, replacing any earlier one. By default the job is the client itself and runJob
 * returns 0; RPSReplicationService overrides both.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one job service's schedule: for each data store and client, its job.
 */
public abstract class RPSJobService {
	/**
	 * Each service instance has its own map. ConcurrentHashMap lets threads schedule and remove at
	 * the same time, and because it rejects null values, scheduleJob returns on a null job before
	 * reaching put.
	 */
	private final Map<String, Object> schedules = new ConcurrentHashMap<String, Object>();

	private static String key(String dataStoreUUID, String clientUUID) {
		// Data store ds1 and client c1 give the key "ds1|c1".
		return dataStoreUUID + "|" + clientUUID;
	}

	/**
	 * The job to keep for the client; null when the service has none for it.
	 */
	protected Object createJob(RPSDataStoreInfo ds, RPSD2DServerInfo client, boolean manual) {
		return client;
	}

	/**
	 * Runs a manual job at once and gives its result.
	 */
	protected long runJob(Object job, RPSDataStoreInfo ds, RPSD2DServerInfo client) {
		return 0;
	}

	/**
	 * Keeps the client's job, or with manual runs it at once; -1 when the service has no job for
	 * the client.
	 */
	public long scheduleJob(RPSDataStoreInfo ds, RPSD2DServerInfo client, boolean manual) {
		Object job = createJob(ds, client, manual);
		if (job == null) {
			return -1;
		}
		if (manual) {
			// A manual job is never stored, so it neither replaces nor clears the kept schedule.
			return runJob(job, ds, client);
		}
		schedules.put(key(ds.getDataStoreUUID(), client.getClientUUID()), job);
		return 0;
	}

	public void removeJobSchedule(RPSD2DServerInfo server, RPSDataStoreInfo ds, RPSD2DServerInfo client) {
		remove(ds.getDataStoreUUID(), client.getClientUUID());
	}

	protected void remove(String dataStoreUUID, String clientUUID) {
		schedules.remove(key(dataStoreUUID, clientUUID));
	}

	public Object getScheduledJob(String dataStoreUUID, String clientUUID) {
		return schedules.get(key(dataStoreUUID, clientUUID));
	}
}
