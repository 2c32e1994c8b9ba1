// Stand-in for the ElteNix SDK's SocialPostMetric.
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.Metric;

public abstract class SocialPostMetric extends Metric {

	public abstract String getNetworkName();
}
