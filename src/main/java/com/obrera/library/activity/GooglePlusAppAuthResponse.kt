/*
 * Activity that, when created, passes itself and its launching intent to
 * GooglePlusAuthAppAuth.onResponse and keeps no state of its own.
 */
package com.obrera.library.activity

import android.app.Activity
import android.os.Bundle

import com.obrera.library.activity.helper.auth.googleplus.GooglePlusAuthAppAuth

class GooglePlusAppAuthResponse: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GooglePlusAuthAppAuth.onResponse(this, intent)
    }
}
