/*
 * Supplies `ProjectHistory` for Dagger. Each `get` builds a new instance, while `create` returns
 * one shared factory held in a lazily loaded holder class.
 */
package com.obrera.library.widget.editor.projectresources;

import dagger.internal.Factory;

public final class ProjectHistory_Factory implements Factory<ProjectHistory> {
  @Override
  public ProjectHistory get() {
    return newInstance();
  }

  public static ProjectHistory_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ProjectHistory newInstance() {
    return new ProjectHistory();
  }

  private static final class InstanceHolder {
    private static final ProjectHistory_Factory INSTANCE = new ProjectHistory_Factory();
  }
}
