// Stand-in for the ElteNix SDK's CustomEvent metric.
package com.eltenix.core.data.metrics.aggregated.events;

import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

public abstract class CustomEvent extends AggregatedMetric {

	public abstract String getEventName();
}
