// Stand-in for the ElteNix SDK's InGamePurchaseMetric.
package com.eltenix.core.data.metrics.aggregated.ingamepurchase;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

public abstract class InGamePurchaseMetric extends AggregatedMetric {

	public abstract String getPurchaseId();
}
