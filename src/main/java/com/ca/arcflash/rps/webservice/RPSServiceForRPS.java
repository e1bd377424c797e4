/*
 * Declares the SOAP operations that one RPS server calls on another. RPSServiceForRPSImpl's
 * annotation reuses NAMESPACE and SERVICE_NAME, so the interface and its endpoint publish under
 * the same names.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;

import javax.jws.WebService;

/**
 * The service that one RPS server offers another.
 */
@WebService(targetNamespace = RPSServiceForRPS.NAMESPACE)
public interface RPSServiceForRPS {
	String NAMESPACE = "http://webservice.rps.arcflash.ca.com/";
	String SERVICE_NAME = "RPSServiceForRPS";

	RPSVersionInfo getVersionInfo();

	RPSPolicy[] getRPSPolicy(String planID);

	boolean isRPSPolicyEnabled(String planID);

	DataStoreStatusListElem[] getDataStoreStatus(String dataStoreUUID);

	DataStoreSettingInfo[] getDataStoreInstance(String dataStoreUUID);

	/**
	 * The method name is the published operation name, so renaming it breaks existing callers.
	 */
	long getRpelicationTransportPort();

	long unRegisterD2DFromRPS(RegisterNodeInfo nodeInfo);
}
