/*
 * The station state that screens share: the list, the first station as primary, and the live
 * selection.
 */
package com.calravel.model

import com.calravel.rbm.data.Station

interface Model {
    var liveSelectedStation: Station?
    val primaryStation: Station?
    val stations: List<Station>
}
