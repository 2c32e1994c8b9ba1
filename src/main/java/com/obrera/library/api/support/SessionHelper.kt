/*
 * Keeps an API session alive for Retrofit. The interceptor adds the stored session id as a cookie
 * to each request, and the inner client parses every body before anything else sees it. On an
 * access-denied reply the client signs out, signs in again with the logged-in user's hash and
 * retries once; other errors get a relabelled message. After each call, the session cookie is
 * copied into shared preferences for the interceptor to use next time.
 */
package com.obrera.library.api.support

import android.content.SharedPreferences
import com.obrera.library.api.ObreRa
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.utility.Formatter
import com.obrera.library.services.utility.SystemUtils
import dagger.Lazy
import retrofit.RequestInterceptor
import retrofit.client.Request
import retrofit.client.Response
import retrofit.client.UrlConnectionClient
import java.io.IOException
import java.net.CookieHandler
import java.net.CookieManager
import java.net.HttpURLConnection
import javax.inject.Inject

class SessionHelper @Inject
constructor(userManager: Lazy<UserManager>,
            preferences: SharedPreferences,
            formatter: Formatter,
            api: Lazy<ObreRa>
) : RequestInterceptor {

    private val clientImpl: Client = Client(userManager, preferences, formatter, api)

    val converter: Converter = Converter()

    fun getClient(): UrlConnectionClient {
        return this.clientImpl
    }

    override fun intercept(request: RequestInterceptor.RequestFacade) {
        // A missing or empty stored id adds no header.
        val sessionId = clientImpl.preferences.getString(KEY_SESSION_ID, null)
        if (sessionId != null && sessionId.length > 0) {
            request.addHeader("Cookie", COOKIE_API_SESSION_ID + "=" + sessionId)
        }
    }

    private class Client(
        private val userManager: Lazy<UserManager>,
        internal val preferences: SharedPreferences,
        private val formatter: Formatter,
        private val api: Lazy<ObreRa>
    ) : UrlConnectionClient() {

        /**
         * Held for the whole of execute, so concurrent requests through this client wait while one
         * of them resets the session and retries.
         */
        private val lock = Object()
        private val cookieManager: CookieManager

        init {
            this.cookieManager = CookieManager()
            // Installs this manager process-wide, so HttpURLConnection stores response cookies
            // where execute later reads them.
            CookieHandler.setDefault(cookieManager)
        }

        private fun clone(response: Response, input: TypedInputParsed): Response {
            return Response(response.url, response.status, response.reason, response.headers, input)
        }

        /**
         * Replaces the body with an error Response. Its message is the IOException's text, with
         * the logged-in id in brackets before the given text. Its code is the original error code,
         * or 100001 when the body was not parsed.
         */
        private fun cloneWithCustomError(response: Response, error: String): Response {
            val body = response.body

            return clone(response, TypedInputParsed(
                body,
                com.obrera.library.api.Response(
                    IOException("[" + userManager.get().loggedInId + "] " + error),
                    getErrorCode(response) ?: 100001
                )
            ))

        }

        /**
         * Every body is wrapped in TypedInputParsed with the formatter, so the error checks below
         * and Converter can both read the parsed Response.
         */
        private fun executeInternal(request: Request): Response {
            val response = super.execute(request)

            return clone(response, TypedInputParsed(response.body, formatter))
        }

        private fun getError(response: Response): String? {
            val body = response.body

            return if (body is TypedInputParsed) {
                body.response.errorMessage
            } else null
        }

        private fun getErrorCode(response: Response): Int? {
            val body = response.body

            return if (body is TypedInputParsed) {
                body.response.error
            } else null
        }

        private fun hasError(response: Response): Boolean {
            val body = response.body

            return body is TypedInputParsed && body.response.hasError()
        }

        private fun hasErrorAccessDenied(response: Response): Boolean {
            val body = response.body

            return body is TypedInputParsed && body.response.hasErrorAccessDenied(userManager.get())
        }

        /**
         * Returns true only when a logged-in hash exists and the sign-in that follows the sign-out
         * reports no error. A failed sign-in is followed by a second sign-out.
         */
        private fun resetSession(): Boolean {
            val api = api.get()

            if (api != null) {
                val hash = userManager.get().loggedIn?.hash

                if (hash != null && hash.length > 0) {
                    //Sign out even success is signed out
                    api.signOut()

                    if (!api.signIn(hash, "android", 0).hasError()) {
                        return true
                    } else {
                        api.signOut()
                    }
                }
            }
            return false
        }

        @Throws(IOException::class)
        override fun execute(request: Request): Response {
            // If the reset succeeds, the request is resent once, and a retry that is still denied
            // gets relabelled. If the reset fails, the first denied reply is returned unchanged.
            // An exception during the reset or the retry relabels the latest reply. Any other
            // error is relabelled with its own message.
            synchronized(lock, {
                var response = executeInternal(request)

                if (hasError(response)) {
                    if (hasErrorAccessDenied(response)) {
                        try {
                            if (resetSession()) {
                                // The retried reply is assigned to response before it is checked,
                                // so both the relabel and the final return use it.
                                if (hasErrorAccessDenied(executeInternal(request).let { response = it; response })) {
                                    response = cloneWithCustomError(response, "Forbidden, reset did not help")
                                }
                            }
                        } catch (err: Exception) {
                            response = cloneWithCustomError(response, "Forbidden, throw: " + err.message)
                        }
                    } else {
                        response = cloneWithCustomError(response, "Other error: " + (getError(response) ?: "?"))
                    }
                }

                //Save session id
                cookieManager.getCookieStore().getCookies().forEach {
                    // Scans the whole cookie store, not only this reply's cookies, and saves the
                    // PHPSESSID value even when the request failed.
                    if (COOKIE_API_SESSION_ID == it.name) {
                        preferences.edit().putString(KEY_SESSION_ID, it.value).apply()
                    }
                }

                return response
            })
        }

        @Throws(IOException::class)
        override fun openConnection(request: Request): HttpURLConnection {
            return SystemUtils.openConnectionApi(request.url)
        }
    }

    companion object {
        private const val KEY_SESSION_ID = "__SESSION_ID__"
        private const val COOKIE_API_SESSION_ID = "PHPSESSID"
    }
}
