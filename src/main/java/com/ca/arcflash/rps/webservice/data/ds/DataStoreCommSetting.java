/*
 * Holds a data store's location and share account; JAXB fills the fields and callers only read
 * them.
 */
package com.ca.arcflash.rps.webservice.data.ds;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * Where a data store keeps its data and the account of its share.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DataStoreCommSetting {
	/**
	 * RPSDataStoreManager reports RUNNING only while this path is a folder.
	 */
	private String storePath;
	private String storeSharedName;
	private String user;
	/**
	 * Kept encrypted; RPSReplicationService decrypts it with RPSCommonUtil.decryptStr just before
	 * use.
	 */
	private String password;

	public String getStorePath() { return storePath; }
	public String getStoreSharedName() { return storeSharedName; }
	public String getUser() { return user; }
	public String getPassword() { return password; }
}
