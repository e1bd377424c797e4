/*
 * Drives the source server's role directly in one process. It points the install path at
 * example/source, registers node01 with a plan and node02 without one, then assigns node02 a plan
 * and prints the registry. Next it launches a replication of node01 and checks for a copied
 * session file under example/target, and finally it unregisters node02. Every step goes through
 * the one RPSRole that RPSCommonFunction hands out, so the install property must be set before
 * that role is first fetched.
 */
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import java.io.File;

/**
 * Runs as the source RPS server of example/source, with the target server of example/target
 * started (see README): registers two nodes, lists them, replicates node01 to the target now and
 * unregisters node02.
 */
public class ReplicationExample {

	/**
	 * Builds a registration request for one node; the backup destination is an absolute path named
	 * after the node, e.g. node01 gives .../example/source/DataStore/node01.
	 */
	static RegisterNodeInfo node(String name, String clientUUID, String planID) {
		RegisterNodeInfo node = new RegisterNodeInfo();
		node.setNodeName(name);
		node.setClientUUID(clientUUID);
		node.setProtocol("https:");
		node.setPort(8014);
		// a Windows node's login UUID arrives encrypted
		node.setLoginUUID(CommonNativeInstance.getICommonNative().encrypt("login-" + name));
		node.setPolicyUUID(planID);
		node.setBackupDestination(new File("example/source/DataStore/" + name).getAbsolutePath());
		return node;
	}

	public static void main(String[] args) {
		// Must come before GetRemoteRPSRole, which calls equals on this property and builds and
		// loads the role for the folder it names.
		System.setProperty(RPSConfiguration.INSTALL_PATH_PROPERTY, new File("example/source").getAbsolutePath());
		RPSRole role = RPSCommonFunction.getInstance().GetRemoteRPSRole();

		RegisterNodeInfo node01 = node("node01", "client-0001", "plan-rep");
		RegisterNodeInfo node02 = node("node02", "client-0002", null);
		System.out.println("registerD2D node01 with plan-rep: " + role.registerD2D(node01));
		System.out.println("registerD2D node02 without a plan (pending): " + role.registerD2D(node02));
		// node02 was registered with a null plan and is given plan-rep here by its client UUID,
		// not by its name.
		System.out.println("assignPolicyToD2D node02 plan-rep: " + role.assignPolicyToD2D("client-0002", "plan-rep"));
		for (RPSD2DServerInfo node : role.getD2DList()) {
			System.out.println("  registered: " + node.getClientName() + " (" + node.getClientUUID() + ") plan "
					+ node.GetPolicyUUID());
		}

		// Finds the data store and node01's entry by UUID; the returned long is the launch status
		// that the next line prints.
		long result = RPSReplicationService.getInstance().scheduleJob(role.getDataStoreInfoByUUID("ds-source"),
				role.getD2D("ds-source", "client-0001"), true);
		System.out.println("replicate node01 now (0 = launched): " + result);
		System.out.println("  copied to the target: "
				+ new File("example/target/DataStore/node01/S0000000001/session.dat").isFile());

		// plan-rep replicates, so the unregistration is forwarded and the target's answer comes
		// back: -1 when the target holds no entry for the node.
		System.out.println("unRegisterD2D node02: " + role.unRegisterD2D(node02));
		System.out.println("  still registered here: " + role.getD2D("ds-source", "client-0002"));
	}
}
