/*
 * Registers and unregisters backup nodes on the local recovery point server and answers lookups
 * about them. Each incoming RegisterNodeInfo is converted to an RPSD2DServerInfo and validated.
 * The data store for the node's policy is then resolved, and the node is added to the server map
 * through BaseRole. A node that arrives without a policy waits in an in-memory pending set until
 * assignPolicyToD2D supplies one. Unregistering clears the node from every local data store that
 * holds it and may forward the request to a replication target server.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.data.jobhistory.RPSJobHistoryFilter;
import com.ca.arcflash.rps.webservice.data.jobhistory.RPSJobHistoryKeyData;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RPSRole extends BaseRole {

    /**
     * Initialized by a field initializer, so getLocalServerInfo runs after the BaseRole
     * constructor has finished; unRegisterD2D and removeClientByPolicy act on this server through
     * this field.
     */
    private RPSD2DServerInfo localRPSInfo = getLocalServerInfo();
    /**
     * Holds nodes that registered with no policy; an entry leaves only when assignPolicyToD2D is
     * called with a matching client UUID.
     */
    private Set<RPSD2DServerInfo> registerNodePendingList = new HashSet<RPSD2DServerInfo>();

    public RPSRole(RPSD2DMap d2dConfiguration, String configFile) {
        super(d2dConfiguration, configFile);
    }

    public RPSJobHistoryKeyData[] getRPSJobHistoryList(RPSJobHistoryFilter filter) {
        return null;
    }

    /**
     * Returns true for a null list. Returns false when a node fails to register; that node gets no
     * policy, and the other nodes are still registered.
     */
    public boolean registerD2DList(List<RegisterNodeInfo> nodeList) {
        if (nodeList == null) {
            return true;
        }
        boolean result = true;
        for (RegisterNodeInfo n : nodeList) {
            // registerD2D returns 0 both for a full registration and for a node parked as pending,
            // so only a failure to convert, validate or resolve the data store reaches this
            // branch.
            if (registerD2D(n) != 0) {
                result = false;
                continue;
            }
            String clientUUID = null;
            // The VM instance UUID takes precedence, so a VM node is keyed by it and a physical
            // node by its client UUID, as registration keys them.
            if (StringUtil.isEmptyOrNull(n.getVmInstanceUUID())) {
                clientUUID = n.getClientUUID();
            } else {
                clientUUID = n.getVmInstanceUUID();
            }

            // The return value is ignored; with an empty policy UUID assignPolicyToD2D returns
            // false at once and the node simply stays pending.
            assignPolicyToD2D(clientUUID, n.getPolicyUUID());
        }
        return result;
    }

    public long registerD2DListBatch(List<RegisterNodeInfo> nodeList) {
        if (nodeList == null || nodeList.size() == 0) {
            return 0L;
        }
        // Only the first node's policy UUID is read, and it decides both whether every node in the
        // list is parked or added and which data store they all join.
        String policyuuid = nodeList.get(0).getPolicyUUID();
        List<RPSD2DServerInfo> successNodeList = new ArrayList<RPSD2DServerInfo>();
        for (RegisterNodeInfo nodeInfo : nodeList) {
            logger.info("RegisterD2D " + nodeInfo.getNodeName() + ", "
                    + nodeInfo.getProtocol() + ", " + nodeInfo.getPort() + ", "
                    + nodeInfo.getVmInstanceUUID() + ", isLinux: "
                    + nodeInfo.isLinuxNode());
            RPSD2DServerInfo clientInfo = convert2ServerInfoByType(nodeInfo);
            if (!validateServerInfo(clientInfo)) {
                logger.error("Failed to register the D2D, it is not validate");
                // Returning here leaves earlier nodes of this list already in the pending set,
                // while nodes bound for successNodeList are never added.
                return -1L;
            }
            if (StringUtil.isEmptyOrNull(policyuuid)) {
                logger.info("RegisterD2D policyuuid is null:"
                        + nodeInfo.getNodeName()
                        + ", "
                        + nodeInfo.getProtocol()
                        + ", "
                        + nodeInfo.getPort()
                        + ", "
                        + nodeInfo.getVmInstanceUUID()
                        + ", isLinux: "
                        + nodeInfo.isLinuxNode());
                this.registerNodePendingList.add(clientInfo);
            } else {
                successNodeList.add(clientInfo);
            }
        }

        // With no policy the data store info stays empty and successNodeList is empty, yet the
        // batch add and updateData below still run.
        RPSDataStoreInfo dsInfo = new RPSDataStoreInfo();
        if (!StringUtil.isEmptyOrNull(policyuuid)) {
            DataStoreSettingInfo ds = RPSPolicyManager.getInstance()
                    .getDataStore4Policy(policyuuid);
            dsInfo.setDataStoreName(ds.getDisplayName());
            dsInfo.setDataStoreUUID(ds.getDatastore_name());
            dsInfo.setCommonPath(ds.getDSCommSetting().getStorePath());
            dsInfo.setSharePath(ds.getDSCommSetting().getStoreSharedName());
        }

        addClientToServerBatch(localRPSInfo, dsInfo, successNodeList);
        // Within this class only this batch path and updateD2DIPList call updateData; single
        // registrations through registerD2D do not.
        updateData();
        return 0L;
    }

    /**
     * Returns 0 when the node is added or parked as pending, and -1 when validation fails or any
     * exception is thrown, for example while resolving the policy's data store.
     */
    public long registerD2D(RegisterNodeInfo nodeInfo) {
        try {

            logger.info("RegisterD2D " + nodeInfo.getNodeName() + ", "
                    + nodeInfo.getProtocol() + ", " + nodeInfo.getPort() + ", "
                    + nodeInfo.getVmInstanceUUID() + ", isLinux: "
                    + nodeInfo.isLinuxNode());

            RPSD2DServerInfo clientInfo = convert2ServerInfoByType(nodeInfo);

            if (!validateServerInfo(clientInfo)) {
                logger.error("Failed to register the D2D, it is not validate");
                return -1L;
            }

            // Reads the policy from the converted server info rather than from nodeInfo, so the
            // pending decision follows whatever convert2ServerInfoByType copied.
            String policyuuid = clientInfo.GetPolicyUUID();
            if (StringUtil.isEmptyOrNull(policyuuid)) {
                // No policy yet: keep the node pending until a policy is
                // assigned to it.
                this.registerNodePendingList.add(clientInfo);

                return 0;
            }

            DataStoreSettingInfo ds = RPSPolicyManager.getInstance()
                    .getDataStore4Policy(policyuuid);
            RPSDataStoreInfo dsInfo = new RPSDataStoreInfo();
            dsInfo.setDataStoreName(ds.getDisplayName());
            dsInfo.setDataStoreUUID(ds.getDatastore_name());
            dsInfo.setCommonPath(ds.getDSCommSetting().getStorePath());
            dsInfo.setSharePath(ds.getDSCommSetting().getStoreSharedName());

            addClientToServer(localRPSInfo, dsInfo, clientInfo);
        } catch (Exception e) {
            logger.error("RegisterD2D failed.", e);
            return -1L;
        }

        return 0;
    }

    /**
     * Always returns true; the result of each unRegisterD2D call, including -1 for an unknown
     * node, is dropped.
     */
    public boolean unRegisterD2DList(List<RegisterNodeInfo> nodeList) {
        if (nodeList == null) {
            return true;
        }
        for (RegisterNodeInfo n : nodeList) {
            unRegisterD2D(n);
        }

        return true;
    }

    public long unRegisterD2D(RegisterNodeInfo nodeInfo) {
        logger.warn("It's going to unregister " + nodeInfo.getNodeName());
        String nodeUUID = null;
        // Uses the same key rule as registration (VM instance UUID first, then client UUID), so
        // the node is looked up under the UUID it was stored with.
        if (StringUtil.isEmptyOrNull(nodeInfo.getVmInstanceUUID())) {
            nodeUUID = nodeInfo.getClientUUID();
        } else {
            nodeUUID = nodeInfo.getVmInstanceUUID();
        }

        // getDataStoreInfo returns a new list, so removals from the map inside the loop do not
        // disturb the iteration.
        List<RPSDataStoreInfo> dsList = getDataStoreInfo(localRPSInfo
                .getClientUUID());
        boolean found = false;
        if (dsList != null && dsList.size() > 0) {
            for (RPSDataStoreInfo ds : dsList) {
                RPSD2DServerInfo find = getClientInfo(
                        localRPSInfo.getClientUUID(), ds.getDataStoreUUID(),
                        nodeUUID);

                // A data store that lacks the node is passed over; -1 only when none holds it.
                if (find == null) {
                    continue;
                }
                found = true;

                // Cleanup runs in a fixed order: the catalog queue, then pending file copy jobs,
                // then the client entry, then its scheduled jobs.
                RPSFsCatalogService.cleanCatalogQueue(find.getClientUUID(),
                        ds.getDataStoreUUID());
                RPSFileCopyService.getInstance().deleteAllPendingJobs(
                        localRPSInfo, ds, find);
                removeClientFromServer(localRPSInfo, ds, find);

                removeScheduleJobs(localRPSInfo, ds, find);

                // Policy lookup errors are only logged; by this point the node has already been
                // removed locally, so the result still counts as found.
                try {
                    RPSPolicy policy = RPSPolicyManager.getInstance().getRPSPolicy(find
                            .GetPolicyUUID());
                    if (null != policy
                            && null != policy.getRpsSettings()
                            && null != policy.getRpsSettings()
                                    .getRpsReplicationSettings()
                            && policy.getRpsSettings()
                                    .getRpsReplicationSettings()
                                    .isEnableReplication()) {
                        // When this server is itself the replication target there is no remote
                        // copy to clear, and the loop moves on.
                        if (!localRPSInfo
                                .getClientUUID()
                                .equals(policy.getRpsSettings()
                                        .getRpsReplicationSettings().getUuid())) {
                            // The policy is decrypted before its replication settings are used to
                            // connect to the remote server.
                            RPSPolicyManager.decryptPolicy(policy);
                            logger.info("Replication is enabled, need to unregister "
                                    + nodeInfo.getNodeName()
                                    + " from "
                                    + policy.getRpsSettings()
                                            .getRpsReplicationSettings()
                                            .getHostName());
                            // it means, this RPS is not the replication target
                            // RPS, need to remove information from
                            // replication
                            // target RPS.
                            RPSWebServiceClientProxy proxy = RPSCommonUtil
                                    .connectToRemoteRPSBySetting(policy
                                            .getRpsSettings()
                                            .getRpsReplicationSettings());

                            if (proxy == null) {
                                // If no connection can be made the remote copy is left alone and
                                // the next data store is processed.
                                continue;
                            }

                            // Returns the remote server's result straight away, so any later data
                            // stores in dsList are not cleaned for this node.
                            return proxy.getServiceForRPS()
                                    .unRegisterD2DFromRPS(nodeInfo);
                        }
                    }
                } catch (ServiceException e) {
                    logger.error("Failed to get rps policy["
                            + find.GetPolicyUUID() + "]", e);
                }

            }
        }
        // found is set once any data store held the node, so the call succeeds even if it was
        // missing from the others.
        if (!found) {
            logger.error("Unregister node failed: "
                    + nodeInfo.getNodeName()
                    + " is not registered");
            return -1L;
        }
        return 0L;
    }

    /**
     * Returns false, changing nothing, when either UUID is empty; otherwise it returns the result
     * of the BaseRole overload.
     */
    public boolean assignPolicyToD2D(String clientuuid, String policyuuid) {
        if (StringUtil.isEmptyOrNull(clientuuid)) {
            logger.error("Invalid arguments d2dUUID");
            return false;
        }
        if (StringUtil.isEmptyOrNull(policyuuid)) {
            logger.error("Invalid arguments policyUUID");
            return false;
        }
        for (RPSD2DServerInfo client : this.registerNodePendingList) {
            // Matching is case-insensitive; the node gets the policy and is added to the server
            // under that policy's data store.
            if (client.getClientUUID().equalsIgnoreCase(clientuuid)) {
                client.SetPolicyUUID(policyuuid);
                DataStoreSettingInfo ds = RPSPolicyManager.getInstance()
                        .getDataStore4Policy(policyuuid);
                RPSDataStoreInfo dsInfo = new RPSDataStoreInfo();
                dsInfo.setDataStoreName(ds.getDisplayName());
                dsInfo.setDataStoreUUID(ds.getDatastore_name());
                dsInfo.setCommonPath(ds.getDSCommSetting().getStorePath());
                dsInfo.setSharePath(ds.getDSCommSetting().getStoreSharedName());

                addClientToServer(localRPSInfo, dsInfo, client);

                this.registerNodePendingList.remove(client);
                // Breaking right after the removal is needed, because continuing to iterate the
                // HashSet after removing from it would throw ConcurrentModificationException.
                break;
            }
        }

        // Runs whether or not a pending node matched, so a node that is already registered also
        // has its policy set through BaseRole, keyed by the configured RPS node ID.
        return assignPolicyToD2D(RPSConfiguration.getRPSNodeID(), clientuuid,
                policyuuid);

    }

    public void updateD2DIPList(String d2dUUID, List<String> ipList) {

        List<RPSD2DServerInfo> d2dList = getD2DList();
        if (d2dList == null) {
            logger.error("Failed to get D2D list, return");
            return;
        }
        for (RPSD2DServerInfo d2d : d2dList) {
            logger.info("Update D2D IP list for " + d2d.getClientName());
            // Every entry whose UUID matches ignoring case gets the new list; updateData still
            // runs when none match.
            if (d2dUUID.equalsIgnoreCase(d2d.getClientUUID())) {
                d2d.setD2dIPList(ipList);
            }
        }

        updateData();
    }

    /**
     * Collects host-based proxy nodes: only entries with a VM UUID or VM host name count, and the
     * first node seen for each login UUID is kept. For example, VM nodes with login UUIDs A, A and
     * B give an array of two, in HashMap order. Returns null when the node list is null.
     */
    public RPSD2DServerInfo[] getHBBUProxyNodeList() {
        List<RPSD2DServerInfo> nodeLists = getD2DList();
        Map<String, RPSD2DServerInfo> proxyMap = new HashMap<String, RPSD2DServerInfo>();

        if (nodeLists == null) {
            return null;
        }
        for (RPSD2DServerInfo node : nodeLists) {
            if (StringUtil.isEmptyOrNull(node.getVmUUID())
                    && StringUtil.isEmptyOrNull(node.getVmHostName())) {
                continue;
            }

            if (!proxyMap.containsKey(node.GetLoginUUID())) {
                proxyMap.put(node.GetLoginUUID(), node);
            }
        }

        return proxyMap.values().toArray(new RPSD2DServerInfo[0]);
    }

    public RPSD2DServerInfo getD2D(String dsuuid, String clientuuid) {
        return getClientInfo(RPSConfiguration.getRPSNodeID(), dsuuid,
                clientuuid);
    }

    public List<RPSD2DServerInfo> getD2DList() {
        return getClientInfo(RPSConfiguration.getRPSNodeID());
    }

    public List<RPSD2DServerInfo> getD2DList(String dsuuid) {
        return getClientInfo(RPSConfiguration.getRPSNodeID(), dsuuid);
    }

    public List<RPSDataStoreInfo> getDataStoreInfoList() {
        return getDataStoreInfo(RPSConfiguration.getRPSNodeID());
    }

    public RPSDataStoreInfo getDataStoreInfoByUUID(String dsuuid) {
        return getDataStoreInfo(RPSConfiguration.getRPSNodeID(), dsuuid);
    }

    public List<RPSD2DServerInfo> getD2DListByPolicyList(
            List<RPSPolicy> policies) {
        List<RPSD2DServerInfo> results = new ArrayList<RPSD2DServerInfo>();
        // A null policy list yields an empty list, never null.
        if (policies == null) {
            return results;
        }
        for (RPSPolicy p : policies) {
            List<RPSD2DServerInfo> clients = getD2DListByPolicy(p.getId());
            if (clients != null && clients.size() > 0) {
                results.addAll(clients);
            }
        }
        return results;
    }

    /**
     * An empty policy UUID gives an empty list; otherwise the result holds every client from
     * getClientInfo whose policy UUID matches, ignoring case.
     */
    public List<RPSD2DServerInfo> getD2DListByPolicy(String policyuuid) {
        List<RPSD2DServerInfo> results = new ArrayList<RPSD2DServerInfo>();
        if (StringUtil.isEmptyOrNull(policyuuid)) {
            return results;
        }
        for (RPSD2DServerInfo client : this.getClientInfo()) {
            if ((policyuuid.equalsIgnoreCase(client.GetPolicyUUID()))) {
                results.add(client);
            }
        }
        return results;
    }

    public void removeClientByPolicy(String policyuuid) {
        // Removes this server's clients that belong to the policy, acting on localRPSInfo rather
        // than on the configured RPS node ID.
        removeClientFromServer(localRPSInfo, policyuuid);
    }
}
