/*
 * Keeps one RPSNativeFacade, created when the class loads, and returns that same instance to every
 * caller.
 */
package com.ca.arcflash.rps.webservice.service;

public class RPSCommonService {
	private static final RPSCommonService instance = new RPSCommonService();
	private final RPSNativeFacade nativeFacade = new RPSNativeFacade();

	public static RPSCommonService getInstance() {
		return instance;
	}

	public RPSNativeFacade getRPSNativeFacade() {
		return nativeFacade;
	}
}
