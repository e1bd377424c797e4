/*
 * A write-only bean for one hop: server name and port, the account used there, and whether SSL and
 * a shared socket apply. Setters store the values unchecked.
 */
package com.ca.arcflash.rps.jni.model;

/**
 * A server that the replication's data passes through.
 */
public class RPSRepProxy {
	private String password;
	private String serverName;
	private int serverPort;
	private String username;
	private boolean useSSL;
	private boolean shareSocket;

	public void setPassword(String password) { this.password = password; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setServerPort(int serverPort) { this.serverPort = serverPort; }
	public void setUsername(String username) { this.username = username; }
	public void setUseSSL(boolean useSSL) { this.useSSL = useSSL; }
	public void setShareSocket(boolean shareSocket) { this.shareSocket = shareSocket; }
}
