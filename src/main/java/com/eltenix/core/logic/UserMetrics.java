/*
 * Collects one user's pending metrics: level data, a list of simple metrics and aggregated metrics
 * keyed by code. addMetric routes each metric into one of the two collections and merges
 * aggregated ones by code. The level methods forward to LevelData. clone and copyLevelOnly produce
 * copies, and countMetrics sizes the whole set.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.AggregatedMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UserMetrics implements Serializable {

	private static final long serialVersionUID = 5L;
	private LevelData levelData;
	/**
	 * Keeps insertion order and allows duplicates, except for the singular codes handled in
	 * addMetric.
	 */
	private ArrayList<Metric> simpleMetrics;
	private HashMap<String, AggregatedMetric> aggregatedMetrics;


	/**
	 * Used only by clone and copyLevelOnly, which fill every field themselves.
	 */
	private UserMetrics() {

	}

	LevelData getLevelData() {
        return levelData;
    }

    ArrayList<Metric> getSimpleMetrics() {
        return simpleMetrics;
    }
    
    HashMap<String, AggregatedMetric> getAggregatedMetrics() {
        return aggregatedMetrics;
    }

    /**
     * The copy is shallow: it gets a new list and map, but holds the same metric objects and the
     * same LevelData instance, so changes to those show in both.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        UserMetrics userMetrics = new UserMetrics();
        userMetrics.levelData = levelData;
        userMetrics.simpleMetrics = new ArrayList<Metric>();
        userMetrics.simpleMetrics.addAll(simpleMetrics);
        userMetrics.aggregatedMetrics = new HashMap<String, AggregatedMetric>();
        userMetrics.aggregatedMetrics.putAll(aggregatedMetrics);
		return userMetrics;
    }
    
    /**
     * Each simple metric counts one, each aggregated metric counts its size, and level data adds
     * one when its timestamp is set. Example: 3 simple metrics, aggregated sizes 2 and 4 and a
     * timestamp above 0 give 10.
     */
    int countMetrics() {
        int count = simpleMetrics.size();
        for (AggregatedMetric e: aggregatedMetrics.values()) {
            count = count + e.size();
        }
        if (levelData.getTimestamp() > 0)
            count++;
        return count;
    }
    
    /**
     * Unlike clone, this takes levelData.copy() instead of sharing the instance, and leaves both
     * metric collections empty.
     */
    UserMetrics copyLevelOnly() {
        UserMetrics newMetrics = new UserMetrics();
        newMetrics.levelData = levelData.copy();
        newMetrics.simpleMetrics = new ArrayList<Metric>();
        newMetrics.aggregatedMetrics = new HashMap<String, AggregatedMetric>();
        return newMetrics;
    }

    void resetLevel() {
        if (levelData != null) {
            levelData.reset();
        }
    }
    
    @Override
    public String toString() {
        return "UserMetrics{" +
                "levelData=" + levelData +
                ", simpleMetrics=" + simpleMetrics +
                ", aggregatedMetrics=" + aggregatedMetrics +
                '}';
    }
    
    /**
     * Starts with empty collections and level data built from the level, the flag and the
     * counters.
     */
    UserMetrics(int level, boolean setLevel, HashMap<String, Integer> levelCounters) {
        levelData = new LevelData(level, setLevel);
		levelData.setCounters(levelCounters);
        simpleMetrics = new ArrayList<Metric>();
        aggregatedMetrics = new HashMap<String, AggregatedMetric>();
    }
    
    /**
     * Matches codes case-sensitively, unlike hasMetric.
     */
    private void removeSimpleMetric(String code) {
        Iterator<Metric> itr = simpleMetrics.iterator();
        while(itr.hasNext()) {
            Metric m = itr.next();
            if (m.getMetricCode().equals(code))
                itr.remove();
        }
    }

    /**
     * Searches both collections case-insensitively; level data is not checked.
     */
    boolean hasMetric(String code) {
        for (Metric m : simpleMetrics) {
            if (m.getMetricCode().equalsIgnoreCase(code))
                return true;
        }
        for (String s : aggregatedMetrics.keySet()) {
            if (s.equalsIgnoreCase(code))
                return true;
        }
        return false;
    }
    
    void setLevelCounter(String counter, int value) {
        levelData.setCounter(counter, value);
    }

    boolean addMetric(Metric mertic) {
        if (mertic instanceof AggregatedMetric) {
            // aggregated metric
            String code = mertic.getMetricCode();
            AggregatedMetric newMetric = (AggregatedMetric) mertic;
            // An existing aggregated metric of the same code absorbs the new one through addEntry,
            // whose return value becomes the result. The passed object itself is then not stored.
            if (aggregatedMetrics.containsKey(code)) {
                AggregatedMetric oldMetric = aggregatedMetrics.get(code);
                return oldMetric.addEntry(newMetric);
            } else {
                aggregatedMetrics.put(code, newMetric);
                return true;
            }
        } else {
            // simple metric
            if (simpleMetrics == null) {
                simpleMetrics = new ArrayList<Metric>();
            }
            String code = mertic.getMetricCode();
            // These codes are singular: adding one first drops earlier entries with the same code.
            // Example: adding ui twice leaves only the second.
            boolean singular = (code.equals("pt") ||
                    code.equals("ui") ||
                    code.equals("di") ||
                    code.equals("ai"));

            boolean result;
            if (singular) {
                // only the latest metric of these codes is kept
                if (simpleMetrics.size() > 0)
                    removeSimpleMetric(code);
                result = simpleMetrics.add(mertic);
            } else {
                result = simpleMetrics.add(mertic);
            }
            
            return result;
        }
    }
    
    void incrementLevelCounter(String name, int value) {
        levelData.increaseCounter(name, value);
    }
    
    void decrementLevelCounter(String name, int value) {
        levelData.decreaseCounter(name, value);
    }
}
