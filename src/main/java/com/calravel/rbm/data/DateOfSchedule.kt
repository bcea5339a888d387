/*
 * Wraps a schedule date and hands back the same ZonedDateTime.
 */
package com.calravel.rbm.data

import java.time.ZonedDateTime

class DateOfSchedule(private val date: ZonedDateTime) {
    fun toZonedDateTime(): ZonedDateTime = date
}
