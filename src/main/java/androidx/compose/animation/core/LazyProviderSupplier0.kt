/*
 * Packs twenty-nine numbered zero-argument factories plus a fallback into one Function0 selected
 * by a fixed kind code. invoke runs the chosen branch anew on every call and returns its result,
 * so nothing is cached between calls. Most branches forward to a no-argument target. The rest
 * build a reflection holder, throw, draw a random number, or read a static field and return null.
 */
package androidx.compose.animation.core

import android.view.inputmethod.InputMethodManager

import androidx.compose.foundation.content.internal.ReceiveContentConfigurationKt
import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt
import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.foundation.text.selection.SelectionRegistrarKt
import androidx.compose.foundation.text.selection.TextSelectionColorsKt
import androidx.compose.material.ripple.RippleThemeKt
import androidx.compose.material3.pulltorefresh.PullToRefreshKt
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.tooling.CompositionErrorContextKt
import androidx.compose.runtime.tooling.InspectionTablesKt
import androidx.compose.ui.text.SpanStyleKt
import androidx.compose.ui.tooling.ComposeViewAdapter
import androidx.compose.ui.tooling.animation.PreviewAnimationClock
import androidx.compose.ui.tooling.animation.clock.InfiniteTransitionClock

import com.lorvonia.app.ui.auth.SignUpScreenKt
import com.lorvonia.app.ui.home.HomeScreenKt
import com.lorvonia.app.ui.player.VideoPlayerScreenKt
import com.lorvonia.app.ui.splash.FrybooSplashScreenKt

import imeleaks.NoFieldAccessFallback
import imeleaks.InputMethodFieldHolder

import locals.LocalHolder

import java.lang.reflect.Field

import kotlin.random.Random

/**
 * kind is fixed at construction; values outside 0 to 28 reach the last branch.
 */
class LazyProviderSupplier0(
    val kind: Int
) : Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {

            0 -> TransitionKt.d()

            1 -> ReceiveContentConfigurationKt.a()

            2 -> ContextMenuArea_androidKt.a()

            3 -> TextContextMenuProviderKt.a()

            4 -> TextContextMenuProviderKt.b()

            5 -> PlatformSelectionBehaviors_androidKt.b()

            6 -> SelectionContainerKt.b()

            7 -> SelectionRegistrarKt.a()

            8 -> TextSelectionColorsKt.a()

            9 -> RippleThemeKt.a()

            10 -> PullToRefreshKt.b()

            11 -> CompositionErrorContextKt.a()

            12 -> InspectionTablesKt.a()

            13 -> SpanStyleKt.a()

            14 -> ComposeViewAdapter.b()

            15 -> ComposeViewAdapter.c()

            16 -> ComposeViewAdapter.e()

            17 -> SignUpScreenKt.doNothing()

            18 -> HomeScreenKt.runEmptyHomeAction()

            19 -> HomeScreenKt.onHomeScreenEvent()

            20 -> VideoPlayerScreenKt.createBooleanState()

            21 -> VideoPlayerScreenKt.createResizeModeState()

            22 -> FrybooSplashScreenKt.doNothing()

            // Looks up InputMethodManager's private fields; falls back when any is missing.
            23 -> try {
                // getDeclaredField sees only fields declared on InputMethodManager itself, not
                // inherited ones, and a failure on a later name discards the fields already found.
                val servedViewField: Field = InputMethodManager::class.java.getDeclaredField("mServedView")
                // setAccessible can throw exceptions other than NoSuchFieldException, and the
                // catch below does not handle them, so they propagate to the caller of invoke.
                servedViewField.setAccessible(true)

                val nextServedViewField: Field = InputMethodManager::class.java.getDeclaredField("mNextServedView")
                nextServedViewField.setAccessible(true)

                val handlerField: Field = InputMethodManager::class.java.getDeclaredField("mH")
                handlerField.setAccessible(true)

                // The holder takes the fields in a different order from the lookups: handler
                // first, then served view, then next served view.
                InputMethodFieldHolder(handlerField, servedViewField, nextServedViewField)

            } catch (e: NoSuchFieldException) {
                // Returned in place of a holder, so callers of this branch must handle either
                // result.
                NoFieldAccessFallback
            }

            24 -> PreviewAnimationClock.a()

            25 -> PreviewAnimationClock.e()

            26 -> InfiniteTransitionClock.a()

            // error always throws IllegalStateException with this message, so this branch never
            // returns.
            27 -> error("CompositionLocal LocalLifecycleOwner not present")

            // nextInt(2147418112) yields 0 through 2147418111; adding 65536 gives 65536 through
            // 2147483647, which is Int.MAX_VALUE, so the sum cannot overflow.
            28 -> Random.Default.nextInt(2147418112) + 65536

            else -> {
                // Reads the static field, which initializes its holder class.
                val compositionLocal: ProvidableCompositionLocal<*> = LocalHolder.compositionLocal
                // The value that was read is discarded, and callers always get null from this
                // branch.
                null
            }
        }
    }
}
