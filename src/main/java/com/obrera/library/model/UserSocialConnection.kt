/*
 * Pairs an external auth service with an optional account id, compared by value.
 */
package com.obrera.library.model

import com.obrera.library.services.Events

data class UserSocialConnection(val service: Events.AuthExternal.Service, val id: String?)
