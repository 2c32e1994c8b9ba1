/*
 * Adapts one HelperEditor, fixed at construction, to the raw javax.inject Provider interface, so
 * code that takes a Provider gets that instance, typed as Object.
 */
package com.obrera.library.widget.editor.editor3d.scene3d;

import com.obrera.library.widget.editor.helper.HelperEditor;

import javax.inject.Provider;

/**
 * Returns the same HelperEditor on every get().
 */
public final class HelperEditorProvider implements Provider {
  public final HelperEditor helperEditor;

  public HelperEditorProvider(HelperEditor helperEditor) {
    this.helperEditor = helperEditor;
  }

  @Override
  public final Object get() {
    HelperEditor instance = helperEditor;
    return instance;
  }
}
