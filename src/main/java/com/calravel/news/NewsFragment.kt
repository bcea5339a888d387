/*
 * Declares NewsFragment, a Fragment subclass with no members of its own.
 */
package com.calravel.news

import androidx.fragment.app.Fragment

class NewsFragment : Fragment()
