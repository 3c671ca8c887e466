/*
 * Lists four scopes for when something is shown; values carry no data.
 */
package com.eldedex.game.login2

enum class ShowScope {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME;

}
