/*
 * Downloads a YouTube JSON feed and turns each usable item into a Segment. Each item is parsed
 * either as a search result or as a playlist item, chosen by its kind or by the feed URL. Items
 * without a video id or without a thumbnail for the current screen size are skipped. An
 * IOException or JSONException is logged and stops the loop, so the segments collected before it
 * are still returned.
 */
package com.calravel.model.impl.web

import android.content.res.Configuration
import android.text.TextUtils
import android.util.Log
import com.calravel.commons.android.app.Ctx
import com.calravel.commons.connection.http.Httpx
import com.calravel.rbm.data.Segment
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.OffsetDateTime

object YoutubeClient {

    private const val TAG = "YoutubeClient"
    private const val YOUTUBE_SEARCH_RESULT = "youtube#searchResult"

    @JvmStatic
    fun parseYouTubeFeed(feedUrl: String): ArrayList<Segment> {
        var segment: Segment?
        val segments = ArrayList<Segment>()
        try {
            val root = JSONObject(Httpx.getString(feedUrl))
            val items = root.getJSONArray("items")
            val count = items.length()
            for (i in 0 until count) {
                val item = items.getJSONObject(i)
                // A search URL forces search parsing whatever the kind says, e.g. an item of kind
                // "youtube#playlistItem" fetched from ".../search?q=x" still goes to
                // parseYouTubeSearchItem.
                if (YOUTUBE_SEARCH_RESULT == item.optStringOrNull("kind") || feedUrl.contains("/search?")) {
                    segment = parseYouTubeSearchItem(item)
                } else {
                    segment = parseYouTubePlaylistItem(item)
                }
                // A skipped item lets the loop continue; only an exception ends it.
                if (segment == null) continue
                segment.feedUrl = feedUrl
                segments.add(segment)
            }
        } catch (e: IOException) {
            // Both catches sit outside the loop, so one bad item drops every item after it as
            // well.
            Log.w(TAG, "Parsing error", e)
        } catch (e: JSONException) {
            Log.w(TAG, "Parsing error", e)
        }

        return segments
    }

    /**
     * Parses one item of a YouTube playlist feed.
     */
    private fun parseYouTubePlaylistItem(item: JSONObject): Segment? {
        val snippet = item.getJSONObject("snippet")
        // Playlist items keep the video id under snippet.resourceId, while search items keep it
        // under the item's top-level id.
        val video = snippet.getJSONObject("resourceId")
        val videoId = video.optStringOrNull("videoId") ?: return null

        val thumbs = snippet.optJSONObject("thumbnails") ?: return null
        val img = getThumbnail(thumbs) ?: return null

        val obj = Segment()
        obj.newsFeed = true
        obj.title = snippet.getString("title")
        obj.segmentDescription = createDescription(snippet)

        // Only playlist items get an airDate, converted from the offset timestamp to
        // java.util.Date through an Instant; search items leave it unset.
        val pubStamp = OffsetDateTime.parse(snippet.getString("publishedAt"))

        obj.airDate = DateTimeUtils.toDate(pubStamp.toInstant())
        obj.videoUrl = "https://www.youtube.com/watch?v=$videoId"
        obj.imageUrl = img
        // Defaults to true when the item has no status object or status has no embeddable field.
        obj.youtubeEmbeddable = item.optJSONObject("status")?.optBoolean("embeddable", true) ?: true

        return obj
    }

    /**
     * Parses one item of a YouTube search result feed.
     */
    private fun parseYouTubeSearchItem(item: JSONObject): Segment? {
        val snip = item.getJSONObject("snippet")
        val id = item.getJSONObject("id")
        val videoId = id.optStringOrNull("videoId") ?: return null

        // Here a missing thumbnails object throws JSONException instead of returning null as the
        // playlist parser does, and that ends the whole feed.
        val thumbs = snip.getJSONObject("thumbnails")
        val img = getThumbnail(thumbs) ?: return null

        val obj = Segment()
        obj.newsFeed = true
        obj.title = snip.getString("title")
        obj.segmentDescription = createDescription(snip)

        obj.videoUrl = "https://www.youtube.com/watch?v=$videoId"
        obj.imageUrl = img
        obj.youtubeEmbeddable = item.optJSONObject("status")?.optBoolean("embeddable", true) ?: true

        return obj
    }

    /**
     * Returns an empty string when both texts are empty. Text is HTML-escaped before newlines
     * become breaks, e.g. "a<b\nc" gives "<p>a&lt;b<br/>c</p>".
     */
    private fun createDescription(snip: JSONObject): String {
        val sb = StringBuilder()
        val desc = snip.getString("description")
        val title = snip.getString("title")
        val description = desc.isNotEmpty()
        val credit = title.isNotEmpty()
        // Because the credit line is the title, a segment shows its title both as its title and
        // again in gray uppercase under the description.
        if (credit || description) {
            sb.append("<div style='padding:0em 1em; font-size:80%'>")
            if (description) {
                sb.append("<p>")
                sb.append(TextUtils.htmlEncode(desc).replace("\n", "<br/>"))
                sb.append("</p>")
            }
            if (credit) {
                sb.append("<p style='color:gray; text-transform:uppercase; font-family:sans-serif'>")
                sb.append(TextUtils.htmlEncode(title))
                sb.append("</p>")
            }
            sb.append("</div>")
        }
        return sb.toString()
    }

    /**
     * Picks the thumbnail matching the screen size.
     *
     * @param thumbs the YouTube thumbnails object
     * @return preferred URL, or null if none found
     */
    private fun getThumbnail(thumbs: JSONObject): String? {
        // No fallback between sizes: a normal-size screen without "medium" returns null, even if
        // "high" exists.
        val screenSize: Int = Ctx.screenSize()
        // Large and xlarge screens take "high", normal takes "medium", and values up to SMALL,
        // including 0 for an undefined size, take "default".
        if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE && thumbs.has("high")) {
            val thumb = thumbs.getJSONObject("high")
            return thumb.getString("url")
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL && thumbs.has("medium")) {
            val thumb = thumbs.getJSONObject("medium")
            return thumb.getString("url")
        } else if (screenSize <= Configuration.SCREENLAYOUT_SIZE_SMALL && thumbs.has("default")) {
            val thumb = thumbs.getJSONObject("default")
            return thumb.getString("url")
        }
        return null
    }


    /**
     * Gives fallback when the key is missing or holds JSON null, and otherwise optString's text
     * form of the value.
     */
    private fun JSONObject.optStringOrDefault(name: String, fallback: String): String {
        return if (isNull(name)) {
            fallback
        } else {
            optString(name, fallback)
        }
    }

    /**
     * isNull is true for a missing key and for JSON null, so both give null; any other value goes
     * through optString, which turns non-strings into text, e.g. 5 becomes "5".
     */
    private fun JSONObject.optStringOrNull(name: String): String? {
        return if (isNull(name)) {
            null
        } else {
            optString(name)
        }
    }
}
