/*
 * Builds `ProjectResources` for Dagger. Each `get` constructs an instance, asks `historyProvider`
 * and `rulersProvider` for one value each, and writes them into its `history` and `rulers` fields.
 * Whether those values are shared across calls depends on the providers passed to `create`.
 */
package com.obrera.library.widget.editor.projectresources;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectResources_Factory implements Factory<ProjectResources> {
  private final Provider<ProjectHistory> historyProvider;

  private final Provider<ProjectRulers> rulersProvider;

  public ProjectResources_Factory(Provider<ProjectHistory> historyProvider,
      Provider<ProjectRulers> rulersProvider) {
    this.historyProvider = historyProvider;
    this.rulersProvider = rulersProvider;
  }

  @Override
  public ProjectResources get() {
    ProjectResources instance = newInstance();
    // `history` is injected before `rulers`. Neither field is set during construction.
    ProjectResources_MembersInjector.injectHistory(instance, historyProvider.get());
    ProjectResources_MembersInjector.injectRulers(instance, rulersProvider.get());
    return instance;
  }

  public static ProjectResources_Factory create(Provider<ProjectHistory> historyProvider,
      Provider<ProjectRulers> rulersProvider) {
    return new ProjectResources_Factory(historyProvider, rulersProvider);
  }

  public static ProjectResources newInstance() {
    return new ProjectResources();
  }
}
