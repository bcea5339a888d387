/*
 * Wraps Simple XML's Persister. XML is a memoized supplier, so all callers share one Persister
 * built on the first get.
 */
package com.calravel.commons.serialization

import com.google.common.base.Supplier
import com.google.common.base.Suppliers
import org.simpleframework.xml.core.Persister

class SerDes private constructor(private val persister: Persister) {

    /** Elements and attributes that the type does not name are skipped. */
    fun <T> deserialize(text: String, type: Class<T>): T = persister.read(type, text, false)

    companion object {
        // Guava's memoize builds the instance once, even when several threads call get together.
        @JvmField
        val XML: Supplier<SerDes> = Suppliers.memoize { SerDes(Persister()) }
    }
}
