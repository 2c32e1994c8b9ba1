/*
 * Dagger factory for HelperEditorDragItem, which has no dependencies. create always returns one
 * shared factory, held by a holder class that is loaded on first use, while each get builds a new
 * helper.
 */
package com.obrera.library.widget.editor.helper;

import dagger.internal.Factory;

public final class HelperEditorDragItem_Factory implements Factory<HelperEditorDragItem> {
  @Override
  public HelperEditorDragItem get() {
    return newInstance();
  }

  public static HelperEditorDragItem_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static HelperEditorDragItem newInstance() {
    return new HelperEditorDragItem();
  }

  private static final class InstanceHolder {
    private static final HelperEditorDragItem_Factory INSTANCE = new HelperEditorDragItem_Factory();
  }
}
