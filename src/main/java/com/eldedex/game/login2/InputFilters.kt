package com.eldedex.game.login2

import android.text.InputFilter

/** Keeps Chinese characters out of the account fields. */
object InputFilters {
    fun noChineseFilter(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filterNot { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }
        if (kept.length == end - start) null else kept
    }
}
