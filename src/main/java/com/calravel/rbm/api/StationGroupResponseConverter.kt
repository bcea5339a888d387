/*
 * Parses the station group XML into stations through the shared SerDes instance.
 */
package com.calravel.rbm.api

import com.calravel.commons.serialization.SerDes
import com.calravel.rbm.data.Station
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

object StationGroupResponseConverter {

    @Root(name = "stationGroup", strict = false)
    private class StationGroup {
        /**
         * A missing stations element leaves the list null, which deserializeXml turns into an
         * empty list.
         */
        @field:ElementList(name = "stations", entry = "station", type = Station::class, required = false)
        var stations: List<Station>? = null
    }

    @JvmStatic
    fun deserializeXml(xml: String): List<Station> =
        SerDes.XML.get().deserialize(xml, StationGroup::class.java).stations.orEmpty()
}
