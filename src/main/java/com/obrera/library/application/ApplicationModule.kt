/*
 * Supplies the app-level bindings that cannot come from @Inject constructors: a bitmap cache, a
 * license checker chosen from configuration, the ObreRa API client and the app's
 * SharedPreferences.
 */
package com.obrera.library.application

import android.content.Context
import android.content.SharedPreferences

import com.obrera.library.api.ObreRa
import com.obrera.library.api.support.Builder
import com.obrera.library.services.bitmaploader.cache.BitmapCache
import com.obrera.library.services.licensing.LicenseChecker
import com.obrera.library.services.licensing.LicenseCheckerGoogle
import com.obrera.library.services.licensing.LicenseCheckerNone
import com.obrera.library.services.utility.SystemUtils

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ApplicationModule {

    @Provides
    @Singleton
    fun provideBitmapCache(): BitmapCache = BitmapCache(SystemUtils.getAvailableMemory() / 3)

    /**
     * This binding is unscoped, so each request builds a new checker. Any Licensing value other
     * than Google or None throws RuntimeException at injection time.
     */
    @Provides
    fun provideLicenseChecker(configuration: ApplicationConfiguration): LicenseChecker<*> = when (configuration.licensingType()) {
        ApplicationConfiguration.Licensing.Google -> LicenseCheckerGoogle()
        ApplicationConfiguration.Licensing.None -> LicenseCheckerNone()
        else -> throw RuntimeException("Unsupported license checker")
    }

    @Provides
    @Singleton
    fun provideObreRaApi(builder: Builder): ObreRa = builder.build()

    @Provides
    @Singleton
    fun provideSharedPreferences(application: Application): SharedPreferences = application.getSharedPreferences("${application.applicationContext.packageName}_preferences", Context.MODE_PRIVATE)
}
