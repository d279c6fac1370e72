/*
 * Cancel button of the logout dialog, packaged as a (Composer, Int) -> Unit so it can fill a
 * composable slot. A click writes false to the showLogoutDialog state it was given, and whatever
 * reads that flag recomposes and hides the dialog.
 */
package com.lorvonia.app

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlin.jvm.functions.Function2

/**
 * Cancel action of the logout dialog. It only closes the dialog; sign-out and navigation happen
 * solely in MainAppLayoutLogoutButton.
 */
internal class MainAppLayoutLogoutCancelButton(
    private val showLogoutDialog: MutableState<Boolean>
) : Function2<Composer, Int, Unit> {

    /**
     * remember has no keys because the captured state is a constructor val for this instance.
     */
    private val content: @Composable () -> Unit = {
        val onClick = remember { { dismissLogoutDialog(showLogoutDialog) } }
        TextButton(
            onClick = onClick,
            content = { Text("إلغاء") }
        )
    }

    // A composable lambda compiles to (Composer, Int) -> Unit; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer, changed: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
    }

    /**
     * Keeping the dismiss logic in the companion lets the remembered click lambda call it without
     * capturing anything more than the state.
     */
    companion object {
        private fun dismissLogoutDialog(state: MutableState<Boolean>) {
            // Every composable that reads this state recomposes after the write.
            state.value = false
        }
    }
}
