/*
 * Holds one nullable show-flag per login method, where null means not yet set and is kept apart
 * from false.
 */
package com.eldedex.game.login2

object BooleanFlagStore {
    var showTwitterLogin: Boolean? = null

    var showEmailLogin: Boolean? = null

    var showLineLogin: Boolean? = null

    var showFacebookLogin: Boolean? = null

    var showGuestLogin: Boolean? = null

    var showGoogleLogin: Boolean? = null
}
