/*
 * Row in the "projects_to_demo_projects" table linking a project id to a demo project id.
 */
package com.obrera.library.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "projects_to_demo_projects")
public class ProjectToDemoProject extends Model {

    @Column(name = "project_id")
    public long projectId;
    @Column(name = "demo_project_id")
    public long demoProjectId;

}
