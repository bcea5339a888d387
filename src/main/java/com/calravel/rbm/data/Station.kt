/*
 * Station read from a station element. id and name are required attributes, onDemand and
 * donationUrl are optional, and the defaults give Simple XML a no-argument constructor.
 */
package com.calravel.rbm.data

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "station", strict = false)
class Station(
    @field:Attribute var id: Int = 0,
    @field:Attribute var name: String = "",
    @field:Attribute(required = false) var onDemand: Boolean = false,
    @field:Attribute(required = false) var donationUrl: String? = null
)
