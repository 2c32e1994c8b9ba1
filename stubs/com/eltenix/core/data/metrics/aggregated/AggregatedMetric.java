// Stand-in for the ElteNix SDK's AggregatedMetric: a metric whose entries of one code are merged.
package com.eltenix.core.data.metrics.aggregated;

import com.eltenix.core.data.metrics.Metric;

public abstract class AggregatedMetric extends Metric {

	/**
	 * Merges the entries of a metric of the same code into this one.
	 */
	public abstract boolean addEntry(AggregatedMetric metric);

	public abstract int size();
}
