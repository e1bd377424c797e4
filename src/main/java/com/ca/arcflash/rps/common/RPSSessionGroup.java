/*
 * Bundles a session root path with the user name and password for it. All three are final and set
 * only by the constructor, so a group never changes after it is built.
 */
package com.ca.arcflash.rps.common;

/**
 * The folder holding a node's backup sessions and the account that reaches it.
 */
public class RPSSessionGroup {
	private final String sessionRootPath;
	private final String userName;
	private final String password;

	public RPSSessionGroup(String sessionRootPath, String userName, String password) {
		this.sessionRootPath = sessionRootPath;
		this.userName = userName;
		this.password = password;
	}

	public String getSessionRootPath() { return sessionRootPath; }
	public String getUserName() { return userName; }
	public String getPassword() { return password; }
}
