/*
 * Holds the server-provided analytics configuration: worker address, batching limits, session
 * timings, the custom-UDID switch and per-metric exclusion rules. It is built either with defaults
 * or from the server's JSON reply, adjusted through package-private setters and serialized as a
 * whole. isAllowed and isPlExcluded answer exclusion questions from that state.
 */
package com.eltenix.core.logic;

import com.eltenix.core.data.metrics.Metric;
import com.eltenix.core.data.metrics.aggregated.events.CustomEvent;
import com.eltenix.core.data.metrics.aggregated.ingamepurchase.InGamePurchaseMetric;
import com.eltenix.core.data.metrics.simple.SocialConnectMetric;
import com.eltenix.core.data.metrics.simple.SocialPostMetric;
import com.eltenix.core.data.metrics.simple.TutorialMetric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkStorage implements Serializable
{
	public static final String TAG = NetworkStorage.class.getSimpleName();
	
	/**
	 * Changing this value makes copies serialized with another value fail to deserialize.
	 */
	private static final long serialVersionUID = 5L;
	private String worker = "";
	/**
	 * These defaults survive only the no-argument constructor, because the JSON constructor
	 * overwrites most of them.
	 */
	private long timeForRequest = 120L; 
	private int countForRequest = 10;
	private int eventParamsCount = 10;
	private String configVersion;
	private long sessionDelay = 10L;
	private long serverTime;
	private boolean useCustomUDID;
	private long sessionTimeout = 600L;
	private long aliveTimeout = 300L;
	
	private boolean excludeAll;
	/**
	 * Maps a metric code to excluded values. An empty list excludes every metric of that code, and
	 * a missing key excludes none.
	 */
	private HashMap<String, ArrayList<Object>> excludedMetrics = new HashMap<String, ArrayList<Object>>();
	
	public NetworkStorage()
	{
		excludedMetrics = new HashMap<String, ArrayList<Object>>();
	}
	
	// Returns false when the server configuration excludes this metric
	boolean isAllowed(Metric m)
	{
		// Checks run from broadest to narrowest: global exclusion, then the metric code, then the
		// subtype's own field (event name, tutorial step, purchase id or network name). Example: a
		// tutorial metric at step 3 is refused when its code's list holds 3, and allowed when the
		// list holds only 1 and 2.
		if(excludeAll)
			return false;

		String key = m.getMetricCode();
		ArrayList<Object> exList = excludedMetrics.get(key);
		if(exList == null)
			return true;
		if(exList.size() == 0)
			return false;
		// Any exception, such as a non-Integer entry in a tutorial list, lands in the empty catch
		// and the metric counts as allowed. Subtypes not tested here also pass.
		try
		{
			if (m instanceof CustomEvent)
			{
				CustomEvent event = (CustomEvent) m;
				String eventName = event.getEventName();
				for (Object o : exList)
					if (o.equals(eventName)) return false;
			} 
			else if (m instanceof TutorialMetric)
			{
				TutorialMetric tutorial = (TutorialMetric) m;
				int step = tutorial.getStep();
				for (Object o : exList)
					if (((Integer) o).intValue() == step) return false;
			} 
			else if (m instanceof InGamePurchaseMetric)
			{
				InGamePurchaseMetric inGamePurchase = (InGamePurchaseMetric) m;
				String purchaseId = inGamePurchase.getPurchaseId();
				for (Object o : exList)
					if (o.equals(purchaseId)) return false;
			} 
			else if (m instanceof SocialConnectMetric)
			{
				SocialConnectMetric socialConnect = (SocialConnectMetric) m;
				String network = socialConnect.getNetworkName();
				if(network != null)
					for (Object o : exList)
						if (o.equals(network))	return false;
			} 
			else if (m instanceof SocialPostMetric)
			{
				SocialPostMetric socialPost = (SocialPostMetric) m;
				String network = socialPost.getNetworkName();
				if(network != null)
					for (Object o : exList)
						if (o.equals(network))	return false;
			}
		}
		catch(Exception e)
		{}
		
		return true;
	}

	public int getCountForRequest()
	{
		return countForRequest;
	}
	
	public int getEventParamsCount()
	{
		return eventParamsCount;
	}

	String getWorker()
	{
		return worker;
	}
	
	String getConfigVersion()
	{
		return configVersion;
	}
	
	void clearExcluded()
	{
		if(excludedMetrics != null)
			excludedMetrics.clear();
	}

	void clearConfigVersion()
	{
		// A null version stays null; only a set version is blanked to an empty string.
		if(configVersion != null)
			configVersion = "";
	}
	
	boolean isUseCustomUDID()
	{
		return useCustomUDID;
	}
	
	long getSessionTimeout() 
	{
		return sessionTimeout;
	}

	/**
	 * Returns the stored value times 1000, so the default 300 yields 300000.
	 */
	public long getAliveTimeout()
	{
		return aliveTimeout * 1000;
	}

	@Override
	public String toString()
	{
		return "\nNetworkStorage:" + "\n" + "Worker: " + worker;
	}

	void setCountForRequest(int countForRequest)
	{
		this.countForRequest = countForRequest;
	}

	void setEventParamsCount(int eventParamsCount)
	{
		this.eventParamsCount = eventParamsCount;
	}
	
	/**
	 * True only when the key appears in the list stored under the pl code.
	 */
	public boolean isPlExcluded(String key) 
	{
		ArrayList<Object> exList = excludedMetrics.get("pl");
		if (exList == null || !exList.contains(key))
			return false;
		return true;
	}
	
	public NetworkStorage(JSONObject obj)
	{
		// A null object leaves every field at its declared default.
		if(obj != null)
		{
			// Missing keys become an empty worker or 0, not the field defaults. The two timeouts
			// below are the exception and fall back to 600 and 300.
			worker = obj.optString("worker");
			countForRequest = obj.optInt("countForRequest");
			timeForRequest = obj.optLong("timeForRequest");
			eventParamsCount = obj.optInt("eventParamsCount");

			sessionDelay = obj.optLong("sessionDelay");
			serverTime = obj.optLong("serverTime");
			
			Object exclude = obj.opt("exclude");
			if(exclude != null)
			{
				// The string all excludes everything. Any other string keeps the initial empty
				// map, so nothing is excluded.
				if(exclude instanceof String && exclude.equals("all"))
				{
					excludeAll = true;
				}
				else if(exclude instanceof JSONObject)
				{
					excludedMetrics = new HashMap<>();
					JSONObject excludeObject = (JSONObject) exclude;
					Iterator<String> keys = excludeObject.keys();

					while(keys.hasNext())
					{	
						final String key = keys.next();
						final JSONArray excludeArray = excludeObject.optJSONArray(key);

						ArrayList<Object> arrayEntry = new ArrayList<>();

						// Array entries are stored as parsed, which is why isAllowed compares them
						// with equals or casts them to Integer.
						for(int i = 0; i < excludeArray.length(); i++)
							arrayEntry.add(excludeArray.opt(i));

						excludedMetrics.put(key, arrayEntry);
					}
				}
			}
			else
			{
				excludedMetrics = new HashMap<>();
			}

			configVersion = obj.optString("configVersion");
			useCustomUDID = obj.optBoolean("useCustomUDID");
			sessionTimeout = obj.optLong("sessionTimeout", 600L);
			aliveTimeout = obj.optLong("aliveTimeout", 300L);
		}
	}

	/**
	 * Returns the stored value times 1000, so the default 120 yields 120000.
	 */
	long getTimeForRequest()
	{
		return timeForRequest * 1000;
	}

	void setWorker(String worker)
	{
		this.worker = worker;
	}
	
	void setTimeForRequest(int timeForRequest)
	{
		this.timeForRequest = timeForRequest;
	}

	void setUseCustomUDID(boolean useCustomUDID) {
		this.useCustomUDID = useCustomUDID;
	}
}
