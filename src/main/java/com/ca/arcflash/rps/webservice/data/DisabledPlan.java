/*
 * Answers whether a plan is paused by reading the list file afresh on every call, so edits count
 * without a restart. A missing file means no plan is paused. A read error surfaces as
 * UncheckedIOException.
 */
package com.ca.arcflash.rps.webservice.data;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSContext;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * The paused plans: Configuration\DisabledPlan.txt lists their IDs, one a line.
 */
public class DisabledPlan {
	public static final String FILE_NAME = "DisabledPlan.txt";
	private static final DisabledPlan instance = new DisabledPlan();

	public static DisabledPlan getInstance() {
		return instance;
	}

	public boolean isPlanDisabled(String planID) {
		File file = RPSContext.getFile(RPSConfiguration.getConfigurationPath(FILE_NAME));
		if (!file.isFile()) {
			return false;
		}
		try {
			for (String line : Files.readAllLines(file.toPath())) {
				// Each line is trimmed and compared ignoring case, so " ABC " matches abc; a null
				// planID never matches.
				if (line.trim().equalsIgnoreCase(planID)) {
					return true;
				}
			}
			return false;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
