package com.obrera.library.widget.editor.helper

import com.obrera.library.model.Project
import com.obrera.library.model.item.ItemProject

/**
 * A loaded project: its stored record and its item tree.
 */
class ProjectLoadInfo(val model: Project, val item: ItemProject)
