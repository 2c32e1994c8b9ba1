/*
 * Dagger factory that builds a HelperProjectPersistence from four providers. get calls each
 * provider once per call and passes the results to newInstance, so every get builds a new helper.
 * create only wraps the providers, and newInstance calls the constructor directly with ready
 * instances.
 */
package com.obrera.library.widget.editor.helper;

import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.ProjectManager;
import com.obrera.library.model.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperProjectPersistence_Factory implements Factory<HelperProjectPersistence> {
  private final Provider<ProjectManager> projectManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<MessageManager> messageManagerProvider;

  private final Provider<ApplicationConfiguration> configurationProvider;

  public HelperProjectPersistence_Factory(
      Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    this.projectManagerProvider = projectManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.messageManagerProvider = messageManagerProvider;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public HelperProjectPersistence get() {
    // Arguments follow the constructor order: project manager, user manager, message manager,
    // configuration.
    return newInstance(projectManagerProvider.get(), userManagerProvider.get(), messageManagerProvider.get(), configurationProvider.get());
  }

  public static HelperProjectPersistence_Factory create(
      Provider<ProjectManager> projectManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<MessageManager> messageManagerProvider,
      Provider<ApplicationConfiguration> configurationProvider) {
    return new HelperProjectPersistence_Factory(projectManagerProvider, userManagerProvider, messageManagerProvider, configurationProvider);
  }

  public static HelperProjectPersistence newInstance(ProjectManager projectManager,
      UserManager userManager, MessageManager messageManager, ApplicationConfiguration configuration) {
    return new HelperProjectPersistence(projectManager, userManager, messageManager, configuration);
  }
}
