/*
 * Keeps one JAXB context per class and uses it to write an object as formatted XML and to read it
 * back. Callers get an instance with newInstance(type), then call serializedToDisk or
 * deserializedFromDisk on it. getFile adapts the backslash paths to the local file system.
 */
package com.ca.arcflash.rps.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Writes an object to an XML file and reads it back. Paths are Windows-style; on a machine whose
 * separator is not a backslash, backslashes are read as separators.
 */
public class RPSContext {
	/** A JAXB context is costly to build and safe to share, so one is kept per type. */
	private static final Map<Class<?>, JAXBContext> contexts = new ConcurrentHashMap<Class<?>, JAXBContext>();
	private final JAXBContext context;

	private RPSContext(JAXBContext context) {
		this.context = context;
	}

	public static RPSContext newInstance(Class<?> type) throws JAXBException {
		JAXBContext context = contexts.get(type);
		if (context == null) {
			context = JAXBContext.newInstance(type);
			contexts.put(type, context);
		}
		return new RPSContext(context);
	}

	public static File getFile(String path) {
		// Example on Linux: C:\RPS\a.xml becomes C:/RPS/a.xml; on Windows the path is used
		// unchanged.
		return new File(File.separatorChar == '\\' ? path : path.replace('\\', File.separatorChar));
	}

	public void serializedToDisk(Object obj, String path) throws JAXBException {
		// The path is made absolute first so that getParentFile is not null for a bare file name;
		// mkdirs creates any missing folders before the marshaller writes.
		File file = getFile(path).getAbsoluteFile();
		file.getParentFile().mkdirs();
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.marshal(obj, file);
	}

	public Object deserializedFromDisk(String path) throws FileNotFoundException, JAXBException {
		File file = getFile(path);
		// A missing file is reported as FileNotFoundException before unmarshalling, so callers can
		// tell it apart from malformed XML, which surfaces as JAXBException.
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath() + " does not exist");
		}
		return context.createUnmarshaller().unmarshal(file);
	}
}
