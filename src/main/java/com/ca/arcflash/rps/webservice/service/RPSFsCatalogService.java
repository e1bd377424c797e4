/*
 * A singleton that uses the default job behaviour.
 */
package com.ca.arcflash.rps.webservice.service;

/**
 * Queues the catalog jobs of the clients' sessions.
 */
public class RPSFsCatalogService extends RPSJobService {
	private static final RPSFsCatalogService instance = new RPSFsCatalogService();

	public static RPSFsCatalogService getInstance() {
		return instance;
	}

	/**
	 * The arguments come client first, the reverse of remove's order, and the call empties that
	 * pair's entry.
	 */
	public static void cleanCatalogQueue(String clientUUID, String dataStoreUUID) {
		instance.remove(dataStoreUUID, clientUUID);
	}
}
