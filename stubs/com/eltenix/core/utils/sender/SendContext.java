// Stand-in for the ElteNix SDK's SendContext: the ids, settings and queue of storages of one send.
package com.eltenix.core.utils.sender;

import com.eltenix.core.logic.MetricsStorage;
import com.eltenix.core.logic.NetworkStorage;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class SendContext {

	private String uid;
	private String prevUid;
	private NetworkStorage networkStorage;
	private ArrayList<MetricsStorage> storages = new ArrayList<>();
	private final ArrayDeque<MetricsStorage> queue = new ArrayDeque<>();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPrevUid() {
		return prevUid;
	}

	public void setPrevUid(String prevUid) {
		this.prevUid = prevUid;
	}

	public NetworkStorage getNetworkStorage() {
		return networkStorage;
	}

	public void setNetworkStorage(NetworkStorage networkStorage) {
		this.networkStorage = networkStorage;
	}

	public void setStorages(ArrayList<MetricsStorage> storages) {
		this.storages = storages;
	}

	/**
	 * Drops missing storages; the rest are sent as they are.
	 */
	public void prepareStorages() {
		storages.removeIf(storage -> storage == null);
	}

	public void initQueue() {
		queue.clear();
		queue.addAll(storages);
	}

	/**
	 * Null when the queue is empty.
	 */
	public MetricsStorage nextStorage() {
		return queue.poll();
	}

	public ArrayList<MetricsStorage> getRemainingStorages() {
		return new ArrayList<>(queue);
	}
}
