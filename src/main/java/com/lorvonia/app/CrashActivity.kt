/*
 * Shows a crash report screen built from intent extras. The activity makes sure Firebase is
 * initialized, reads each extra with a fallback, and hands the values plus a close callback to
 * CrashScreen. CrashScreen asks LorvoniaCrashHandler once to upload a pending crash and shows the
 * upload state. It lays out the reason, device details and a collapsible stack trace in cards, and
 * joins the same data into plain text for the share button.
 */
package com.lorvonia.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ErrorOutline
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.lorvonia.app.ui.home.deepSpace
import com.lorvonia.app.ui.home.sectionBlue
import com.lorvonia.app.ui.home.sectionGreen
import com.lorvonia.app.ui.home.sectionPink
import com.lorvonia.app.ui.home.softWhite
import com.lorvonia.app.ui.home.spaceCard
import com.lorvonia.app.ui.home.spaceCardBorder
import com.lorvonia.app.ui.theme.ComposeEmptyActivityTheme
import com.google.firebase.FirebaseApp

class CrashActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Initializes only when no Firebase app exists yet in this process, and any exception
            // is swallowed so the crash screen still appears if Firebase setup fails.
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this)
            }
        } catch (_: Exception) {}

        enableEdgeToEdge()
        
        WindowCompat.setDecorFitsSystemWindows(window, false) // إجبار الشاشة على استخدام المساحة الكاملة

        // Every string extra falls back to a placeholder (dashes, an unknown-error text, or a
        // not-registered text for the user fields) and the two int extras fall back to 0, so a
        // missing key never puts null on screen.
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
                // remember keyed on the activity keeps the same lambda across recompositions;
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity.
                val invoker = remember(this) { { finishAffinity() } }
                CrashScreen(
                    crashId, crashReason, crashTrace, device, android, sdk, date,
                    version, versionCode, userId, userEmail, ramUsed, ramTotal, invoker
                )
            }
        }
    }
}

@Composable
fun CrashScreen(
    crashId: String, crashReason: String, crashTrace: String, device: String, android: String, sdk: Int,
    date: String, version: String, versionCode: Int, userId: String, userEmail: String,
    ramUsed: String, ramTotal: String, onClose: () -> Unit
) {
    val context = LocalContext.current
    var expanded by remember { mutableStateOf(false) }
    // null while the report is on its way to crash_reports, then the upload's result
    var sent by remember { mutableStateOf<Boolean?>(null) }
    // Keyed on Unit, the effect runs when the screen enters composition and not on recomposition,
    // so the upload is requested once while the screen stays shown; the callback's Boolean
    // replaces the null sending state.
    LaunchedEffect(Unit) {
        if (LorvoniaCrashHandler.hasPendingCrash(context)) {
            LorvoniaCrashHandler.sendCrashToFirebase(context) { sent = it }
        }
    }
    // Scales the icon from 1 to 1.15 and back, 900 ms each way, for as long as the screen is
    // shown.
    val pulse by rememberInfiniteTransition(label = "pulse").animateFloat(
        initialValue = 1f, targetValue = 1.15f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "pulseScale"
    )
    val info = listOf(
        "الجهاز" to device,
        "أندرويد" to "$android (SDK $sdk)",
        "التاريخ" to date,
        "الإصدار" to "$version ($versionCode)",
        "المستخدم" to userId,
        "البريد" to userEmail,
        "الذاكرة" to "$ramUsed / $ramTotal"
    )
    // The shared text holds the id and reason lines, then one "label: value" line per info pair in
    // the same order as the on-screen card, a blank line, and the raw trace; it is rebuilt on each
    // recomposition.
    val report = buildString {
        appendLine("رقم البلاغ: $crashId")
        appendLine("السبب: $crashReason")
        info.forEach { (label, value) -> appendLine("$label: $value") }
        appendLine()
        append(crashTrace)
    }

    Column(
        modifier = Modifier.fillMaxSize().background(deepSpace).systemBarsPadding()
            .verticalScroll(rememberScrollState()).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Icon(
            Icons.Rounded.ErrorOutline, contentDescription = null, tint = sectionPink,
            modifier = Modifier.size(72.dp).graphicsLayer { scaleX = pulse; scaleY = pulse }
        )
        Text("حدث خطأ غير متوقع", color = softWhite, fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Text("رقم البلاغ: $crashId", color = softWhite.copy(alpha = 0.6f), fontSize = 13.sp)
        // Only an explicit false shows the failure text in pink; both the pending null state and
        // success use green.
        Text(
            when (sent) {
                null -> "جاري إرسال التقرير..."
                true -> "تم إرسال التقرير"
                false -> "تعذر إرسال التقرير"
            },
            color = if (sent == false) sectionPink else sectionGreen, fontSize = 13.sp
        )

        CrashCard {
            Text(crashReason, color = sectionPink, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
        CrashCard {
            info.forEach { (label, value) ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(label, color = softWhite.copy(alpha = 0.6f), fontSize = 13.sp)
                    Text(value, color = softWhite, fontSize = 13.sp)
                }
            }
        }
        // Tapping anywhere on the card toggles expanded; collapsed, the trace is cut to six lines,
        // and expanded it has no line limit.
        CrashCard(Modifier.clickable { expanded = !expanded }) {
            Text(if (expanded) "إخفاء التفاصيل" else "عرض التفاصيل", color = sectionBlue, fontSize = 14.sp)
            Text(
                crashTrace, color = softWhite.copy(alpha = 0.8f), fontSize = 11.sp, fontFamily = FontFamily.Monospace,
                maxLines = if (expanded) Int.MAX_VALUE else 6
            )
        }

        Button(
            onClick = { shareCrashReport(context, crashId, report) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = sectionBlue)
        ) { Text("مشاركة التقرير") }
        OutlinedButton(onClick = { onClose() }, modifier = Modifier.fillMaxWidth()) {
            Text("إغلاق", color = softWhite)
        }
    }
}

@Composable
private fun CrashCard(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // The caller's modifier is applied after the background and border but before the inner
    // padding, so a clickable passed in covers the whole card, padding included.
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(spaceCard, RoundedCornerShape(14.dp))
            .border(1.dp, spaceCardBorder, RoundedCornerShape(14.dp))
            .then(modifier).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) { content() }
}

/**
 * Sends the report as plain text with the crash id in the subject, wrapped in a chooser so the
 * user picks the target app each time instead of a remembered default.
 */
private fun shareCrashReport(context: Context, crashId: String, report: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, "Lorvonia - $crashId")
        putExtra(Intent.EXTRA_TEXT, report)
    }
    context.startActivity(Intent.createChooser(intent, "مشاركة التقرير"))
}
