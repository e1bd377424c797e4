/*
 * Builds a throwaway install folder for one test and points RPSConfiguration.INSTALL_PATH_PROPERTY
 * at it, so the code under test finds its settings there. A test first constructs it, which writes
 * rps.properties and sets the property. It then writes plans and data stores as XML under
 * Configuration, and only then calls role(). node() builds registration requests, and runNow and
 * runScheduled launch replication jobs. Secrets go through the same ICommonNative that the program
 * decrypts with, and read and assertLogged inspect the files the program writes back.
 */
package com.ca.arcflash.rps;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.replication.BaseRepJobLauncher;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assert;

/**
 * An install folder for a test: settings, plans, data stores and sessions, made the current one.
 */
public class TestInstall {
	public final File root;

	/**
	 * The nodeID and loginUUID written here are what RPSRoleTest expects back from
	 * getLocalServerInfo: rps-1 gives login-rps-1.
	 */
	public TestInstall(File root, String nodeID) throws IOException {
		this.root = root;
		write("Configuration/rps.properties", "nodeID=" + nodeID + "\nloginUUID=login-" + nodeID
				+ "\nsid=S-1-5-21\nversion=1.0.100\nreplicationTransportPort=4090\nservicePort=0\n");
		// A system property is JVM-wide, so each new TestInstall replaces the folder that earlier
		// instances pointed to.
		System.setProperty(RPSConfiguration.INSTALL_PATH_PROPERTY, root.getPath());
	}

	/**
	 * Uses the shared ICommonNative from CommonNativeInstance, so encrypted values in the XML and
	 * in RegisterNodeInfo decrypt back in the code under test.
	 */
	public static String encrypt(String text) {
		return CommonNativeInstance.getICommonNative().encrypt(text);
	}

	public File write(String path, String text) throws IOException {
		File file = new File(root, path);
		// Paths are relative to root, and mkdirs creates any missing parents, so nested paths need
		// no setup. Files.write overwrites an existing file, which is how tests replace a plan.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	public String read(String path) throws IOException {
		File file = new File(root, path);
		// A missing file reads as the empty string rather than throwing, so a check against a log
		// that was never written simply fails on contains.
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** A plan on a data store; replication is an rpsReplicationSettings element or null. */
	public void plan(String id, String dsUUID, String replication) throws IOException {
		// The file name carries the plan ID, and the XML also holds planUUID as id-uuid. The data
		// store is referred to by its UUID in dataStoreName. The display names "Plan <id>" and "DS
		// <uuid>" are what the log and history assertions expect.
		write("Configuration/" + id + ".plan.xml", "<rpsPolicy><id>" + id + "</id><name>Plan " + id
				+ "</name><planUUID>" + id + "-uuid</planUUID><rpsSettings><rpsDataStoreSettings><dataStoreName>"
				+ dsUUID + "</dataStoreName><dataStoreDisplayName>DS " + dsUUID
				+ "</dataStoreDisplayName></rpsDataStoreSettings>" + (replication == null ? "" : replication)
				+ "</rpsSettings></rpsPolicy>");
	}

	/**
	 * Tests that replicate to the local node pass port 0, and RemoteRPSServiceTest passes a real
	 * port. proxyHostname is always written; with proxy true, the tests expect the proxy log
	 * message that names proxyhost.
	 */
	public static String replication(String targetNode, int port, String targetPlan, boolean proxy) {
		return "<rpsReplicationSettings><enableReplication>true</enableReplication><uuid>" + targetNode
				+ "</uuid><hostName>localhost</hostName><port>" + port + "</port><userName>admin</userName><password>"
				+ encrypt("rep-pass") + "</password><enableProxy>" + proxy + "</enableProxy><proxyHostname>proxyhost"
				+ "</proxyHostname><replicationPolicySettings><uuid>" + targetPlan + "</uuid><name>Plan " + targetPlan
				+ "</name></replicationPolicySettings></rpsReplicationSettings>";
	}

	/** A data store whose store path is a folder of the install folder, made when running. */
	public File dataStore(String uuid, boolean running) throws IOException {
		// The store folder lies under root as store-<uuid>. Tests stop a data store by deleting
		// this folder, and when running is false the folder is never created.
		File store = new File(root, "store-" + uuid);
		if (running) {
			store.mkdirs();
		}
		// The user u and the password share-pass are the credentials runScheduled passes to its
		// session group. Version 3 is the targetDsVersion that ReplicationTest expects in the job
		// history.
		write("Configuration/" + uuid + ".datastore.xml", "<dataStoreSettingInfo><displayName>DS " + uuid
				+ "</displayName><datastore_name>" + uuid + "</datastore_name><dsCommSetting><storePath>"
				+ store.getPath() + "</storePath><storeSharedName>share</storeSharedName><user>u</user><password>"
				+ encrypt("share-pass") + "</password></dsCommSetting><version>3</version></dataStoreSettingInfo>");
		return store;
	}

	/** A Windows node: its login UUID arrives encrypted; its backup destination is under the install folder. */
	public RegisterNodeInfo node(String name, String clientUUID, String planID) {
		// The login UUID is stored encrypted, and tests expect it back decrypted as login-<name>.
		// The protocol "https:" with its colon and the non-zero port are the values registerD2D
		// accepts in RPSRoleTest.
		RegisterNodeInfo node = new RegisterNodeInfo();
		node.setNodeName(name);
		node.setClientUUID(clientUUID);
		node.setProtocol("https:");
		node.setPort(8014);
		node.setLoginUUID(encrypt("login-" + name));
		node.setPolicyUUID(planID);
		// The path uses a Windows separator. The tests treat it as the folder backup/<name> that
		// they fill with session files.
		node.setBackupDestination(new File(root, "backup\\" + name).getPath());
		return node;
	}

	public RPSRole role() {
		// Fetched anew on every call rather than kept here; the setUp methods call it only after
		// the plans and data stores are written.
		return RPSCommonFunction.getInstance().GetRemoteRPSRole();
	}

	/** Runs the node's replication now, as a manual job. */
	public long runNow(String dsUUID, String clientUUID) {
		// The final true marks a manual run, which the tests expect to go ahead even when the
		// target plan is paused. The node must already be registered under dsUUID, otherwise
		// getD2D gives null.
		return RPSReplicationService.getInstance().scheduleJob(role().getDataStoreInfoByUUID(dsUUID),
				role().getD2D(dsUUID, clientUUID), true);
	}

	/** Launches the replication job that the service keeps for the node. */
	public long runScheduled(String dsUUID, String clientUUID) {
		// The job exists only after assignPolicyToD2D has scheduled it for the node. It is
		// launched directly, with a session group built from the node's backup destination and the
		// share credentials that dataStore wrote.
		AbstractRPSJob job = (AbstractRPSJob) RPSReplicationService.getInstance().getScheduledJob(dsUUID, clientUUID);
		return new BaseRepJobLauncher(job, new RPSSessionGroup(role().getD2D(dsUUID, clientUUID).getBackupDestination(),
				"u", "share-pass")).launchJob();
	}

	public void assertLogged(String key, Object... args) throws IOException {
		// Formats the message with the same key and arguments the program is expected to use, and
		// requires it to appear in ActivityLog.log.
		Assert.assertTrue(read("ActivityLog.log").contains(WebServiceMessages.getResource(key, args)));
	}
}
