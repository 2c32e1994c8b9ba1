/*
 * Builds the LoadingState from the editor's libGDX application when state is first read, then
 * returns that instance.
 */
package com.obrera.library.widget.editor.editor3d.model

import com.obrera.library.widget.editor.editor3d.Editor3DInterface

class LoadingStateHandle(private val editor: Editor3DInterface) {

    val state: LoadingState by lazy { LoadingState(editor.libGdxApplication) }
}
