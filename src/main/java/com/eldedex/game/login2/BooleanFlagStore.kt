package com.eldedex.game.login2

object BooleanFlagStore {
    /**
     * null means never set, kept distinct from an explicit false.
     */
    var firstFlag: Boolean? = null

    var secondFlag: Boolean? = null

    var thirdFlag: Boolean? = null

    var fourthFlag: Boolean? = null

    var fifthFlag: Boolean? = null

    var sixthFlag: Boolean? = null
}
