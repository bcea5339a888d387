/*
 * Turns any interface into a fire-and-forget asynchronous version by wrapping its implementation
 * in a dynamic proxy. Each proxied call starts a Task, which invokes the same method on the target
 * off the main thread and hands the outcome to the listener in onPostExecute.
 */
package com.calravel.commons.android.app

import android.os.AsyncTask
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Each call on the proxy that [request] returns runs on the target in the background; its result
 * reaches the listener on the main thread, and a throw reaches it as a [RequestException]. The
 * call itself returns null at once.
 */
class AsyncTaskWrapper<T>(private val type: Class<T>, private val target: T) {

    fun <R> request(listener: RequestListener<R>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            Task(listener, method, args.orEmpty()).execute()
            null
        })

    @Suppress("DEPRECATION")
    private inner class Task<R>(
        private val listener: RequestListener<R>,
        private val method: Method,
        private val args: Array<out Any?>
    ) : AsyncTask<Unit, Unit, Any?>() {

        // Set on the background thread and read in onPostExecute. AsyncTask makes the background
        // work visible there.
        private var failure: Throwable? = null

        override fun doInBackground(vararg params: Unit): Any? = try {
            method.invoke(target, *args)
        } catch (e: InvocationTargetException) {
            // Unwrapped so that the RequestException's cause is what the target method threw, not
            // the reflection wrapper.
            failure = e.targetException
            null
        }

        @Suppress("UNCHECKED_CAST")
        override fun onPostExecute(result: Any?) {
            // The failure field decides the outcome, not a null result, so a method that returns
            // null still succeeds.
            val error = failure
            if (error != null) listener.onRequestFailure(RequestException(error))
            else listener.onRequestSuccess(result as R)
        }
    }
}

interface RequestListener<T> {
    fun onRequestSuccess(data: T)
    fun onRequestFailure(e: RequestException)
}

class RequestException(cause: Throwable) : Exception(cause)
