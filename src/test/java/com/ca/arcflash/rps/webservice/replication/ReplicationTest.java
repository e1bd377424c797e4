/*
 * Runs replication inside one process from plan-src on ds-src to plan-tgt on ds-tgt of the local
 * node, so no service is published. setUp writes one session file under backup/n1, registers n1 as
 * c1 on plan-src and assigns the plan so its replication job is scheduled. Each test then removes
 * or changes one input, such as a plan, the target store, the session folder or the backup
 * destination. It checks the code from runNow or runScheduled and the activity log.
 */
package com.ca.arcflash.rps.webservice.replication;

import static org.junit.Assert.*;

import com.ca.arcflash.rps.TestInstall;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.job.RPSRepCommonValue;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReplicationTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private TestInstall install;
	private RPSRole role;
	private File targetStore;

	@Before
	public void setUp() throws Exception {
		install = new TestInstall(tmp.getRoot(), "rps-1");
		install.dataStore("ds-src", true);
		targetStore = install.dataStore("ds-tgt", true);
		// The target is the local nodeID in upper case, which is expected to match ignoring case.
		// The history records it exactly as given.
		install.plan("plan-src", "ds-src", TestInstall.replication("RPS-1", 0, "plan-tgt", false));
		install.plan("plan-tgt", "ds-tgt", null);
		install.write("backup/n1/S1/s.dat", "session");
		role = install.role();
		role.registerD2D(install.node("n1", "c1", "plan-src"));
		role.assignPolicyToD2D("c1", "plan-src");
	}

	@Test
	public void aManualJobCopiesTheNodesSessionsIntoTheTargetDataStore() throws Exception {
		assertEquals(RPSRepCommonValue.repLaunchSuccessful, install.runNow("ds-src", "c1"));
		// The session file arrives at the same relative path, n1/S1/s.dat, under the target store
		// folder.
		assertEquals("session", new String(Files.readAllBytes(new File(targetStore, "n1/S1/s.dat").toPath())));
		String history = install.read("JobHistory.log");
		// Each field the history line must contain. planUUID is the plan ID plus -uuid, and
		// targetDsVersion is the 3 written by dataStore.
		for (String part : new String[] { "\"dsUUID\":\"ds-src\"", "\"targetDsUUID\":\"ds-tgt\"", "\"targetDsVersion\":3",
				"\"planUUID\":\"plan-src-uuid\"", "\"targetPlanUUID\":\"plan-tgt-uuid\"", "\"rpsDstNodeUUID\":\"RPS-1\"" }) {
			assertTrue(part, history.contains(part));
		}
		// Unregistering also drops the node's scheduled replication job.
		assertEquals(0, role.unRegisterD2D(install.node("n1", "c1", null)));
		assertNull(RPSReplicationService.getInstance().getScheduledJob("ds-src", "c1"));
	}

	/**
	 * A plan without its replication element gives repLaunchErrorPolicySetting, and a deleted plan
	 * file gives repLaunchErrorNoPolicy. Both go through runScheduled, which launches the job that
	 * setUp scheduled.
	 */
	@Test
	public void noPlanOrNoReplicationSettings() throws Exception {
		install.plan("plan-src", "ds-src", null);
		assertEquals(RPSRepCommonValue.repLaunchErrorPolicySetting, install.runScheduled("ds-src", "c1"));
		new File(install.root, "Configuration/plan-src.plan.xml").delete();
		assertEquals(RPSRepCommonValue.repLaunchErrorNoPolicy, install.runScheduled("ds-src", "c1"));
	}

	@Test
	public void targetPlanMissing() throws Exception {
		new File(install.root, "Configuration/plan-tgt.plan.xml").delete();
		// A missing target plan is reported as repLaunchErrorCannotConnectRemote. The log carries
		// the node, the target plan's display name and the host.
		assertEquals(RPSRepCommonValue.repLaunchErrorCannotConnectRemote, install.runScheduled("ds-src", "c1"));
		install.assertLogged("RPSReplicationSkipJobBecauseCannotGetPolicy", "n1", "Plan plan-tgt", "localhost");
	}

	@Test
	public void aPausedTargetPlanSkipsScheduledJobsButNotManualOnes() throws Exception {
		// The file holds one plan ID per line, and plan-tgt on the second line is enough to pause
		// it.
		install.write("Configuration/DisabledPlan.txt", "other\nplan-tgt\n");
		assertEquals(RPSRepCommonValue.repLaunchErrorPlanDisabled, install.runScheduled("ds-src", "c1"));
		install.assertLogged("RPSReplicationSkipJobBecauseTargetPaused", "n1", "Plan plan-tgt", "localhost");
		// The manual run ignores the pause and succeeds.
		assertEquals(RPSRepCommonValue.repLaunchSuccessful, install.runNow("ds-src", "c1"));
	}

	@Test
	public void targetDataStoreStopped() throws Exception {
		// File.delete removes only an empty folder, and the target store is still empty here, so
		// the delete must succeed.
		assertTrue(targetStore.delete());
		assertEquals(RPSRepCommonValue.repLaunchErrorCannotConnectRemote, install.runNow("ds-src", "c1"));
		install.assertLogged("jobNotRunStoppedDataStore", "DS ds-tgt", "localhost", "Stopped", "Replication", "n1");
	}

	@Test
	public void aFailedSubmitIsLogged() throws Exception {
		// Deleted innermost first because File.delete removes only empty folders. With backup/n1
		// gone, the submit fails, and the log carries the node and code 1.
		new File(install.root, "backup/n1/S1/s.dat").delete();
		new File(install.root, "backup/n1/S1").delete();
		assertTrue(new File(install.root, "backup/n1").delete());
		assertEquals(RPSRepCommonValue.repLaunchErrorCommon, install.runNow("ds-src", "c1"));
		install.assertLogged("RPSReplicationSubmitJobFailed", "n1", "1");
	}

	@Test
	public void aNodeWithoutBackupDestinationIsNotReportedAsLaunched() throws Exception {
		// A node registered with a null backup destination is accepted, but a manual run gives
		// repLaunchErrorCommon rather than success.
		RegisterNodeInfo node = install.node("n2", "c2", "plan-src");
		node.setBackupDestination(null);
		assertEquals(0, role.registerD2D(node));
		assertEquals(RPSRepCommonValue.repLaunchErrorCommon, install.runNow("ds-src", "c2"));
	}

	@Test
	public void checkRPSVersion() {
		// The target is compared against the source by major, then minor, then build. Equal or
		// newer gives 0. Any older version gives -1, even with higher later parts: 6.4.200 against
		// 6.5.100 is older. A null on either side gives -2.
		RPSVersionInfo source = new RPSVersionInfo(6, 5, 100);
		assertEquals(0, RPSReplicationUtil.checkRPSVersion(source, new RPSVersionInfo(6, 5, 100)));
		assertEquals(0, RPSReplicationUtil.checkRPSVersion(source, new RPSVersionInfo(7, 0, 1)));
		assertEquals(-1, RPSReplicationUtil.checkRPSVersion(source, new RPSVersionInfo(6, 5, 99)));
		assertEquals(-1, RPSReplicationUtil.checkRPSVersion(source, new RPSVersionInfo(6, 4, 200)));
		assertEquals(-1, RPSReplicationUtil.checkRPSVersion(source, new RPSVersionInfo(5, 9, 999)));
		assertEquals(-2, RPSReplicationUtil.checkRPSVersion(source, null));
		assertEquals(-2, RPSReplicationUtil.checkRPSVersion(null, source));
	}
}
