/*
 * Shows a full-width text option for the notification prompt. Tapping it hides the prompt through
 * the shared MutableState and stores notification_asked = true in the private lorvonia_prefs
 * SharedPreferences, so the flag persists across app restarts.
 */
package com.lorvonia.app

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lorvonia.app.ui.home.softWhite
import kotlin.jvm.functions.Function2

internal class MainAppLayoutNotificationPrompt(
    private val context: Context,
    private val showNotificationDialog: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {

    /**
     * The click lambda is remembered keyed only on context, and showNotificationDialog stays fixed
     * for this instance.
     */
    private val content: @Composable () -> Unit = {
        val onClick = remember(context) { { dismissNotificationPrompt(context, showNotificationDialog) } }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 10.dp),
            contentAlignment = Alignment.Center
        ) {
            // The label is drawn in softWhite at 35% alpha and 14sp, which marks it as a secondary
            // action.
            Text(
                text = "لاحقاً",
                color = softWhite.copy(alpha = 0.35f),
                fontSize = 14.sp
            )
        }
    }

    // A composable lambda compiles to (Composer, Int) -> Unit; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer, changed: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    companion object {
        // Hides the prompt and remembers that the user was already asked
        private fun dismissNotificationPrompt(context: Context, state: MutableState<Boolean>) {
            // Clearing the state first hides the prompt on the next recomposition, regardless of
            // when the preference write finishes.
            state.value = false
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so the click never blocks on I/O.
            context.getSharedPreferences("lorvonia_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("notification_asked", true).apply()
        }
    }
}
