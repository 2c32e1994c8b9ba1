/*
 * Holds ProjectLoadInfo entries by ProjectLoadId plus an active id, with every public access
 * synchronized on the map. Ids match loosely through isSame, so one project can be found by id,
 * uid or uri.
 */
package com.obrera.library.widget.editor.helper

class ProjectLoadInfoCache {

	private val map: MutableMap<ProjectLoadId, ProjectLoadInfo> = LinkedHashMap()
	private var activeId: ProjectLoadId? = null

	private fun get(id: ProjectLoadId): ProjectLoadInfo? {
		synchronized(map) {
			val key = getKey(id)
			return if (key != null) map[key] else null
		}
	}

	private fun getKey(id: ProjectLoadId): ProjectLoadId? {
		for (key in map.keys) {
			if (isSame(key!!, id!!)) {
				return key
			}
		}
		return null
	}

	/**
	 * Null checks apply to idA only. Ids with all three fields null match each other.
	 */
	private fun isSame(idA: ProjectLoadId, idB: ProjectLoadId): Boolean {
		return idA.id != null && idA.id == idB.id
		|| idA.uid != null && idA.uid == idB.uid
		|| idA.uri != null && idA.uri?.length ?: 0 > 0 && idA.uri == idB.uri
		|| idA.id == null && idA.uid == null && idB.id == null && idB.uid == null && idA.uri == null && idB.uri == null
	}

	fun clear() {
		synchronized(map) {
			map.clear()
			activeId = null
		}
	}

	/**
	 * Null when no id is active or no stored key matches it.
	 */
	val active: ProjectLoadInfo?
		get() {
			synchronized(map) { return if (activeId != null) get(activeId!!) else null }
		}

	fun isActive(id: ProjectLoadId?): Boolean {
		synchronized(map) {
			return id != null && activeId != null && isSame(
				id,
				activeId!!
			)
		}
	}

	fun set(info: ProjectLoadInfo): ProjectLoadInfo {
		return set(ProjectLoadId(info.model), info)
	}

	/**
	 * The id need not be stored yet; active then returns null until a matching entry is set.
	 */
	fun setActive(id: ProjectLoadId): ProjectLoadInfo? {
		synchronized(map) {
			activeId = id
			return active
		}
	}

	/**
	 * Removes every matching key, keeping an id or uid the new one lacks. Example: stored (id 5,
	 * uri U), new (uri U) gives key (id 5).
	 */
	operator fun set(id: ProjectLoadId, info: ProjectLoadInfo): ProjectLoadInfo {
		synchronized(map) {
			val iterator: MutableIterator<ProjectLoadId> = map.keys.iterator()
			var idStr = id.id
			var idUid = id.uid
			while (iterator.hasNext()) {
				val idOld = iterator.next()
				if (isSame(idOld!!, id)) {
					if (idStr == null && idOld.id != null) {
						idStr = idOld.id
					}
					if (idUid == null && idOld.uid != null) {
						idUid = idOld.uid
					}
					iterator.remove()
				}
			}
			// The given id is stored as is when nothing was merged, else rebuilt from the merged id and uid.
			map[if (idStr == id.id && idUid == id.uid) id else ProjectLoadId(idStr, idUid)] = info
			return info
		}
	}
}
