/*
 * Dialog base that uses the v2 layout and reports a null result through sendResultOnce whenever
 * the dialog is dismissed.
 */
package com.obrera.library.activity.fragment.dialog

import android.content.DialogInterface
import com.obrera.library.R

abstract class DialogV2<T>: Dialog<T>() {

    override fun getLayout(): Int {
        return R.layout.dialog_layout_v2
    }

    override fun onDismiss(dialog: DialogInterface) {
        sendResultOnce(null)
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
