/*
 * Shows the given error text as a long toast each time the view it is attached to is clicked,
 * using the context passed in.
 */
package com.obrera.library.activity.fragment.dialog.about

import android.content.Context
import android.view.View
import android.widget.Toast
import com.obrera.library.model.payments.Payment

internal class ErrorToastListener(
    private val error: String,
    private val holder: OrdersAdapter.ViewHolderOrder,
    private val payment: Payment,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(v: View) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show()
    }

}
