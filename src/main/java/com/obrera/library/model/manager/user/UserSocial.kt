/*
 * Links and unlinks external sign-in services for a user through the ObreRa API and lists which
 * services are connected. createRequestLink builds the JSON body shared by requestLink and
 * requestSignIn. link and unlink turn RetrofitError codes, read through getResponseError, into
 * ErrorMessageException with service-specific string resources. get and unlink resolve the lazily
 * injected UserManager only when they run, and route calls through executeApiWithUser.
 */
package com.obrera.library.model.manager.user

import com.obrera.library.R
import com.obrera.library.api.ObreRa
import com.obrera.library.api.ResponseException
import com.obrera.library.application.Application
import com.obrera.library.model.User
import com.obrera.library.model.UserSocialConnection
import com.obrera.library.model.manager.UserManager
import com.obrera.library.services.Events
import com.obrera.library.services.exceptions.ErrorMessageException
import com.obrera.library.services.utility.CoroutineUtils
import dagger.Lazy
import org.json.JSONException
import org.json.JSONObject
import retrofit.RetrofitError
import rx.Observable
import javax.inject.Inject
import kotlinx.coroutines.withContext

class UserSocial @Inject constructor(
        private val userManager: Lazy<UserManager>,
        private val api: ObreRa,
        private val application: Application) {

    /**
     * The name key is added only when a name is given, while id and token are always put, so with
     * org.json a null id or token leaves that key out.
     */
    private fun createRequestLink(service: Events.AuthExternal.Service, serviceUserId: String?, serviceUserToken: String?, serviceUserName: String?) = JSONObject().apply {
        put("provider", service.service)
        put("from", "android")
        put("package", application.packageName)
        put("data", JSONObject().apply {
            put("id", serviceUserId)
            put("token", serviceUserToken)
            if (serviceUserName != null) {
                put("name", serviceUserName)
            }
        })
    }

    // API error code from the wrapped response if present, otherwise the HTTP status
    private fun getResponseError(error: RetrofitError): Int = (error.cause as? ResponseException)?.let { it.response.error } ?: error.response?.status ?: 0

    /**
     * Yields one UserSocialConnection per Events.AuthExternal.Service value, in enum order; if the
     * request throws or returns no data, every connection gets a null value instead of the call
     * failing.
     */
    suspend fun get(user: User?) = withContext(CoroutineUtils.dispatcherBackground) { Events.AuthExternal.Service.values().run {

        (try { userManager.get().executeApiWithUser(user) { api.social() } } catch (e: Throwable) { null })?.data
                .let { data -> map { service -> UserSocialConnection(service, data?.let {
                    try {
                        // A service key that is absent, JSON null or unreadable as a string gives
                        // that service a null connection value.
                        if (it.has(service.service) && !it.isNull(service.service)) it.getString(service.service) else null
                    } catch (e: JSONException) {
                        null
                    }
                }) }.toTypedArray()
                }
    } }

    fun requestLink(service: Events.AuthExternal.Service, serviceUserId: String?, serviceUserToken: String?, serviceUserName: String?) = api.socialLink(createRequestLink(service, serviceUserId, serviceUserToken, serviceUserName))

    fun requestSignIn(service: Events.AuthExternal.Service, serviceUserId: String?, serviceUserToken: String?, serviceUserName: String?) = api.signInExternal(createRequestLink(service, serviceUserId, serviceUserToken, serviceUserName))

    /**
     * A null user fails the Observable with error_user_missing before any request is sent;
     * otherwise it emits Unit after requestLink returns.
     */
    fun link(user: User?, service: Events.AuthExternal.Service, serviceUserId: String?, serviceUserToken: String?, serviceUserName: String?): Observable<Unit> = CoroutineUtils.rxObservable(CoroutineUtils.dispatcherBackground) { if (user == null) throw ErrorMessageException(R.string.error_user_missing) else try {
        requestLink(service, serviceUserId, serviceUserToken, serviceUserName)
    } catch (e: ErrorMessageException) {
        // Rethrown first so the catch-all Throwable branch below does not wrap an already
        // user-facing error a second time.
        throw e
    } catch (e: RetrofitError) {
        val error = getResponseError(e)
        when (error) {
            // Codes 6002 and 6003 get the already-connected message; any other code is prefixed
            // with E, so a bare HTTP 404 with no wrapped ResponseException becomes E404, and no
            // response at all gives E0.
            6002, 6003 -> throw ErrorMessageException(e, R.string.error_social_connect_already_connected, service.service, error.toString())
            else -> throw ErrorMessageException(e, R.string.error_social_connect, service.service, "E" + error.toString())
        }
    } catch (e: Throwable) {
        // Failures that are not Retrofit errors are tagged T so they can be told apart from coded
        // API errors.
        throw ErrorMessageException(e, R.string.error_social_connect, service.service, "T")
    }
    Unit }

    suspend fun unlink(user: User?, socialConnection: UserSocialConnection) = withContext(CoroutineUtils.dispatcherBackground) { if (user == null) throw ErrorMessageException(R.string.error_user_missing) else try {
        userManager.get().executeApiWithUser(user) { api.socialUnlink(socialConnection.service.service) }
    } catch (e: ErrorMessageException) {
        throw e
    } catch (e: RetrofitError) {
        val error = getResponseError(e)
        when (error) {
            // Code 6001 selects the disconnect-last message, which takes no code argument; other
            // codes are passed as plain numbers.
            6001 -> throw ErrorMessageException(e, R.string.error_social_disconnect_last, socialConnection.service.service)
            else -> throw ErrorMessageException(e, R.string.error_social_disconnect, socialConnection.service.service, error.toString())
        }
    } catch (e: Throwable) {
        // Non-Retrofit failures are tagged U.
        throw ErrorMessageException(e, R.string.error_social_disconnect, socialConnection.service.service, "U")
    }
    Unit }
}
