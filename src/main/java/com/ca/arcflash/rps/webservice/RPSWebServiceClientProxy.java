/*
 * Wraps the JAX-WS port of a remote RPS service in a dynamic proxy that forwards every interface
 * call unchanged. The one change is that an empty array result comes back as null. The WSDL is
 * fetched from the address plus ?wsdl while the object is built. The service name is taken from
 * the interface's constants.
 */
package com.ca.arcflash.rps.webservice;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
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
		RPSServiceForRPS port = service.getPort(RPSServiceForRPS.class);
		// The service answers null where it has nothing, but an array travels as its elements, so
		// a null array arrives empty: it is handed on as the null it was.
		serviceForRPS = (RPSServiceForRPS) Proxy.newProxyInstance(RPSServiceForRPS.class.getClassLoader(),
				new Class<?>[] { RPSServiceForRPS.class }, (proxy, method, args) -> {
					Object result;
					try {
						// Reflection wraps what the remote call throws in
						// InvocationTargetException, and throwing the cause hands callers the
						// port's own exception.
						result = method.invoke(port, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					// A DataStoreSettingInfo[0] becomes null, while a non-empty array or a
					// non-array result passes through, so callers never see an empty array.
					return result != null && result.getClass().isArray() && Array.getLength(result) == 0 ? null : result;
				});
	}

	public RPSServiceForRPS getServiceForRPS() {
		return serviceForRPS;
	}
}
