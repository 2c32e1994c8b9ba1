/*
 * Writes the `history` and `rulers` fields of an existing `ProjectResources` from the two
 * providers. `injectMembers` resolves each provider once per call, history first. The static
 * inject methods are also called directly by `ProjectResources_Factory`.
 */
package com.obrera.library.widget.editor.projectresources;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ProjectResources_MembersInjector implements MembersInjector<ProjectResources> {
  private final Provider<ProjectHistory> historyProvider;

  private final Provider<ProjectRulers> rulersProvider;

  public ProjectResources_MembersInjector(Provider<ProjectHistory> historyProvider,
      Provider<ProjectRulers> rulersProvider) {
    this.historyProvider = historyProvider;
    this.rulersProvider = rulersProvider;
  }

  public static MembersInjector<ProjectResources> create(Provider<ProjectHistory> historyProvider,
      Provider<ProjectRulers> rulersProvider) {
    return new ProjectResources_MembersInjector(historyProvider, rulersProvider);
  }

  @Override
  public void injectMembers(ProjectResources instance) {
    injectHistory(instance, historyProvider.get());
    injectRulers(instance, rulersProvider.get());
  }

  /**
   * Takes `Object` and casts it, so passing anything other than a `ProjectResources` throws
   * ClassCastException.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.projectresources.ProjectResources.history")
  public static void injectHistory(Object instance, ProjectHistory history) {
    ((ProjectResources) instance).history = history;
  }

  /**
   * Same cast rule as `injectHistory`. Calling it again overwrites the earlier rulers.
   */
  @InjectedFieldSignature("com.obrera.library.widget.editor.projectresources.ProjectResources.rulers")
  public static void injectRulers(Object instance, ProjectRulers rulers) {
    ((ProjectResources) instance).rulers = rulers;
  }
}
