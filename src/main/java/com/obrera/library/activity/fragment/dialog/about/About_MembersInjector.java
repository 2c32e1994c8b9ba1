/*
 * Fills the nine injected fields of an About instance, from the application configuration and
 * several model managers to the orders view factory and the dialog launcher. It uses one Dagger
 * provider per field. The constructor, or create, only stores the providers. injectMembers then
 * calls get on each provider in a fixed order and passes the result to the matching static inject
 * method, which assigns the field directly. The static methods can also be called alone to set a
 * single field without going through a provider.
 */
package com.obrera.library.activity.fragment.dialog.about;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.InstallationManager;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.SupportRequestManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class About_MembersInjector implements MembersInjector<About> {
    /**
     * Providers are kept rather than their values, so every injectMembers call fetches afresh and
     * one injector can serve many About instances.
     */
    private final Provider<ApplicationConfiguration> configurationProvider;

    private final Provider<UserManager> userManagerProvider;

    private final Provider<MenuManager> menuManagerProvider;

    private final Provider<MessageManager> messageManagerProvider;

    private final Provider<InstallationManager> installationManagerProvider;

    private final Provider<SupportRequestManager> supportRequestManagerProvider;

    private final Provider<LogRecordManager> logRecordManagerProvider;

    private final Provider<OrdersViewFactory> ordersViewFactoryProvider;

    private final Provider<DialogLauncher> dialogLauncherProvider;

    /**
     * Stores the nine providers without calling any of them, so no dependency is built until
     * injectMembers runs.
     */
    public About_MembersInjector(
            Provider<ApplicationConfiguration> configurationProvider,
            Provider<UserManager> userManagerProvider,
            Provider<MenuManager> menuManagerProvider,
            Provider<MessageManager> messageManagerProvider,
            Provider<InstallationManager> installationManagerProvider,
            Provider<SupportRequestManager> supportRequestManagerProvider,
            Provider<LogRecordManager> logRecordManagerProvider,
            Provider<OrdersViewFactory> ordersViewFactoryProvider,
            Provider<DialogLauncher> dialogLauncherProvider) {
        this.configurationProvider = configurationProvider;
        this.userManagerProvider = userManagerProvider;
        this.menuManagerProvider = menuManagerProvider;
        this.messageManagerProvider = messageManagerProvider;
        this.installationManagerProvider = installationManagerProvider;
        this.supportRequestManagerProvider = supportRequestManagerProvider;
        this.logRecordManagerProvider = logRecordManagerProvider;
        this.ordersViewFactoryProvider = ordersViewFactoryProvider;
        this.dialogLauncherProvider = dialogLauncherProvider;
    }

    /**
     * Static entry point taking the same parameters in the same order as the constructor; it only
     * wraps the providers and fetches nothing.
     */
    public static MembersInjector<About> create(
            Provider<ApplicationConfiguration> configurationProvider,
            Provider<UserManager> userManagerProvider,
            Provider<MenuManager> menuManagerProvider,
            Provider<MessageManager> messageManagerProvider,
            Provider<InstallationManager> installationManagerProvider,
            Provider<SupportRequestManager> supportRequestManagerProvider,
            Provider<LogRecordManager> logRecordManagerProvider,
            Provider<OrdersViewFactory> ordersViewFactoryProvider,
            Provider<DialogLauncher> dialogLauncherProvider) {
        return new About_MembersInjector(
                configurationProvider,
                userManagerProvider,
                menuManagerProvider,
                messageManagerProvider,
                installationManagerProvider,
                supportRequestManagerProvider,
                logRecordManagerProvider,
                ordersViewFactoryProvider,
                dialogLauncherProvider);
    }

    /**
     * Each static inject method writes one field with no checks, so a null argument is stored
     * rather than rejected.
     */
    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.configuration")
    public static void injectConfiguration(About instance,
                                           ApplicationConfiguration configuration) {
        instance.configuration = configuration;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.dialogLauncher")
    public static void injectDialogLauncher(About instance,
                                            DialogLauncher dialogLauncher) {
        instance.dialogLauncher = dialogLauncher;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.installationManager")
    public static void injectInstallationManager(About instance,
                                                 InstallationManager installationManager) {
        instance.installationManager = installationManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.logRecordManager")
    public static void injectLogRecordManager(About instance,
                                              LogRecordManager logRecordManager) {
        instance.logRecordManager = logRecordManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.menuManager")
    public static void injectMenuManager(About instance, MenuManager menuManager) {
        instance.menuManager = menuManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.messageManager")
    public static void injectMessageManager(About instance,
                                            MessageManager messageManager) {
        instance.messageManager = messageManager;
    }

    /**
     * The orders view factory arrives as a built object, whereas OrdersViewFactory itself keeps
     * its adapter as a provider and fetches adapters later.
     */
    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.ordersViewFactory")
    public static void injectOrdersViewFactory(About instance,
                                               OrdersViewFactory ordersViewFactory) {
        instance.ordersViewFactory = ordersViewFactory;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.supportRequestManager")
    public static void injectSupportRequestManager(About instance,
                                                   SupportRequestManager supportRequestManager) {
        instance.supportRequestManager = supportRequestManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.fragment.dialog.about.About.userManager")
    public static void injectUserManager(About instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    @Override
    public void injectMembers(About instance) {
        // Configuration is fetched and assigned first and the dialog launcher last. All nine get
        // calls happen in this one pass, so a provider that throws leaves the earlier fields set
        // and the later ones untouched. Any provider that builds objects on each get does that
        // work here, once per About instance.
        injectConfiguration(instance, configurationProvider.get());
        injectUserManager(instance, userManagerProvider.get());
        injectMenuManager(instance, menuManagerProvider.get());
        injectMessageManager(instance, messageManagerProvider.get());
        injectInstallationManager(instance, installationManagerProvider.get());
        injectSupportRequestManager(instance, supportRequestManagerProvider.get());
        injectLogRecordManager(instance, logRecordManagerProvider.get());
        injectOrdersViewFactory(instance, ordersViewFactoryProvider.get());
        injectDialogLauncher(instance, dialogLauncherProvider.get());
    }
}
