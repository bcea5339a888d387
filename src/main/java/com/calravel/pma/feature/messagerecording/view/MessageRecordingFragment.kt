/*
 * Recording screen fragment with a builder for its argument bundle.
 */
package com.calravel.pma.feature.messagerecording.view

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class MessageRecordingFragment : Fragment() {

    class Arguments {
        var title: String? = null
        var question: String? = null
        var receiverEmail: String? = null

        /**
         * Built anew on each read. Unset properties go in as null entries.
         */
        val bundle
            get() = bundleOf("title" to title, "question" to question, "receiverEmail" to receiverEmail)
    }
}
