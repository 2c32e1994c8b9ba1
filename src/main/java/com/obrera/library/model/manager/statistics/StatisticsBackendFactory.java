/*
 * Holds the four injected statistics backends and combines them into one StatisticsBackends
 * object. factory() builds a fresh list on every call, fills it through addBackends and wraps it,
 * so each call returns a new wrapper around the same backend instances.
 */
package com.obrera.library.model.manager.statistics;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StatisticsBackendFactory {
    @Inject
    protected StatisticsBackendElteNix backendElteNix;
    @Inject
    protected StatisticsBackendFacebook backendFacebook;
    @Inject
    protected StatisticsBackendAppsflyer backendAppsflyer;
    @Inject
    protected StatisticsBackendFirebase backendFirebase;

    @Inject
    public StatisticsBackendFactory() {}

    /**
     * Protected, so a subclass can add or replace backends. Backends are added in the order
     * ElteNix, Facebook, AppsFlyer, Firebase.
     */
    protected void addBackends(List<StatisticsBackend> managers) {
        managers.add(backendElteNix);
        managers.add(backendFacebook);
        managers.add(backendAppsflyer);
        managers.add(backendFirebase);
    }

    public StatisticsBackend factory() {
        List<StatisticsBackend> managers = new ArrayList<>();

        addBackends(managers);

        return new StatisticsBackends(managers);
    }
}
