package com.calravel.pma.feature.allegsw.membership.view

import android.app.Activity

/**
 * Stand-in: membership sign-in is a service that is not rebuilt here.
 */
class AllegswMembershipLoginActivity : Activity()
