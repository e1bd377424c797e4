/*
 * A singleton job service using RPSJobService's defaults, which keep the client itself as its job.
 */
package com.ca.arcflash.rps.webservice.service;

public class RPSFileCopyPurgeService extends RPSJobService {
	private static final RPSFileCopyPurgeService instance = new RPSFileCopyPurgeService();

	public static RPSFileCopyPurgeService getInstance() {
		return instance;
	}
}
