/*
 * Fills seven fields of an already constructed HelperPayment from injection providers. create
 * wraps the providers, and each injectMembers call pulls one value from every Provider and hands
 * it to the matching static inject method, which assigns it straight into the instance's field.
 * The static methods are public, so code that builds a HelperPayment itself can set single fields
 * without going through injectMembers. Fields are written in a fixed order, configuration first
 * and project persistence last, and nothing here reads them back.
 */
package com.obrera.library.activity.helper;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.application.ApplicationConfiguration;
import com.obrera.library.model.manager.LogRecordManager;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.statistics.StatisticsManager;
import com.obrera.library.model.payments.PaymentManager;
import com.obrera.library.widget.editor.helper.HelperProjectPersistence;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class HelperPayment_MembersInjector implements MembersInjector<HelperPayment> {
    /**
     * Providers are kept instead of resolved values, so every injectMembers call asks each
     * provider again; whether the same object comes back depends on how it is bound.
     */
    private final Provider<ApplicationConfiguration> configurationProvider;
    private final Provider<StatisticsManager> statisticsManagerProvider;
    private final Provider<PaymentManager> paymentsManagerProvider;
    private final Provider<MenuManager> menuManagerProvider;
    private final Provider<DialogLauncher> dialogLauncherProvider;
    private final Provider<LogRecordManager> logRecordManagerProvider;
    private final Provider<HelperProjectPersistence> helperProjectPersistenceProvider;

    /**
     * Only stores the seven providers; none of them is called until injectMembers runs.
     */
    public HelperPayment_MembersInjector(Provider<ApplicationConfiguration> configurationProvider, Provider<StatisticsManager> statisticsManagerProvider, Provider<PaymentManager> paymentsManagerProvider, Provider<MenuManager> menuManagerProvider, Provider<DialogLauncher> dialogLauncherProvider, Provider<LogRecordManager> logRecordManagerProvider, Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
        this.configurationProvider = configurationProvider;
        this.statisticsManagerProvider = statisticsManagerProvider;
        this.paymentsManagerProvider = paymentsManagerProvider;
        this.menuManagerProvider = menuManagerProvider;
        this.dialogLauncherProvider = dialogLauncherProvider;
        this.logRecordManagerProvider = logRecordManagerProvider;
        this.helperProjectPersistenceProvider = helperProjectPersistenceProvider;
    }

    /**
     * Takes the providers in the same order as the constructor and returns a new injector each
     * time; nothing is resolved here.
     */
    public static MembersInjector<HelperPayment> create(Provider<ApplicationConfiguration> configurationProvider, Provider<StatisticsManager> statisticsManagerProvider, Provider<PaymentManager> paymentsManagerProvider, Provider<MenuManager> menuManagerProvider, Provider<DialogLauncher> dialogLauncherProvider, Provider<LogRecordManager> logRecordManagerProvider, Provider<HelperProjectPersistence> helperProjectPersistenceProvider) {
        return new HelperPayment_MembersInjector(configurationProvider, statisticsManagerProvider, paymentsManagerProvider, menuManagerProvider, dialogLauncherProvider, logRecordManagerProvider, helperProjectPersistenceProvider);
    }

    /**
     * Each provider's get is called once per call, in field order; if one throws, the fields
     * before it are already assigned and those after it keep their previous values.
     */
    @Override
    public void injectMembers(HelperPayment instance) {
        injectConfiguration(instance, configurationProvider.get());
        injectStatisticsManager(instance, statisticsManagerProvider.get());
        injectPaymentsManager(instance, paymentsManagerProvider.get());
        injectMenuManager(instance, menuManagerProvider.get());
        injectDialogLauncher(instance, dialogLauncherProvider.get());
        injectLogRecordManager(instance, logRecordManagerProvider.get());
        injectHelperProjectPersistence(instance, helperProjectPersistenceProvider.get());
    }

    /**
     * The annotation records the fully qualified target field, and the plain assignment below
     * works only because that field is not private and HelperPayment shares this package.
     */
    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.configuration")
    public static void injectConfiguration(HelperPayment instance, ApplicationConfiguration configuration) {
        instance.configuration = configuration;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.statisticsManager")
    public static void injectStatisticsManager(HelperPayment instance, StatisticsManager statisticsManager) {
        instance.statisticsManager = statisticsManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.paymentsManager")
    public static void injectPaymentsManager(HelperPayment instance, PaymentManager paymentsManager) {
        instance.paymentsManager = paymentsManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.menuManager")
    public static void injectMenuManager(HelperPayment instance, MenuManager menuManager) {
        instance.menuManager = menuManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.dialogLauncher")
    public static void injectDialogLauncher(HelperPayment instance, DialogLauncher dialogLauncher) {
        instance.dialogLauncher = dialogLauncher;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.logRecordManager")
    public static void injectLogRecordManager(HelperPayment instance, LogRecordManager logRecordManager) {
        instance.logRecordManager = logRecordManager;
    }

    @InjectedFieldSignature("com.obrera.library.activity.helper.HelperPayment.helperProjectPersistence")
    public static void injectHelperProjectPersistence(HelperPayment instance, HelperProjectPersistence helperProjectPersistence) {
        // Like the other setters, it assigns whatever it is given, including null, without any
        // check.
        instance.helperProjectPersistence = helperProjectPersistence;
    }
}
