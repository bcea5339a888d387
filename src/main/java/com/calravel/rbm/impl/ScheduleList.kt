/*
 * Root wrapper for a schedules document, plus an extension that stamps parsed schedules with their
 * date.
 */
package com.calravel.rbm.impl

import com.calravel.rbm.data.Schedule
import java.util.Date
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

@Root(name = "schedules", strict = false)
class ScheduleList {
    /**
     * Inline: schedule elements sit directly under the root, and "<schedules/>" leaves list null.
     */
    @field:ElementList(inline = true, entry = "schedule", type = Schedule::class, required = false)
    var list: List<Schedule>? = null
}

/**
 * Stamps each schedule with the requested date.
 */
fun List<Schedule>.applySchedulesPostParsingStage(date: Date) = forEach { it.date = date }
