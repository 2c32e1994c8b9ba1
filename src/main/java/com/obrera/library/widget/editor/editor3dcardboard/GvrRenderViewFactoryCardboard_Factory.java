/*
 * Dagger factory that builds GvrRenderViewFactoryCardboard. Each get call pulls the current
 * ApplicationConfiguration from the provider and returns a new instance, which then still needs
 * setup(GvrView) before it can create a view.
 */
package com.obrera.library.widget.editor.editor3dcardboard;

import com.obrera.library.application.ApplicationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GvrRenderViewFactoryCardboard_Factory implements Factory<GvrRenderViewFactoryCardboard> {
  private final Provider<ApplicationConfiguration> configurationProvider;

  public GvrRenderViewFactoryCardboard_Factory(Provider<ApplicationConfiguration> configurationProvider) {
    this.configurationProvider = configurationProvider;
  }

  @Override
  public GvrRenderViewFactoryCardboard get() {
    // The provider is queried on every call, so each instance gets whatever configuration the
    // provider supplies at that moment.
    return newInstance(configurationProvider.get());
  }

  public static GvrRenderViewFactoryCardboard_Factory create(Provider<ApplicationConfiguration> configurationProvider) {
    return new GvrRenderViewFactoryCardboard_Factory(configurationProvider);
  }

  public static GvrRenderViewFactoryCardboard newInstance(ApplicationConfiguration configuration) {
    return new GvrRenderViewFactoryCardboard(configuration);
  }
}
