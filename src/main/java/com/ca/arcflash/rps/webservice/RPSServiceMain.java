/*
 * Publishes the RPS service on the JDK's built-in HTTP server. main checks for exactly one
 * argument and stores it as the install folder system property before any configuration value is
 * read. It then calls GetRemoteRPSRole, reads the port and hands it to publish, which returns the
 * started server. The returned server is not kept, so the service runs until the process ends.
 */
package com.ca.arcflash.rps.webservice;

import com.ca.arcflash.rps.common.RPSCommonFunction;
import com.ca.arcflash.rps.common.RPSConfiguration;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.xml.ws.Endpoint;

import org.apache.log4j.Logger;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the RPS service: java ... RPSServiceMain &lt;install folder&gt;. It loads the settings of
 * the install folder, initializes the node registry and serves other RPS servers on the port
 * from the settings until stopped.
 */
public class RPSServiceMain {
	public static final String SERVICE_PATH = "/RPSService";
	private static Logger logger = Logger.getLogger(RPSServiceMain.class);

	public static HttpServer publish(int port) throws IOException {
		// A backlog of 0 lets the JDK pick its default queue length, and the bare port binds every
		// local address.
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		// The endpoint is attached to its context before start, so the first request already finds
		// it.
		Endpoint.create(new RPSServiceForRPSImpl()).publish(server.createContext(SERVICE_PATH));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 1) {
			System.err.println("Usage: RPSServiceMain <install folder>");
			// Exit code 2 marks a wrong command line, before anything has been read or bound.
			System.exit(2);
		}
		System.setProperty(RPSConfiguration.INSTALL_PATH_PROPERTY, args[0]);
		RPSCommonFunction.getInstance().GetRemoteRPSRole();
		int port = RPSConfiguration.getServicePort();
		publish(port);
		logger.info("RPS service of node " + RPSConfiguration.getRPSNodeID() + " serves on port " + port + SERVICE_PATH);
	}
}
