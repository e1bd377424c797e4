/*
 * Fills AbstractRPSJob's fields for one replication from the client, the data store and the plan.
 * The source side is this server's node ID and machine name. Job IDs come from one counter shared
 * by the class, which starts at the class load time in milliseconds and grows by one per job.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSDataStoreInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.service.ServiceContext;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Replicates one node's sessions in one data store of this server, under the node's plan.
 */
public class RPSReplicationJob extends AbstractRPSJob {
	public static final long JOB_TYPE_REPLICATION = 22;
	/**
	 * incrementAndGet is atomic, so jobs built on different threads never get the same ID in one
	 * process.
	 */
	private static final AtomicLong lastJobID = new AtomicLong(System.currentTimeMillis());

	public RPSReplicationJob(RPSD2DServerInfo client, RPSDataStoreInfo ds, RPSPolicy plan, boolean manual) {
		this.jobID = lastJobID.incrementAndGet();
		this.jobType = JOB_TYPE_REPLICATION;
		this.rpsuuid = RPSConfiguration.getRPSNodeID();
		this.rpsServerName = ServiceContext.getInstance().getLocalMachineName();
		this.d2dServerName = client.getClientName();
		this.d2duuid = client.getClientUUID();
		// The plan's id becomes rpsPolicyUUID, while its planUUID becomes planID.
		this.rpsPolicyUUID = plan.getId();
		this.planID = plan.getPlanUUID();
		this.dataStoreUUID = ds.getDataStoreUUID();
		this.manual = manual;
	}

	@Override
	public long getDataStoreVersion(String dataStoreUUID) {
		// Reads the data store's settings file again on each call and returns its version.
		return RPSPolicyManager.getDataStoreSettingInfo(dataStoreUUID).getVersion();
	}
}
