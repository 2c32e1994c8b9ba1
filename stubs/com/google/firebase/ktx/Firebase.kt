// Stand-in for Firebase's Kotlin entry point, which the Firebase extensions hang on.
package com.google.firebase.ktx

object Firebase
