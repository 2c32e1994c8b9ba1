/*
 * Builds HelperDataUpdate instances for Dagger from seven providers, one per constructor argument.
 * create and the constructor only store the providers; each get() call resolves them and passes
 * the results to newInstance, which calls the package-private constructor directly.
 */
package com.obrera.library.model.manager.builtin;

import com.obrera.library.api.ObreRa;
import com.obrera.library.model.manager.managedfiles.ManagedFileManager;
import com.obrera.library.services.filedownloader.BackgroundExecutorFileClient;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelperDataUpdate_Factory implements Factory<HelperDataUpdate> {
  /**
   * Supplies the library Application, which HelperDataUpdate uses as its Context and as the source
   * of its package name.
   */
  private final Provider<com.obrera.library.application.Application> applicationProvider;

  private final Provider<BackgroundExecutorFileClient> clientProvider;

  private final Provider<ObreRa> apiProvider;

  /**
   * Not resolved in get(); it is wrapped in a Lazy, so the DatafileManager is first obtained when
   * HelperDataUpdate calls get() on it.
   */
  private final Provider<DatafileManager> datafileManagerProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  private final Provider<HelperMaterials> helperMaterialsProvider;

  private final Provider<ManagedFileManager> managedFileManagerProvider;

  public HelperDataUpdate_Factory(
      Provider<com.obrera.library.application.Application> applicationProvider,
      Provider<BackgroundExecutorFileClient> clientProvider,
      Provider<ObreRa> apiProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperMaterials> helperMaterialsProvider,
      Provider<ManagedFileManager> managedFileManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.clientProvider = clientProvider;
    this.apiProvider = apiProvider;
    this.datafileManagerProvider = datafileManagerProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
    this.helperMaterialsProvider = helperMaterialsProvider;
    this.managedFileManagerProvider = managedFileManagerProvider;
  }

  public static HelperDataUpdate_Factory create(
      Provider<com.obrera.library.application.Application> applicationProvider,
      Provider<BackgroundExecutorFileClient> clientProvider,
      Provider<ObreRa> apiProvider,
      Provider<DatafileManager> datafileManagerProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider,
      Provider<HelperMaterials> helperMaterialsProvider,
      Provider<ManagedFileManager> managedFileManagerProvider) {
    return new HelperDataUpdate_Factory(applicationProvider, clientProvider, apiProvider, datafileManagerProvider, builtInDataManagerProvider, helperMaterialsProvider, managedFileManagerProvider);
  }

  /**
   * Lets callers build the object from their own arguments, including their own Lazy wrappers,
   * without going through the providers.
   */
  public static HelperDataUpdate newInstance(com.obrera.library.application.Application context, BackgroundExecutorFileClient client, ObreRa api, Lazy<DatafileManager> datafileManager, BuiltInDataManager builtInDataManager, HelperMaterials helperMaterials, Lazy<ManagedFileManager> managedFileManager) {
    return new HelperDataUpdate(context, client, api, datafileManager, builtInDataManager, helperMaterials, managedFileManager);
  }

  @Override
  public HelperDataUpdate get() {
    // DoubleCheck.lazy yields a Lazy that asks its provider once and then caches the value, so
    // each HelperDataUpdate resolves its DatafileManager and ManagedFileManager at most once; the
    // other five providers are called right here.
    return newInstance(applicationProvider.get(), clientProvider.get(), apiProvider.get(), DoubleCheck.lazy(datafileManagerProvider), builtInDataManagerProvider.get(), helperMaterialsProvider.get(), DoubleCheck.lazy(managedFileManagerProvider));
  }
}
