/*
 * Saves the details of an uncaught exception to SharedPreferences, opens CrashActivity with the
 * same details as intent extras, and then kills the process. On a later run, hasPendingCrash tells
 * whether a saved crash is waiting, and sendCrashToFirebase uploads it to the Firestore collection
 * "crash_reports". The local record is cleared only after that write succeeds. The
 * SharedPreferences file "lorvonia_crash" links the two sides, so the keys written in
 * saveCrashLocally must match the keys read in sendCrashToFirebase. None of this runs until init
 * installs the handler.
 */
package com.lorvonia.app

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class LorvoniaCrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {

    /**
     * Read when the handler is built, so it holds whatever handler was installed before init
     * replaced it. It is called only if building the report or starting the crash screen throws.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    companion object {
        fun init(context: Context) {
            Thread.setDefaultUncaughtExceptionHandler(LorvoniaCrashHandler(context))
        }

        // A crash counts as pending only while "last_crash_id" exists. That key is written by
        // saveCrashLocally and removed by the clear after a successful upload.
        fun hasPendingCrash(context: Context): Boolean {
            val prefs = context.getSharedPreferences("lorvonia_crash", Context.MODE_PRIVATE)
            return prefs.getString("last_crash_id", null) != null
        }

        // onDone is called with false when no crash is pending, when the Firestore setup throws,
        // or when the write fails. It is called with true only after the write succeeds and the
        // local record is cleared.
        fun sendCrashToFirebase(context: Context, onDone: (Boolean) -> Unit) {
            val prefs: SharedPreferences = context.getSharedPreferences("lorvonia_crash", Context.MODE_PRIVATE)
            val crashId = prefs.getString("last_crash_id", null)
            if (crashId == null) {
                onDone(false)
                return
            }

            // Each default here fills a key that saveCrashLocally did not write. A missing SDK
            // level or version code becomes 0. Every upload starts with the status "new".
            val crashData = hashMapOf(
                "id" to crashId,
                "userId" to (prefs.getString("last_crash_user_id", "غير مسجل") ?: "غير مسجل"),
                "userEmail" to (prefs.getString("last_crash_user_email", "غير مسجل") ?: "غير مسجل"),
                "deviceName" to (prefs.getString("last_crash_device_name", "") ?: ""),
                "deviceModel" to (prefs.getString("last_crash_device_model", "") ?: ""),
                "deviceManufacturer" to (prefs.getString("last_crash_manufacturer", "") ?: ""),
                "androidVersion" to (prefs.getString("last_crash_android", "") ?: ""),
                "sdkVersion" to prefs.getInt("last_crash_sdk", 0),
                "appVersionName" to (prefs.getString("last_crash_app_version", "") ?: ""),
                "appVersionCode" to prefs.getInt("last_crash_app_code", 0),
                "crashReason" to (prefs.getString("last_crash_reason", "") ?: ""),
                "stackTrace" to (prefs.getString("last_crash_trace", "") ?: ""),
                "timestamp" to prefs.getLong("last_crash_timestamp", 0L),
                "dateFormatted" to (prefs.getString("last_crash_date", "") ?: ""),
                "ramUsed" to (prefs.getString("last_crash_ram_used", "") ?: ""),
                "ramTotal" to (prefs.getString("last_crash_ram_total", "") ?: ""),
                "status" to "new"
            )

            try {
                // Firestore settings can only be applied to an instance before it is first used.
                // If they cannot be applied, the exception is caught below and the upload reports
                // false.
                val db = FirebaseFirestore.getInstance()
                // تعطيل persistence
                val settings = FirebaseFirestoreSettings.Builder()
                    .setPersistenceEnabled(false)
                    .build()
                db.setFirestoreSettings(settings)

                // The crash id is used as the document id, so sending the same pending crash again
                // overwrites one document instead of adding a second.
                db.collection("crash_reports")
                    .document(crashId)
                    .set(crashData)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // This clears every key in "lorvonia_crash", so hasPendingCrash returns
                            // false afterwards. It runs only after a successful write, so a failed
                            // upload stays pending and can be sent again.
                            prefs.edit().clear().apply()
                            onDone(true)
                        } else {
                            onDone(false)
                        }
                    }
            } catch (_: Exception) {
                onDone(false)
            }
        }
    }

    /**
     * The exception is saved before the activity is started, so the record is already on disk if
     * launching the activity fails.
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            val crashData = buildCrashData(throwable)
            saveCrashLocally(crashData)

            val intent = Intent(context, CrashActivity::class.java).apply {
                // NEW_TASK is needed to start an activity from a context that may not be an
                // Activity. CLEAR_TASK removes the crashed app's existing activities from that
                // task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra("CRASH_ID", crashData.id)
                putExtra("CRASH_REASON", crashData.crashReason)
                putExtra("CRASH_TRACE", crashData.stackTrace)
                putExtra("CRASH_DEVICE", "${crashData.deviceManufacturer} ${crashData.deviceModel}")
                putExtra("CRASH_ANDROID", crashData.androidVersion)
                // The SDK level and the app version code are put as Int extras, while the other
                // values are Strings.
                putExtra("CRASH_SDK", crashData.sdkVersion)
                putExtra("CRASH_DATE", crashData.dateFormatted)
                putExtra("CRASH_APP_VERSION", crashData.appVersionName)
                putExtra("CRASH_APP_CODE", crashData.appVersionCode)
                putExtra("CRASH_USER_ID", crashData.userId)
                putExtra("CRASH_USER_EMAIL", crashData.userEmail)
                putExtra("CRASH_RAM_USED", crashData.usedRam)
                putExtra("CRASH_RAM_TOTAL", crashData.totalRam)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            defaultHandler?.uncaughtException(thread, throwable)
        }
        // This runs on both paths, so the process ends even after the default handler returns.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    private fun buildCrashData(throwable: Throwable): CrashReport {
        val sw = StringWriter()
        // Prints the full stack trace into the StringWriter, including any "Caused by" chains, so
        // the whole trace can be stored as one string.
        throwable.printStackTrace(PrintWriter(sw))
        val stackTrace = sw.toString()

        // The first 12 characters of a UUID, uppercased, include its first hyphen. For example,
        // "3f2a9c1b-7d4e-…" becomes "3F2A9C1B-7D4".
        val crashId = UUID.randomUUID().toString().take(12).uppercase()
        val timestamp = System.currentTimeMillis()
        val dateFormatted = SimpleDateFormat("yyyy/MM/dd - HH:mm:ss", Locale("ar")).format(Date(timestamp))

        val currentUser = FirebaseAuth.getInstance().currentUser
        val runtime = Runtime.getRuntime()
        // Used memory is the heap the JVM has reserved minus its free part, in whole MiB, with
        // integer division rounding down. For example, (67108864 − 16777216) / 1048576 = 48.
        val usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
        val totalMemory = runtime.totalMemory() / (1024 * 1024)

        var appVersionName = "غير معروف"
        var appVersionCode = 0
        // If the package lookup fails, the name keeps its placeholder and the code stays 0.
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            appVersionName = packageInfo.versionName ?: "غير معروف"
            // The deprecated int versionCode is used because CrashReport stores an Int.
            @Suppress("DEPRECATION")
            appVersionCode = packageInfo.versionCode
        } catch (_: Exception) {}

        return CrashReport(
            id = crashId,
            userId = currentUser?.uid ?: "غير مسجل",
            userEmail = currentUser?.email ?: "غير مسجل",
            deviceName = "${Build.MANUFACTURER} ${Build.MODEL}",
            deviceModel = Build.MODEL,
            deviceManufacturer = Build.MANUFACTURER,
            androidVersion = Build.VERSION.RELEASE,
            sdkVersion = Build.VERSION.SDK_INT,
            appVersionName = appVersionName,
            appVersionCode = appVersionCode,
            crashReason = throwable.localizedMessage ?: throwable.javaClass.simpleName,
            stackTrace = stackTrace,
            timestamp = timestamp,
            dateFormatted = dateFormatted,
            usedRam = "${usedMemory} MB مستخدم",
            totalRam = "${totalMemory} MB إجمالي"
        )
    }

    private fun saveCrashLocally(crash: CrashReport) {
        val prefs = context.getSharedPreferences("lorvonia_crash", Context.MODE_PRIVATE)
        // commit writes synchronously, so the record reaches disk before uncaughtException kills
        // the process. The asynchronous apply could lose it.
        prefs.edit()
            .putString("last_crash_id", crash.id)
            .putString("last_crash_user_id", crash.userId)
            .putString("last_crash_user_email", crash.userEmail)
            .putString("last_crash_device_name", crash.deviceName)
            .putString("last_crash_device_model", crash.deviceModel)
            .putString("last_crash_manufacturer", crash.deviceManufacturer)
            .putString("last_crash_android", crash.androidVersion)
            .putInt("last_crash_sdk", crash.sdkVersion)
            .putString("last_crash_app_version", crash.appVersionName)
            .putInt("last_crash_app_code", crash.appVersionCode)
            .putString("last_crash_reason", crash.crashReason)
            .putString("last_crash_trace", crash.stackTrace)
            .putLong("last_crash_timestamp", crash.timestamp)
            .putString("last_crash_date", crash.dateFormatted)
            .putString("last_crash_ram_used", crash.usedRam)
            .putString("last_crash_ram_total", crash.totalRam)
            .commit()
    }
}
