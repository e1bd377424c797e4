/*
 * Builds data store answers from the settings file that RPSPolicyManager loads by UUID.
 * getDataStoreStatus adds a running state decided by whether the store path is a folder.
 * getDataStoreInstance returns the settings alone. Both wrap the result in an array of one and
 * give null when the file cannot be read.
 */
package com.ca.arcflash.rps.webservice.datastore;

import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatus;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;

/**
 * This server's data stores. A data store runs while its store path folder exists.
 */
public class RPSDataStoreManager {
	private static final RPSDataStoreManager instance = new RPSDataStoreManager();

	public static RPSDataStoreManager getInstance() {
		return instance;
	}

	/**
	 * The data store's status in an array of one; null when there is no such data store.
	 */
	public DataStoreStatusListElem[] getDataStoreStatus(String dataStoreUUID) {
		DataStoreSettingInfo setting = RPSPolicyManager.getDataStoreSettingInfo(dataStoreUUID);
		if (setting == null) {
			return null;
		}
		// The path goes through RPSContext.getFile; a missing path, or one naming a plain file,
		// gives STOPPED with value 2.
		DataStoreRunningState state = RPSContext.getFile(setting.getDSCommSetting().getStorePath()).isDirectory()
				? DataStoreRunningState.RUNNING : DataStoreRunningState.STOPPED;
		return new DataStoreStatusListElem[] { new DataStoreStatusListElem(new DataStoreStatus(state.getValue()), setting) };
	}

	public DataStoreSettingInfo[] getDataStoreInstance(String dataStoreUUID) {
		DataStoreSettingInfo setting = RPSPolicyManager.getDataStoreSettingInfo(dataStoreUUID);
		return setting == null ? null : new DataStoreSettingInfo[] { setting };
	}
}
