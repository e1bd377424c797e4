/*
 * Exercises RPSRole against a fresh install with two running data stores, ds-a and ds-b, and three
 * plans. plan-a and plan-a2 are on ds-a, with plan-a also replicating to plan-b on the local node,
 * and plan-b is on ds-b. Each test registers nodes built by TestInstall.node and checks where they
 * land with getD2D or getD2DList, what reaches the registry file and whether the job services hold
 * scheduled jobs for them. Results follow the convention seen here: 0 or true on success, -1 or
 * false on refusal.
 */
package com.ca.arcflash.rps.common;

import static org.junit.Assert.*;

import com.ca.arcflash.rps.TestInstall;
import com.ca.arcflash.rps.webservice.data.host.RegisterNodeInfo;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.service.RPSFileArchiveService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyPurgeService;
import com.ca.arcflash.rps.webservice.service.RPSFileCopyService;
import com.ca.arcflash.rps.webservice.service.RPSFsCatalogService;
import com.ca.arcflash.rps.webservice.service.RPSJobService;
import com.ca.arcflash.rps.webservice.service.RPSMergeService;
import com.ca.arcflash.rps.webservice.service.RPSReplicationService;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RPSRoleTest {
	/**
	 * The saved registry, read as text to confirm that a clientUUID, policyUUID or d2dIPList
	 * element was written or removed.
	 */
	private static final String REGISTRY = "Configuration/" + RPSCommonFunction.REGISTRY_FILE;
	/**
	 * These job services are expected to gain scheduled jobs together when a node takes a plan,
	 * and to lose them together on unregistration. The catalog service is checked separately.
	 */
	private static final RPSJobService[] SERVICES = { RPSReplicationService.getInstance(), RPSMergeService.getInstance(),
			RPSFileCopyService.getInstance(), RPSFileArchiveService.getInstance(), RPSFileCopyPurgeService.getInstance() };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private TestInstall install;
	private RPSRole role;

	@Before
	public void setUp() throws Exception {
		install = new TestInstall(tmp.getRoot(), "rps-1");
		install.dataStore("ds-a", true);
		install.dataStore("ds-b", true);
		// Because plan-a replicates to the local node rps-1 on port 0, nodes under it are expected
		// to get a replication job as well.
		install.plan("plan-a", "ds-a", TestInstall.replication("rps-1", 0, "plan-b", false));
		install.plan("plan-a2", "ds-a", null);
		install.plan("plan-b", "ds-b", null);
		role = install.role();
	}

	private void assertScheduled(boolean scheduled, String ds, String client) {
		for (RPSJobService service : SERVICES) {
			// The service's simple class name is the assertion message, so a failure names the
			// service that disagrees.
			assertEquals(service.getClass().getSimpleName(), scheduled, service.getScheduledJob(ds, client) != null);
		}
	}

	/**
	 * registerD2D returns 0 on success. The node is then found by its plan's data store ds-a and
	 * its clientUUID, and its login UUID reads back decrypted as login-n1.
	 */
	@Test
	public void registerD2DStoresTheNodeUnderItsPlansDataStoreAndSaves() throws Exception {
		assertEquals(0, role.registerD2D(install.node("n1", "c1", "plan-a")));
		RPSD2DServerInfo node = role.getD2D("ds-a", "c1");
		assertEquals("login-n1", node.GetLoginUUID());
		assertEquals("plan-a", node.GetPolicyUUID());
		assertTrue(install.read(REGISTRY).contains("<clientUUID>c1</clientUUID>"));
	}

	@Test
	public void initializeReadsBackTheSavedNodesWithTheirSecretsEncryptedOnlyInTheFile() throws Exception {
		role.registerD2D(install.node("n1", "c1", "plan-a"));
		String saved = install.read(REGISTRY);
		// The file holds only the encrypted login UUID, never the plain one, while the node in
		// memory holds it decrypted.
		assertTrue(saved.contains(TestInstall.encrypt("login-n1")));
		assertFalse(saved.contains("login-n1"));
		assertEquals("login-n1", role.getD2D("ds-a", "c1").GetLoginUUID());

		// A second role, with an empty RPSD2DMap and the same registry file name, shows what
		// initialize restores from disk alone.
		RPSRole reloaded = new RPSRole(new RPSD2DMap(), RPSCommonFunction.REGISTRY_FILE);
		reloaded.initialize();
		RPSD2DServerInfo node = reloaded.getD2D("ds-a", "c1");
		assertEquals("login-n1", node.GetLoginUUID());
		// A node registered without a password reads back as the empty string, not null.
		assertEquals("", node.GetD2DPassword());
		assertEquals("rps-1", reloaded.getServerInfo("c1", "ds-a").getClientUUID());
		// the lists are still copy-on-write after the load: unregistering removes while it loops
		assertEquals(0, reloaded.unRegisterD2D(install.node("n1", "c1", null)));

		// With the registry file gone, initialize leaves no nodes, and getD2DList gives null
		// rather than an empty list.
		new java.io.File(install.root, REGISTRY).delete();
		reloaded.initialize();
		assertNull(reloaded.getD2DList());
	}

	/**
	 * A Linux node keeps its login UUID as given, without decrypting it. A VM request is stored
	 * under its vmInstanceUUID, with the registering node's clientUUID as proxy and vmName as
	 * client name. A type 3 node is stored under its own clientUUID and ignores vmInstanceUUID;
	 * its d2dSID becomes the proxy client UUID and its login is decrypted.
	 */
	@Test
	public void nodeConversions() throws Exception {
		RegisterNodeInfo linux = install.node("lx", "c-lx", "plan-a");
		linux.setLinuxNode(true);
		linux.setLoginUUID("plain-login");
		RegisterNodeInfo vm = install.node("proxy", "c-proxy", "plan-a");
		vm.setVmInstanceUUID("vm-inst");
		vm.setVmName("vm01@host");
		RegisterNodeInfo hostedVm = install.node("proxy", "c-proxy", "plan-a");
		hostedVm.setVmInstanceUUID("vm-inst2");
		hostedVm.setVmName("vm02");
		hostedVm.setVmHostName("esx1");
		RegisterNodeInfo extended = install.node("ext", "c-ext", "plan-a");
		extended.setType(3);
		extended.setD2dSID("sid-ext");
		extended.setVmName("ext-vm");
		extended.setVmInstanceUUID("ignored");
		for (RegisterNodeInfo node : Arrays.asList(linux, vm, hostedVm, extended)) {
			assertEquals(0, role.registerD2D(node));
		}
		assertEquals("plain-login", role.getD2D("ds-a", "c-lx").GetLoginUUID());
		RPSD2DServerInfo vmInfo = role.getD2D("ds-a", "vm-inst");
		assertEquals("c-proxy", vmInfo.getProxyClientUUID());
		assertEquals("vm01@host", vmInfo.getClientName());
		// With no vmHostName, the host name is the unknown_vm message built from the part of
		// vmName before "@": vm01@host gives vm01.
		assertEquals(WebServiceMessages.getResource("unknown_vm", "vm01"), vmInfo.getVmHostName());
		assertEquals("esx1", role.getD2D("ds-a", "vm-inst2").getVmHostName());
		RPSD2DServerInfo ext = role.getD2D("ds-a", "c-ext");
		assertEquals("sid-ext", ext.getProxyClientUUID());
		assertEquals("ext-vm", ext.getClientName());
		assertEquals("login-ext", ext.GetLoginUUID());
	}

	/**
	 * An empty name, a protocol without its trailing colon, port 0 and a login UUID that does not
	 * decrypt are each refused. This holds both alone and as the second member of a batch, where
	 * one invalid node makes the whole batch return -1.
	 */
	@Test
	public void invalidNodesAreRefusedAndNothingIsStored() {
		RegisterNodeInfo noName = install.node("", "c1", "plan-a");
		RegisterNodeInfo noColon = install.node("n1", "c1", "plan-a");
		noColon.setProtocol("https");
		RegisterNodeInfo noPort = install.node("n1", "c1", "plan-a");
		noPort.setPort(0);
		RegisterNodeInfo noLogin = install.node("n1", "c1", "plan-a");
		noLogin.setLoginUUID("not encrypted");
		for (RegisterNodeInfo node : Arrays.asList(noName, noColon, noPort, noLogin)) {
			assertEquals(-1, role.registerD2D(node));
			assertEquals(-1, role.registerD2DListBatch(Arrays.asList(install.node("ok", "c2", null), node)));
		}
		assertNull(role.getD2DList());
		RegisterNodeInfo upperCase = install.node("n1", "c1", "plan-a");
		// The protocol check ignores case, so "HTTP:" is accepted.
		upperCase.setProtocol("HTTP:");
		assertEquals(0, role.registerD2D(upperCase));
	}

	/**
	 * A node registered without a plan is accepted, but it is listed under no data store until
	 * assignPolicyToD2D gives it one. An empty client UUID, a null plan or an unknown client makes
	 * the call return false.
	 */
	@Test
	public void assignPolicyToD2DPlacesAPendingNodeAndSchedulesItsJobs() throws Exception {
		assertEquals(0, role.registerD2D(install.node("n2", "c2", null)));
		assertNull(role.getD2DList());
		assertFalse(role.assignPolicyToD2D("", "plan-a"));
		assertFalse(role.assignPolicyToD2D("c2", null));

		// The client UUID is matched ignoring case, so C2 finds c2. The plan's data store ds-a
		// then holds the node, and all its job services are scheduled.
		assertTrue(role.assignPolicyToD2D("C2", "plan-a"));
		assertEquals("plan-a", role.getD2D("ds-a", "c2").GetPolicyUUID());
		assertTrue(install.read(REGISTRY).contains("<policyUUID>plan-a</policyUUID>"));
		assertScheduled(true, "ds-a", "c2");

		// a node already under the plan's data store takes the plan
		assertTrue(role.assignPolicyToD2D("c2", "plan-a2"));
		assertEquals("plan-a2", role.getD2D("ds-a", "c2").GetPolicyUUID());
		assertFalse(role.assignPolicyToD2D("unknown", "plan-a"));
	}

	/**
	 * Given the local server ID, the call schedules jobs for the new plan but leaves the node's
	 * stored plan as plan-a2. It refuses plan-b, which is on ds-b rather than the data store
	 * holding the node, and a plan that does not exist.
	 */
	@Test
	public void assignPolicyToD2DNotUpdateDataSchedulesWithoutStoring() throws Exception {
		role.registerD2D(install.node("n1", "c-nu", "plan-a2"));
		assertTrue(role.assignPolicyToD2DNotUpdateData("rps-1", "c-nu", "plan-a"));
		assertNotNull(RPSMergeService.getInstance().getScheduledJob("ds-a", "c-nu"));
		assertEquals("plan-a2", role.getD2D("ds-a", "c-nu").GetPolicyUUID());
		assertFalse(role.assignPolicyToD2DNotUpdateData("rps-1", "c-nu", "plan-b"));
		assertFalse(role.assignPolicyToD2DNotUpdateData("rps-1", "c-nu", "no-such-plan"));
	}

	/**
	 * The list form returns a boolean and leaves every node, including the VM entry stored under
	 * its instance UUID, with jobs in all the services.
	 */
	@Test
	public void registerD2DListRegistersAndSchedulesEachNode() {
		RegisterNodeInfo vm = install.node("proxy", "c-proxy", "plan-a");
		vm.setVmInstanceUUID("vm-l");
		vm.setVmName("vm-l");
		assertTrue(role.registerD2DList(Arrays.asList(install.node("n1", "c-l1", "plan-a"), vm)));
		assertScheduled(true, "ds-a", "c-l1");
		assertScheduled(true, "ds-a", "vm-l");
	}

	/**
	 * The first node's plan decides the data store for the whole batch, so both nodes land in
	 * ds-b. ds-a holds no node, and getDataStoreInfoByUUID gives null for it.
	 */
	@Test
	public void registerD2DListBatchUsesTheFirstNodesPlanForAll() {
		assertEquals(0, role.registerD2DListBatch(Arrays.asList(install.node("n1", "c1", "plan-b"),
				install.node("n2", "c2", "plan-a"))));
		assertEquals(2, role.getD2DList("ds-b").size());
		assertNull(role.getDataStoreInfoByUUID("ds-a"));

		// When the first node has no plan, the whole batch is held back: the list still has only
		// the two earlier nodes. c4 appears under ds-a only after assignPolicyToD2D.
		assertEquals(0, role.registerD2DListBatch(Arrays.asList(install.node("n3", "c3", null),
				install.node("n4", "c4", "plan-a"))));
		assertEquals(2, role.getD2DList().size());
		assertTrue(role.assignPolicyToD2D("c4", "plan-a"));
		assertNotNull(role.getD2D("ds-a", "c4"));
	}

	/**
	 * Registering c1 under plan-b after plan-a gives two entries, one per data store. After plan-a
	 * is moved to ds-b and c1 registers under it again, ds-a is expected to hold nothing.
	 */
	@Test
	public void addingANodeAgainMovesItOnlyWithinTheSamePlan() throws Exception {
		role.registerD2D(install.node("n1", "c1", "plan-a"));
		role.registerD2D(install.node("n1", "c1", "plan-b"));
		assertEquals(2, role.getD2DList().size());
		install.plan("plan-a", "ds-b", null);
		role.registerD2D(install.node("n1", "c1", "plan-a"));
		assertNull(role.getDataStoreInfoByUUID("ds-a"));
		// the entry that replaces an equal one in the same data store keeps the old plan
		assertEquals("plan-b", role.getD2D("ds-b", "c1").GetPolicyUUID());
	}

	/**
	 * Each node is registered and then given its plan, so its jobs are scheduled. c1 also gets a
	 * catalog job, which is outside SERVICES, and the test expects unregistration to remove that
	 * job too.
	 */
	@Test
	public void unRegisterD2DRemovesTheNodeFromWhicheverDataStoreHoldsIt() throws Exception {
		for (String[] n : new String[][] { { "c1", "plan-a2" }, { "c3", "plan-a2" }, { "c2", "plan-b" }, { "c4", "plan-b" } }) {
			role.registerD2D(install.node(n[0], n[0], n[1]));
			role.assignPolicyToD2D(n[0], n[1]);
		}
		RPSFsCatalogService.getInstance().scheduleJob(role.getDataStoreInfoByUUID("ds-a"), role.getD2D("ds-a", "c1"), false);
		// each data store still holds another node, so one of the two sees the other data store first
		assertEquals(0, role.unRegisterD2D(install.node("c1", "c1", null)));
		assertEquals(0, role.unRegisterD2D(install.node("c2", "c2", null)));
		assertNull(role.getD2D("ds-a", "c1"));
		assertNull(role.getD2D("ds-b", "c2"));
		assertScheduled(false, "ds-a", "c1");
		assertNull(RPSFsCatalogService.getInstance().getScheduledJob("ds-a", "c1"));
		assertFalse(install.read(REGISTRY).contains("<clientUUID>c1</clientUUID>"));
		// Unregistering a node that is no longer held returns -1.
		assertEquals(-1, role.unRegisterD2D(install.node("c1", "c1", null)));

		// The list form returns true. Once c3 and c4 are gone no node remains, so getD2DList gives
		// null.
		assertTrue(role.unRegisterD2DList(Arrays.asList(install.node("c3", "c3", null), install.node("c4", "c4", null))));
		assertNull(role.getD2DList());
	}

	@Test
	public void lookups() throws Exception {
		role.registerD2D(install.node("n1", "c1", "plan-a"));
		role.registerD2D(install.node("n2", "c2", "plan-b"));
		for (String vmID : new String[] { "vm1", "vm2" }) {
			RegisterNodeInfo vm = install.node("proxy", "c-proxy", "plan-a");
			vm.setVmInstanceUUID(vmID);
			vm.setVmName(vmID);
			role.registerD2D(vm);
		}
		assertEquals(4, role.getD2DList().size());
		// Data store and plan IDs are matched ignoring case. ds-a holds n1 and both VMs, which
		// gives 3.
		assertEquals(3, role.getD2DList("DS-A").size());
		assertEquals(2, role.getDataStoreInfoList().size());
		assertEquals("DS ds-b", role.getDataStoreInfoByUUID("ds-b").getDataStoreName());
		assertEquals(3, role.getD2DListByPolicy("PLAN-A").size());
		// A null plan gives an empty list, not null.
		assertEquals(0, role.getD2DListByPolicy(null).size());
		// 4 is plan-a's three nodes plus plan-b's one.
		assertEquals(4, role.getD2DListByPolicyList(Arrays.asList(RPSPolicyManager.getInstance().getRPSPolicy("plan-a"),
				RPSPolicyManager.getInstance().getRPSPolicy("plan-b"))).size());
		// VM nodes only, one per login UUID
		assertEquals(1, role.getHBBUProxyNodeList().length);
		assertEquals("rps-1", role.getServerInfo("c1", "ds-a").getClientUUID());
		// getServerInfo gives null when the node is asked for under a data store that does not
		// hold it.
		assertNull(role.getServerInfo("c1", "ds-b"));
		assertFalse(role.hasAdvancedScheduler("c1", "ds-a"));
		RPSD2DServerInfo local = role.getLocalServerInfo();
		assertEquals("rps-1", local.getClientUUID());
		assertEquals("login-rps-1", local.GetLoginUUID());

		// The new IP list is written to the registry at once.
		role.updateD2DIPList("c1", Arrays.asList("n1.example.test"));
		assertTrue(install.read(REGISTRY).contains("<d2dIPList>n1.example.test</d2dIPList>"));

		// Removing by plan drops all of plan-a's nodes, VMs included, from both the role and the
		// registry, so ds-a has no data store info left. The node under plan-b stays.
		role.removeClientByPolicy("plan-a");
		assertNull(role.getDataStoreInfoByUUID("ds-a"));
		assertNotNull(role.getD2D("ds-b", "c2"));
		assertFalse(install.read(REGISTRY).contains("<clientUUID>vm1</clientUUID>"));
	}
}
