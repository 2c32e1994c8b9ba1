/*
 * Creates TutorialViewModel instances for dependency injection, taking the TutorialManager from
 * the given provider.
 */
package com.obrera.library.activity.tutorial;

import com.obrera.library.model.manager.TutorialManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorialViewModel_Factory implements Factory<TutorialViewModel> {
  private final Provider<TutorialManager> managerProvider;

  public TutorialViewModel_Factory(Provider<TutorialManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public TutorialViewModel get() {
    // Each call asks the provider again and builds a new view model, so instances are never reused
    // here.
    return newInstance(managerProvider.get());
  }

  public static TutorialViewModel_Factory create(Provider<TutorialManager> managerProvider) {
    return new TutorialViewModel_Factory(managerProvider);
  }

  public static TutorialViewModel newInstance(TutorialManager manager) {
    return new TutorialViewModel(manager);
  }
}
