/*
 * Sets the three injected fields of an existing HelperActivityMainContentCardboard. injectMembers
 * takes one value from each of its providers and passes it to the matching static setter.
 * HelperActivityMainContentCardboard_Factory calls the same setters directly, so a change to a
 * setter affects both ways of building the object.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.model.manager.NotificationManager;
import com.obrera.library.model.manager.TutorialManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HelperActivityMainContentCardboard_MembersInjector implements MembersInjector<HelperActivityMainContentCardboard> {
  private final Provider<TutorialManager> tutorialManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<HelperActivity> helperActivityProvider;

  /**
   * The providers are only stored here. Nothing is requested from them until injectMembers runs.
   */
  public HelperActivityMainContentCardboard_MembersInjector(
      Provider<TutorialManager> tutorialManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<HelperActivity> helperActivityProvider) {
    this.tutorialManagerProvider = tutorialManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.helperActivityProvider = helperActivityProvider;
  }

  public static MembersInjector<HelperActivityMainContentCardboard> create(
      Provider<TutorialManager> tutorialManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<HelperActivity> helperActivityProvider) {
    return new HelperActivityMainContentCardboard_MembersInjector(tutorialManagerProvider, notificationManagerProvider, helperActivityProvider);
  }

  @Override
  public void injectMembers(HelperActivityMainContentCardboard instance) {
    injectTutorialManager(instance, tutorialManagerProvider.get());
    injectNotificationManager(instance, notificationManagerProvider.get());
    injectHelperActivity(instance, helperActivityProvider.get());
  }

  /**
   * The annotation names the field this method writes. The assignment is direct, so the field must
   * stay non-private and visible to this package.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContentCardboard.tutorialManager")
  public static void injectTutorialManager(HelperActivityMainContentCardboard instance,
      TutorialManager tutorialManager) {
    instance.tutorialManager = tutorialManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContentCardboard.notificationManager")
  public static void injectNotificationManager(HelperActivityMainContentCardboard instance,
      NotificationManager notificationManager) {
    instance.notificationManager = notificationManager;
  }

  /**
   * HelperActivity is set last. The cardboard helper's onCreate later passes it the activity and
   * the helper itself.
   */
  @InjectedFieldSignature("com.obrera.library.activity.helper.HelperActivityMainContentCardboard.helperActivity")
  public static void injectHelperActivity(HelperActivityMainContentCardboard instance,
      HelperActivity helperActivity) {
    instance.helperActivity = helperActivity;
  }
}
