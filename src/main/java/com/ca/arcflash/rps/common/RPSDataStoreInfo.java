/*
 * Describes a data store in the registry and serves as the middle key of RPSD2DMap. Equality and
 * hash read only the data store UUID, so the name and paths can change without moving the entry in
 * the map.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.common.StringUtil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A data store in the registry. Two entries are equal when their data store UUIDs are.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSDataStoreInfo implements Cloneable {
	private String dataStoreName;
	private String dataStoreUUID;
	private String commonPath;
	private String sharePath;

	public String getDataStoreName() { return dataStoreName; }
	public void setDataStoreName(String dataStoreName) { this.dataStoreName = dataStoreName; }
	public String getDataStoreUUID() { return dataStoreUUID; }
	public void setDataStoreUUID(String dataStoreUUID) { this.dataStoreUUID = dataStoreUUID; }
	public void setCommonPath(String commonPath) { this.commonPath = commonPath; }
	public void setSharePath(String sharePath) { this.sharePath = sharePath; }

	RPSDataStoreInfo copy() {
		try {
			// A shallow clone is a full copy here, because every field is a String.
			return (RPSDataStoreInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		// StringUtil.equals makes two null UUIDs equal, and hashCode gives 0 for null to match.
		return obj instanceof RPSDataStoreInfo
				&& StringUtil.equals(dataStoreUUID, ((RPSDataStoreInfo) obj).dataStoreUUID);
	}

	@Override
	public int hashCode() {
		return dataStoreUUID == null ? 0 : dataStoreUUID.hashCode();
	}
}
