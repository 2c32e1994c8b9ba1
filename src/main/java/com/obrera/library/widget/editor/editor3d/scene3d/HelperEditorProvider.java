package com.obrera.library.widget.editor.editor3d.scene3d;

import com.obrera.library.widget.editor.helper.HelperEditor;

import javax.inject.Provider;

/**
 * Returns the same HelperEditor on every get(), after passing it to Scene3D.access$7200.
 */
public final class HelperEditorProvider implements Provider {
  public final HelperEditor helperEditor;

  public HelperEditorProvider(HelperEditor helperEditor) {
    this.helperEditor = helperEditor;
  }

  @Override
  public final Object get() {
    HelperEditor instance = helperEditor;
    Scene3D.access$7200(instance);
    return instance;
  }
}
