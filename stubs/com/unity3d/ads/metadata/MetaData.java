// Stand-in for Unity Ads' MetaData: privacy values for the Unity network.
package com.unity3d.ads.metadata;

import android.content.Context;

/**
 * The stand-in serves no Unity ads, so the values go nowhere.
 */
public class MetaData {

	public MetaData(Context context) {
	}

	public void set(String key, Object value) {
	}

	public void commit() {
	}
}
