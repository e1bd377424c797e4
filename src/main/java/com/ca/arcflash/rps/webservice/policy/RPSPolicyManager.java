/*
 * Loads plans and data store settings from XML files in the configuration folder through one
 * private helper. Each file is named by its ID plus a suffix. Failures are handled in layers:
 * getRPSPolicy throws ServiceException, getRPSPolicyArray logs it and returns null, and
 * getDataStore4Policy passes that null on. getDataStoreSettingInfo logs its own failures and
 * returns null. Nothing is cached, so every call reads the file again.
 */
package com.ca.arcflash.rps.webservice.policy;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.service.exception.ServiceException;

import org.apache.log4j.Logger;

/**
 * Reads plans (Configuration\&lt;plan ID&gt;.plan.xml) and data store settings
 * (Configuration\&lt;data store UUID&gt;.datastore.xml).
 */
public class RPSPolicyManager {
	public static final String PLAN_FILE_SUFFIX = ".plan.xml";
	public static final String DATASTORE_FILE_SUFFIX = ".datastore.xml";
	private static Logger logger = Logger.getLogger(RPSPolicyManager.class);
	private static final RPSPolicyManager instance = new RPSPolicyManager();

	public static RPSPolicyManager getInstance() {
		return instance;
	}

	private static Object load(Class<?> type, String fileName) throws Exception {
		// For plan ID P1 this reads P1.plan.xml under the configuration path; the broad throws
		// lets any failure to find or parse the file reach the caller.
		return RPSContext.newInstance(type).deserializedFromDisk(RPSConfiguration.getConfigurationPath(fileName));
	}

	public RPSPolicy getRPSPolicy(String planID) throws ServiceException {
		try {
			return (RPSPolicy) load(RPSPolicy.class, planID + PLAN_FILE_SUFFIX);
		} catch (Exception e) {
			throw new ServiceException("Cannot read the plan " + planID, e);
		}
	}

	/**
	 * The plan in an array of one; null when there is no such plan.
	 */
	public RPSPolicy[] getRPSPolicyArray(String planID) {
		try {
			return new RPSPolicy[] { getRPSPolicy(planID) };
		} catch (ServiceException e) {
			// Only the message and the cause's text are logged, not the stack trace.
			logger.error(e.getMessage() + ": " + e.getCause());
			return null;
		}
	}

	/**
	 * The settings of the plan's data store; null when the plan or the data store is missing.
	 */
	public DataStoreSettingInfo getDataStore4Policy(String planID) {
		RPSPolicy[] policy = getRPSPolicyArray(planID);
		if (policy == null) {
			return null;
		}
		// The plan's dataStoreName picks the file, so a plan naming a removed data store also
		// gives null.
		return getDataStoreSettingInfo(policy[0].getRpsSettings().getRpsDataStoreSettings().getDataStoreName());
	}

	/**
	 * Decrypts the plan's replication and proxy passwords in place.
	 */
	public static void decryptPolicy(RPSPolicy policy) {
		if (policy.getRpsSettings() == null || policy.getRpsSettings().getRpsReplicationSettings() == null) {
			return;
		}
		RPSReplicationSettings setting = policy.getRpsSettings().getRpsReplicationSettings();
		// The values are replaced in place, so a second call would pass already decrypted text to
		// decryptStr.
		setting.setPassword(RPSCommonUtil.decryptStr(setting.getPassword()));
		setting.setProxyPassword(RPSCommonUtil.decryptStr(setting.getProxyPassword()));
	}

	public static DataStoreSettingInfo getDataStoreSettingInfo(String dataStoreUUID) {
		try {
			return (DataStoreSettingInfo) load(DataStoreSettingInfo.class, dataStoreUUID + DATASTORE_FILE_SUFFIX);
		} catch (Exception e) {
			// A missing file and a corrupt one both end here as the same logged null, so callers
			// must check for null.
			logger.error("Cannot read the data store " + dataStoreUUID + ": " + e);
			return null;
		}
	}
}
