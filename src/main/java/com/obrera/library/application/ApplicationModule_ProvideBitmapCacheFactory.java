/*
 * Dagger factory whose get delegates to the module's provideBitmapCache and refuses a null result.
 * Whether the cache is shared depends on the module method or on scoping outside this factory.
 */
package com.obrera.library.application;

import com.obrera.library.services.bitmaploader.cache.BitmapCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideBitmapCacheFactory implements Factory<BitmapCache> {
    private final ApplicationModule module;

    public ApplicationModule_ProvideBitmapCacheFactory(ApplicationModule module) {

        this.module = module;
    }

    @Override public BitmapCache get() {
        return provideBitmapCache(module);
    }

    public static ApplicationModule_ProvideBitmapCacheFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideBitmapCacheFactory(module);
    }

    public static BitmapCache provideBitmapCache(ApplicationModule instance) {
        // checkNotNull throws NullPointerException with this message if the module returns null;
        // otherwise the cache passes through unchanged.
        return Preconditions.checkNotNull(instance.provideBitmapCache(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
