/*
 * Pairs an optional material source with an optional title.
 */
package com.obrera.library.widget.editor.popup.properties.adapter

class MaterialListItem<S>(val item: S?, val title: String?)
