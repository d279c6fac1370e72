package com.lorvonia.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.core.view.WindowCompat
import com.lorvonia.app.ui.theme.ComposeEmptyActivityTheme
import com.google.firebase.FirebaseApp

class CrashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Firebase is initialized only when no app exists yet; any failure is swallowed so the
        // crash screen still appears.
        try {
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this)
            }
        } catch (e: Exception) { e.message }

        enableEdgeToEdge()
        
        WindowCompat.setDecorFitsSystemWindows(window, false) // إجبار الشاشة على استخدام المساحة الكاملة

        // Every extra has a fallback so the screen renders even when the crash intent lacks it;
        // numeric extras default to 0.
        val crashId = intent.getStringExtra("CRASH_ID") ?: "---"
        val crashReason = intent.getStringExtra("CRASH_REASON") ?: "خطأ غير معروف"
        val crashTrace = intent.getStringExtra("CRASH_TRACE") ?: ""
        val device = intent.getStringExtra("CRASH_DEVICE") ?: "---"
        val android = intent.getStringExtra("CRASH_ANDROID") ?: "---"
        val sdk = intent.getIntExtra("CRASH_SDK", 0)
        val date = intent.getStringExtra("CRASH_DATE") ?: "---"
        val version = intent.getStringExtra("CRASH_APP_VERSION") ?: "---"
        val versionCode = intent.getIntExtra("CRASH_APP_CODE", 0)
        val userId = intent.getStringExtra("CRASH_USER_ID") ?: "غير مسجل"
        val userEmail = intent.getStringExtra("CRASH_USER_EMAIL") ?: "غير مسجل"
        val ramUsed = intent.getStringExtra("CRASH_RAM_USED") ?: "---"
        val ramTotal = intent.getStringExtra("CRASH_RAM_TOTAL") ?: "---"

        setContent {
            ComposeEmptyActivityTheme {
                // Keyed on the activity, so recomposition reuses one lambda; finishAffinity closes
                // this activity and those below it in the task.
                val invoker = remember(this) { { finishAffinity() } }
                CrashScreen(
                    crashId, crashReason, crashTrace, device, android, sdk, date,
                    version, versionCode, userId, userEmail, ramUsed, ramTotal, invoker
                )
            }
        }
    }
}
