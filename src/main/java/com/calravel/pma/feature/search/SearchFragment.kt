/*
 * Empty fragment shown for the "search" destination.
 */
package com.calravel.pma.feature.search

import androidx.fragment.app.Fragment

class SearchFragment : Fragment()
