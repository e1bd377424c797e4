/*
 * A singleton job service with RPSJobService's default behaviour and no overrides.
 */
package com.ca.arcflash.rps.webservice.service;

public class RPSMergeService extends RPSJobService {
	private static final RPSMergeService instance = new RPSMergeService();

	public static RPSMergeService getInstance() {
		return instance;
	}
}
