/*
 * Empty fragments that navigation places in the container as the bookmarks, station editing and
 * login screens.
 */
package com.calravel.fragments

import androidx.fragment.app.Fragment

class BookmarksFragment : Fragment()

class EditStationsFragment : Fragment()

class LoginFragment : Fragment()
