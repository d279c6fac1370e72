/*
 * Runs one action chosen by mode on a target, and each mode expects its own target type, so a
 * caller must pair the mode with the matching target or the cast in run fails. Most branches hand
 * the target to a single call. A few carry their logic inline: cancelling a pending job,
 * dispatching lifecycle pause and stop, posting a fully-drawn report, running a held runnable
 * once, loading emoji font metadata through loadMetadata, and streaming logcat lines into a
 * collector. Mode values of 17 and above, and negative values, all fall to the logcat branch.
 */
package app.runtime

import activity.DrawnReporter
import activity.DrawnTask
import activity.PendingRunnableHolder
import android.os.Trace
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.Actual_androidKt
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.installations.FirebaseInstallations
import compat.MetadataReader
import compat.SectionTracer
import emoji.FontLoader
import files.BufferMapper
import guard.CriticalGuard
import logs.LogCollector
import store.SqlStore
import tasks.TaskState
import typeface.TypefaceFactory
import java.io.BufferedReader
import java.io.InputStreamReader

/** Runnable that dispatches to one of several tasks selected by [mode]. */
class DispatchRunnable(target: Any?, mode: Int) : Runnable {
    @JvmField val mode: Int = mode
    @JvmField val target: Any? = target

    /** Fetches the emoji font, builds its metadata and reports the outcome to the loader's callback. */
    private fun loadMetadata() {
        // Returns before any work if no callback is registered. After loading, the callback is
        // read again under the same lock because it can be cleared in the meantime.
        val loader = target as FontLoader
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            val font = loader.fetchFont()
            val resultCode = font.resultCode
            if (resultCode == 2) {
                synchronized(loader.lock) {}
            }
            // Any nonzero result, including 2, becomes an exception, so it reaches the catch block
            // and goes to the callback's q instead of r.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }
            val repo = try {
                // The trace sections nest. The outer finally closes the buildTypeface section
                // opened here. The inner finally ends the section that pairs with
                // SectionTracer.begin right after the typeface is created. MetadataRepo.create is
                // closed by its own finally. This keeps begin and end balanced even when a step
                // throws.
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = loader.context
                val fonts = arrayOf(font)
                SectionTracer.begin("TypefaceCompat.createFromFontInfo")
                val typeface = try {
                    TypefaceFactory.impl.d(context, fonts)
                } finally {
                    Trace.endSection()
                }
                val buffer = BufferMapper.mmap(loader.context, font.uri)
                // If mapping the font file fails or the typeface is null, an exception is thrown,
                // and the catch block reports it through the callback.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    // The resulting repo is a StoreHolder built by its typeface constructor from
                    // the mapped buffer.
                    StoreHolder(typeface, MetadataReader.read(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            synchronized(loader.lock) {
                val callback = loader.callback
                if (callback != null) {
                    callback.r(repo)
                }
            }
            // cleanUp runs on both the success path and the failure path, each time after the
            // callback has been given the outcome.
            loader.cleanUp()
        } catch (e: Throwable) {
            synchronized(loader.lock) {
                val callback = loader.callback
                if (callback != null) {
                    callback.q(e)
                }
            }
            loader.cleanUp()
        }
    }

    override fun run() {
        when (mode) {
            0 -> {
                val job = target as PendingJob
                val handle = job.handle
                // Cancels the task only while it is neither cancelled nor completed. The callback
                // is then cleared in every case, even when there is no handle.
                if (handle != null) {
                    val state = handle.task as TaskState
                    if (!state.cancelled && !state.completed) {
                        handle.cancel()
                    }
                }
                job.callback = null
            }
            1 -> {
                val session = (target as SessionOwner).session
                // Does no work inline; it posts IndexedRunnable mode 9 for the session onto the
                // session's executor.
                session.executor.post(IndexedRunnable(session, 9))
            }
            2 -> RippleHostView.a(target as RippleHostView)
            3 -> {
                @Suppress("UNCHECKED_CAST")
                Actual_androidKt.a(target as Function0<Unit>)
            }
            4 -> AndroidContentCaptureManager.a(target as AndroidContentCaptureManager)
            5 -> TextInputServiceAndroid.a(target as TextInputServiceAndroid)
            6 -> {
                // Gets the input method manager from the view's own context and asks it to show
                // the soft keyboard for that view with flags 0.
                val view = target as View
                (view.context.getSystemService("input_method") as InputMethodManager).showSoftInput(view, 0)
            }
            7 -> {
                val owner = target as androidx.lifecycle.j0_2
                val registry = owner.f
                // ON_PAUSE is dispatched only when owner.b is zero. ON_STOP is dispatched only
                // when owner.a is zero and c has been set, either here or by an earlier run. Each
                // dispatch sets its own flag: c for pause, d for stop.
                if (owner.b == 0) {
                    owner.c = true
                    registry.f(androidx.lifecycle.o_2.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.f(androidx.lifecycle.o_2.ON_STOP)
                    owner.d = true
                }
            }
            8 -> DefaultAnalyticsCollector.Q(target as DefaultAnalyticsCollector)
            9 -> {
                val holder = target as StoreHolder
                val guard = holder.listener as CriticalGuard
                // Wraps the holder in c_2 with mode 13 and runs it through runCritical. The
                // listener must really be a SqlStore for the second cast to succeed.
                val callback = androidx.activity.compose.c_2(holder, 13)
                (guard as SqlStore).runCritical(callback)
            }
            10 -> (target as ListenerRegistration).remove()
            11 -> TransactionRunner.b(target as TransactionRunner)
            12 -> FirebaseInstallations.d(target as FirebaseInstallations)
            13 -> {
                val holder = target as PendingRunnableHolder
                val pending = holder.runnable
                // The held runnable is cleared after it runs, so each assignment runs at most
                // once. If run throws, the field stays set.
                if (pending != null) {
                    pending.run()
                    holder.runnable = null
                }
            }
            14 -> DrawnTask.execute(target as DrawnTask)
            15 -> {
                val reporter = target as DrawnReporter
                synchronized(reporter.lock) {
                    // reportPosted is reset on every run, even when no report fires. The report
                    // fires only when no reporters remain and nothing has been reported yet, all
                    // under the reporter's lock.
                    reporter.reportPosted = false
                    if (reporter.reporterCount == 0 && !reporter.reportedFullyDrawn) {
                        reporter.reportCallback.invoke()
                        reporter.onReported()
                    }
                }
            }
            16 -> loadMetadata()
            else -> {
                // Streams this process's recent logcat lines to the collector while it stays active.
                val collector = target as LogCollector
                try {
                    val command = arrayOfNulls<String>(6)
                    command[0] = "logcat"
                    command[1] = "-v"
                    command[2] = "brief"
                    val myPid = android.os.Process.myPid()
                    val runtime = Runtime.getRuntime()
                    command[3] = "--pid=$myPid"
                    // -T 100 starts from the most recent 100 lines of this process's log and then
                    // keeps following new output.
                    command[4] = "-T"
                    command[5] = "100"
                    val process = runtime.exec(command)
                    val reader = BufferedReader(InputStreamReader(process.inputStream))
                    // readLine blocks, so running and enabled are checked again only after each
                    // line arrives. The loop also ends when the stream closes and readLine returns
                    // null.
                    while (collector.running && collector.enabled) {
                        val line = reader.readLine() ?: break
                        collector.append(line)
                    }
                    reader.close()
                    process.destroy()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
