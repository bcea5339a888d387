/*
 * Serves canned feed JSON from a local HTTP server and checks how YoutubeClient.parseYouTubeFeed
 * turns items into segments. It covers which items are dropped, how fields map, how screen size
 * picks the thumbnail, and that failures return what was parsed so far or nothing.
 */
package com.calravel.model.impl.web

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Date
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class YoutubeClientTest {

    /**
     * Keyed by path and query. Of the four playlist items, only the first has both a video id and
     * a medium thumbnail.
     */
    private val feeds = mapOf(
        "/playlist" to """{"items":[
            {"snippet":{"title":"Show","description":"a<b\nc","publishedAt":"2022-12-07T10:00:00Z",
             "resourceId":{"videoId":"v1"},"thumbnails":{"medium":{"url":"m1"},"high":{"url":"h1"}}},"status":{"embeddable":false}},
            {"snippet":{"title":"No id","description":"","resourceId":{},"thumbnails":{"medium":{"url":"m"}}}},
            {"snippet":{"title":"No thumbnails","description":"","resourceId":{"videoId":"v3"}}},
            {"snippet":{"title":"Only high","description":"","publishedAt":"2022-12-07T10:00:00Z","resourceId":{"videoId":"v4"},"thumbnails":{"high":{"url":"h4"}}}}]}""",
        "/search?q=news" to """{"items":[{"id":{"videoId":"s1"},"snippet":{"title":"","description":"","thumbnails":{"medium":{"url":"m2"}}}}]}""",
        "/broken" to """{"items":[{"kind":"youtube#searchResult","id":{"videoId":"s1"},"snippet":{"title":"Kept","description":"","thumbnails":{"high":{"url":"h2"}}}},{"kind":"youtube#searchResult"}]}"""
    )
    /**
     * Port 0 lets the system pick a free loopback port, which is read back into base.
     */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val body = feeds[exchange.requestURI.toString()]?.toByteArray()
            // Unknown paths get status 500. A length of -1 means no body.
            exchange.sendResponseHeaders(if (body == null) 500 else 200, body?.size?.toLong() ?: -1)
            body?.let(exchange.responseBody::write)
            exchange.close()
        }
        start()
    }
    private val base = "http://localhost:${server.address.port}"

    @After
    fun stop() = server.stop(0)

    @Test
    fun playlistFeed() {
        // On a normal screen only the first item survives. Items without a video id or without
        // thumbnails are dropped, and so is the one with only a high thumbnail.
        val segment = YoutubeClient.parseYouTubeFeed("$base/playlist").single()
        assertEquals("Show", segment.title)
        // The description is HTML-escaped, its newline becomes a line break, and the title follows
        // in a styled paragraph.
        assertEquals("<div style='padding:0em 1em; font-size:80%'><p>a&lt;b<br/>c</p>" +
            "<p style='color:gray; text-transform:uppercase; font-family:sans-serif'>Show</p></div>", segment.segmentDescription)
        assertEquals("https://www.youtube.com/watch?v=v1", segment.videoUrl)
        assertEquals("m1", segment.imageUrl)
        assertFalse(segment.youtubeEmbeddable)
        // Every parsed segment is marked as a news feed and remembers the feed url it came from.
        assertTrue(segment.newsFeed)
        assertEquals("$base/playlist", segment.feedUrl)
        assertEquals(Date(1670407200000), segment.airDate)
    }

    @Test
    fun searchFeed() {
        // Search results take the video id from the item's id instead of resourceId.
        val segment = YoutubeClient.parseYouTubeFeed("$base/search?q=news").single()
        assertEquals("https://www.youtube.com/watch?v=s1", segment.videoUrl)
        assertEquals("", segment.segmentDescription)
        assertTrue(segment.youtubeEmbeddable)
        // Without publishedAt there is no air date, and without a status the video stays
        // embeddable.
        assertNull(segment.airDate)
    }

    @Test
    @Config(qualifiers = "large")
    fun largeScreensTakeHighAndFailuresKeepWhatWasParsed() {
        // The large qualifier makes the parser pick the high thumbnail, which also keeps the item
        // that has only a high one.
        assertEquals(listOf("h1", "h4"), YoutubeClient.parseYouTubeFeed("$base/playlist").map { it.imageUrl })
        // The second item has no snippet. Only the item parsed before it is returned.
        assertEquals(listOf("Kept"), YoutubeClient.parseYouTubeFeed("$base/broken").map { it.title })
        assertTrue(YoutubeClient.parseYouTubeFeed("$base/missing").isEmpty())
        server.stop(0)
        // With the server stopped the connection fails, and the result is empty.
        assertTrue(YoutubeClient.parseYouTubeFeed("$base/playlist").isEmpty())
    }
}
