package com.obrera.library.model.manager.statistics.events

object StatisticsEventSnapshots : StatisticsEvent.Factory() {

    /**
     * Constant names are sent verbatim as event values, which is why they are lowercase; renaming
     * one changes the reported value.
     */
    enum class Type { screenshot, draft, hd, medium, low, full_hd }
    enum class Target { cloud, device }
    enum class Action { open, share, to_folder, remove_from_folder, archive, restore, download }
    enum class Source { menu, text_rendered }

    fun snapshots(folder: String?, source: Source?) {
        track("snapshots") {
            // A null folder or source is still put under its key.
            it["folder"] = folder
            it["source"] = source?.name
            // Always reported as false from this call.
            it["archive"] = false
        }
    }

    fun snapshotsSnapshotAction(action: Action, state: FormState?) {
        track("snapshots_snapshot_action") {
            it["action"] = action.name
            it["state"] = state?.name
        }
    }

    /**
     * Unlike snapshotsSnapshotAction, the form state here is required.
     */
    fun snapshotsSnapshotCreate(type: Type, target: Target, state: FormState) {
        track("snapshots_snapshot_create") {
            it["type"] = type.name
            it["target"] = target.name
            putForm(it, state, null, false)
        }
    }

    fun snapshotsSnapshotFinished(type: Type, state: FormState) {
        track("snapshots_snapshot_finished") {
            it["type"] = type.name
            putForm(it, state, null, false)
        }
    }
}
