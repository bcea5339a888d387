/*
 * Schedule entry read from XML by its optional title attribute. date stays null until
 * ScheduleList's post-parsing stage sets it.
 */
package com.calravel.rbm.data

import java.util.Date
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

@Root(name = "schedule", strict = false)
class Schedule {
    @field:Attribute(required = false)
    var title: String? = null

    /** The requested date, set after parsing. */
    var date: Date? = null
}
