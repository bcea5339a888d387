/*
 * Station picker data limited to stations with on-demand content, taken from the model when the
 * instance is built.
 */
package com.calravel.pma.feature.main.view

import com.calravel.App
import com.calravel.rbm.data.Station

class StreamPickerAdapter private constructor(private val stations: List<Station>) {

    /** -1 when the station is not in the picker. */
    fun getStationIndexById(id: Int): Int = stations.indexOfFirst { it.id == id }

    /**
     * With stations 14 (on demand) and 15, getStationIndexById(14) is 0 and
     * getStationIndexById(15) is -1.
     */
    companion object {
        /** The stations that have on-demand content. */
        @JvmStatic
        fun getOnDemandInstance() = StreamPickerAdapter(App.ctx().model().stations.filter { it.onDemand })
    }
}
