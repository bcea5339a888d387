/*
 * Caches the station list behind a synchronized getter and derives the primary station from it.
 */
package com.calravel.model.impl

import com.calravel.commons.connection.http.Httpx
import com.calravel.model.Model
import com.calravel.pma.DebugOptions
import com.calravel.rbm.api.StationGroupResponseConverter
import com.calravel.rbm.data.Station

/**
 * Loads the station group on first use; a failed load throws to its caller and is tried again on
 * the next use.
 */
class ModelImpl(private val stationGroupUrl: String) : Model {

    /**
     * Volatile so that a selection written on one thread is seen on others without taking the
     * stations lock.
     */
    @Volatile
    override var liveSelectedStation: Station? = null
    private var loaded: List<Station>? = null

    override val stations: List<Station>
        /**
         * Synchronized so that concurrent first uses run one load at a time and share its result.
         * A throw from load leaves loaded null for the next try.
         */
        @Synchronized get() = loaded ?: load().also { loaded = it }

    /**
     * The first station in loaded order, or null when the group has none.
     */
    override val primaryStation: Station?
        get() = stations.firstOrNull()

    private fun load(): List<Station> =
        if (DebugOptions.useStationGroupSnapshot) DebugOptions.loadStationGroupSnapshot()
        else StationGroupResponseConverter.deserializeXml(Httpx.getString(stationGroupUrl))
}
