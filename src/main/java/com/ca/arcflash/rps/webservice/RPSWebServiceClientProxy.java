package com.ca.arcflash.rps.webservice;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

/**
 * A connection to another RPS server's service; creating it fails when nothing answers there.
 */
public class RPSWebServiceClientProxy {
	private final RPSServiceForRPS serviceForRPS;

	public RPSWebServiceClientProxy(String address) throws MalformedURLException {
		Service service = Service.create(new URL(address + "?wsdl"),
				new QName(RPSServiceForRPS.NAMESPACE, RPSServiceForRPS.SERVICE_NAME));
		serviceForRPS = service.getPort(RPSServiceForRPS.class);
	}

	public RPSServiceForRPS getServiceForRPS() {
		return serviceForRPS;
	}
}
