/*
 * Prepares one replication job from this RPS server to a target RPS server, which may be this same
 * server, and hands it to the native replication engine. launchJob runs the steps in a fixed
 * order: doPreDetect loads the local plan, reaches the target and checks it, then records job
 * history. setLocalSettingInfo and setRemoteSettingInfo then fill the shared jobScript and
 * proxyList, and submitRepJob passes the script to the native facade. doPreDetect fills the
 * policy, settings and data store fields that later steps read, so no later step can run until it
 * returns success.
 */
package com.ca.arcflash.rps.webservice.replication;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.JsonUtil;
import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSCommonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSD2DServerInfo;
import com.ca.arcflash.rps.common.RPSSessionGroup;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.rps.jni.model.RPSRepEncCmpAttribute;
import com.ca.arcflash.rps.jni.model.RPSRepProxy;
import com.ca.arcflash.rps.json.model.RPSReplicationExtendsModel;
import com.ca.arcflash.rps.webservice.RPSWebServiceClientProxy;
import com.ca.arcflash.rps.webservice.data.DisabledPlan;
import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;
import com.ca.arcflash.rps.webservice.data.datastore.DataStoreRunningState;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreSettingInfo;
import com.ca.arcflash.rps.webservice.data.ds.DataStoreStatusListElem;
import com.ca.arcflash.rps.webservice.data.policy.MspReplicationSettings;
import com.ca.arcflash.rps.webservice.data.policy.RPSPolicy;
import com.ca.arcflash.rps.webservice.data.policy.RPSReplicationSettings;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreManager;
import com.ca.arcflash.rps.webservice.datastore.RPSDataStoreUtil;
import com.ca.arcflash.rps.webservice.job.RPSRepCommonValue;
import com.ca.arcflash.rps.webservice.policy.RPSPolicyManager;
import com.ca.arcflash.rps.webservice.scheduler.AbstractRPSJob;
import com.ca.arcflash.rps.webservice.service.RPSCommonService;
import com.ca.arcflash.rps.webservice.util.RPSActivityLogUtil;
import com.ca.arcflash.rps.webservice.util.WebServiceMessages;
import com.ca.arcflash.service.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Each instance holds the state of a single launch. The protected members, including
 * setLocalSettingInfo, createSourceDsInfo and getExtendsField, can be overridden by subclasses.
 */
public class BaseRepJobLauncher
{

	/**
	 * Job type label that submitRepJob writes into the script.
	 */
	protected static final String AF_JOBTYPE_REPLICATION_STRING = "Replication Job";

	/**
	 * Scheduled job that supplies IDs, server names, job type, the manual flag and the data store
	 * version.
	 */
	protected AbstractRPSJob job;

	/**
	 * Source sessions. Their root path and credentials go into the script, and the host folder of
	 * the root path is appended to the target store path.
	 */
	protected RPSSessionGroup group;

	/**
	 * Built up step by step during one launch and passed whole to the native replicate call.
	 */
	protected JReplicationJobScript jobScript = new JReplicationJobScript();

	/**
	 * Set and decrypted by doPreDetect, and null until then.
	 */
	protected RPSPolicy localPolicy = null;

	/**
	 * Target plan, taken from the first element of the array returned for the replication policy
	 * UUID.
	 */
	protected RPSPolicy remotePolicy = null;

	/**
	 * Set by setLocalSettingInfo. createSourceDsInfo reads it, so that method must run after this
	 * field is set.
	 */
	protected DataStoreSettingInfo localDsInfo = null;

	/**
	 * First data store instance of the target, set at the end of doPreDetect.
	 */
	protected DataStoreSettingInfo remoteDsInfo = null;

	/**
	 * Replication settings from the local plan. They decide the target host, the proxy,
	 * credentials, transport and stream settings.
	 */
	protected RPSReplicationSettings rpsReplicationSettings = null;
	
	/**
	 * MSP plan name when MSP settings exist, otherwise the local plan name. It is copied into the
	 * script by setRemoteSettingInfo.
	 */
	protected String targetPlanName;
	
	/**
	 * Holds at most two entries: an optional HTTP proxy added by setLocalSettingInfo, then the
	 * target server entry that setRemoteSettingInfo always appends.
	 */
	List<RPSRepProxy> proxyList = new ArrayList<RPSRepProxy>();

	private static Logger logger = Logger.getLogger( BaseRepJobLauncher.class );
	
	
	public BaseRepJobLauncher( AbstractRPSJob job, RPSSessionGroup sessionGroup )
	{
		this.job = job;
		this.group = sessionGroup;
	}

	/**
	 * Returns repLaunchSuccessful only when every check passes, otherwise the code of the first
	 * failed check. Several failures reuse repLaunchErrorCannotConnectRemote. An exception while
	 * reading the target version or the plan-enabled state is only logged, and the launch goes on
	 * as if that check had passed.
	 */
	private int doPreDetect()
	{
		String policyUUID = job.getRPSPolicyUUID();
		logger.info("Replication script: start get rps policy : " + policyUUID);
		try
		{
			// On ServiceException localPolicy stays null, so the next check returns the no-policy
			// code.
			localPolicy = RPSPolicyManager.getInstance().getRPSPolicy( policyUUID );
		}
		catch ( ServiceException e )
		{
			logger.error(e);
		}
		if ( localPolicy == null )
		{
			logger.error( "Cann't get rps policy by policyId : " + policyUUID );
			return RPSRepCommonValue.repLaunchErrorNoPolicy;
		}
		// Decryption runs before any setting is read from the local plan.
		RPSPolicyManager.decryptPolicy( localPolicy );
		if ( localPolicy.getRpsSettings() == null || localPolicy.getRpsSettings().getRpsReplicationSettings() == null )
		{
			logger.error( "Policy setting is not correct rpssetting or rpsreplicationsetting is null " );
			return RPSRepCommonValue.repLaunchErrorPolicySetting;
		}  

		rpsReplicationSettings = localPolicy.getRpsSettings().getRpsReplicationSettings();
		MspReplicationSettings repMspSettings = rpsReplicationSettings.getMspReplicationSettings();
		if (repMspSettings != null)
			targetPlanName = repMspSettings.getMspPlanSettings().getMspPlanName();
		else
			targetPlanName = localPolicy.getName();
		
		// The replication is local when the target RPS UUID equals this job's RPS UUID, ignoring
		// case. In that case every lookup below uses the local managers, and client stays null.
		boolean isLocalReplication = job.getRpsuuid().equalsIgnoreCase( rpsReplicationSettings.getUuid() );
		RPSWebServiceClientProxy client = null;
		if (!isLocalReplication)
		{
			logger.info( "Replication script: connect to remote rps server." );
			client = RPSCommonUtil.connectToRemoteRPSBySetting( rpsReplicationSettings );
			if ( client == null )
			{
				boolean bWithProxy = false;
				String message = "";
				if ( rpsReplicationSettings != null )
				{
					bWithProxy = rpsReplicationSettings.isEnableProxy();
				}
				
				// The proxy flag only picks which message is written. Both messages go to the
				// activity log and return the same code.
				if ( bWithProxy )
				{
					message = WebServiceMessages.getResource( "RPSReplicationSkipJobBecauseCannotConnectTargetWithProxy", job
							.getD2dServerName(), rpsReplicationSettings.getHostName(), rpsReplicationSettings.getProxyHostname() );
				}
				else
				{
					message = WebServiceMessages.getResource( "RPSReplicationSkipJobBecauseCannotConnectTarget", job.getD2dServerName(),
							rpsReplicationSettings.getHostName() );
				}
				
				RPSActivityLogUtil.writeErrALog( message, job.getD2duuid(), job.getJobType() );
				logger.error( "Replication job cannot connect to remote host: " + rpsReplicationSettings.getHostName() );
				return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
			}

			logger.info( "Replication script: get destination server version." );
			RPSVersionInfo sourceRPSVersion = RPSConfiguration.getRPSVersionInfo();
			RPSVersionInfo targetRPSVersion = null;

			try
			{
				targetRPSVersion = client.getServiceForRPS().getVersionInfo();
				// Values -1 and -2 pick the message text. Any non-zero result aborts with
				// repLaunchErrorVersion.
				int checkVersionRet = RPSReplicationUtil.checkRPSVersion( sourceRPSVersion, targetRPSVersion );
				if ( checkVersionRet != 0 )
				{
					String message = "";
					if ( checkVersionRet == -1 )
					{
						message = WebServiceMessages.getResource( "RPSReplicationSkipJobBecauseVersion", job.getD2dServerName(),
								rpsReplicationSettings.getHostName(), job.getRpsServerName() );
					}
					else if ( checkVersionRet == -2 )
					{
						message = WebServiceMessages.getResource( "RPSReplicationSkipJobBecauseNullVersion", job.getD2dServerName(),job.getRpsServerName(),
								rpsReplicationSettings.getHostName() );
					}

					RPSActivityLogUtil.writeErrALog( message, job.getD2duuid(), job.getJobType() );
					logger.error( message );
					return RPSRepCommonValue.repLaunchErrorVersion;
				}
			}
			catch ( Exception e )
			{
				logger.error(e);
			}
		} else {
			logger.info( "Replication script: connect to local rps server." );
		}

		logger.info( "Replication script: get destination policy" );

		RPSPolicy[] destRPSPolicy = null;
		try
		{
			if ( isLocalReplication )
			{
				destRPSPolicy = RPSPolicyManager.getInstance().getRPSPolicyArray(
						rpsReplicationSettings.getReplicationPolicySettings().getUuid() );
			}
			else
			{
				// Both branches look up the target plan by the UUID in the replication policy
				// settings.
				destRPSPolicy = client.getServiceForRPS().getRPSPolicy( rpsReplicationSettings.getReplicationPolicySettings().getUuid() );
			}
		}
		catch ( Exception e )
		{
			logger.error(e);
		}

		// Null means the lookup failed or threw. The launch aborts with the same code that is used
		// for a failed connection.
		if ( destRPSPolicy == null )
		{
			logger.error( "destination rps policy is null. PolicyUUID : " + rpsReplicationSettings.getReplicationPolicySettings().getUuid() );
			String message = WebServiceMessages.getResource( "RPSReplicationSkipJobBecauseCannotGetPolicy", job.getD2dServerName(),
					rpsReplicationSettings.getReplicationPolicySettings().getName(), rpsReplicationSettings.getHostName() );
			RPSActivityLogUtil.writeErrALog( message, job.getD2duuid(), job.getJobType() );
			logger.error( "RPS Replication Job cannot get destination policy" + rpsReplicationSettings.getReplicationPolicySettings().getUuid() );
			return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
		}

		// Only the first plan in the returned array is used.
		remotePolicy = destRPSPolicy[0];
		RPSPolicyManager.decryptPolicy( remotePolicy );
		boolean planEnabled = false;
		try
		{
			if ( isLocalReplication )
			{
				planEnabled = !DisabledPlan.getInstance().isPlanDisabled(remotePolicy.getId());
			}
			else
			{
				planEnabled = client.getServiceForRPS().isRPSPolicyEnabled(remotePolicy.getId());
			}

			// A paused target plan stops scheduled jobs only; a manual job goes on anyway. If the
			// lookup throws, planEnabled stays false but this check is skipped.
			if ( (planEnabled == false) && job.isManual() == false )
			{
				String message = WebServiceMessages.getResource( "RPSReplicationSkipJobBecauseTargetPaused", job.getD2dServerName(),
						rpsReplicationSettings.getReplicationPolicySettings().getName(), rpsReplicationSettings.getHostName() );
				RPSActivityLogUtil.writeErrALog( message, job.getD2duuid(), job.getJobType() );
				logger.error( "Remote RPS Plan is paused." );
				return RPSRepCommonValue.repLaunchErrorPlanDisabled;
			}
		}
		catch ( Exception e )
		{
			logger.error(e);
		}
		
		// The data store name from the target plan is used as the key for the status and instance
		// lookups.
		String dataStoreUUID = remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName();
		logger.info( "Replication script: get destination data store status" );
		DataStoreStatusListElem[] elements = null;
		try
		{
			if ( isLocalReplication )
			{
				elements = RPSDataStoreManager.getInstance().getDataStoreStatus( dataStoreUUID );
			}
			else
			{
				elements = client.getServiceForRPS().getDataStoreStatus( dataStoreUUID );
			}
		}
		catch ( Exception e )
		{
			logger.error(e);
		}
		
		if ( elements == null )
		{
			logger.error( "Can't get datastore elements list : " + remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName() );
			String message = WebServiceMessages.getResource( "RPSReplicationSkipJobBecauseCannotGetDataStore", job.getD2dServerName(),
					remotePolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreDisplayName(), rpsReplicationSettings.getHostName() );
			RPSActivityLogUtil.writeErrALog( message, job.getD2duuid(), job.getJobType() );
			logger.error( "RPS Replication Job cannot get destination data store:" + dataStoreUUID );
			return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
		}

		// Only the first element's overall status counts. Any state other than RUNNING, such as
		// stopped, aborts the launch with its state text in the activity log.
		long overAllStatus = elements[0].getDataStoreStatus().getOverallStatus();
		if ( overAllStatus != DataStoreRunningState.RUNNING.getValue() )
		{
			String jobType = RPSCommonUtil.jobType2String( job.getJobType() );
			String message = WebServiceMessages.getResource( "jobNotRunStoppedDataStore",
					elements[0].getDataStoreSetting().getDisplayName(), rpsReplicationSettings.getHostName(),
					RPSDataStoreUtil.convertDataStoreStatus2String( overAllStatus ), jobType, job.getD2dServerName() );
			RPSActivityLogUtil.writeErrALog( message, job.getD2duuid(), job.getJobType() );
			logger.error( "Destination data store is not in running status : " + overAllStatus );
			return RPSRepCommonValue.repLaunchErrorCannotConnectRemote;
		}
		// The transport port comes from this server's configuration for a local target, or from
		// the target's web service otherwise.
		if ( isLocalReplication )
		{
			remoteDsInfo = RPSDataStoreManager.getInstance().getDataStoreInstance( dataStoreUUID )[0];
			jobScript.setRemotePort( RPSCommonFunction.getInstance().getRpelicationTransportPort() );
		}
		else
		{
			remoteDsInfo = client.getServiceForRPS().getDataStoreInstance( dataStoreUUID )[0];
			jobScript.setRemotePort( client.getServiceForRPS().getRpelicationTransportPort() );
		}
		
		logger.info("Finish prechecking add job history");
		// The history record is written before any script is built, so it exists even if a later
		// step fails.
		updateJobHistory(RPSCommonUtil.getRemoteRPSUUID(rpsReplicationSettings), 
				job.getDataStoreUUID(), job.getDataStoreVersion(job.getDataStoreUUID()),remoteDsInfo.getDatastore_name(), 
				remoteDsInfo.getVersion(), job.getPlanID(), remotePolicy.getPlanUUID());
		return RPSRepCommonValue.repLaunchSuccessful;
	}

	/**
	 * Reads the client name from the local server info of the remote RPS role.
	 */
	protected String getSourceRPSNodeName()
	{
		RPSD2DServerInfo info = RPSCommonFunction.getInstance().GetRemoteRPSRole().getLocalServerInfo();
		return info.getClientName();
	}

	/**
	 * Fills the source side of the script. It reads localPolicy and rpsReplicationSettings, so
	 * doPreDetect must have succeeded first. A ServiceException is caught by launchJob.
	 */
	protected void setLocalSettingInfo() throws ServiceException
	{
		jobScript.setJobName( "" );
		jobScript.setJobID( job.getJobID() );

		jobScript.setRPSNodeName( getSourceRPSNodeName() );
		jobScript.setD2DNodeName( job.getD2dServerName() );
		jobScript.setD2DNodeGUID( job.getD2duuid() );
		jobScript.setPolicyGUID( job.getRPSPolicyUUID() );
		jobScript.setBeginSession( 1 );
		jobScript.setEndSession( 1 );
		jobScript.setJobEndFlag( 1 );

		jobScript.setDestinationRootPath( group.getSessionRootPath() );
		jobScript.setDestinationUserName( group.getUserName() );
		jobScript.setDestinationPassword( group.getPassword() );

		// Must run before createSourceDsInfo, which reads localDsInfo.
		localDsInfo = RPSPolicyManager.getDataStoreSettingInfo( localPolicy.getRpsSettings().getRpsDataStoreSettings().getDataStoreName() );

		jobScript.setPolicyName( localPolicy.getName() );
		jobScript.setSrcPlanUUID( localPolicy.getPlanUUID() );

		jobScript.setSourceEncCmpAttribute( createSourceDsInfo() );

		// proxy info
		if ( rpsReplicationSettings.isEnableProxy() )
		{
			// HTTP proxy entry that uses the proxy credentials, with SSL and socket sharing both
			// off.
			RPSRepProxy proxy = new RPSRepProxy();
			proxy.setPassword( rpsReplicationSettings.getProxyPassword() );
			proxy.setServerName( rpsReplicationSettings.getProxyHostname() );
			proxy.setServerPort( rpsReplicationSettings.getProxyPort() );
			proxy.setUsername( rpsReplicationSettings.getProxyUsername() );
			proxy.setUseSSL( false );
			proxy.setShareSocket( false );
			proxyList.add( proxy );
		}
		jobScript.setRpsNodeID( RPSConfiguration.getRPSNodeID() );
	}

	/**
	 * Copies the local store's encryption, compression and deduplication settings, along with its
	 * names, into the attribute the target uses. It reads localDsInfo, which is null before
	 * setLocalSettingInfo runs.
	 */
	protected RPSRepEncCmpAttribute createSourceDsInfo()
	{
		RPSRepEncCmpAttribute sourceAttribute = new RPSRepEncCmpAttribute();
		sourceAttribute.setEnableEncrypt( localDsInfo.getEnableEncryption() );
		sourceAttribute.setEncyptAlg( localDsInfo.getEncryptionMethod() );
		sourceAttribute.setDataPassword( localDsInfo.getEncryptionPwd() );
		sourceAttribute.setEnableCmprs( localDsInfo.getEnableCompression() );
		sourceAttribute.setCmprsAlg( localDsInfo.getCompressionMethod() );
		sourceAttribute.setEnableGDD( localDsInfo.getEnableGDD() );
		sourceAttribute.setDSName( localDsInfo.getDatastore_name() );
		sourceAttribute.setDSDisplayName( localDsInfo.getDisplayName() );
		return sourceAttribute;
	}

	/**
	 * Fills the target side of the script from remotePolicy, remoteDsInfo and the replication
	 * settings. It has no failure path and always returns repLaunchSuccessful.
	 */
	private int setRemoteSettingInfo()
	{
		jobScript.setRemotePolicyName( remotePolicy.getName() );

		jobScript.setTargetPlanUUID( remotePolicy.getPlanUUID() );
		job.setTargetPlanUUID(remotePolicy.getPlanUUID());
		String destPath = remoteDsInfo.getDSCommSetting().getStorePath();
		// A trailing backslash is ensured before the host folder is appended. For example, a store
		// path "D:\Store" becomes "D:\Store\" followed by the host folder, and "D:\Store\" is left
		// unchanged.
		if ( !destPath.endsWith( "\\" ) )
		{
			destPath = destPath + "\\";
		}

		jobScript.setRemoteDestinationRootPath( destPath
				+ RPSCommonUtil.getHostFolderFromDestinationPath( group.getSessionRootPath() ) );
		jobScript.setRemoteDestinationUserName( remoteDsInfo.getDSCommSetting().getUser() );
		// The stored password is decrypted before it goes into the script.
		jobScript.setRemoteDestinationPassword( RPSCommonUtil.decryptStr( remoteDsInfo.getDSCommSetting().getPassword() ) );

		RPSRepEncCmpAttribute destAttribute = new RPSRepEncCmpAttribute();
		destAttribute.setEnableEncrypt( remoteDsInfo.getEnableEncryption() );
		destAttribute.setEncyptAlg( remoteDsInfo.getEncryptionMethod() );
		destAttribute.setDataPassword( remoteDsInfo.getEncryptionPwd() );
		destAttribute.setEnableCmprs( remoteDsInfo.getEnableCompression() );
		destAttribute.setCmprsAlg( remoteDsInfo.getCompressionMethod() );
		destAttribute.setEnableGDD( remoteDsInfo.getEnableGDD() );
		destAttribute.setDSName( remoteDsInfo.getDatastore_name() );
		destAttribute.setDSDisplayName( remoteDsInfo.getDisplayName() );
		jobScript.setDestEncCmpAttribute( destAttribute );
		
		// The MSP user flag is true whenever MSP settings exist.
		jobScript.setMspUser(rpsReplicationSettings.getMspReplicationSettings() != null);
		
		jobScript.setUserName( rpsReplicationSettings.getUserName() );
		jobScript.setPassword( rpsReplicationSettings.getPassword() );
		
		// Target server entry. It uses the replication credentials and enables SSL only when the
		// protocol value is 1. It is appended after any HTTP proxy entry, so it is always last in
		// the list.
		RPSRepProxy proxy = new RPSRepProxy();
		proxy.setPassword( rpsReplicationSettings.getPassword() );
		proxy.setServerName(RPSCommonUtil.getRemoteProxyNameBySetting(rpsReplicationSettings));
		proxy.setServerPort( rpsReplicationSettings.getPort() );
		proxy.setUsername( rpsReplicationSettings.getUserName() );
		proxy.setUseSSL( rpsReplicationSettings.getProtocol() == 1 );
		proxy.setShareSocket( false );
		proxyList.add( proxy );
		String targetuuid = RPSCommonUtil.getRemoteRPSUUID(rpsReplicationSettings);
		jobScript.setRemoteRPSID(targetuuid);

		// A transport mode of 0 selects "socket", and any other value selects "http".
		jobScript.setRemoteTransportMode( rpsReplicationSettings.getTransportMode() == 0 ? "socket"
				: "http" );
		jobScript.setRemoteServer( rpsReplicationSettings.getHostName() );

		jobScript.setStreamNumber( rpsReplicationSettings.getStreamNumber() );
		jobScript.setBandWidthThrotting( rpsReplicationSettings.getBandwidthThrotting() );

		jobScript.setMaxMackupRetryTimes( rpsReplicationSettings.getMakeupRetryTimes() );
		jobScript.setRemotePolicyGUID( rpsReplicationSettings.getReplicationPolicySettings().getUuid() );
		jobScript.setTargetPlanName(targetPlanName);
		return RPSRepCommonValue.repLaunchSuccessful;
	}
	
	
	/**
	 * Extra fields serialized to JSON for the script: the job type, the target policy ID and the
	 * manual flag. It reads remotePolicy, so it needs doPreDetect to have succeeded.
	 */
	protected RPSReplicationExtendsModel getExtendsField()
	{
		RPSReplicationExtendsModel model = new RPSReplicationExtendsModel();
		model.setJobType(job.getJobType());
		model.setTargetPolicyUUID(remotePolicy.getId());
		model.setManual(job.isManual());
		return model;
	}

	private void addReplicationExtendField() {
		jobScript.setJsonExtendsInfo(JsonUtil.getStringFromObj(getExtendsField()));
	}
	
	/**
	 * Returns repLaunchSuccessful only when submitRepJob returns 0. A pre-check failure returns
	 * its own code, and a failed submit or an exception returns repLaunchErrorCommon. Exceptions
	 * are logged and not rethrown.
	 */
	public long launchJob() {
		logger.info("jobid : " + job.getJobID() +"server : " + job.getRpsServerName()+"d2dserver : " + job.getD2dServerName());
		long result = RPSRepCommonValue.repLaunchErrorCommon;
		try {
			logger.info("Replication script: Start create replication job script");
			result = doPreDetect();
			if (result != RPSRepCommonValue.repLaunchSuccessful) {
				return result;
			}
			
			// Local settings must come first because the target path and the proxy order depend on
			// state that this call sets.
			setLocalSettingInfo();
			result = setRemoteSettingInfo();
			if (result != RPSRepCommonValue.repLaunchSuccessful) {
				return result;
			}

			// setRemoteSettingInfo always adds the target entry, so at this point the list has one
			// or two entries.
			if (proxyList.size() > 0) {
				jobScript.setProxyList(proxyList);
			}
			addReplicationExtendField();
			// launch the replication utility
			logger.info("Replication script: submit replication job ");
			// Zero from the native call counts as success, and any other value is reported in the
			// activity log with its number.
			long ret = submitRepJob();
			if (ret == 0) {
				result = RPSRepCommonValue.repLaunchSuccessful;
			} else {
				result = RPSRepCommonValue.repLaunchErrorCommon;
				String message = WebServiceMessages.getResource("RPSReplicationSubmitJobFailed", job.getD2dServerName(),
						Long.toString(ret));
				RPSActivityLogUtil.writeErrALog(job.getJobID(), message);
				logger.error("Failed to launch replication utility. ret = " + ret);
			}
		} catch (Exception e) {
			// Failed to execution utility
			result = RPSRepCommonValue.repLaunchErrorCommon;
        	logger.error("Failed to assemble replication job script and launch replication utility.", e);
		}
		
		logger.info("submit replication job finished. Result : "+ result);
		return result;
	}

	/**
	 * Returns the native replicate result, or -1 when jobScript is null. It stamps script version
	 * 1, the source job type, the mapped target job type and the type label just before the call.
	 */
	public long submitRepJob() 
	{
		long result = -1;

		if( jobScript != null )
	     {   
			jobScript.setVersion(1);
	    	jobScript.setJobType(job.getJobType());
	    	// A source replication job (type 22) maps to target type 24. Every other type maps to 44.
	    	jobScript.setTargetJobType(job.getJobType()==RPSReplicationJob.JOB_TYPE_REPLICATION?24L:44L);
	    	
	    	jobScript.setJobTypeString(AF_JOBTYPE_REPLICATION_STRING);
	        result = RPSCommonService.getInstance().getRPSNativeFacade().replicate(jobScript);
	     }

		return result;
	}
	
	/**
	 * Builds a history record in which the RPS node ID serves as both the source node and the RPS
	 * node, and the target RPS UUID serves as the destination node. Returns the native update
	 * result.
	 */
	private long updateJobHistory(String repDstUUID, 
			String datastoreUUID, long dataStoreVersion, 
			String targetDatastoreUUID,  long targetDataStoreVersion,
			String planUUID, String targetPlanUUID)
	{
		JJobHistory jobHistory = RPSCommonUtil.generateJobHistory(job.getJobID(), 
				job.getJobType(), RPSConfiguration.getRPSNodeID(), 
				job.getD2duuid(),job.getD2dServerName(),
				RPSConfiguration.getRPSNodeID(),//rpsNodeUUID
				repDstUUID,//rpsDstNodeUUID 
				datastoreUUID,dataStoreVersion, 
				targetDatastoreUUID,targetDataStoreVersion,
				planUUID,targetPlanUUID);
		return RPSCommonService.getInstance().getRPSNativeFacade().updateRPSJobHistory(jobHistory);
	}



}
