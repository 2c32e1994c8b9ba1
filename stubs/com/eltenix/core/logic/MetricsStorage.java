// Stand-in for the ElteNix SDK's MetricsStorage: the metrics of one user, ready to send.
package com.eltenix.core.logic;

import org.json.JSONObject;

public abstract class MetricsStorage {

	public abstract String getUserId();

	public abstract String getPrevUserId();

	public abstract JSONObject toJSON();
}
