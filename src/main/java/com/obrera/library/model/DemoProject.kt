package com.obrera.library.model

/**
 * A demo project of the built-in catalog data: its row id, title and, when asked for, the
 * unpacked project data.
 */
class DemoProject(val id: Long, val title: String?, val data: ByteArray?)
