/*
 * Supplies Editor3DApplication instances to Dagger. The factory holds three providers, and on each
 * get call it takes one value from each and passes them in a fixed order to the constructor. The
 * static create method wraps the providers in a factory. newInstance builds an instance straight
 * from values the caller already has, so no providers are needed.
 */
package com.obrera.library.widget.editor.editor3d;

import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Editor3DApplication_Factory implements Factory<Editor3DApplication> {
  private final Provider<Editor3D> editorProvider;

  private final Provider<HelperEditor> helperProvider;

  private final Provider<HelperEditorDragItem> helperEditorDragItemProvider;

  public Editor3DApplication_Factory(Provider<Editor3D> editorProvider,
      Provider<HelperEditor> helperProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider) {
    this.editorProvider = editorProvider;
    this.helperProvider = helperProvider;
    this.helperEditorDragItemProvider = helperEditorDragItemProvider;
  }

  @Override
  public Editor3DApplication get() {
    // Every call asks each provider again, so whether instances are shared depends on how the
    // providers are scoped, not on this factory.
    return newInstance(editorProvider.get(), helperProvider.get(), helperEditorDragItemProvider.get());
  }

  public static Editor3DApplication_Factory create(Provider<Editor3D> editorProvider,
      Provider<HelperEditor> helperProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider) {
    return new Editor3DApplication_Factory(editorProvider, helperProvider, helperEditorDragItemProvider);
  }

  public static Editor3DApplication newInstance(Editor3D editor, HelperEditor helper,
      HelperEditorDragItem helperEditorDragItem) {
    return new Editor3DApplication(editor, helper, helperEditorDragItem);
  }
}
