/*
 * Static helpers for replication: building a client for another RPS server from replication
 * settings, naming job types, cutting the last folder name from a path, decrypting through the
 * native library and wrapping job-history values. No state is kept apart from the logger.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.webservice.RPSServiceMain;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationJob;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import org.apache.log4j.Logger;

public class RPSCommonUtil {
	private static Logger logger = Logger.getLogger(RPSCommonUtil.class);

	/**
	 * Reaches the RPS service of the server that the settings name (protocol 1 is https); null
	 * when nothing answers there.
	 */
	public static RPSWebServiceClientProxy connectToRemoteRPSBySetting(RPSReplicationSettings setting) {
		String address = (setting.getProtocol() == 1 ? "https" : "http") + "://" + setting.getHostName() + ":"
				+ setting.getPort() + RPSServiceMain.SERVICE_PATH;
		try {
			return new RPSWebServiceClientProxy(address);
		} catch (Exception e) {
			logger.error("Cannot connect to the RPS service at " + address + ": " + e);
			return null;
		}
	}

	public static String jobType2String(long jobType) {
		// Only the replication type gets a name; any other value comes back as its decimal digits,
		// e.g. 3 gives "3".
		return jobType == RPSReplicationJob.JOB_TYPE_REPLICATION ? "Replication" : String.valueOf(jobType);
	}

	public static String getRemoteRPSUUID(RPSReplicationSettings setting) {
		return setting.getUuid();
	}

	public static String getRemoteProxyNameBySetting(RPSReplicationSettings setting) {
		return setting.getHostName();
	}

	/**
	 * The last folder of a path: "D:\Store\node01\" gives "node01".
	 */
	public static String getHostFolderFromDestinationPath(String path) {
		// Trailing slashes and backslashes are dropped first, so the last separator found is the
		// one before the folder name. A path with no separator comes back whole, because
		// lastIndexOf gives -1 and the substring then starts at 0.
		String trimmed = path.replaceAll("[\\\\/]+$", "");
		return trimmed.substring(Math.max(trimmed.lastIndexOf('\\'), trimmed.lastIndexOf('/')) + 1);
	}

	public static String decryptStr(String str) {
		return CommonNativeInstance.getICommonNative().decrypt(str);
	}

	public static JJobHistory generateJobHistory(long jobID, long jobType, String nodeUUID, String d2dUUID,
			String d2dName, String rpsNodeUUID, String rpsDstNodeUUID, String dsUUID, long dsVersion,
			String targetDsUUID, long targetDsVersion, String planUUID, String targetPlanUUID) {
		return new JJobHistory(jobID, jobType, nodeUUID, d2dUUID, d2dName, rpsNodeUUID, rpsDstNodeUUID, dsUUID,
				dsVersion, targetDsUUID, targetDsVersion, planUUID, targetPlanUUID);
	}
}
