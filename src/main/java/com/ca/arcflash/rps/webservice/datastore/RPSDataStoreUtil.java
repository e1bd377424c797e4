/*
 * Turns a status number into its state's display name.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;

public class RPSDataStoreUtil {

	public static String convertDataStoreStatus2String(long status) {
		for (DataStoreRunningState state : DataStoreRunningState.values()) {
			if (state.getValue() == status) {
				return state.getDisplayName();
			}
		}
		// An unknown number comes back as its digits, so 0 gives "0".
		return String.valueOf(status);
	}
}
