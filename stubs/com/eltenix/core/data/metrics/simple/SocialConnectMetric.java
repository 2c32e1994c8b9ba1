// Stand-in for the ElteNix SDK's SocialConnectMetric.
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.Metric;

public abstract class SocialConnectMetric extends Metric {

	public abstract String getNetworkName();
}
