/*
 * Records project-related analytics events through the inherited track call: each function names
 * one event and fills its parameters in the trailing block with put. Enum arguments are sent by
 * their lowercase constant names, so values read like gallery or from_scratch. The nested enums
 * limit which sources, creation methods and project actions callers can report. Nullable sources
 * pass null on to put.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventProjects: StatisticsEvent.Factory() {
    enum class ProjectsSource {
        menu
    }

    enum class ProjectOpenedSource {
        projects,
        gallery,
        deeplink
    }

    enum class ProjectCreateSource {
        projects_new_project,
        projects_new_project_fab
    }

    enum class ProjectCreatedMethod {
        from_scratch,
        duplicate_owned,
        duplicate_unowned
    }

    enum class ProjectAction {
        open,
        open_p5d,
        rename,
        duplicate,
        share,
        to_folder,
        remove_from_folder,
        download,
        archive,
        restore
    }

    fun projectOpened(source: ProjectOpenedSource?, created: Boolean) {
        track("project_opened") {
            // When the caller has no source, source?.name hands put a null, so one call covers
            // both cases.
            put("source", source?.name)
            put("created", created)
        }
    }

    fun projects(folder: String?, source: ProjectsSource?) {
        track("projects") {
            put("folder", folder)
            put("source", source?.name)
            // The archive flag is always false here, because this function takes no parameter that
            // could set it.
            put("archive", false)
        }
    }

    fun projectCreate(source: ProjectCreateSource) {
        track("project_create") {
            put("source", source.name)
        }
    }

    fun projectCreated(method: ProjectCreatedMethod) {
        track("project_created") {
            put("method", method.name)
        }
    }

    fun projectsProjectAction(action: ProjectAction, state: FormState?) {
        track("projects_project_action") {
            put("action", action.name)
            // Passing this lets the shared putForm helper write form details into the same
            // builder, so they join the action key in one event.
            putForm(this, state, null, false)
        }
    }
}
