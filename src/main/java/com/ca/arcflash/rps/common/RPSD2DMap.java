/*
 * Keeps the registry as a three-level map (server entry, then data store entry, then client list)
 * and maps it to XML through MapAdapter. The adapter flattens the map into nested Server and
 * DataStore lists when saving and rebuilds it on load. Keys match by UUID through their equals
 * methods, so a lookup needs only an entry that carries the right UUID. cloneMap gives an
 * independent copy taken under this object's monitor.
 */
package com.ca.arcflash.rps.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * The registry: each server, its data stores and, under each data store, its clients. Client
 * lists are CopyOnWriteArrayLists, also after a load from disk.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class RPSD2DMap {
	/**
	 * Stored through MapAdapter as a Servers list.
	 */
	@XmlJavaTypeAdapter(MapAdapter.class)
	private Map<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> rpsMap = new HashMap<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>>();

	/**
	 * Returns the live map, not a copy; changes made through it change the registry itself.
	 */
	public Map<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> getRpsMap() {
		return rpsMap;
	}

	/**
	 * A deep copy: changing an entry of the copy leaves this map's entries as they are.
	 */
	public RPSD2DMap cloneMap() {
		RPSD2DMap copy = new RPSD2DMap();
		// Holds this map's monitor for the whole copy, so writers that lock the same object wait;
		// writers that do not lock it are not held back.
		synchronized (this) {
			for (Map.Entry<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> server : rpsMap.entrySet()) {
				HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = new HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>();
				for (Map.Entry<RPSDataStoreInfo, List<RPSD2DServerInfo>> ds : server.getValue().entrySet()) {
					List<RPSD2DServerInfo> clients = new CopyOnWriteArrayList<RPSD2DServerInfo>();
					for (RPSD2DServerInfo client : ds.getValue()) {
						// Every server, data store and client is copied through its copy method,
						// and every client list becomes a fresh CopyOnWriteArrayList.
						clients.add(client.copy());
					}
					dsMap.put(ds.getKey().copy(), clients);
				}
				copy.rpsMap.put(server.getKey().copy(), dsMap);
			}
		}
		return copy;
	}

	/** The XML form of the map: a list of servers, each with a list of data stores. */
	public static class Servers {
		public List<Server> server = new ArrayList<Server>();
	}

	public static class Server {
		public RPSD2DServerInfo info;
		public List<DataStore> dataStore = new ArrayList<DataStore>();
	}

	public static class DataStore {
		public RPSDataStoreInfo info;
		public List<RPSD2DServerInfo> client = new ArrayList<RPSD2DServerInfo>();
	}

	public static class MapAdapter extends XmlAdapter<Servers, Map<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>>> {
		@Override
		public Map<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> unmarshal(Servers servers) {
			Map<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> map = new HashMap<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>>();
			for (Server server : servers.server) {
				HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsMap = new HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>();
				for (DataStore ds : server.dataStore) {
					// Each loaded list is wrapped in a CopyOnWriteArrayList. A data store listed
					// twice under one server keeps only the later client list, since its key is
					// its UUID.
					dsMap.put(ds.info, new CopyOnWriteArrayList<RPSD2DServerInfo>(ds.client));
				}
				// In the same way, a server listed twice keeps only its later data stores.
				map.put(server.info, dsMap);
			}
			return map;
		}

		@Override
		public Servers marshal(Map<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> map) {
			Servers servers = new Servers();
			// Order follows HashMap iteration, so the XML order of servers and data stores can
			// differ between two saves of the same registry.
			for (Map.Entry<RPSD2DServerInfo, HashMap<RPSDataStoreInfo, List<RPSD2DServerInfo>>> entry : map.entrySet()) {
				Server server = new Server();
				server.info = entry.getKey();
				for (Map.Entry<RPSDataStoreInfo, List<RPSD2DServerInfo>> dsEntry : entry.getValue().entrySet()) {
					DataStore ds = new DataStore();
					ds.info = dsEntry.getKey();
					// The clients are copied into the element's own list, so the XML form shares
					// no list with the map.
					ds.client.addAll(dsEntry.getValue());
					server.dataStore.add(ds);
				}
				servers.server.add(server);
			}
			return servers;
		}
	}
}
