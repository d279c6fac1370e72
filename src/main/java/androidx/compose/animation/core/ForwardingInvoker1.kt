/*
 * Packs nineteen numbered calls plus a fallback into one Function1. The constructor fixes a kind
 * code and two captured values, and invoke supplies the third parameter at call time. Each branch
 * passes first, second and the argument to its target in that order, cast to that target's
 * parameter types, and returns whatever the target returns. The fields are read-only, so one
 * instance always routes to the same target with the same captured values.
 */
package androidx.compose.animation.core

import android.os.Bundle
import android.os.Parcel

import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.tooling.animation.AnimationSearch
import androidx.compose.ui.tooling.animation.PreviewAnimationClock

import com.lorvonia.app.ui.search.SearchScreenKt

import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.KSerializer

import bundlecodec.BundleSaverCodec
import composition.CompositionCallback

/**
 * kind selects the branch in invoke, and any value outside 0 to 18, negatives included, reaches
 * the last branch; first and second go ahead of the call-time argument in every call.
 */
class ForwardingInvoker1(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any?> {

    /**
     * Casts to generic types such as Transition<Any?> or KSerializer<Any?> check only the raw
     * class, so the type arguments are not verified here; a wrong raw class throws
     * ClassCastException before the target runs.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {

            // Kinds 0 and 2 through 5 all expect the call-time argument to be a
            // DisposableEffectScope.
            0 -> InfiniteTransitionKt.a(
                first as InfiniteTransition,
                second as InfiniteTransition.TransitionAnimationState<*, *>,
                arg as DisposableEffectScope
            )

            // Here the captured values are a two-argument function and a converter, and the
            // argument must be an AnimationScope.
            1 -> SuspendAnimationKt.f(
                first as Function2<*, *, *>,
                second as TwoWayConverter<*, *>,
                arg as AnimationScope<*, *>
            )

            2 -> Transition.d(
                first as CoroutineScope,
                second as Transition<*>,
                arg as DisposableEffectScope
            )

            3 -> TransitionKt.b(
                first as Transition<Any?>,
                second as Transition<*>,
                arg as DisposableEffectScope
            )

            4 -> TransitionKt.a(
                first as Transition<*>,
                second as Transition<*>.DeferredAnimation<*, *>,
                arg as DisposableEffectScope
            )

            5 -> TransitionKt.e(
                first as Transition<*>,
                second as Transition<*>.TransitionAnimationState<*, *>,
                arg as DisposableEffectScope
            )

            6 -> ContextMenuArea_androidKt.d(
                first as Function0<*>,
                second as ContextMenuState,
                arg as Offset
            )

            // The argument is cast to the non-null Throwable type, so a null argument throws here
            // instead of reaching the target.
            7 -> Recomposer.c(
                first as Recomposer,
                second as Throwable,
                arg as Throwable
            )

            // The argument is forwarded without a cast, as in kinds 9 and 15 through 17, so any
            // value, null included, reaches the target unchanged.
            8 -> Recomposer.b(
                first as ControlledComposition,
                second as CompositionCallback,
                arg
            )

            9 -> Operations.a(
                first as androidx.compose.runtime.changelist.Operations,
                second as String,
                arg
            )

            // The nullable cast lets a null argument through; a non-null argument must be a boxed
            // Int.
            10 -> `SnapshotStateList$Companion$CREATOR$1`.a(
                first as Parcel,
                second as ClassLoader,
                arg as Int?
            )

            11 -> FontFamilyResolverImpl.a(
                first as FontFamilyResolverImpl,
                second as TypefaceRequest,
                arg as Function1<*, *>
            )

            12 -> TypefaceRequestCache.a(
                first as TypefaceRequestCache,
                second as TypefaceRequest,
                arg as TypefaceResult
            )

            // EditCommand is expected both in the first captured slot and as the argument, with
            // the processor between them.
            13 -> EditProcessor.a(
                first as EditCommand,
                second as EditProcessor,
                arg as EditCommand
            )

            // The captured list and the one-argument callback go to the grid builder, and the
            // LazyGridScope comes from the caller.
            14 -> SearchScreenKt.populateResultsGrid(
                first as List<*>,
                second as Function1<Int, Any?>,
                arg as LazyGridScope
            )

            15 -> PreviewAnimationClock.g(
                first as AnimationSearch.InfiniteTransitionSearchInfo,
                second as PreviewAnimationClock,
                arg
            )

            16 -> PreviewAnimationClock.h(
                first as PreviewAnimationClock,
                second as String,
                arg
            )

            17 -> PreviewAnimationClock.d(
                first as AnimationSearch.AnimateXAsStateSearchInfo,
                second as PreviewAnimationClock,
                arg
            )

            // Only first is cast here; second and the argument both pass through as they are.
            18 -> `SequencesKt___SequencesKt$minus$1`.a(
                first as Ref.BooleanRef,
                second,
                arg
            )

            else -> SerializableSaverKt.a(
                first as KSerializer<Any?>,
                second as BundleSaverCodec,
                arg as Bundle?
            )
        }
    }
}
