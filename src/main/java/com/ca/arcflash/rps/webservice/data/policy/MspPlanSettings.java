/*
 * Holds one plan name, filled by JAXB from the field of the same name, with a getter only.
 */
package com.ca.arcflash.rps.webservice.data.policy;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The service provider's plan.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MspPlanSettings {
	private String mspPlanName;

	public String getMspPlanName() { return mspPlanName; }
}
