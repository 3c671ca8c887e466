/*
 * Lists four display states, from nothing shown through half and whole to a menu.
 */
package com.eldedex.game.login2

internal enum class ShowingState {
    NO_SHOWING,
    HALF_SHOWING,
    WHOLE_SHOWING,
    MENU_SHOWING,
}
