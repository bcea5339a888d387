/*
 * Holds a station layout's header title, which the voice recording screen uses as its title.
 */
package com.calravel.rbm.data

class StationLayout(val headerTitle: String?)
