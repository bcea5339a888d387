/*
 * Checks AsyncExtra against the real model: a result reaches the listener once, a failing model
 * call ends without data, and a refresh hands the listener to the new extra. Results cross to the
 * main thread, so the tests idle the main looper until requestData reports completion.
 */
package com.calravel.async

import android.os.Looper
import com.calravel.model.Model
import com.calravel.rbm.data.Station
import com.calravel.stubs.StationGroupServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AsyncExtraTest {

    /**
     * Counts performRequest calls, so the tests can prove that the model is asked exactly once.
     */
    class PrimaryStation : AsyncExtra<Station?, Consumer>() {
        var requests = 0
        override fun performRequest(async: Model): Station? {
            requests++
            return async.primaryStation
        }
    }

    class Consumer : AsyncExtra.Listener<Station?> {
        val results = ArrayList<Station?>()
        override fun onReceiveAsyncResult(result: Station?) {
            results += result
        }
    }

    /** Delivers results to the main thread until the extra has finished. */
    private fun await(extra: PrimaryStation) {
        // Gives up after ten seconds instead of spinning forever.
        val end = System.currentTimeMillis() + 10_000
        while (!extra.requestData()) {
            check(System.currentTimeMillis() < end) { "no result" }
            Thread.sleep(10)
            // Runs posted main-thread work, which is where results reach the listener.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun withStationGroupServer(block: () -> Unit) {
        val server = StationGroupServer.start(8586)
        try {
            block()
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun resultReachesTheConsumerOnce() = withStationGroupServer {
        val consumer = Consumer()
        val extra = AsyncExtra.refresh(null, PrimaryStation(), consumer)
        // Still pending right after refresh.
        assertFalse(extra.requestData())
        await(extra)
        assertEquals(14, extra.data!!.id)
        assertEquals(listOf(extra.data), consumer.results)
        assertEquals(1, extra.requests)
    }

    @Test
    fun failedModelCallFinishesWithoutData() {
        val consumer = Consumer()
        val extra = AsyncExtra.refresh(null, PrimaryStation(), consumer)
        await(extra)
        assertNull(extra.data)
        assertTrue(consumer.results.isEmpty())
        assertEquals(1, extra.requests)
    }

    @Test
    fun refreshMovesTheConsumer() = withStationGroupServer {
        val consumer = Consumer()
        val old = AsyncExtra.refresh(null, PrimaryStation(), consumer)
        old.requestData()
        // The consumer moves to the new extra. After both extras finish, the consumer has received
        // exactly one result.
        val actual = AsyncExtra.refresh(old, PrimaryStation(), consumer)
        await(actual)
        await(old)
        assertEquals(1, consumer.results.size)
    }
}
