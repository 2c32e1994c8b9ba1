/*
 * Records snapshot analytics events through track, each under a fixed event name with parameters
 * set in the block; enum values are sent as their name, so renaming a constant changes the
 * recorded value.
 */
package com.obrera.library.model.manager.statistics.events

object StatisticsEventSnapshots : StatisticsEvent.Factory() {

    enum class Type { screenshot, draft, hd, medium, low, full_hd }
    enum class Target { cloud, device }
    enum class Action { open, share, to_folder, remove_from_folder, archive, restore, download }
    enum class Source { menu, text_rendered }

    fun snapshots(folder: String?, source: Source?) {
        track("snapshots") {
            this["folder"] = folder
            this["source"] = source?.name
            // archive is always false here, and callers of this method can't set it.
            this["archive"] = false
        }
    }

    fun snapshotsSnapshotAction(action: Action, state: FormState?) {
        track("snapshots_snapshot_action") {
            this["action"] = action.name
            this["state"] = state?.name
        }
    }

    fun snapshotsSnapshotCreate(type: Type, target: Target, state: FormState) {
        track("snapshots_snapshot_create") {
            this["type"] = type.name
            this["target"] = target.name
            // putForm gets the same null and false arguments as in snapshotsSnapshotFinished.
            putForm(this, state, null, false)
        }
    }

    fun snapshotsSnapshotFinished(type: Type, state: FormState) {
        track("snapshots_snapshot_finished") {
            this["type"] = type.name
            putForm(this, state, null, false)
        }
    }
}
