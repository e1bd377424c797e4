/*
 * Turns a client into a replication job. createJob loads the client's plan and returns null, so
 * scheduleJob gives -1, when the plan cannot be read or does not enable replication. A scheduled
 * job is kept in the map. A manual job goes to runJob, which builds a session group from the
 * client's backup destination and the data store's share account with the password decrypted.
 * runJob returns whatever launchJob returns.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.replication.BaseRepJobLauncher;
import com.ca.arcflash.rps.webservice.replication.RPSReplicationJob;
import com.ca.arcflash.service.exception.ServiceException;

import org.apache.log4j.Logger;

/**
 * Keeps a replication job for each client whose plan replicates; a manual one runs at once.
 */
public class RPSReplicationService extends RPSJobService {
	private static Logger logger = Logger.getLogger(RPSReplicationService.class);
	private static final RPSReplicationService instance = new RPSReplicationService();

	public static RPSReplicationService getInstance() {
		return instance;
	}

	@Override
	protected Object createJob(RPSDataStoreInfo ds, RPSD2DServerInfo client, boolean manual) {
		RPSPolicy plan;
		try {
			// The plan is found through the client's GetPolicyUUID and read from disk again for
			// every job.
			plan = RPSPolicyManager.getInstance().getRPSPolicy(client.GetPolicyUUID());
		} catch (ServiceException e) {
			logger.error("No replication job for " + client.getClientName(), e);
			return null;
		}
		if (plan.getRpsSettings() == null || plan.getRpsSettings().getRpsReplicationSettings() == null
				|| !plan.getRpsSettings().getRpsReplicationSettings().isEnableReplication()) {
			return null;
		}
		// The data store contributes only its UUID here; its settings are read later, when the job
		// runs.
		return new RPSReplicationJob(client, ds, plan, manual);
	}

	/**
	 * Launches the job over the client's backup destination, reached with the data store's share
	 * account.
	 */
	@Override
	protected long runJob(Object job, RPSDataStoreInfo ds, RPSD2DServerInfo client) {
		// The settings are read again at run time, and the decrypted share password goes only into
		// the session group, never back into the settings.
		DataStoreSettingInfo setting = RPSPolicyManager.getDataStoreSettingInfo(ds.getDataStoreUUID());
		RPSSessionGroup group = new RPSSessionGroup(client.getBackupDestination(),
				setting.getDSCommSetting().getUser(), RPSCommonUtil.decryptStr(setting.getDSCommSetting().getPassword()));
		return new BaseRepJobLauncher((RPSReplicationJob) job, group).launchJob();
	}
}
