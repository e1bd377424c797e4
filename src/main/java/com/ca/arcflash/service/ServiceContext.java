/*
 * Hands out one shared instance that reports this machine's host name, and falls back to the
 * literal "localhost" when the local host cannot be resolved.
 */
package com.ca.arcflash.service;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServiceContext {
	private static final ServiceContext instance = new ServiceContext();

	public static ServiceContext getInstance() {
		return instance;
	}

	public String getLocalMachineName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
