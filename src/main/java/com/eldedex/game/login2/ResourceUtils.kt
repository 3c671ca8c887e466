package com.eldedex.game.login2

import android.content.Context

object ResourceUtils {
    /** The id of the app resource [name] of type [defType], 0 when there is none. */
    fun getIdentifier(context: Context, defType: String, name: String): Int =
        context.resources.getIdentifier(name, defType, context.packageName)
}
