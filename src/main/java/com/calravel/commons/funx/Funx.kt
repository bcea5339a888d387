/*
 * Small nullable-value chain for Java callers. map and filter each yield an empty value once the
 * value is null, a mapper returns null or a predicate fails, and toJava ends the chain as an
 * Optional.
 */
package com.calravel.commons.funx

import java.util.Optional

object Funx {
    @JvmStatic
    fun <T : Any> optional(value: T?) = Opt(value)

    class Opt<T : Any>(private val value: T?) {
        fun <R : Any> map(mapper: (T) -> R?) = Opt(value?.let(mapper))
        fun filter(predicate: (T) -> Boolean) = Opt(value?.takeIf(predicate))
        fun toJava(): Optional<T> = Optional.ofNullable(value)
    }
}
