/*
 * Builds the activity's Compose root. Each successful composition reapplies the activity's system
 * bar theme, then renders the themed content with the layout direction forced to right-to-left for
 * everything beneath it.
 */
package com.lorvonia.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

internal class MainActivityContent(private val activity: MainActivity) {
    @Composable
    operator fun invoke() {
        // SideEffect runs after every successful recomposition, so the bar theme is set again
        // whenever this content recomposes, not only the first time.
        SideEffect { applySystemBarThemeOn(activity) }
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
            MainActivityThemedContent(activity)
        }
    }

    companion object {
        private fun applySystemBarThemeOn(activity: MainActivity) = activity.applySystemBarTheme()
    }
}

/** Theme, surface and layout: MainActivityThemeWrapper run with the caller's composer. */
@Composable
internal fun MainActivityThemedContent(activity: MainActivity) {
    MainActivityThemeWrapper(activity).invoke(currentComposer, 0)
}
