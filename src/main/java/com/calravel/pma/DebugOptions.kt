/*
 * Debug switches and loaders that read canned server responses from app assets instead of the
 * network. Each flag is a compile-time constant set to false. The loaders parse the stored XML
 * into stations or schedules with the same converters used for live data. Schedule snapshots are
 * chosen by comparing the requested date with the current day in the US/Eastern zone.
 */
package com.calravel.pma

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.calravel.App
import com.calravel.commons.serialization.SerDes
import com.calravel.rbm.api.StationGroupResponseConverter
import com.calravel.rbm.data.DateOfSchedule
import com.calravel.rbm.data.Schedule
import com.calravel.rbm.data.Station
import com.calravel.rbm.impl.ScheduleList
import com.calravel.rbm.impl.applySchedulesPostParsingStage
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import org.xml.sax.InputSource

@Suppress("ConstPropertyName")
internal object DebugOptions {
    const val disableRegistration = false
    const val useStationGroupSnapshot = false
    const val useSchedulesSnapshot = false
    const val useRiverNprSnapshot = false

    @Suppress("unused")
    @JvmStatic
    fun loadRiverNprSnapshot() = InputSource(App.ctx().assets.open("debug/response/snapshot/river.npr.221129.xml", AssetManager.ACCESS_STREAMING))

    internal fun loadStationGroupSnapshot(): List<Station> {
        val context = App.ctx()
        return StationGroupResponseConverter.deserializeXml(loadFileFromAssets(context, "debug/response/snapshot/station_group_586.staging.221207.xml"))
    }

    private fun loadFileFromAssets(context: Context, filePath: String): String {
        Log.d("Debug", "Load file from assets: $filePath")
        // Reads the whole asset as text, and use closes the reader even if reading throws.
        return context.assets.open(filePath, AssetManager.ACCESS_BUFFER).bufferedReader().use { it.readText() }
    }

    internal fun loadScheduleSnapshot(date: Date): List<Schedule> {
        val scheduleDate = DateOfSchedule(date.toInstant().atZone(ZoneId.of("US/Eastern")))
        // Snapshot files exist only for the day before, the day of and the day after the current day
        val today = ZonedDateTime.now(scheduleDate.toZonedDateTime().zone).dayOfYear
        // A day-of-year match picks one of three stored files: if today is day 100, a date on day
        // 101 selects the third file, and any other day makes error throw IllegalStateException.
        val currDay = when {
            scheduleDate.isYesterday(today) -> 20221206
            scheduleDate.isToday(today) -> 20221207
            scheduleDate.isTomorrow(today) -> 20221208
            else -> error("Unsupported range")
        }
        val context = App.ctx()
        val response = loadFileFromAssets(context, "debug/response/snapshot/schedules_14_${currDay}.staging.221207.xml")
        // Throws if the parsed list is null; the post-parsing stage gets the original Date, not
        // the zoned one.
        return SerDes.XML.get().deserialize(response, ScheduleList::class.java).list!!.also { it.applySchedulesPostParsingStage(date) }
    }

    private fun DateOfSchedule.isYesterday(dayOfYear: Int) = toZonedDateTime().dayOfYear == (dayOfYear - 1)

    private fun DateOfSchedule.isToday(dayOfYear: Int) = toZonedDateTime().dayOfYear == dayOfYear

    private fun DateOfSchedule.isTomorrow(dayOfYear: Int) = toZonedDateTime().dayOfYear == (dayOfYear + 1)
}
