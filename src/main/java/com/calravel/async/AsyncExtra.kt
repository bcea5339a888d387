/*
 * Makes a one-shot request through a Model obtained from AsyncTaskWrapper, with this object
 * registered as its RequestListener. requestData starts performRequest once. The success or
 * failure callback then marks the task finished, and on success it stores data and notifies the
 * attached consumer. The companion's refresh hands the consumer from a replaced instance to its
 * successor.
 */
package com.calravel.async

import android.os.AsyncTask
import com.calravel.App
import com.calravel.commons.android.app.AsyncTaskWrapper
import com.calravel.commons.android.app.RequestException
import com.calravel.commons.android.app.RequestListener
import com.calravel.model.Model

/**
 * Non-UI task for getting extra/asynchronous data. The data is possibly remote (i.e. slow connect).
 *
 * Listener will receive result of `performRequest`.
 */
abstract class AsyncExtra<T, C : AsyncExtra.Listener<T>> : RequestListener<T> {

    private var consumer: C? = null
    private val asyncModel: Model
    var data: T? = null
        private set
    /**
     * Moves only from PENDING to RUNNING to FINISHED and is never reset, so each instance calls
     * performRequest at most once.
     */
    private var status = AsyncTask.Status.PENDING

    init {
        this.asyncModel = AsyncTaskWrapper(Model::class.java, App.ctx().model()).request(this)
    }

    fun requestData(): Boolean {
        if (status == AsyncTask.Status.PENDING) {
            this.status = AsyncTask.Status.RUNNING
            performRequest(asyncModel)
        }
        // Returns false until a callback arrives and true after either one, so after a failure it
        // is true while data is still null.
        return status === AsyncTask.Status.FINISHED
    }

    override fun onRequestFailure(e: RequestException) {
        status = AsyncTask.Status.FINISHED
    }

    override fun onRequestSuccess(data: T) {
        this.status = AsyncTask.Status.FINISHED
        this.data = data
        consumer?.onReceiveAsyncResult(data)
    }

    interface Listener<T> {
        fun onReceiveAsyncResult(result: T)
    }

    companion object {

        fun <E : AsyncExtra<T, C>, T, C : Listener<T>> refresh(old: E?, actual: E, consumer: C): E {
            // Detaching the old instance keeps a late result from it from reaching the consumer
            // that now belongs to actual.
            old?.consumer = null
            actual.consumer = consumer
            return actual
        }
    }


    protected abstract fun performRequest(async: Model): T
}
