// Stand-in for the AppsFlyer SDK's AppsFlyerConversionListener.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

	void onInstallConversionDataLoaded(Map<String, String> data);

	void onInstallConversionFailure(String conversionDataError);

	void onAppOpenAttribution(Map<String, String> data);

	void onAttributionFailure(String error);
}
