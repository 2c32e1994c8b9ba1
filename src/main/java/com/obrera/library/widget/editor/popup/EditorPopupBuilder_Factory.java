/*
 * Supplies EditorPopupBuilder objects, which need no dependencies. create returns one shared
 * factory held in InstanceHolder, while every get() builds a new builder.
 */
package com.obrera.library.widget.editor.popup;

import dagger.internal.Factory;

public final class EditorPopupBuilder_Factory implements Factory<EditorPopupBuilder> {
  @Override
  public EditorPopupBuilder get() {
    return newInstance();
  }

  public static EditorPopupBuilder_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EditorPopupBuilder newInstance() {
    return new EditorPopupBuilder();
  }

  /**
   * The holder class defers building the shared factory until create() first touches it, and JVM
   * class initialisation makes that happen once.
   */
  private static final class InstanceHolder {
    private static final EditorPopupBuilder_Factory INSTANCE = new EditorPopupBuilder_Factory();
  }
}
