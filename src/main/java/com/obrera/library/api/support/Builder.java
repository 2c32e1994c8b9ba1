package com.obrera.library.api.support;

import com.obrera.library.api.ObreRa;

import javax.inject.Inject;
import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Builds the ObreRa client on SessionHelper's client, converter and session interceptor. The
 * server address is the system property PROPERTY_API when set, else ObreRa.URI_API.
 */
public class Builder {
	public static final String PROPERTY_API = "obrera.api";

	private final Provider<SessionHelper> helperProvider;

	@Inject
	public Builder(Provider<SessionHelper> helperProvider) {
		this.helperProvider = helperProvider;
	}

	public ObreRa build() {
		final SessionHelper helper = helperProvider.get();
		return new RestAdapter.Builder()
			.setEndpoint(System.getProperty(PROPERTY_API, ObreRa.URI_API))
			.setClient(helper.getClient())
			.setConverter(helper.getConverter())
			.setRequestInterceptor(helper)
			.build()
			.create(ObreRa.class);
	}
}
