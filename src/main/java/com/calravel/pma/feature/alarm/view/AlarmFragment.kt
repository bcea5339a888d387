/*
 * Empty fragment shown for both the "alarm" and "sleeptimer" destinations.
 */
package com.calravel.pma.feature.alarm.view

import androidx.fragment.app.Fragment

class AlarmFragment : Fragment()
