/*
 * Tracks whether the app is in the foreground by counting started activities, and tells registered
 * listeners about launch, foreground and background changes along with how long each phase lasted.
 * Every state change happens under one lock and produces a LifecycleDispatch that holds a snapshot
 * of the listeners. That dispatch runs only after the lock is released, so listener code never
 * runs while the lock is held. Moving to the background is delayed by a coroutine and cancelled by
 * bumping a token, so a start that arrives within the delay produces no background and foreground
 * pair. After a real background dispatch the flush callback runs.
 */
package com.prisazo.android.components.report

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ReportLifecycleManager(
    private val flushCallback: () -> Unit
) {
    /**
     * SupervisorJob keeps one failed delayed dispatch from cancelling the scope, so later
     * dispatches can still be scheduled.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Keeps listeners in registration order for notification and ignores duplicate registrations.
     */
    private val listeners = LinkedHashSet<ReportAppLifecycleListener>()

    @Volatile
    private var appLaunched = false

    @Volatile
    private var appInForeground = false

    @Volatile
    private var startedActivities = 0

    @Volatile
    private var sessionStartElapsedMillis = 0L

    @Volatile
    private var sessionStartTimestampMillis = 0L

    @Volatile
    private var backgroundStartElapsedMillis = 0L

    /**
     * Delayed background dispatches compare against this counter, so any change after scheduling
     * turns a pending dispatch into a no-op.
     */
    @Volatile
    private var backgroundDispatchToken = 0

    private val lock = Any()

    fun addListener(listener: ReportAppLifecycleListener) {
        synchronized(lock) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ReportAppLifecycleListener) {
        synchronized(lock) {
            listeners.remove(listener)
        }
    }

    fun clearListeners() {
        synchronized(lock) {
            listeners.clear()
        }
    }

    /**
     * Wall-clock time when the latest launch or return to the foreground happened; it is 0 before
     * the first launch.
     */
    val launchTimestampMillis: Long
        get() = sessionStartTimestampMillis

    /**
     * Seconds since the current foreground session began, measured on the elapsed clock, and 0
     * before any launch.
     */
    val launchToExitDurationSeconds: Long
        get() = foregroundDurationSeconds(nowElapsedMillis())

    fun onActivityStarted(
        elapsedMillis: Long = nowElapsedMillis(),
        timestampMillis: Long = nowTimestampMillis()
    ) {
        val dispatch = synchronized(lock) {
            // Bumping the token first cancels any pending background dispatch, even when this
            // start does not change the foreground state.
            backgroundDispatchToken += 1
            startedActivities += 1
            // Only the first started activity while not in the foreground causes a transition. A
            // second activity gives a count of 2, and a return within the delay finds
            // appInForeground still true, so both yield null.
            if (startedActivities != 1 || appInForeground) {
                null
            } else {
                appInForeground = true
                handleAppForegroundLocked(elapsedMillis, timestampMillis)
            }
        }
        // Listeners are notified outside the lock.
        dispatch?.dispatch()
    }

    fun onActivityStopped() {
        val shouldScheduleBackgroundDispatch = synchronized(lock) {
            // An unmatched stop clamps the count to zero instead of letting it go negative.
            if (startedActivities <= 0) {
                startedActivities = 0
                ReportLog.d("Activity stopped before a counted start, background dispatch ignored")
                false
            } else {
                startedActivities = (startedActivities - 1).coerceAtLeast(0)
                startedActivities == 0
            }
        }
        if (shouldScheduleBackgroundDispatch) {
            scheduleBackgroundDispatch()
        }
    }

    private fun scheduleBackgroundDispatch() {
        // Any later token change (e.g. a new activity start) cancels this pending dispatch.
        val token = synchronized(lock) {
            // Incrementing and capturing the token marks this as the newest scheduled dispatch.
            backgroundDispatchToken += 1
            backgroundDispatchToken
        }
        scope.launch {
            delay(BACKGROUND_DISPATCH_DELAY_MILLIS)
            dispatchAppBackgroundIfNeeded(token, nowElapsedMillis())
        }
    }

    /**
     * After the delay, three things must all still hold: the token is unchanged, no activity is
     * started, and the app is still in the foreground. This means several scheduled dispatches
     * cause at most one background transition.
     */
    private fun dispatchAppBackgroundIfNeeded(token: Int, elapsedMillis: Long) {
        val dispatched = synchronized(lock) {
            if (
                token == backgroundDispatchToken &&
                startedActivities == 0 &&
                appInForeground
            ) {
                appInForeground = false
                handleAppBackgroundLocked(elapsedMillis)
            } else {
                null
            }
        }
        dispatched?.dispatch()
        if (dispatched != null) {
            // Flushes only after an actual background transition, and only after the listeners
            // have run.
            flushCallback()
        }
    }

    /**
     * The first call after construction, or after the test reset, reports Launch. Later calls
     * report Foreground with the background duration. Both branches restart the session clocks.
     */
    private fun handleAppForegroundLocked(elapsedMillis: Long, timestampMillis: Long): LifecycleDispatch {
        return if (!appLaunched) {
            appLaunched = true
            sessionStartElapsedMillis = elapsedMillis
            sessionStartTimestampMillis = timestampMillis
            backgroundStartElapsedMillis = 0L
            LifecycleDispatch.Launch(listenerSnapshotLocked())
        } else {
            // For example, going to the background at 10000 ms and returning at 15500 ms gives 5
            // s, because the division truncates. A backgroundStart of 0 gives 0.
            val backgroundDurationSeconds = durationSeconds(backgroundStartElapsedMillis, elapsedMillis)
            sessionStartElapsedMillis = elapsedMillis
            sessionStartTimestampMillis = timestampMillis
            backgroundStartElapsedMillis = 0L
            LifecycleDispatch.Foreground(
                backgroundDurationSeconds = backgroundDurationSeconds,
                listeners = listenerSnapshotLocked()
            )
        }
    }

    private fun handleAppBackgroundLocked(elapsedMillis: Long): LifecycleDispatch {
        val foregroundDurationSeconds = foregroundDurationSeconds(elapsedMillis)
        backgroundStartElapsedMillis = elapsedMillis
        return LifecycleDispatch.Background(
            foregroundDurationSeconds = foregroundDurationSeconds,
            listeners = listenerSnapshotLocked()
        )
    }

    /**
     * Copying the set lets dispatch iterate a stable list while other threads add or remove
     * listeners.
     */
    private fun listenerSnapshotLocked(): List<ReportAppLifecycleListener> {
        return listeners.toList()
    }

    private fun foregroundDurationSeconds(elapsedMillis: Long): Long {
        return durationSeconds(sessionStartElapsedMillis, elapsedMillis)
    }

    private fun durationSeconds(startMillis: Long, endMillis: Long): Long {
        // A start of 0 means "not set", and an end that is not later than the start yields 0, so
        // durations are never negative.
        if (startMillis <= 0L || endMillis <= startMillis) {
            return 0L
        }
        return (endMillis - startMillis) / 1000L
    }

    private fun nowElapsedMillis(): Long {
        // Falls back to the JVM monotonic clock, converted to milliseconds, if the Android clock
        // call throws.
        return runCatching { SystemClock.elapsedRealtime() }.getOrElse {
            System.nanoTime() / 1_000_000L
        }
    }

    private fun nowTimestampMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Each subclass notifies every snapshot listener and swallows each listener's exception, so
     * one failing listener does not stop the rest.
     */
    private sealed class LifecycleDispatch(
        protected val listeners: List<ReportAppLifecycleListener>
    ) {
        abstract fun dispatch()

        class Launch(listeners: List<ReportAppLifecycleListener>) : LifecycleDispatch(listeners) {
            override fun dispatch() {
                ReportLog.d("App launched")
                listeners.forEach { listener ->
                    runCatching { listener.onAppLaunch() }
                }
            }
        }

        class Foreground(
            private val backgroundDurationSeconds: Long,
            listeners: List<ReportAppLifecycleListener>
        ) : LifecycleDispatch(listeners) {
            override fun dispatch() {
                ReportLog.d("App moved to foreground, backgroundDuration=${backgroundDurationSeconds}s")
                listeners.forEach { listener ->
                    runCatching { listener.onAppForeground(backgroundDurationSeconds) }
                }
            }
        }

        class Background(
            private val foregroundDurationSeconds: Long,
            listeners: List<ReportAppLifecycleListener>
        ) : LifecycleDispatch(listeners) {
            override fun dispatch() {
                ReportLog.d("App moved to background, foregroundDuration=${foregroundDurationSeconds}s")
                listeners.forEach { listener ->
                    runCatching { listener.onAppBackground(foregroundDurationSeconds) }
                }
            }
        }
    }

    /**
     * Notifies listeners with a zero duration and changes no state.
     */
    fun simulateAppForegroundForTest() {
        val dispatch = synchronized(lock) {
            LifecycleDispatch.Foreground(0L, listenerSnapshotLocked())
        }
        dispatch.dispatch()
    }

    fun simulateAppBackgroundForTest() {
        val dispatch = synchronized(lock) {
            LifecycleDispatch.Background(0L, listenerSnapshotLocked())
        }
        dispatch.dispatch()
    }

    /**
     * Resets all state and then runs the real foreground handler, which therefore always reports
     * Launch.
     */
    fun simulateAppLaunchForTest(nowMillis: Long, timestampMillis: Long = nowMillis) {
        val dispatch = synchronized(lock) {
            appLaunched = false
            appInForeground = true
            startedActivities = 0
            backgroundDispatchToken = 0
            sessionStartElapsedMillis = 0L
            sessionStartTimestampMillis = 0L
            backgroundStartElapsedMillis = 0L
            handleAppForegroundLocked(nowMillis, timestampMillis)
        }
        dispatch.dispatch()
    }

    /**
     * Uses the real background handler with the given time but leaves appInForeground and the
     * activity count untouched.
     */
    fun simulateAppBackgroundForTest(nowMillis: Long) {
        val dispatch = synchronized(lock) {
            handleAppBackgroundLocked(nowMillis)
        }
        dispatch.dispatch()
    }

    fun simulateAppForegroundForTest(nowMillis: Long, timestampMillis: Long = nowMillis) {
        val dispatch = synchronized(lock) {
            handleAppForegroundLocked(nowMillis, timestampMillis)
        }
        dispatch.dispatch()
    }

    fun simulateActivityStoppedForTest() {
        onActivityStopped()
    }

    fun foregroundDurationSecondsForTest(nowMillis: Long): Long {
        return foregroundDurationSeconds(nowMillis)
    }

    private companion object {
        /**
         * A stop followed by a start within this many milliseconds produces no background
         * dispatch.
         */
        const val BACKGROUND_DISPATCH_DELAY_MILLIS = 700L
    }
}
