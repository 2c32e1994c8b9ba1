// Stand-in for the ElteNix SDK's LevelData: the player level and its named counters.
package com.eltenix.core.logic;

import java.io.Serializable;
import java.util.HashMap;

public class LevelData implements Serializable {

	private final int level;
	private HashMap<String, Integer> counters = new HashMap<>();
	/** When the level data last changed; 0 while there is nothing to report. */
	private long timestamp;

	public LevelData(int level, boolean setLevel) {
		this.level = level;
		if (setLevel) {
			timestamp = System.currentTimeMillis();
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setCounters(HashMap<String, Integer> counters) {
		this.counters = counters != null ? new HashMap<>(counters) : new HashMap<>();
	}

	public void setCounter(String name, int value) {
		counters.put(name, value);
		timestamp = System.currentTimeMillis();
	}

	public void increaseCounter(String name, int value) {
		setCounter(name, counters.getOrDefault(name, 0) + value);
	}

	public void decreaseCounter(String name, int value) {
		setCounter(name, counters.getOrDefault(name, 0) - value);
	}

	public LevelData copy() {
		final LevelData copy = new LevelData(level, false);
		copy.counters = new HashMap<>(counters);
		copy.timestamp = timestamp;
		return copy;
	}

	public void reset() {
		counters.clear();
		timestamp = 0;
	}
}
