/*
 * Reads this server's settings lazily. The first lookup, and any lookup after the install path
 * property changes, loads the whole properties file and caches it together with the path it came
 * from. Every getter goes through that cache, so the property must be set before any of them is
 * called.
 */
package com.ca.arcflash.rps.common;

import com.ca.arcflash.rps.webservice.data.RPSVersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

/**
 * This server's settings. The system property rps.install.path names the install folder; the
 * settings are read from Configuration\rps.properties in it.
 */
public class RPSConfiguration {
	public static final String INSTALL_PATH_PROPERTY = "rps.install.path";
	public static final String SETTINGS_FILE = "rps.properties";

	private static String loadedPath;
	private static Properties settings;

	public static String getRPSInstallPath() {
		return System.getProperty(INSTALL_PATH_PROPERTY);
	}

	/**
	 * The path of a file in the Configuration folder, built like BaseRole's registry file.
	 */
	public static String getConfigurationPath(String fileName) {
		// Example: on Linux the install path /opt/rps becomes
		// /opt/rps\Configuration\rps.properties, which RPSContext.getFile turns into
		// /opt/rps/Configuration/rps.properties.
		String configPath = getRPSInstallPath();
		if (!configPath.endsWith("\\")) {
			configPath += "\\";
		}
		return configPath + "Configuration\\" + fileName;
	}

	private static synchronized String get(String key) {
		String path = getRPSInstallPath();
		// Reloads only when the path differs from the cached one. New properties replace the cache
		// only after a full read, so a failed read keeps the old cache and the next call tries
		// again.
		if (!path.equals(loadedPath)) {
			Properties loaded = new Properties();
			try (InputStream in = Files.newInputStream(RPSContext.getFile(getConfigurationPath(SETTINGS_FILE)).toPath())) {
				loaded.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException("Cannot read the settings of " + path, e);
			}
			settings = loaded;
			loadedPath = path;
		}
		return settings.getProperty(key);
	}

	public static String getRPSNodeID() {
		return get("nodeID");
	}

	public static String getRPSLoginUUID() {
		return get("loginUUID");
	}

	public static String getRPSSid() {
		return get("sid");
	}

	/**
	 * "major.minor.build" from the version key; null when the key is missing.
	 */
	public static RPSVersionInfo getRPSVersionInfo() {
		String version = get("version");
		if (version == null) {
			return null;
		}
		// Example: " 6.5.1234 " trims to 6, 5 and 1234; fewer than three parts, or a part that is
		// not a number, makes the parse throw.
		String[] parts = version.trim().split("\\.");
		return new RPSVersionInfo(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}

	public static long getReplicationTransportPort() {
		// A missing key reaches parseLong as null and throws NumberFormatException; getServicePort
		// behaves the same way.
		return Long.parseLong(get("replicationTransportPort"));
	}

	public static int getServicePort() {
		return Integer.parseInt(get("servicePort"));
	}
}
