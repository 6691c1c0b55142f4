/*
 * Maps strings to integer codes by whole-string regex patterns; when several match, the value of
 * the pattern inserted last wins, and no match gives -1.
 */
package io.braneren.bepretty_clientes.util

import java.util.LinkedHashMap
import java.util.regex.Pattern

class StringMatcher {

    private val urlMap = LinkedHashMap<Pattern, Int>()

    fun addPattern(p: Pattern, matchValue: Int){
        urlMap[p] = matchValue
    }

    fun match(str: String): Int =
        urlMap.filter { (pattern, _) ->
            pattern.matcher(str).matches()
        }.map { it.value }
            .lastOrNull() ?: -1
}
