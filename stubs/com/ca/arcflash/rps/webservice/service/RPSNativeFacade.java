/*
 * STAND-IN for the RPS native engine, which cannot be had here. replicate copies the session
 * folder tree from the script's destination root path to its remote destination root path (both
 * folders on this machine); the job history goes to JobHistory.log in the install folder, one
 * JSON line a job.
 */
package com.ca.arcflash.rps.webservice.service;

import com.ca.arcflash.jni.common.JJobHistory;
import com.ca.arcflash.rps.common.JsonUtil;
import com.ca.arcflash.rps.common.RPSConfiguration;
import com.ca.arcflash.rps.common.RPSContext;
import com.ca.arcflash.rps.jni.model.JReplicationJobScript;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.stream.Stream;

public class RPSNativeFacade {
	public static final String JOB_HISTORY_FILE = "JobHistory.log";

	public String decryptWithEarlyVersion(String str) {
		return CommonNativeInstance.getICommonNative().decrypt(str);
	}

	/**
	 * 0 when the sessions are copied; 1 when the source folder is missing, 2 when the copy fails.
	 */
	public long replicate(JReplicationJobScript script) {
		Path source = RPSContext.getFile(script.getDestinationRootPath()).toPath();
		Path target = RPSContext.getFile(script.getRemoteDestinationRootPath()).toPath();
		if (!Files.isDirectory(source)) {
			return 1;
		}
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = target.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			return 0;
		} catch (IOException e) {
			return 2;
		}
	}

	public synchronized long updateRPSJobHistory(JJobHistory history) {
		String line = JsonUtil.getStringFromObj(history) + System.lineSeparator();
		try {
			Files.write(RPSContext.getFile(RPSConfiguration.getRPSInstallPath() + "\\" + JOB_HISTORY_FILE).toPath(),
					line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return 0;
		} catch (IOException e) {
			return 1;
		}
	}
}
