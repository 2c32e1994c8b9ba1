/*
 * Injects the editor helpers and the built-in data manager into a Project2D after construction.
 * injectMembers resolves the three providers in order, HelperEditor, then HelperEditorDragItem,
 * then BuiltInDataManager, and assigns each result through a static inject method. Each static
 * method writes the one field named by its InjectedFieldSignature and can also be called directly
 * to set only that field.
 */
package com.obrera.library.activity.fragment.projects;

import com.obrera.library.model.manager.builtin.BuiltInDataManager;
import com.obrera.library.widget.editor.helper.HelperEditor;
import com.obrera.library.widget.editor.helper.HelperEditorDragItem;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class Project2D_MembersInjector implements MembersInjector<Project2D> {
  private final Provider<HelperEditor> helperProvider;

  private final Provider<HelperEditorDragItem> helperEditorDragItemProvider;

  private final Provider<BuiltInDataManager> builtInDataManagerProvider;

  public Project2D_MembersInjector(Provider<HelperEditor> helperProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    this.helperProvider = helperProvider;
    this.helperEditorDragItemProvider = helperEditorDragItemProvider;
    this.builtInDataManagerProvider = builtInDataManagerProvider;
  }

  @Override
  public void injectMembers(Project2D instance) {
    // All three values are obtained eagerly during injection. A provider that throws stops the
    // sequence with the earlier fields already set.
    injectHelper(instance, helperProvider.get());
    injectHelperEditorDragItem(instance, helperEditorDragItemProvider.get());
    injectBuiltInDataManager(instance, builtInDataManagerProvider.get());
  }

  public static MembersInjector<Project2D> create(Provider<HelperEditor> helperProvider,
      Provider<HelperEditorDragItem> helperEditorDragItemProvider,
      Provider<BuiltInDataManager> builtInDataManagerProvider) {
    // Only stores the providers; nothing is resolved until injectMembers.
    return new Project2D_MembersInjector(helperProvider, helperEditorDragItemProvider, builtInDataManagerProvider);
  }

  /**
   * Direct field write, so Project2D.builtInDataManager, like helper and helperEditorDragItem
   * below, must stay visible to this package.
   */
  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Project2D.builtInDataManager")
  public static void injectBuiltInDataManager(Project2D instance,
      BuiltInDataManager builtInDataManager) {
    instance.builtInDataManager = builtInDataManager;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Project2D.helper")
  public static void injectHelper(Project2D instance, HelperEditor helper) {
    instance.helper = helper;
  }

  @InjectedFieldSignature("com.obrera.library.activity.fragment.projects.Project2D.helperEditorDragItem")
  public static void injectHelperEditorDragItem(Project2D instance,
      HelperEditorDragItem helperEditorDragItem) {
    instance.helperEditorDragItem = helperEditorDragItem;
  }
}
