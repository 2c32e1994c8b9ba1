/*
 * Supplies `ProjectRulers` for Dagger. Each `get` builds a new instance, while `create` returns
 * one shared factory held in a lazily loaded holder class.
 */
package com.obrera.library.widget.editor.projectresources;

import dagger.internal.Factory;

public final class ProjectRulers_Factory implements Factory<ProjectRulers> {
  @Override
  public ProjectRulers get() {
    return newInstance();
  }

  public static ProjectRulers_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProjectRulers newInstance() {
    return new ProjectRulers();
  }

  private static final class InstanceHolder {
    private static final ProjectRulers_Factory INSTANCE = new ProjectRulers_Factory();
  }
}
