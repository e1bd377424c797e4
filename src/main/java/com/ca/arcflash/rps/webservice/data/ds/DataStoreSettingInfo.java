/*
 * Is the root element of a data store settings file, loaded by
 * RPSPolicyManager.getDataStoreSettingInfo and read only through getters. The nested dsCommSetting
 * supplies the store path and share account. version is what a replication job reports as the data
 * store version.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A data store's settings, one XML file each in the Configuration folder.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreSettingInfo {
	private String displayName;
	private String datastore_name;
	private DataStoreCommSetting dsCommSetting;
	private int enableEncryption;
	private int encryptionMethod;
	private String encryptionPwd;
	private int enableCompression;
	private int compressionMethod;
	private int enableGDD;
	/**
	 * RPSReplicationJob.getDataStoreVersion returns this value.
	 */
	private long version;

	public String getDisplayName() { return displayName; }
	public String getDatastore_name() { return datastore_name; }
	/**
	 * With FIELD access JAXB goes by the field name dsCommSetting, so this getter's different
	 * spelling has no effect on the XML.
	 */
	public DataStoreCommSetting getDSCommSetting() { return dsCommSetting; }
	public int getEnableEncryption() { return enableEncryption; }
	public int getEncryptionMethod() { return encryptionMethod; }
	public String getEncryptionPwd() { return encryptionPwd; }
	public int getEnableCompression() { return enableCompression; }
	public int getCompressionMethod() { return compressionMethod; }
	public int getEnableGDD() { return enableGDD; }
	public long getVersion() { return version; }
}
