/*
 * Fills the screen with a Material3 Surface in the deepSpace color and draws the activity's main
 * layout inside it. It sits between MainActivityThemeWrapper, which creates it as the theme
 * content, and MainActivityContentWrapper, which it creates for the surface body.
 */
package com.lorvonia.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import com.lorvonia.app.ui.home.deepSpace
import kotlin.jvm.functions.Function2

internal class MainActivityThemedSurface(private val activity: MainActivity) : Function2<Composer, Int, Unit> {

    /**
     * fillMaxSize makes the background color cover the whole window before any layout content is
     * placed, and the inner wrapper gets the same activity reference held here.
     */
    private val content: @Composable () -> Unit = {
        androidx.compose.material3.Surface(
            modifier = Modifier.fillMaxSize(),
            color = deepSpace,
            content = rememberComposableLambda(2031894593, true, MainActivityContentWrapper(activity))
                as @Composable () -> Unit
        )
    }

    // A composable lambda compiles to (Composer, Int) -> Unit; run it with the caller's composer
    @Suppress("UNCHECKED_CAST", "CAST_NEVER_SUCCEEDS")
    override fun invoke(composer: Composer, change: Int) {
        (content as Function2<Composer, Int, Unit>).invoke(composer, change)
    }
}
