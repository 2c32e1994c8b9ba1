/*
 * Holds flags and free model names used to filter and order item lists.
 */
package com.obrera.library.model.manager.builtin

import kotlin.jvm.JvmField

class ItemListQuery(@JvmField val for3D: Boolean, @JvmField val freeOnTop: Boolean, @JvmField val freeModels: Array<String>)
