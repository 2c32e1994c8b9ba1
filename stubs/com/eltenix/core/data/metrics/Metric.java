// Stand-in for the ElteNix SDK's Metric: a recorded metric, named by its code.
package com.eltenix.core.data.metrics;

import java.io.Serializable;

public abstract class Metric implements Serializable {

	public abstract String getMetricCode();
}
