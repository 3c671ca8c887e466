/*
 * Declares an empty interface; implementing it adds no members to a type.
 */
package com.eldedex.game.login2

internal interface Marker
