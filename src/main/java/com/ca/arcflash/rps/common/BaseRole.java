/*
 * Keeps an in-memory registry in the shared rpsMap, in which each server entry maps its datastores
 * to the clients registered on them, and persists it to a configuration file. Subclasses read the
 * registry through the lookup helpers, which lock rpsMap and match UUIDs ignoring case. They
 * change it through the add and remove helpers, most of which edit the cached lists and then call
 * updateData. updateData writes the map to disk with login UUID, user name and password encrypted.
 * initialize must run first to load that file back, decrypting the same fields. Policy assignment
 * resolves server, datastore and client, then asks the replication, file copy, archive, purge and
 * merge services to schedule jobs.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.service.RPSFileArchiveService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyPurgeService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.ServiceContext;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public abstract class BaseRole {
	static Logger logger = Logger.getLogger(BaseRole.class);
	/**
	 * File name appended to the install path's Configuration folder by getConfigurationFile; it
	 * names both the file initialize reads and the file updateData writes.
	 */
	protected String configFile;
	/**
	 * Registry shared with subclasses; the lookup methods lock on this object while scanning it.
	 */
	protected RPSD2DMap rpsMap;

	/**
	 * Only stores the references; nothing is loaded until initialize is called.
	 */
	public BaseRole(RPSD2DMap map, String configFile) {
		this.rpsMap = map;
		this.configFile = configFile;

	}

	/**
	 * Linear scan of the top-level server keys. It returns the first whose client UUID equals
	 * serveruuid ignoring case, or null when none does. A null serveruuid never matches.
	 */
	protected RPSD2DServerInfo getServerInfo(String serveruuid) {
		synchronized (rpsMap) {
			for (RPSD2DServerInfo rpsInfo : rpsMap.getRpsMap().keySet()) {
				if (rpsInfo.getClientUUID().equalsIgnoreCase(serveruuid)) {
					return rpsInfo;
				}

			}

			return null;
		}
	}

	/**
	 * Any failure is only logged, so callers never learn that the write did not happen.
	 */
	protected void updateData() {
		try {
			logger.info("Update remote rps list.");
			RPSContext rpsContext = RPSContext.newInstance(rpsMap.getClass());
			// Encryption is applied to the entries of the map returned by cloneMap, and that map
			// is what gets serialized.
			RPSD2DMap temp = rpsMap.cloneMap();
			for (Map.Entry<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> rpsEntry : temp
					.getRpsMap().entrySet()) {
				RPSD2DServerInfo rpsInfo = rpsEntry.getKey();
				// The same three credential fields are encrypted here for each server key and in
				// the inner loop for every client; initialize decrypts exactly these three.
				rpsInfo.SetLoginUUID(BaseRole.encrypt(rpsInfo.GetLoginUUID()));
				rpsInfo.SetD2DUsername(BaseRole.encrypt(rpsInfo
						.GetD2DUsername()));
				rpsInfo.SetD2DPassword(BaseRole.encrypt(rpsInfo
						.GetD2DPassword()));
				rpsInfo.setClientUUID(rpsInfo.getClientUUID());
				rpsInfo.setProxyClientUUID(rpsInfo.getProxyClientUUID());

				for (Map.Entry<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsEntry : rpsEntry
						.getValue().entrySet()) {
					for (RPSD2DServerInfo d2dInfo : dsEntry.getValue()) {
						d2dInfo.SetLoginUUID(BaseRole.encrypt(d2dInfo
								.GetLoginUUID()));
						d2dInfo.SetD2DPassword(BaseRole.encrypt(d2dInfo
								.GetD2DPassword()));
						d2dInfo.SetD2DUsername(BaseRole.encrypt(d2dInfo
								.GetD2DUsername()));
						d2dInfo.setClientUUID(d2dInfo.getClientUUID());

					}
				}

			}

			// Target path is built by getConfigurationFile, for example the install path followed
			// by Configuration and configFile.
			rpsContext.serializedToDisk(temp, getConfigurationFile());

		} catch (Exception e) {
			logger.error("UpdateData failed, " + e.toString());

		}
	}

	/**
	 * Delegates to the native common interface; decrypt below is the inverse used when loading.
	 */
	private static String encrypt(String str) {
		return CommonNativeInstance.getICommonNative().encrypt(str);

	}

	private static String decrypt(String str) {
		return CommonNativeInstance.getICommonNative().decrypt(str);

	}

	/**
	 * Flattens the clients of every server into one new list. The result is empty, not null, when
	 * nothing is registered. The nested call locks rpsMap again, which Java's reentrant monitors
	 * allow.
	 */
	protected List<RPSD2DServerInfo> getClientInfo() {

		synchronized (rpsMap) {
			List<RPSD2DServerInfo> allClients = new CopyOnWriteArrayList<RPSD2DServerInfo>();
			for (RPSD2DServerInfo rpsInfo : rpsMap.getRpsMap().keySet()) {
				List<RPSD2DServerInfo> clients = getClientInfo(rpsInfo
						.getClientUUID());
				if (clients != null && clients.size() > 0) {
					allClients.addAll(clients);
					
				}
			}
			return allClients;
		}
	}

	/**
	 * Returns null when the server is unknown and an empty list when all its datastores are empty.
	 * The list is new, but its elements are the cached client objects.
	 */
	protected List<RPSD2DServerInfo> getClientInfo(String serveruuid) {
		synchronized (rpsMap) {
			HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = rpsMap.getRpsMap().get(getServerInfo(serveruuid));
			if (dsMap == null) {
				return null;
			}
			List<RPSD2DServerInfo> clients = new CopyOnWriteArrayList<RPSD2DServerInfo>();
			for (Map.Entry<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsEntry : dsMap.entrySet()) {
				if (dsEntry.getValue() != null && dsEntry.getValue().size() > 0) {
					clients.addAll(dsEntry.getValue());
				}
			}
			
			return clients;
		}

	}

	/**
	 * Returns the list object stored in the registry itself, not a new one. removeClientFromServer
	 * and removeClientWithTaskUUID rely on this, since removing from it edits the cache directly.
	 * Datastores match by UUID ignoring case.
	 */
	protected List<RPSD2DServerInfo> getClientInfo(String serveruuid,
			String dsuuid) {
		synchronized (rpsMap) {
			HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = rpsMap
					.getRpsMap().get(getServerInfo(serveruuid));
			if (dsMap == null) {
				return null;
			}
			for (RPSDataStoreInfo key : dsMap.keySet()) {
				if (key.getDataStoreUUID().equalsIgnoreCase(dsuuid)) {
					return dsMap.get(key);
				}
			}
			return null;
		}
	}

	/**
	 * clientuuid must not be null because equalsIgnoreCase is called on it. The first client of
	 * the datastore whose UUID matches is returned.
	 */
	protected RPSD2DServerInfo getClientInfo(String serveruuid, String dsuuid,
			String clientuuid) {
		synchronized (rpsMap) {
			List<RPSD2DServerInfo> clients = getClientInfo(serveruuid, dsuuid);

			if (clients == null) {
				return null;
			}
			for (RPSD2DServerInfo client : clients) {

				if (clientuuid.equalsIgnoreCase(client.getClientUUID())) {
					return client;
				}
			}
			return null;
		}
	}

	/**
	 * Checks run in this order and the first failure returns false. The protocol must be "http:"
	 * or "https:" with the colon, in any case. A user name or a login UUID is enough. The password
	 * may be empty but not null. Example: name "n1", protocol "HTTPS:", port 8014, user "", login
	 * UUID "u", password "" passes.
	 */
	protected boolean validateServerInfo(RPSD2DServerInfo info) {
		if (StringUtil.isEmptyOrNull(info.GetD2DName())) {
			// invalid name
			return false;
		}
		if (StringUtil.isEmptyOrNull(info.GetD2DProtocol())) {
			// invalid protocol
			return false;
		}

		if (info.GetD2DPort() <= 0) {

			// invalid port

			return false;
		}
		// Only reached after the null check above, so calling equalsIgnoreCase on the protocol is
		// safe here.
		if (!(info.GetD2DProtocol().equalsIgnoreCase("http:") || info
				.GetD2DProtocol().equalsIgnoreCase("https:"))) {
			// invalid http protocol
			return false;
		}
		if (StringUtil.isEmptyOrNull(info.GetD2DUsername())
				&& StringUtil.isEmptyOrNull(info.GetLoginUUID())) {
			// invalid username/LoginUUID
			return false;
		}
		if (info.GetD2DPassword() == null) {

			// invalid password
			return false;
		}

		return true;
	}

	/**
	 * A null node is logged and yields null. Types 3 and 4 take the extended conversion; every
	 * other type takes convert2ServerInfo.
	 */
	protected RPSD2DServerInfo convert2ServerInfoByType(RegisterNodeInfo info) {
		if (info == null) {
			logger.error("Invalid parameter. RegisterNodeInfo is null");
			return null;
		}

		// node types 3 and 4 use the extended conversion
		if (info.getType() == 3
				|| info.getType() == 4) {
			return convert2ExtendServerInfo(info);
		} else {
			return convert2ServerInfo(info);
		}
	}

	protected RPSD2DServerInfo convert2ExtendServerInfo(RegisterNodeInfo info) {
		// Credentials are blanked and the login UUID comes from decryptWithEarlyVersion. The
		// node's SID doubles as the proxy client UUID, and the VM name becomes the client name.
		// The VM flag is forced false, and no Linux flag, VM host name or VM UUID is set.
		RPSD2DServerInfo entry = new RPSD2DServerInfo();

		entry.SetD2DName(info.getNodeName());
		entry.setD2dIPList(info.getIpList());
		entry.SetD2DPort(info.getPort());
		entry.SetD2DProtocol(info.getProtocol());
		entry.SetD2DUsername("");
		entry.SetD2DPassword("");
		entry.SetLoginUUID(RPSCommonService
				.getInstance()
				.getRPSNativeFacade()
				.decryptWithEarlyVersion(
						info.getLoginUUID()));
		entry.setD2dSID(info.getD2dSID());
		entry.SetPolicyUUID(info.getPolicyUUID());
		entry.setBackupDestination(info.getBackupDestination());

		entry.setVM(false);
		entry.setProxyClientUUID(info.getD2dSID());
		entry.setClientName(info.getVmName());
		entry.setClientUUID(info.getClientUUID());
		entry.setProtectType(info.getType());

		return entry;
	}

	protected RPSD2DServerInfo convert2ServerInfo(RegisterNodeInfo info) {
		// User name and password always start empty; only the login UUID carries identity from the
		// registration.
		RPSD2DServerInfo entry = new RPSD2DServerInfo();

		entry.SetD2DName(info.getNodeName());
		entry.SetD2DPort(info.getPort());
		entry.SetD2DProtocol(info.getProtocol());
		entry.SetD2DUsername("");
		entry.SetD2DPassword("");
		entry.setProtectType(info.getType());
		entry.SetPolicyUUID(info.getPolicyUUID());
		entry.setLinuxNode(info.isLinuxNode());

		if (info.isLinuxNode()) {
			entry.SetLoginUUID(info.getLoginUUID()); // not decrypted for Linux nodes
		} else {
			entry.SetLoginUUID(RPSCommonService
				.getInstance()
				.getRPSNativeFacade()
				.decryptWithEarlyVersion(
						info.getLoginUUID()));
		}
		entry.setBackupDestination(info.getBackupDestination());

		// An empty VM instance UUID means a plain node: its own name and client UUID identify it.
		// Otherwise the entry describes a VM, where the registering node's client UUID becomes the
		// proxy UUID and the VM instance UUID becomes the client UUID.
		if (StringUtil.isEmptyOrNull(info.getVmInstanceUUID())) {
			entry.setClientName(info.getNodeName());
			entry.setClientUUID(info.getClientUUID());
		} else {
			entry.setProxyClientUUID(info.getClientUUID());
			entry.setClientName(info.getVmName());
			entry.setClientUUID(info.getVmInstanceUUID());
			entry.setVM(true);
			// Without a host name, a label is built from the VM name's text before the first "@".
			// For example "vm01@esx" gives "vm01". When "@" is absent or at index 0, the whole
			// name is kept and passed to the "unknown_vm" message resource.
			if (StringUtil.isEmptyOrNull(info.getVmHostName())) {
				String vmHostName = info.getVmName();
				int index = vmHostName.indexOf("@");
				if (index > 0) {
					vmHostName = vmHostName.substring(0, index);
				}
				String unknown_vm = WebServiceMessages.getResource(
						"unknown_vm", vmHostName);
				entry.setVmHostName(unknown_vm);
			} else {
				entry.setVmHostName(info.getVmHostName());
			}
		}
		entry.setD2dIPList(info.getIpList());
		entry.setD2dSID(info.getD2dSID());
		entry.setVmUUID(info.getVmUUID());

		return entry;
	}

	/**
	 * First detaches the client from whichever server currently holds it in this datastore,
	 * through the three-argument remove, which also persists. A failure there is only warned
	 * about. Then it refreshes the stored server key, adds the client, and persists. It returns 0
	 * on success and -1 if adding or saving throws.
	 */
	protected long addProxyToServer(RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo dsInfo, RPSD2DServerInfo clientInfo) {
		try {
			RPSD2DServerInfo obsoleteProxy = getServerInfo(
					clientInfo.getClientUUID(), dsInfo.getDataStoreUUID());
			if (obsoleteProxy != null)
				removeClientFromServer(obsoleteProxy, dsInfo, clientInfo);
		} catch (Exception e) {
			logger.warn("Failed to remove obsolete proxy information.", e);
		}

		// When an equal server key already exists, its protocol, port and name are overwritten
		// with the incoming values. The object kept in the map therefore carries the current
		// connection details, while addClientToCache looks it up by the same equality.
		if (serverInfo != null)
			for (RPSD2DServerInfo originalServer : rpsMap.getRpsMap().keySet())
				if (serverInfo.equals(originalServer)) {
					String currentProtocol = serverInfo.GetD2DProtocol();
					if (!StringUtil.equals(currentProtocol,
							originalServer.GetD2DProtocol())) {
						originalServer.SetD2DProtocol(currentProtocol);
					}

					long currentPort = serverInfo.GetD2DPort();
					if (currentPort != originalServer.GetD2DPort()) {
						originalServer.SetD2DPort(currentPort);
					}

					String currentServerName = serverInfo.GetD2DName();
					if (!StringUtil.equals(currentServerName,
							originalServer.GetD2DName())) {
						originalServer.SetD2DName(currentServerName);
					}

					break;
				}

		try {
			addClientToCache(serverInfo, dsInfo, clientInfo);

			updateData();
		} catch (Exception e) {
			logger.error("Add client to server failed - " + "[client: "
					+ clientInfo.getClientName() + ", " + "datastore: "
					+ dsInfo.getDataStoreName() + ", " + "server:"
					+ serverInfo.getClientName() + "]", e);
			return -1;
		}

		return 0;
	}

	/**
	 * Removes every entry of this client under the same policy from all datastores of the server
	 * before adding. If the policy UUID is empty, the removal matches by client UUID alone. The
	 * result is persisted; -1 means an exception was thrown.
	 */
	protected long addClientToServer(RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo dsInfo, RPSD2DServerInfo clientInfo) {

		try {

			removeClientFromServer(serverInfo, clientInfo.getClientUUID(),
					clientInfo.GetPolicyUUID());

			addClientToCache(serverInfo, dsInfo, clientInfo);

			updateData();
			
		} catch (Exception e) {
			logger.error("Add client to server failed - " + "[client: "
					+ clientInfo.getClientName() + ", " + "datastore: "
					+ dsInfo.getDataStoreName() + ", " + "server:"
					+ serverInfo.getClientName() + "]", e);
			return -1;
		}

		return 0;
	}

	/**
	 * Same remove-then-add for each client, but nothing is persisted and the result is always 0.
	 * The changes stay in memory until a later call runs updateData. A null or empty list does
	 * nothing.
	 */
	protected long addClientToServerBatch(RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo dsInfo, List<RPSD2DServerInfo> clientInfos) {
		if (clientInfos == null || clientInfos.size() == 0)
			return 0;
		for (RPSD2DServerInfo info : clientInfos) {
			removeClientFromServer(serverInfo, info.getClientUUID(),
					info.GetPolicyUUID());
			addClientToCache(serverInfo, dsInfo, info);
		}
		return 0;
	}

	/**
	 * Creates the server's datastore map and the datastore's client list when missing. When an
	 * equal client is already present, the new object takes over the old entry's policy UUID and
	 * replaces it. For example, an incoming policy "p2" over a stored "p1" ends as "p1".
	 */
	private void addClientToCache(RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo dsInfo, RPSD2DServerInfo clientInfo) {
		HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = rpsMap
				.getRpsMap().get(serverInfo);
		if (dsMap == null) {
			dsMap = new HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>();

			CopyOnWriteArrayList<RPSD2DServerInfo> cList = new CopyOnWriteArrayList<RPSD2DServerInfo>();
			cList.add(clientInfo);
			dsMap.put(dsInfo, cList);
			rpsMap.getRpsMap().put(serverInfo, dsMap);
		} else {
			List<RPSD2DServerInfo> clients = dsMap.get(dsInfo);
			if (clients != null) {
				for (RPSD2DServerInfo client : clients) {
					if (client.equals(clientInfo)) {

						clientInfo.SetPolicyUUID(client.GetPolicyUUID());

						clients.remove(client);

						// Stopping right after the removal means the iterator is never advanced
						// over the changed list.
						break;
					}
				}

				clients.add(clientInfo);
				return;
			}

			CopyOnWriteArrayList<RPSD2DServerInfo> cList = new CopyOnWriteArrayList<RPSD2DServerInfo>();
			cList.add(clientInfo);
			dsMap.put(dsInfo, cList);
			rpsMap.getRpsMap().put(serverInfo, dsMap);
		}
	}

	/**
	 * Removes every client carrying this policy from all datastores of the server, then persists.
	 * The result is 0, or -1 if an exception was thrown.
	 */
	protected long removeClientFromServer(RPSD2DServerInfo serverInfo,
			String policyuuid) {
		long ret = removeClientFromServer(serverInfo, null, policyuuid);

		updateData();
		return ret;
	}

	/**
	 * Has three match modes. With both UUIDs given, both must match. With only a policy, the
	 * policy must match. With only a client, the client must match. With neither, nothing is
	 * removed, but datastores already empty are still dropped. Removal happens in the live lists
	 * returned by getClientInfo. Any exception is logged and returned as -1.
	 */
	private long removeClientFromServer(RPSD2DServerInfo serverInfo,
			String clientuuid, String policyuuid) {

		try {

			List<RPSDataStoreInfo> datastoreList = getDataStoreInfo(serverInfo
					.getClientUUID());

			if (datastoreList != null) {
				List<RPSDataStoreInfo> deleteDatastoreList = new ArrayList<RPSDataStoreInfo>();
				for (RPSDataStoreInfo datastore : datastoreList) {

					List<RPSD2DServerInfo> clients = getClientInfo(
							serverInfo.getClientUUID(),
							datastore.getDataStoreUUID());
					if (clients == null || clients.isEmpty()) {

						// delete datastore
						deleteDatastoreList.add(datastore);

						continue;
					}
					for (RPSD2DServerInfo client : clients) {
						if (!StringUtil.isEmptyOrNull(clientuuid)
								&& !StringUtil.isEmptyOrNull(policyuuid)) {

							if (clientuuid.equalsIgnoreCase(client
									.getClientUUID())
									&& policyuuid.equalsIgnoreCase(client
											.GetPolicyUUID())) {
								clients.remove(client);

								continue;
							}
						} else if (StringUtil.isEmptyOrNull(clientuuid)
								&& !StringUtil.isEmptyOrNull(policyuuid)) {
							if (policyuuid.equalsIgnoreCase(client
									.GetPolicyUUID())) {
								clients.remove(client);
								continue;
							}
						} else if (!StringUtil.isEmptyOrNull(clientuuid)
								&& StringUtil.isEmptyOrNull(policyuuid)) {
							if (clientuuid.equalsIgnoreCase(client
									.getClientUUID()))
								clients.remove(client);
						}

					}
					// A datastore whose list became empty is dropped below; when the server is
					// then left with no datastores, the server entry is removed too.
					if (clients.isEmpty()) {
						deleteDatastoreList.add(datastore);

					}

				}

				for (RPSDataStoreInfo datastore : deleteDatastoreList) {

					rpsMap.getRpsMap().get(serverInfo).remove(datastore);

				}

				if (rpsMap.getRpsMap().get(serverInfo).isEmpty()) {
					rpsMap.getRpsMap().remove(serverInfo);

				}

			}

		} catch (Exception e) {
			logger.error("remove client from server failed - " + "[policy: "
					+ policyuuid + ", " + "client: " + clientuuid + ", "
					+ "server:" + serverInfo.getClientUUID() + "]", e);
			return -1;
		}

		return 0;
	}

	/**
	 * The add only happens when the task-based removal returned 0; otherwise its code is passed
	 * on. The removal already persists, so a successful call writes the file twice.
	 */
	protected long addClientWithTaskUUID(RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo dsInfo, RPSD2DServerInfo clientInfo) {

		long ret = removeClientWithTaskUUID(serverInfo, dsInfo, clientInfo);
		if (ret != 0)
			return ret;

		try {

			addClientToCache(serverInfo, dsInfo, clientInfo);

			updateData();
		} catch (Exception e) {
			logger.error("Add client to server failed - " + "[client: "
					+ clientInfo.getClientName() + ", " + "datastore: "
					+ dsInfo.getDataStoreName() + ", " + "server:"
					+ serverInfo.getClientName() + "]", e);
			return -1;
		}

		return 0;
	}

	/**
	 * A client is removed only when it is equal to clientInfo and also carries the same task UUID;
	 * only the first such match is removed. An equal client with a different task UUID is kept.
	 * Afterwards an empty or missing datastore list drops the datastore, and a server left with no
	 * datastores is dropped as well.
	 */
	protected long removeClientWithTaskUUID(RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo dsInfo, RPSD2DServerInfo clientInfo) {

		try {
			List<RPSD2DServerInfo> clients = getClientInfo(
					serverInfo.getClientUUID(), dsInfo.getDataStoreUUID());

			if (clients != null && !clients.isEmpty()) {
				for (RPSD2DServerInfo client : clients) {
					if (!client.equals(clientInfo)) {
						continue;
					}

					if (StringUtil.equals(client.getTaskUUID(),
							clientInfo.getTaskUUID())) {
						clients.remove(client);
						break;
					}
				}
			}

			HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = rpsMap
					.getRpsMap().get(serverInfo);
			if ((clients == null || clients.isEmpty()) && dsMap != null) {
				dsMap.remove(dsInfo);
			}

			if (dsMap != null && dsMap.isEmpty()) {
				rpsMap.getRpsMap().remove(serverInfo);

			}
			updateData();

		} catch (Exception e) {
			logger.error("remove client from server failed - " + "[client: "
					+ clientInfo.getClientName() + ", " + "datastore: "
					+ dsInfo.getDataStoreName() + ", " + "server:"
					+ serverInfo.getClientName() + "]", e);
			return -1;
		}

		return 0;

	}

	/**
	 * Removes the client by List.remove, which uses equals, from the live datastore list. It then
	 * prunes the datastore and server when they become empty, and persists. An exception is logged
	 * and returned as -1.
	 */
	protected long removeClientFromServer(RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo dsInfo, RPSD2DServerInfo clientInfo) {
		try {
			List<RPSD2DServerInfo> clients = getClientInfo(
					serverInfo.getClientUUID(), dsInfo.getDataStoreUUID());
			if (clients != null && !clients.isEmpty()) {
				clients.remove(clientInfo);
			}

			if (clients == null || clients.isEmpty()) {
				rpsMap.getRpsMap().get(serverInfo).remove(dsInfo);

			}
			if (rpsMap.getRpsMap().get(serverInfo).isEmpty()) {
				rpsMap.getRpsMap().remove(serverInfo);

			}
			updateData();
		} catch (Exception e) {
			logger.error("remove client from server failed - " + "[client: "
					+ clientInfo.getClientName() + ", " + "datastore: "
					+ dsInfo.getDataStoreName() + ", " + "server:"
					+ serverInfo.getClientName() + "]", e);
			return -1;
		}

		return 0;

	}

	/**
	 * Builds a backslash-separated path and adds the separator only when the install path lacks
	 * one. Example: install path "D:\App" and configFile "map.xml" give
	 * "D:\App\Configuration\map.xml".
	 */
	protected String getConfigurationFile() {
		String configPath = RPSConfiguration.getRPSInstallPath();

		if (!configPath.endsWith("\\")) {
			configPath += "\\";
		}
		configPath += "Configuration\\" + this.configFile;

		return configPath;
	}

	public void initialize() {

		try {
			logger.info("Initialize rps list");
			RPSContext rpsContext = RPSContext.newInstance(rpsMap.getClass());
			// The live map is cleared before reading, so a missing or unreadable file leaves the
			// registry empty.
			rpsMap.getRpsMap().clear();
			RPSD2DMap temp = (RPSD2DMap) rpsContext
					.deserializedFromDisk(getConfigurationFile());

			if (temp != null) {
				boolean changed = false;
				for (Map.Entry<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> rpsEntry : temp
						.getRpsMap().entrySet()) {
					RPSD2DServerInfo rpsInfo = rpsEntry.getKey();

					// Undoes the encryption that updateData applied to these three fields.
					rpsInfo.SetLoginUUID(BaseRole.decrypt(rpsInfo
							.GetLoginUUID()));
					rpsInfo.SetD2DUsername(BaseRole.decrypt(rpsInfo
							.GetD2DUsername()));
					rpsInfo.SetD2DPassword(BaseRole.decrypt(rpsInfo
							.GetD2DPassword()));

					// Entries stored without a client UUID take their login UUID as client UUID.
					// The flag makes the loaded data be written back once with the filled value.
					if (StringUtil.isEmptyOrNull(rpsInfo.getClientUUID())) {
						rpsInfo.setClientUUID(rpsInfo.GetLoginUUID());
						changed = true;
					} else {
						rpsInfo.setClientUUID(rpsInfo.getClientUUID());
					}

					HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = rpsEntry
							.getValue();

					for (Map.Entry<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsEntry : dsMap
							.entrySet()) {
						for (RPSD2DServerInfo d2dInfo : dsEntry.getValue()) {
							d2dInfo.SetLoginUUID(BaseRole.decrypt(d2dInfo
									.GetLoginUUID()));
							d2dInfo.SetD2DPassword(BaseRole.decrypt(d2dInfo
									.GetD2DPassword()));
							d2dInfo.SetD2DUsername(BaseRole.decrypt(d2dInfo
									.GetD2DUsername()));

							if (StringUtil.isEmptyOrNull(d2dInfo
									.getClientUUID())) {

								d2dInfo.setClientUUID(d2dInfo.GetLoginUUID());
								changed = true;
							} else {

								d2dInfo.setClientUUID(d2dInfo.getClientUUID());
							}

						}
					}

					// The decrypted server key is put into the live map together with its
					// datastore map, which already holds the decrypted client objects.
					rpsMap.getRpsMap().put(rpsInfo, dsMap);
				}

				// Only rewrites the file when a client UUID was filled in; a clean load does not
				// touch the disk.
				if (changed)
					updateData();

			}
		} catch (FileNotFoundException fe) {
			// A missing file is treated as nothing to load and is only warned about.
			logger.warn(fe.getMessage() + " - No need to initialize.");
		} catch (Exception e) {
			logger.error("BaseRole initialize failed.", e);
		}
	}

	
	/**
	 * The datastore UUID is read from the policy's datastore settings, through getDataStoreName.
	 * Lookups then resolve the server, datastore and client, and false is returned if any is
	 * absent. Jobs are scheduled on the five services. Unlike assignPolicyToD2D, the client's
	 * policy UUID is neither set nor persisted.
	 */
	public boolean assignPolicyToD2DNotUpdateData(String serveruuid,
			String clientuuid, String policyuuid) {
		String dsuuid = null;
		try {
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(
					policyuuid);
			dsuuid = policy.getRpsSettings().getRpsDataStoreSettings()
					.getDataStoreName();
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy " + policyuuid, e);
		

			return false;
		}
		RPSD2DServerInfo serverInfo = getServerInfo(serveruuid);
		RPSDataStoreInfo datastoreInfo = getDataStoreInfo(serveruuid, dsuuid);
		RPSD2DServerInfo clientInfo = getClientInfo(serveruuid, dsuuid,
				clientuuid);

		if (serverInfo == null || datastoreInfo == null || clientInfo == null) {
			logger.error("Failed to schedule jobs because server/datastore/client is null: " + serverInfo + ", " + datastoreInfo + ", " + clientInfo);
			return false;
		}
		
		RPSReplicationService.getInstance().scheduleJob(datastoreInfo, clientInfo, false);
		RPSFileCopyService.getInstance().scheduleJob(datastoreInfo, clientInfo, false);
		RPSFileArchiveService.getInstance().scheduleJob(datastoreInfo, clientInfo, false);
		RPSFileCopyPurgeService.getInstance().scheduleJob(datastoreInfo, clientInfo, false);
		RPSMergeService.getInstance().scheduleJob(datastoreInfo, clientInfo, false);
		return true;
	}
	
	protected boolean assignPolicyToD2D(String serveruuid, String clientuuid,
			String policyuuid) {
		String dsuuid = null;
		try {
			RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(
					policyuuid);
			dsuuid = policy.getRpsSettings().getRpsDataStoreSettings()
					.getDataStoreName();
		} catch (ServiceException e) {
			logger.error("Failed to get rps policy " + policyuuid, e);
		

			return false;
		}
		RPSD2DServerInfo serverInfo = getServerInfo(serveruuid);
		RPSDataStoreInfo datastoreInfo = getDataStoreInfo(serveruuid, dsuuid);
		RPSD2DServerInfo clientInfo = getClientInfo(serveruuid, dsuuid,
				clientuuid);

		if (serverInfo == null || datastoreInfo == null || clientInfo == null) {
			logger.error("Failed to schedule jobs because server/datastore/client is null: " + serverInfo + ", " + datastoreInfo + ", " + clientInfo);
			return false;
		}
		
		// clientInfo is the object held in the registry, so setting the policy changes the cache
		// directly. updateData then saves it before the jobs are scheduled.
		clientInfo.SetPolicyUUID(policyuuid);
		updateData();

		RPSReplicationService.getInstance().scheduleJob(datastoreInfo,
				clientInfo, false);
		RPSFileCopyService.getInstance().scheduleJob(datastoreInfo, clientInfo,
				false);
		RPSFileArchiveService.getInstance().scheduleJob(datastoreInfo,
				clientInfo, false);
		RPSFileCopyPurgeService.getInstance().scheduleJob(datastoreInfo,
				clientInfo, false);
		RPSMergeService.getInstance().scheduleJob(datastoreInfo, clientInfo,
				false);

		return true;
	}

	/**
	 * Builds a fresh entry describing this machine from the local machine name and the RPS
	 * configuration values, with blank credentials. It is not added to the registry.
	 */
	public RPSD2DServerInfo getLocalServerInfo() {
		RPSD2DServerInfo serverInfo = new RPSD2DServerInfo();

		serverInfo.SetD2DName(ServiceContext.getInstance()
				.getLocalMachineName());
		serverInfo.setClientName(serverInfo.GetD2DName());
		serverInfo.SetLoginUUID(RPSConfiguration.getRPSLoginUUID());
		serverInfo.setClientUUID(RPSConfiguration.getRPSNodeID());

		serverInfo.SetD2DUsername("");

		serverInfo.SetD2DPassword("");
		serverInfo.setD2dSID(RPSConfiguration.getRPSSid());
		return serverInfo;
	}

	/**
	 * Asks each of the five job services to drop this client's schedules for the datastore. The
	 * registry itself is left unchanged.
	 */
	protected void removeScheduleJobs(RPSD2DServerInfo serverInfo,
			RPSDataStoreInfo dsInfo, RPSD2DServerInfo clientInfo) {
		RPSReplicationService.getInstance().removeJobSchedule(serverInfo,
				dsInfo, clientInfo);
		RPSMergeService.getInstance().removeJobSchedule(serverInfo, dsInfo,
				clientInfo);
		RPSFileCopyService.getInstance().removeJobSchedule(serverInfo, dsInfo,
				clientInfo);
		RPSFileArchiveService.getInstance().removeJobSchedule(serverInfo,
				dsInfo, clientInfo);
		RPSFileCopyPurgeService.getInstance().removeJobSchedule(serverInfo,
				dsInfo, clientInfo);
	}

	/**
	 * Returns the server's datastore keys in a new list, or null when the server is unknown.
	 */
	protected List<RPSDataStoreInfo> getDataStoreInfo(String serveruuid) {
		synchronized (rpsMap) {
			HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = rpsMap.getRpsMap().get(getServerInfo(serveruuid));
			if (dsMap == null) {
				return null;
			}
			List<RPSDataStoreInfo> dsList = new CopyOnWriteArrayList<RPSDataStoreInfo>();
			dsList.addAll(dsMap.keySet());
			
			return dsList;
		}
	}

	/**
	 * Matches the datastore UUID ignoring case. It returns null when the server is unknown, has no
	 * datastores, or has no datastore with that UUID.
	 */
	protected RPSDataStoreInfo getDataStoreInfo(String serveruuid,
			String dsuuid) {
		synchronized (rpsMap) {
			List<RPSDataStoreInfo> dsList = getDataStoreInfo(serveruuid);
			if (dsList != null && dsList.size() > 0) {
				for (RPSDataStoreInfo dsInfo : dsList) {

					if (dsInfo.getDataStoreUUID().equalsIgnoreCase(dsuuid)) {
						return dsInfo;
					}
				}

				return null;
			}
			return null;
		}
	}

	/**
	 * Builds a probe entry with only the client UUID set and searches with contains, so matching
	 * depends on the equals method of RPSD2DServerInfo. It returns the first server whose
	 * datastore with the given UUID holds the client, or null otherwise.
	 */
	public RPSD2DServerInfo getServerInfo(String clientUUID,
			String dataStoreUUID) {
		RPSD2DServerInfo clientInfo = new RPSD2DServerInfo();
		clientInfo.setClientUUID(clientUUID);
		synchronized (rpsMap) {
			for (RPSD2DServerInfo key : rpsMap.getRpsMap().keySet()) {
				HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = rpsMap.getRpsMap().get(key);
				if (dsMap == null) {
					continue;
				}
				for (Map.Entry<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsEntry : dsMap.entrySet()) {
					if (StringUtil.equals(dsEntry.getKey().getDataStoreUUID(), dataStoreUUID)) {
						List<RPSD2DServerInfo> clients = dsEntry.getValue();
						if (clients.contains(clientInfo)) {
							return key;
						}
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Uses the same probe search as getServerInfo but returns the scheduler flag of the stored
	 * client. It returns false when no server or datastore holds the client.
	 */
	public boolean hasAdvancedScheduler(String clientUUID, String dataStoreUUID) {
		RPSD2DServerInfo clientInfo = new RPSD2DServerInfo();
		clientInfo.setClientUUID(clientUUID);
		synchronized (rpsMap) {
			for (RPSD2DServerInfo key : rpsMap.getRpsMap().keySet()) {
				HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = rpsMap.getRpsMap().get(key);
				if (dsMap == null) {
					continue;
				}
				for (Map.Entry<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsEntry : dsMap.entrySet()) {
					if (StringUtil.equals(dsEntry.getKey().getDataStoreUUID(), dataStoreUUID)) {
						List<RPSD2DServerInfo> clients = dsEntry.getValue();
						for (RPSD2DServerInfo client : clients) {
							if (client.equals(clientInfo)) {
								return client.isHasAdvancedScheduler();
							}
						}
					}
				}
			}
		}

		return false;
	}
}
