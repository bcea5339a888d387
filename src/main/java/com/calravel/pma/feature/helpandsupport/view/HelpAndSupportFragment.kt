/*
 * Empty fragment shown for the "helpandsupport" destination.
 */
package com.calravel.pma.feature.helpandsupport.view

import androidx.fragment.app.Fragment

class HelpAndSupportFragment : Fragment()
