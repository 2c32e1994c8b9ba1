/*
 * Builds and fills Settings instances for the Dagger 1 object graph. attach looks up one binding
 * per injected field plus a members binding for FragmentController, getDependencies reports them
 * all as members dependencies, and get or injectMembers then read values from those bindings into
 * the fragment's fields. attach must run before get or injectMembers, because the binding fields
 * stay null until then.
 */
package com.obrera.library.activity.fragment;

import com.obrera.library.activity.helper.HelperImageChooser;
import com.obrera.library.model.manager.MenuManager;
import com.obrera.library.model.manager.UserManager;
import com.obrera.library.model.manager.ads.AdsManager;
import com.obrera.library.model.manager.managedfiles.DownloadManager;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.widget.openlink.OpenLink;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class Settings$$InjectAdapter extends Binding<Settings> {
  private Binding<UserManager> userManager;
  private Binding<MenuManager> menuManager;
  private Binding<HelperImageChooser> helperImageChooser;
  private Binding<OpenLink> openLink;
  private Binding<AdsManager> adsManager;
  private Binding<ManagedFileManager> managedFileManager;
  private Binding<DownloadManager> downloadManager;
  /**
   * Handles the fields Settings inherits from FragmentController, so this adapter only assigns the
   * fields that Settings declares itself.
   */
  private Binding<FragmentController> supertype;

  public Settings$$InjectAdapter() {
    // The first key lets a whole Settings be provided through get, and the second lets an existing
    // instance be filled through injectMembers; false marks it as not a singleton, so each get
    // builds a new fragment.
    super("com.obrera.library.activity.fragment.Settings", "members/com.obrera.library.activity.fragment.Settings", false, Settings.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each binding is looked up by the fully qualified name of the field's type and is recorded as
    // required by Settings.
    userManager = (Binding<UserManager>) linker.requestBinding("com.obrera.library.model.manager.UserManager", Settings.class, getClass().getClassLoader());
    menuManager = (Binding<MenuManager>) linker.requestBinding("com.obrera.library.model.manager.MenuManager", Settings.class, getClass().getClassLoader());
    helperImageChooser = (Binding<HelperImageChooser>) linker.requestBinding("com.obrera.library.activity.helper.HelperImageChooser", Settings.class, getClass().getClassLoader());
    openLink = (Binding<OpenLink>) linker.requestBinding("com.obrera.library.widget.openlink.OpenLink", Settings.class, getClass().getClassLoader());
    adsManager = (Binding<AdsManager>) linker.requestBinding("com.obrera.library.model.manager.ads.AdsManager", Settings.class, getClass().getClassLoader());
    managedFileManager = (Binding<ManagedFileManager>) linker.requestBinding("com.obrera.library.model.manager.managedfiles.ManagedFileManager", Settings.class, getClass().getClassLoader());
    downloadManager = (Binding<DownloadManager>) linker.requestBinding("com.obrera.library.model.manager.managedfiles.DownloadManager", Settings.class, getClass().getClassLoader());
    // The members/ prefix asks for a binding that injects FragmentController's fields into an
    // existing object rather than one that constructs it.
    supertype = (Binding<FragmentController>) linker.requestBinding("members/com.obrera.library.activity.fragment.FragmentController", Settings.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into getBindings, since get builds Settings
    // with its plain constructor and needs no constructor arguments.
    injectMembersBindings.add(userManager);
    injectMembersBindings.add(menuManager);
    injectMembersBindings.add(helperImageChooser);
    injectMembersBindings.add(openLink);
    injectMembersBindings.add(adsManager);
    injectMembersBindings.add(managedFileManager);
    injectMembersBindings.add(downloadManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public Settings get() {
    // Uses the no-argument constructor and then fills the fields, so a fragment from get is fully
    // injected when it is returned.
    Settings result = new Settings();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Settings object) {
    // Assigns straight into the protected fields of Settings, which this class can reach because
    // it is in the same package.
    object.userManager = userManager.get();
    object.menuManager = menuManager.get();
    object.helperImageChooser = helperImageChooser.get();
    object.openLink = openLink.get();
    object.adsManager = adsManager.get();
    object.managedFileManager = managedFileManager.get();
    object.downloadManager = downloadManager.get();
    // Runs last, after the Settings fields, to fill the fields declared on FragmentController.
    supertype.injectMembers(object);
  }

}
