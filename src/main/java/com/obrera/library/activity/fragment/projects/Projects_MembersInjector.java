/*
 * Injects the fields of a Projects fragment, both those handled by
 * FragmentControllerList_MembersInjector and the nine named for Projects itself. injectMembers
 * first passes folder, synchronization, dialog-launcher and user-manager values to
 * FragmentControllerList_MembersInjector's static methods. It then fills Projects' own fields
 * through the static methods here, resolving every provider eagerly with one get() per field. A
 * UserManager is needed at two injection points, the inherited one and Projects.userManager, so
 * two separate UserManager providers are kept.
 */
package com.obrera.library.activity.fragment.projects;

import com.obrera.library.activity.fragment.FragmentControllerList_MembersInjector;
import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperHandleActionView;
import com.obrera.library.activity.helper.HelperProjectImport;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.FolderManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.synchronization.SynchronizationManager;
import com.obrera.library.model.manager.unlockeditems.UnlockedItemNotification;
import com.obrera.library.services.utility.Formatter;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Projects_MembersInjector implements MembersInjector<Projects> {
  private final Provider<FolderManager> folderManagerProvider;

  private final Provider<SynchronizationManager> synchronizationManagerProvider;

  private final Provider<DialogLauncher> dialogLauncherProvider;

  /**
   * Feeds only the UserManager injection done through FragmentControllerList_MembersInjector.
   */
  private final Provider<UserManager> userManagerProvider;

  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<Formatter> formatterProvider;

  /**
   * Used only for the userManager field named for Projects. The two UserManager providers are
   * resolved separately, so whether both injection points get the same object depends on their
   * bindings.
   */
  private final Provider<UserManager> userManagerProvider2;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<HelperProjectImport> helperProjectImportProvider;

  private final Provider<HelperHandleActionView> helperHandleActionViewProvider;

  private final Provider<UnlockedItemNotification> unlockedItemNotificationProvider;

  private final Provider<AdsManager> adsManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  /**
   * Arguments are matched by position, and two parameters share the type Provider<UserManager>.
   * Swapping userManagerProvider and userManagerProvider2 would still compile, yet it would send
   * each provider to the other injection point.
   */
  public Projects_MembersInjector(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider2,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<HelperHandleActionView> helperHandleActionViewProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    this.folderManagerProvider = folderManagerProvider;
    this.synchronizationManagerProvider = synchronizationManagerProvider;
    this.dialogLauncherProvider = dialogLauncherProvider;
    this.userManagerProvider = userManagerProvider;
    this.projectManagerProvider = projectManagerProvider;
    this.formatterProvider = formatterProvider;
    this.userManagerProvider2 = userManagerProvider2;
    this.configurationProvider = configurationProvider;
    this.helperProjectImportProvider = helperProjectImportProvider;
    this.helperHandleActionViewProvider = helperHandleActionViewProvider;
    this.unlockedItemNotificationProvider = unlockedItemNotificationProvider;
    this.adsManagerProvider = adsManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
  }

  @Override
  public void injectMembers(Projects instance) {
    // The FragmentControllerList injection points are filled before Projects' own fields, so the
    // inherited values are already set when the rest are written.
    FragmentControllerList_MembersInjector.injectFolderManager(instance, folderManagerProvider.get());
    FragmentControllerList_MembersInjector.injectSynchronizationManager(instance, synchronizationManagerProvider.get());
    FragmentControllerList_MembersInjector.injectDialogLauncher(instance, dialogLauncherProvider.get());
    // The first UserManager provider goes to the inherited injection point; the second is used a
    // few lines below.
    FragmentControllerList_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    // From here on, the static methods of this class write the fields named for Projects.
    injectProjectManager(instance, projectManagerProvider.get());
    injectFormatter(instance, formatterProvider.get());
    injectUserManager(instance, userManagerProvider2.get());
    injectConfiguration(instance, configurationProvider.get());
    injectHelperProjectImport(instance, helperProjectImportProvider.get());
    injectHelperHandleActionView(instance, helperHandleActionViewProvider.get());
    injectUnlockedItemNotification(instance, unlockedItemNotificationProvider.get());
    injectAdsManager(instance, adsManagerProvider.get());
    // MessageManager is resolved last, so a failure in any earlier provider leaves this field
    // unset while the fields before it stay assigned.
    injectMessageManager(instance, messageManagerProvider.get());
  }

  /**
   * Builds an injector without resolving anything. The same positional rule for the two
   * UserManager providers applies here.
   */
  public static MembersInjector<Projects> create(Provider<FolderManager> folderManagerProvider,
      Provider<SynchronizationManager> synchronizationManagerProvider,
      Provider<DialogLauncher> dialogLauncherProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ProjectManager> projectManagerProvider,
      Provider<Formatter> formatterProvider,
      Provider<UserManager> userManagerProvider2,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<HelperProjectImport> helperProjectImportProvider,
      Provider<HelperHandleActionView> helperHandleActionViewProvider,
      Provider<UnlockedItemNotification> unlockedItemNotificationProvider,
      Provider<AdsManager> adsManagerProvider,
      Provider<MessageManager> messageManagerProvider) {
    return new Projects_MembersInjector(folderManagerProvider, synchronizationManagerProvider, dialogLauncherProvider, userManagerProvider, projectManagerProvider, formatterProvider, userManagerProvider2, configurationProvider, helperProjectImportProvider, helperHandleActionViewProvider, unlockedItemNotificationProvider, adsManagerProvider, messageManagerProvider);
  }

  /**
   * Each static inject method assigns one field directly, so the field named in its signature must
   * stay accessible from this package. Any of them can be called alone to replace a single
   * dependency.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.adsManager")
  public static void injectAdsManager(Projects instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.configuration")
  public static void injectConfiguration(Projects instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.formatter")
  public static void injectFormatter(Projects instance, Formatter formatter) {
    instance.formatter = formatter;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.helperHandleActionView")
  public static void injectHelperHandleActionView(Projects instance,
      HelperHandleActionView helperHandleActionView) {
    instance.helperHandleActionView = helperHandleActionView;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.helperProjectImport")
  public static void injectHelperProjectImport(Projects instance,
      HelperProjectImport helperProjectImport) {
    instance.helperProjectImport = helperProjectImport;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.messageManager")
  public static void injectMessageManager(Projects instance, MessageManager messageManager) {
    instance.messageManager = messageManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.projectManager")
  public static void injectProjectManager(Projects instance, ProjectManager projectManager) {
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.unlockedItemNotification")
  public static void injectUnlockedItemNotification(Projects instance,
      UnlockedItemNotification unlockedItemNotification) {
    instance.unlockedItemNotification = unlockedItemNotification;
  }

  /**
   * Writes the field named by the signature, Projects.userManager. This is a separate step from
   * the FragmentControllerList_MembersInjector.injectUserManager call made at the start of
   * injectMembers.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Projects.userManager")
  public static void injectUserManager(Projects instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
