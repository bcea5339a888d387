/*
 * Mutable programme item, such as one built from a video feed entry. embeddable defaults to true
 * and newsFeed to false until a parser sets them.
 */
package com.calravel.rbm.data

import java.util.Date

class Segment {
    var title: String? = null
    var segmentDescription: String? = null
    var airDate: Date? = null
    var videoUrl: String? = null
    var imageUrl: String? = null
    var youtubeEmbeddable = true
    var newsFeed = false
    var feedUrl: String? = null
    var receiverEmailFromAuthor: String? = null
}
