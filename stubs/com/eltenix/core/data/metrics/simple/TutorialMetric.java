// Stand-in for the ElteNix SDK's TutorialMetric.
package com.eltenix.core.data.metrics.simple;

import com.eltenix.core.data.metrics.Metric;

public abstract class TutorialMetric extends Metric {

	public abstract int getStep();
}
