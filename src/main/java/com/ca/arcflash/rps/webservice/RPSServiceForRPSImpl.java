/*
 * Serves RPSServiceForRPS by passing each call straight to this server's singletons. Configuration
 * answers for the version, the policy manager and DisabledPlan for plans, the data store manager
 * for stores, and the shared RPSRole for unregistering. No state is kept here, so every answer
 * reflects the current install folder and registry.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;

import javax.jws.WebService;

/**
 * Answers another RPS server from this server's own parts.
 */
@WebService(endpointInterface = "com.ca.arcflash.rps.webservice.RPSServiceForRPS",
		targetNamespace = RPSServiceForRPS.NAMESPACE, serviceName = RPSServiceForRPS.SERVICE_NAME)
public class RPSServiceForRPSImpl implements RPSServiceForRPS {

	@Override
	public RPSVersionInfo getVersionInfo() {
		// Null when the settings file has no version key.
		return RPSConfiguration.getRPSVersionInfo();
	}

	@Override
	public RPSPolicy[] getRPSPolicy(String planID) {
		return RPSPolicyManager.getInstance().getRPSPolicyArray(planID);
	}

	@Override
	public boolean isRPSPolicyEnabled(String planID) {
		// Inverts the disabled check, so the answer is true for any plan that DisabledPlan does
		// not report as disabled.
		return !DisabledPlan.getInstance().isPlanDisabled(planID);
	}

	@Override
	public DataStoreStatusListElem[] getDataStoreStatus(String dataStoreUUID) {
		return RPSDataStoreManager.getInstance().getDataStoreStatus(dataStoreUUID);
	}

	@Override
	public DataStoreSettingInfo[] getDataStoreInstance(String dataStoreUUID) {
		return RPSDataStoreManager.getInstance().getDataStoreInstance(dataStoreUUID);
	}

	@Override
	public long getRpelicationTransportPort() {
		return RPSCommonFunction.getInstance().getRpelicationTransportPort();
	}

	@Override
	public long unRegisterD2DFromRPS(RegisterNodeInfo nodeInfo) {
		// Uses the same role that local calls get, rebuilt from disk first if the install path has
		// changed; the long result goes back to the calling server unchanged.
		return RPSCommonFunction.getInstance().GetRemoteRPSRole().unRegisterD2D(nodeInfo);
	}
}
