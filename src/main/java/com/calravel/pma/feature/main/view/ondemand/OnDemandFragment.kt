/*
 * Empty fragment shown for on-demand content. Navigation may pass it a "stationId" argument.
 */
package com.calravel.pma.feature.main.view.ondemand

import androidx.fragment.app.Fragment

class OnDemandFragment : Fragment()
