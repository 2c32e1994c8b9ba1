/*
 * Builds a fully injected HelperActivityMainContentCardboard on each get call. It constructs the
 * object with the no-argument constructor, then sets its three injected fields through the static
 * setters of HelperActivityMainContentCardboard_MembersInjector, drawing one value from each
 * provider.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.TutorialManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperActivityMainContentCardboard_Factory implements Factory<HelperActivityMainContentCardboard> {
  private final Provider<TutorialManager> tutorialManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<HelperActivity> helperActivityProvider;

  public HelperActivityMainContentCardboard_Factory(
      Provider<TutorialManager> tutorialManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<HelperActivity> helperActivityProvider) {
    this.tutorialManagerProvider = tutorialManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.helperActivityProvider = helperActivityProvider;
  }

  @Override
  public HelperActivityMainContentCardboard get() {
    // Every call returns a new object. Whether the injected managers are shared between objects
    // depends on how each provider is bound.
    HelperActivityMainContentCardboard instance = newInstance();
    // Fields are set in the order tutorial manager, notification manager, HelperActivity. If a
    // provider throws, get throws and the partly filled object is dropped.
    HelperActivityMainContentCardboard_MembersInjector.injectTutorialManager(instance, tutorialManagerProvider.get());
    HelperActivityMainContentCardboard_MembersInjector.injectNotificationManager(instance, notificationManagerProvider.get());
    HelperActivityMainContentCardboard_MembersInjector.injectHelperActivity(instance, helperActivityProvider.get());
    return instance;
  }

  public static HelperActivityMainContentCardboard_Factory create(
      Provider<TutorialManager> tutorialManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<HelperActivity> helperActivityProvider) {
    return new HelperActivityMainContentCardboard_Factory(tutorialManagerProvider, notificationManagerProvider, helperActivityProvider);
  }

  /**
   * The returned object has not been injected yet, and onCreate and onNewIntent use those fields,
   * so callers must inject it before use.
   */
  public static HelperActivityMainContentCardboard newInstance() {
    return new HelperActivityMainContentCardboard();
  }
}
