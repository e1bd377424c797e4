/*
 * Writes one line per error: local time, ERROR and a bracketed source, followed by the message.
 * Each line is appended in UTF-8 to the log file in the install folder, which is created when it
 * is missing. The two public forms differ only in the source text, either node and job type or job
 * ID. write is synchronized on the class, so lines from threads in this process never interleave.
 */
package com.ca.arcflash.rps.webservice.util;

import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSContext;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;

/**
 * Appends one line per error to ActivityLog.log in the install folder.
 */
public class RPSActivityLogUtil {
	public static final String LOG_FILE = "ActivityLog.log";

	public static void writeErrALog(String message, String d2dUUID, long jobType) {
		write("node " + d2dUUID + ", job type " + jobType, message);
	}

	public static void writeErrALog(long jobID, String message) {
		write("job " + jobID, message);
	}

	private static synchronized void write(String source, String message) {
		String line = LocalDateTime.now() + " ERROR [" + source + "] " + message + System.lineSeparator();
		try {
			// The path is joined with a backslash, and any write failure surfaces as
			// UncheckedIOException.
			Files.write(RPSContext.getFile(RPSConfiguration.getRPSInstallPath() + "\\" + LOG_FILE).toPath(),
					line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
