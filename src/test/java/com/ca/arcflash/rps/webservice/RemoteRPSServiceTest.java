/*
 * Runs replication from a source plan whose target is addressed by a real port, so the job has to
 * reach the target through its web service. setUp publishes the service, writes a source plan on
 * ds-src that replicates to plan-tgt on ds-tgt and writes one session for n1. It then registers
 * the node and assigns its plan. tearDown stops the server so its port is released. Tests break
 * the target in turn and check the launch code and the activity log message.
 */
package com.ca.arcflash.rps.webservice;

import static org.junit.Assert.*;

import com.ca.arcflash.rps.TestInstall;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.webservice.job.RPSRepCommonValue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * The target server is this program's RPS service, published in the test on a free loopback port;
 * it answers from the same install folder.
 */
public class RemoteRPSServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private TestInstall install;
	private RPSRole role;
	private File targetStore;
	private HttpServer server;

	/**
	 * Binds port 0 to get a free ephemeral port, then closes the socket at once, so nothing
	 * listens on the returned number. aTargetThatDoesNotAnswerSkipsTheJob relies on this to get a
	 * target that does not answer.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	@Before
	public void setUp() throws Exception {
		install = new TestInstall(tmp.getRoot(), "rps-src");
		int port = freePort();
		server = RPSServiceMain.publish(port);
		install.dataStore("ds-src", true);
		targetStore = install.dataStore("ds-tgt", true);
		plan(port, false);
		install.plan("plan-tgt", "ds-tgt", null);
		install.write("backup/n1/S1/s.dat", "session");
		role = install.role();
		role.registerD2D(install.node("n1", "c1", "plan-src"));
		role.assignPolicyToD2D("c1", "plan-src");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Rewrites plan-src in place, so a test can point it at another port or turn the proxy on
	 * between runs.
	 */
	private void plan(int port, boolean proxy) throws Exception {
		install.plan("plan-src", "ds-src", TestInstall.replication("rps-tgt", port, "plan-tgt", proxy));
	}

	@Test
	public void aJobReplicatesThroughTheTargetsService() throws Exception {
		assertEquals(RPSRepCommonValue.repLaunchSuccessful, install.runNow("ds-src", "c1"));
		assertTrue(new File(targetStore, "n1/S1/s.dat").isFile());
		// The history names rps-tgt, the target node in the plan, as the destination node, even
		// though the answering service uses this same folder.
		assertTrue(install.read("JobHistory.log").contains("\"rpsDstNodeUUID\":\"rps-tgt\""));
	}

	@Test
	public void theTargetsPlanAndDataStoreAreCheckedThroughItsService() throws Exception {
		install.write("Configuration/DisabledPlan.txt", "plan-tgt");
		// DisabledPlan.txt listing plan-tgt pauses the target plan, and the scheduled run reports
		// it through the target's service.
		assertEquals(RPSRepCommonValue.repLaunchErrorPlanDisabled, install.runScheduled("ds-src", "c1"));
		assertTrue(targetStore.delete());
		// Deleting the empty store folder stops ds-tgt. The logged message carries the store's
		// display name, host, state, job type and node.
		assertEquals(RPSRepCommonValue.repLaunchErrorCannotConnectRemote, install.runNow("ds-src", "c1"));
		install.assertLogged("jobNotRunStoppedDataStore", "DS ds-tgt", "localhost", "Stopped", "Replication", "n1");
		new File(install.root, "Configuration/plan-tgt.plan.xml").delete();
		assertEquals(RPSRepCommonValue.repLaunchErrorCannotConnectRemote, install.runNow("ds-src", "c1"));
		install.assertLogged("RPSReplicationSkipJobBecauseCannotGetPolicy", "n1", "Plan plan-tgt", "localhost");
	}

	@Test
	public void aTargetThatDoesNotAnswerSkipsTheJob() throws Exception {
		// With proxy false and then true, the job is skipped each time, first with the plain
		// message and then with the one that also names proxyhost.
		int closedPort = freePort();
		plan(closedPort, false);
		assertEquals(RPSRepCommonValue.repLaunchErrorCannotConnectRemote, install.runNow("ds-src", "c1"));
		install.assertLogged("RPSReplicationSkipJobBecauseCannotConnectTarget", "n1", "localhost");
		plan(closedPort, true);
		assertEquals(RPSRepCommonValue.repLaunchErrorCannotConnectRemote, install.runNow("ds-src", "c1"));
		install.assertLogged("RPSReplicationSkipJobBecauseCannotConnectTargetWithProxy", "n1", "localhost", "proxyhost");
	}

	@Test
	public void unregistrationIsForwardedToTheTarget() throws Exception {
		// the target shares this registry, which no longer holds the node when the call arrives
		assertEquals(-1, role.unRegisterD2D(install.node("n1", "c1", null)));
		assertNull(role.getD2D("ds-src", "c1"));

		role.registerD2D(install.node("n1", "c1", "plan-src"));
		// After the plan is pointed at a port with nothing listening, unregistration still returns
		// 0 and removes the node locally.
		plan(freePort(), false);
		assertEquals(0, role.unRegisterD2D(install.node("n1", "c1", null)));
		assertNull(role.getD2D("ds-src", "c1"));
	}
}
