/*
 * Declares a Retrofit HTTP-method annotation for DELETE requests that carry a body; its value is
 * the request path, and it is kept at runtime so Retrofit can read it.
 */
package com.obrera.library.api.support

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.MustBeDocumented
import retrofit.http.RestMethod

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@RestMethod(value = "DELETE", hasBody = true)
annotation class DeleteWithBody(val value: String)
