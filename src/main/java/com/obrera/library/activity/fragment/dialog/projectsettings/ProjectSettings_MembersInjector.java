/*
 * Fills the dependency fields of a ProjectSettings object that already exists. The six providers
 * are kept from construction, and injectMembers asks each for a value and hands it to a static
 * setter that writes one field directly. Because the setters assign the fields themselves, those
 * fields must stay visible to this package, not private. The setters can also be called one at a
 * time to set a single field. No value is checked, so a provider that returns null leaves its
 * field null.
 */
package com.obrera.library.activity.fragment.dialog.projectsettings;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.GlobalSettingsManager;
import com.obrera.library.model.manager.MetricUnitManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;


import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Sets ProjectSettings' six fields on an existing instance, each from its provider, in this order.
 */
public final class ProjectSettings_MembersInjector implements MembersInjector<ProjectSettings> {
  /**
   * Providers are kept rather than values, so each injectMembers call asks for values anew.
   * Whether two calls get the same object depends only on how each provider was bound.
   */
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<MetricUnitManager> metricUnitManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  private final Provider<GlobalSettingsManager> globalSettingsManagerProvider;

  private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

  /**
   * Only stores the providers; nothing is asked of them until injectMembers runs.
   */
  public ProjectSettings_MembersInjector(Provider<ProjectManager> projectManagerProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.metricUnitManagerProvider = metricUnitManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.configurationProvider = configurationProvider;
    this.globalSettingsManagerProvider = globalSettingsManagerProvider;
    this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
  }

  /**
   * Does the same as the constructor, returned as the MembersInjector interface so callers need
   * not name this class.
   */
  public static MembersInjector<ProjectSettings> create(Provider<ProjectManager> projectManagerProvider,
      Provider<MetricUnitManager> metricUnitManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider,
      Provider<GlobalSettingsManager> globalSettingsManagerProvider,
      Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
    return new ProjectSettings_MembersInjector(projectManagerProvider, metricUnitManagerProvider, userManagerProvider, configurationProvider, globalSettingsManagerProvider, helperProjectPersistenceProvider);
  }

  /**
   * Calls get() once per provider on each call, in field order. If one get() throws, the fields
   * after it keep whatever they held before.
   */
  @Override
  public void injectMembers(ProjectSettings instance) {
    injectProjectManager(instance, projectManagerProvider.get());
    injectMetricUnitManager(instance, metricUnitManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectConfiguration(instance, configurationProvider.get());
    injectGlobalSettingsManager(instance, globalSettingsManagerProvider.get());
    injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
  }

  /**
   * The annotation names, as package, class and field, the one field this setter writes.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.projectManager")
  public static void injectProjectManager(ProjectSettings instance, ProjectManager projectManager) {
    // A plain assignment, so a later call with another value replaces the earlier one.
    instance.projectManager = projectManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.metricUnitManager")
  public static void injectMetricUnitManager(ProjectSettings instance, MetricUnitManager metricUnitManager) {
    instance.metricUnitManager = metricUnitManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.userManager")
  public static void injectUserManager(ProjectSettings instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.configuration")
  public static void injectConfiguration(ProjectSettings instance, ApplicationConfiguration configuration) {
    instance.configuration = configuration;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.globalSettingsManager")
  public static void injectGlobalSettingsManager(ProjectSettings instance, GlobalSettingsManager globalSettingsManager) {
    instance.globalSettingsManager = globalSettingsManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.projectsettings.ProjectSettings.helperProjectPersistence")
  public static void injectHelperProjectPersistence(ProjectSettings instance, HelperProjectPersistence helperProjectPersistence) {
    instance.helperProjectPersistence = helperProjectPersistence;
  }
}
