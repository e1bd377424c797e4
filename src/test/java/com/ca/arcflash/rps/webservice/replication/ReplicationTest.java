package com.ca.arcflash.rps.webservice.replication;

import static org.junit.Assert.*;

import com.ca.arcflash.rps.TestInstall;
import com.ca.arcflash.rps.common.RPSRole;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.job.RPSRepCommonValue;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;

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
		install.plan("plan-src", "ds-src", TestInstall.replication("RPS-1", 0, "plan-tgt", false));
		install.plan("plan-tgt", "ds-tgt", null);
		install.write("backup/n1/S1/s.dat", "session");
		role = install.role();
		role.registerD2D(install.node("n1", "c1", "plan-src"));
		role.assignPolicyToD2D("c1", "plan-src");
	}

	private long runNow() {
		return RPSReplicationService.getInstance().scheduleJob(role.getDataStoreInfoByUUID("ds-src"),
				role.getD2D("ds-src", "c1"), true);
	}

	private long runScheduled() {
		AbstractRPSJob job = (AbstractRPSJob) RPSReplicationService.getInstance().getScheduledJob("ds-src", "c1");
		return new BaseRepJobLauncher(job, new RPSSessionGroup(role.getD2D("ds-src", "c1").getBackupDestination(),
				"u", "share-pass")).launchJob();
	}

	private void assertLogged(String key, Object... args) throws Exception {
		assertTrue(install.read("ActivityLog.log").contains(WebServiceMessages.getResource(key, args)));
	}

	@Test
	public void aManualJobCopiesTheNodesSessionsIntoTheTargetDataStore() throws Exception {
		assertEquals(RPSRepCommonValue.repLaunchSuccessful, runNow());
		assertEquals("session", new String(Files.readAllBytes(new File(targetStore, "n1/S1/s.dat").toPath())));
		String history = install.read("JobHistory.log");
		for (String part : new String[] { "\"dsUUID\":\"ds-src\"", "\"targetDsUUID\":\"ds-tgt\"", "\"targetDsVersion\":3",
				"\"planUUID\":\"plan-src-uuid\"", "\"targetPlanUUID\":\"plan-tgt-uuid\"", "\"rpsDstNodeUUID\":\"RPS-1\"" }) {
			assertTrue(part, history.contains(part));
		}
		assertEquals(0, role.unRegisterD2D(install.node("n1", "c1", null)));
		assertNull(RPSReplicationService.getInstance().getScheduledJob("ds-src", "c1"));
	}

	@Test
	public void noPlanOrNoReplicationSettings() throws Exception {
		install.plan("plan-src", "ds-src", null);
		assertEquals(RPSRepCommonValue.repLaunchErrorPolicySetting, runScheduled());
		new File(install.root, "Configuration/plan-src.plan.xml").delete();
		assertEquals(RPSRepCommonValue.repLaunchErrorNoPolicy, runScheduled());
	}

	@Test
	public void targetPlanMissing() throws Exception {
		new File(install.root, "Configuration/plan-tgt.plan.xml").delete();
		assertEquals(RPSRepCommonValue.repLaunchErrorCannotConnectRemote, runScheduled());
		assertLogged("RPSReplicationSkipJobBecauseCannotGetPolicy", "n1", "Plan plan-tgt", "localhost");
	}

	@Test
	public void aPausedTargetPlanSkipsScheduledJobsButNotManualOnes() throws Exception {
		install.write("Configuration/DisabledPlan.txt", "other\nplan-tgt\n");
		assertEquals(RPSRepCommonValue.repLaunchErrorPlanDisabled, runScheduled());
		assertLogged("RPSReplicationSkipJobBecauseTargetPaused", "n1", "Plan plan-tgt", "localhost");
		assertEquals(RPSRepCommonValue.repLaunchSuccessful, runNow());
	}

	@Test
	public void targetDataStoreStopped() throws Exception {
		assertTrue(targetStore.delete());
		assertEquals(RPSRepCommonValue.repLaunchErrorCannotConnectRemote, runNow());
		assertLogged("jobNotRunStoppedDataStore", "DS ds-tgt", "localhost", "Stopped", "Replication", "n1");
	}

	@Test
	public void aFailedSubmitIsLogged() throws Exception {
		new File(install.root, "backup/n1/S1/s.dat").delete();
		new File(install.root, "backup/n1/S1").delete();
		assertTrue(new File(install.root, "backup/n1").delete());
		assertEquals(RPSRepCommonValue.repLaunchErrorCommon, runNow());
		assertLogged("RPSReplicationSubmitJobFailed", "n1", "1");
	}

	@Test
	public void checkRPSVersion() {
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
