/*
 * Dagger MembersInjector that fills the five @Inject fields of PropertiesPopupViewModel. It keeps
 * one Provider per field, and injectMembers takes a value from each provider and assigns it
 * through the matching static inject method. create is a static factory with the same parameters
 * as the constructor. The static inject methods let a component set a single field without
 * building an injector. They can write the protected fields because this class is in the same
 * package as the view model.
 */
package com.obrera.library.widget.editor.popup.properties;

import com.obrera.library.activity.fragment.dialog.DialogLauncher;
import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.MessageManager;
import com.obrera.library.model.manager.UserManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class PropertiesPopupViewModel_MembersInjector implements MembersInjector<PropertiesPopupViewModel> {
    // Providers are only stored here. None of them is asked for a value until injectMembers runs.
    private final Provider<HelperImageChooser> helperImageChooserProvider;
    private final Provider<MessageManager> messageManagerProvider;
    private final Provider<ObreRa> apiProvider;
    private final Provider<DialogLauncher> dialogLauncherProvider;
    private final Provider<UserManager> userManagerProvider;

    public PropertiesPopupViewModel_MembersInjector(Provider<HelperImageChooser> helperImageChooserProvider,
            Provider<MessageManager> messageManagerProvider, Provider<ObreRa> apiProvider,
            Provider<DialogLauncher> dialogLauncherProvider, Provider<UserManager> userManagerProvider) {
        this.helperImageChooserProvider = helperImageChooserProvider;
        this.messageManagerProvider = messageManagerProvider;
        this.apiProvider = apiProvider;
        this.dialogLauncherProvider = dialogLauncherProvider;
        this.userManagerProvider = userManagerProvider;
    }

    public static MembersInjector<PropertiesPopupViewModel> create(
            Provider<HelperImageChooser> helperImageChooserProvider,
            Provider<MessageManager> messageManagerProvider, Provider<ObreRa> apiProvider,
            Provider<DialogLauncher> dialogLauncherProvider, Provider<UserManager> userManagerProvider) {
        return new PropertiesPopupViewModel_MembersInjector(helperImageChooserProvider, messageManagerProvider, apiProvider, dialogLauncherProvider, userManagerProvider);
    }

    // The annotation names the exact field that this method writes.
    @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.api")
    public static void injectApi(PropertiesPopupViewModel instance, ObreRa api) {
        instance.api = api;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.dialogLauncher")
    public static void injectDialogLauncher(PropertiesPopupViewModel instance,
            DialogLauncher dialogLauncher) {
        instance.dialogLauncher = dialogLauncher;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.helperImageChooser")
    public static void injectHelperImageChooser(PropertiesPopupViewModel instance,
            HelperImageChooser helperImageChooser) {
        instance.helperImageChooser = helperImageChooser;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.messageManager")
    public static void injectMessageManager(PropertiesPopupViewModel instance,
            MessageManager messageManager) {
        instance.messageManager = messageManager;
    }

    @InjectedFieldSignature("com.obrera.library.widget.editor.popup.properties.PropertiesPopupViewModel.userManager")
    public static void injectUserManager(PropertiesPopupViewModel instance,
            UserManager userManager) {
        instance.userManager = userManager;
    }

    @Override
    public void injectMembers(PropertiesPopupViewModel instance) {
        injectHelperImageChooser(instance, helperImageChooserProvider.get());
        injectMessageManager(instance, messageManagerProvider.get());
        injectApi(instance, apiProvider.get());
        injectDialogLauncher(instance, dialogLauncherProvider.get());
        injectUserManager(instance, userManagerProvider.get());
    }
}
