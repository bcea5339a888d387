/*
 * Checks the bundled debug snapshots: the station group, schedules for yesterday, today and
 * tomorrow in US Eastern time, and the news river feed.
 */
package com.calravel.pma

import com.calravel.commons.serialization.SerDes
import com.calravel.rbm.impl.ScheduleList
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebugOptionsTest {

    @Test
    fun stationGroupSnapshot() {
        val stations = DebugOptions.loadStationGroupSnapshot()
        assertEquals(listOf(14, 15), stations.map { it.id })
        // This donation url has no scheme.
        assertEquals("staging.example.org/donate", stations[0].donationUrl)
        assertTrue(stations[0].onDemand && !stations[1].onDemand)
    }

    @Test
    fun scheduleSnapshotOfYesterdayTodayAndTomorrow() {
        val now = ZonedDateTime.now(ZoneId.of("US/Eastern"))
        // Each day offset maps to its own first title, and "Weekend Jazz" is common to all three
        // days.
        listOf(-1L to "Morning Edition", 0L to "Here and Now", 1L to "All Things Considered").forEach { (days, title) ->
            val date = Date.from(now.plusDays(days).toInstant())
            val schedules = DebugOptions.loadScheduleSnapshot(date)
            assertEquals(listOf(title, "Weekend Jazz"), schedules.map { it.title })
            // Every schedule is stamped with exactly the requested date.
            assertTrue(schedules.all { it.date == date })
        }
        // Dates outside the three-day window throw instead of returning an empty list.
        val error = assertThrows(IllegalStateException::class.java) { DebugOptions.loadScheduleSnapshot(Date.from(now.plusDays(2).toInstant())) }
        assertEquals("Unsupported range", error.message)
        assertNull(SerDes.XML.get().deserialize("<schedules/>", ScheduleList::class.java).list)
    }

    @Test
    fun riverSnapshot() {
        val text = DebugOptions.loadRiverNprSnapshot().byteStream.bufferedReader().use { it.readText() }
        assertTrue(text.contains("<title>Morning headlines</title>"))
    }
}
