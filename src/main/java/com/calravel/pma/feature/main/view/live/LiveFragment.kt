/*
 * Live screen fragment whose only logic is selecting the live station from its arguments.
 */
package com.calravel.pma.feature.main.view.live

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.calravel.App

class LiveFragment : Fragment() {

    /** A "stationId" argument selects that station as the live one. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the current selection is kept.
        val args = arguments ?: return
        val model = App.ctx().model()
        // A missing key reads as 0, and an id that is not in the list clears the selection to
        // null.
        model.liveSelectedStation = model.stations.find { it.id == args.getInt("stationId") }
    }
}
