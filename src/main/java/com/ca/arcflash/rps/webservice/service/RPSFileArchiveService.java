/*
 * A singleton job service that uses RPSJobService's default behaviour without overrides.
 */
package com.ca.arcflash.rps.webservice.service;

public class RPSFileArchiveService extends RPSJobService {
	private static final RPSFileArchiveService instance = new RPSFileArchiveService();

	public static RPSFileArchiveService getInstance() {
		return instance;
	}
}
