/*
 * Fetches the analytics worker-server configuration and uploads stored metric batches to that
 * worker. initWorkerServer waits for the advertiser-id lookup. fetchWorkerServer then posts a
 * signed request built from device data and the stored config version, turns the reply into a
 * NetworkStorage and hands it to the callback on the main thread. sendMetrics takes that
 * NetworkStorage and, once device ids arrive, sends batches one after another through sendStorage.
 * Batches that cannot be sent go to saveUnsentStorages, which has the SDK client persist them.
 */
package com.eltenix.core.logic;

import android.content.Context;
import android.os.Handler;

import com.eltenix.core.data.RequestDataBuilder;
import com.eltenix.core.network.CoreAsyncTask;
import com.eltenix.core.network.OnRequestSend;
import com.eltenix.core.network.Request;
import com.eltenix.core.network.Response;
import com.eltenix.core.network.StorageCallback;
import com.eltenix.core.utils.AdvertiserIdListener;
import com.eltenix.core.utils.DeviceIdsListener;
import com.eltenix.core.utils.DeviceUtils;
import com.eltenix.core.utils.IOUtils;
import com.eltenix.core.utils.sender.SendContext;
import com.eltenix.core.utils.log.CoreLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricsDispatcher
{
	public static final String TAG = "c";

	private static void fetchWorkerServer(final Context context, final StorageCallback callback)
	{
		// Previously saved configuration, or null if none; it is reused for result codes 0 and 2
		// below.
		final NetworkStorage storage = IOUtils.loadStorage(context, NetworkStorage.class, NetworkStorage.TAG, true);

		final String URL = "https://balancer.analytics.example/web";

		Request r = new Request(URL);
		r.addParameter("f", "get_worker_server_url_v3");
		r.addParameter("id", SDKClient.getInstance().getApplicationKey());
		r.setNeedSigned(true);

		// The stored config version goes into the request body; with no saved configuration, null
		// is passed instead.
		RequestDataBuilder dataBuilder = new RequestDataBuilder(context, storage != null ? storage.getConfigVersion() : null);
		JSONObject blob = dataBuilder.build();
		r.setPostData(blob.toString().getBytes());

		// The reply is handled asynchronously. Every path, including an empty body or a JSON
		// error, ends with a non-null NetworkStorage.
		CoreAsyncTask task = new CoreAsyncTask(new OnRequestSend()
		{
			@Override
			public void OnSend(Response o)
			{
				NetworkStorage networkStorage = null;
				try
				{
					final String message = o.getResponseMessage();
					if (message != null && !message.equals(""))
					{
						JSONObject obj = new JSONObject(o.getResponseMessage());
						// A missing result reads as -1 and takes the else branch, which builds the
						// configuration from the whole reply.
						int result = obj.optInt("result",-1);
						final String worker = obj.optString("worker");
						final int timeForRequest = obj.optInt("timeForRequest");
						final int countForRequest = obj.optInt("countForRequest");
						final int eventParamsCount = obj.optInt("eventParamsCount");
						
						if(result >= 0)
						{
							// 0 keeps the saved configuration, 1 rebuilds it from the reply, and 2
							// keeps it but drops its exclusions and config version. Any other
							// non-negative code, or a null saved copy, falls back to defaults
							// below.
							switch(result)
							{
								case 0:
									networkStorage = storage;
									break;
								case 1:
									networkStorage = new NetworkStorage(obj);
									break;
								case 2:
									networkStorage = storage;
									if(networkStorage != null)
									{
										networkStorage.clearExcluded();
										networkStorage.clearConfigVersion();
									}
									break;
							}

							if(networkStorage == null)
								networkStorage = new NetworkStorage();

							// For every non-negative result the worker address and batching limits
							// come from the reply and overwrite whatever the chosen object held;
							// absent keys become an empty worker and zeros.
							networkStorage.setWorker(worker);
							networkStorage.setTimeForRequest(timeForRequest);
							networkStorage.setCountForRequest(countForRequest);
							networkStorage.setEventParamsCount(eventParamsCount);
							networkStorage.setUseCustomUDID(obj.optBoolean("useCustomUDID", false));
						}
						else
						{
							networkStorage = new NetworkStorage(obj);
						}
					}
				}
				catch (JSONException e)
				{
					CoreLog.e("AnalyticsSdk", "", e);
				}

				if(networkStorage == null)
				{
					networkStorage = new NetworkStorage();
				}
				
				// Delivery is posted to the main looper, so the callback runs on the main thread
				// rather than the task's thread.
				if(callback != null)
					deliverOnMainThread(context, callback, networkStorage);
			}
		});

		task.execute(r);
	}

	private static void deliverOnMainThread(Context context, final StorageCallback storageCallback, final NetworkStorage networkStorage)
	{
		new Handler(context.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				storageCallback.onStorageReceived(networkStorage);
			}
		});
	}
	

	public static void initWorkerServer(Context context, final StorageCallback callback)
	{
		DeviceUtils.getAdvertiserID(context, new AdvertiserIdListener()
		{
			@Override
			public void onAdvertiserId(String adId, boolean adTrackingEnabled)
			{
				fetchWorkerServer(context, callback);
			}
		});
	}

    static void sendMetrics(Context context, final NetworkStorage networkStorage, final ArrayList<MetricsStorage> unsentStorages)
	{
		// Without a configuration, or with an empty worker address, nothing is sent and all
		// batches go straight to saveUnsentStorages.
		boolean hasWorker = networkStorage != null && networkStorage.getWorker().length() != 0;
		if (!hasWorker)
		{
			CoreLog.i(TAG,"Not active node server. Save ...");
			saveUnsentStorages(unsentStorages);
		}
		else
		{
			DeviceUtils.getDeviceIDs(context,new DeviceIdsListener()
			{
				@Override
				public void onDeviceIds(String uid, String prev)
				{
					// The send context carries ids, configuration and the batch queue through the
					// chain of asynchronous sends. prepareStorages and initQueue are called before
					// the first sendStorage, which draws from that queue.
					final SendContext sendContext = new SendContext();
					sendContext.setUid(uid);
					sendContext.setPrevUid(prev);
					sendContext.setNetworkStorage(networkStorage);
					sendContext.setStorages(unsentStorages);
					sendContext.prepareStorages();
					sendContext.initQueue();

					sendStorage(sendContext);
				}
			});
		}
	}
	
	/**
	 * Sends one batch per call and re-enters itself from the success callback, so batches go
	 * strictly one at a time. The chain ends when nextStorage returns null.
	 */
	private static void sendStorage(final SendContext sendContext)
	{
		final MetricsStorage storage = sendContext.nextStorage();
		final NetworkStorage networkStorage = sendContext.getNetworkStorage();

		if (storage != null)
		{
			final boolean customUDIDEnabled = networkStorage.isUseCustomUDID();
		
			String data = storage.toJSON().toString();

			// The target is the worker address followed by /core; the address itself comes from
			// the server reply.
			Request r = new Request(networkStorage.getWorker() + '/' + "core");
			r.addParameter("id", SDKClient.getInstance().getApplicationKey());
			r.addParameter("uid", sendContext.getUid());
			r.addParameter("prev", sendContext.getPrevUid());

			// Per-batch user ids are added only when the configuration enables custom UDIDs.
			if (customUDIDEnabled)
			{
				r.addParameter("cuid", storage.getUserId());
				r.addParameter("pcuid", storage.getPrevUserId());
			}
			r.setNeedSigned(true);
			r.setPostData(data.getBytes());

			CoreAsyncTask task = new CoreAsyncTask(new OnRequestSend()
			{
				@Override
				public void OnSend(Response response)
				{
					if (response.getResponseCode() == 200)
					{
						CoreLog.i("AnalyticsSdk", "Metric storage has been send successfully");
						sendStorage(sendContext);
					}
					else
					{
						// On any status other than 200, the failed batch is put back at the head
						// of the remaining ones before saving. The chain stops there and batch
						// order is preserved.
						ArrayList<MetricsStorage> unsendMetrics = sendContext.getRemainingStorages();
						unsendMetrics.add(0, storage);
						saveUnsentStorages(unsendMetrics);
					}
				}
			});

			task.execute(r);
		}
	}

	/**
	 * Appends the given batches to the client's user storages and saves them immediately.
	 */
	private static void saveUnsentStorages(ArrayList<MetricsStorage> unsendMetrics)
	{
		UsersStorages usersStorages = SDKClient.getInstance().getUsersStorages();
		usersStorages.addStorages(unsendMetrics);
		SDKClient.getInstance().saveUsersStorages();
	}
}
