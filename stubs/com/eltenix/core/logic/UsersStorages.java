// Stand-in for the ElteNix SDK's UsersStorages: metrics storages kept for a later send.
package com.eltenix.core.logic;

import java.util.ArrayList;

public class UsersStorages {

	private final ArrayList<MetricsStorage> storages = new ArrayList<>();

	public synchronized void addStorages(ArrayList<MetricsStorage> unsent) {
		storages.addAll(unsent);
	}
}
