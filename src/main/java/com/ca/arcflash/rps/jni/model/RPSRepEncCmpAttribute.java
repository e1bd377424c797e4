/*
 * A plain bean for one side's data store settings, filled only through setters that store each
 * value exactly as given.
 */
package com.ca.arcflash.rps.jni.model;

/**
 * The encryption, compression and deduplication of one side's data store.
 */
public class RPSRepEncCmpAttribute {
	/**
	 * The enable flags and the algorithm codes are all ints rather than booleans or enums.
	 */
	private int enableEncrypt;
	private int encyptAlg;
	private String dataPassword;
	private int enableCmprs;
	private int cmprsAlg;
	private int enableGDD;
	private String dsName;
	private String dsDisplayName;

	public void setEnableEncrypt(int enableEncrypt) { this.enableEncrypt = enableEncrypt; }
	public void setEncyptAlg(int encyptAlg) { this.encyptAlg = encyptAlg; }
	public void setDataPassword(String dataPassword) { this.dataPassword = dataPassword; }
	public void setEnableCmprs(int enableCmprs) { this.enableCmprs = enableCmprs; }
	public void setCmprsAlg(int cmprsAlg) { this.cmprsAlg = cmprsAlg; }
	public void setEnableGDD(int enableGDD) { this.enableGDD = enableGDD; }
	public void setDSName(String dsName) { this.dsName = dsName; }
	public void setDSDisplayName(String dsDisplayName) { this.dsDisplayName = dsDisplayName; }
}
