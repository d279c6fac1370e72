/*
 * Sends one untyped argument to one of many unrelated functions, picked by an integer fixed when
 * the object is built. Each instance works as a one-argument function value: it casts its input to
 * the type its branch expects and returns that branch's result as Any?. Callers must pass a
 * matching argument, or the cast throws ClassCastException.
 */
package com.lorvonia.app.ui.downloads

import android.content.Context
import android.content.res.Resources
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.animation.AnimationSearch
import androidx.compose.ui.tooling.data.Group
import com.lorvonia.app.domain.model.Anime
import com.lorvonia.app.ui.home.ContinueWatchingItem
import com.lorvonia.app.ui.home.defineLoaderPhaseOne
import com.lorvonia.app.ui.home.defineLoaderPhaseThree
import com.lorvonia.app.ui.home.defineLoaderPhaseTwo
import com.lorvonia.app.ui.home.invokeHomeStringAction
import com.lorvonia.app.ui.home.itemKey
import com.lorvonia.app.ui.home.onAnimeSelected
import com.lorvonia.app.ui.home.onContinueWatchingClick
import com.lorvonia.app.ui.search.animeKey
import com.lorvonia.app.ui.search.searchContentTransform
import com.lorvonia.app.ui.splash.identity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.a
import kotlinx.serialization.descriptors.b
import serializers.TypeArgSerializer

/**
 * Kinds 0 to 17 select the explicit branches, and any other value, negatives included, falls to
 * the serializer branch.
 */
class LambdaDispatcher(val kind: Int) : (Any?) -> Any? {
    /**
     * Nothing runs until invoke is called, and branch 11 returns a boxed Boolean.
     */
    override fun invoke(p: Any?): Any? = when (kind) {
        0 -> downloadTaskKey(p as DownloadTask)
        1 -> itemKey(p as ContinueWatchingItem)
        2 -> defineLoaderPhaseOne(p as KeyframesSpec.KeyframesSpecConfig<Float>)
        3 -> defineLoaderPhaseThree(p as KeyframesSpec.KeyframesSpecConfig<Float>)
        4 -> defineLoaderPhaseTwo(p as KeyframesSpec.KeyframesSpecConfig<Float>)
        5 -> invokeHomeStringAction(p as String)
        6 -> onAnimeSelected(p as Anime)
        7 -> onContinueWatchingClick(p as ContinueWatchingItem)
        8 -> animeKey(p as Anime)
        9 -> searchContentTransform(p as AnimatedContentTransitionScope<Anime>)
        10 -> identity(p as Int)
        11 -> {
            // Example: uiMode 0x21 masked with 0x30 gives 0x20, which is 32, so the result is
            // true.
            val resources = p as Resources
            // Night mode: (uiMode & UI_MODE_NIGHT_MASK) == UI_MODE_NIGHT_YES
            (resources.configuration.uiMode and 0x30) == 32
        }
        12 -> AnimationSearch.j(p as Group)
        13 -> AnimationSearch.e(p as Group)
        14 -> AnimationSearch.AnimateContentSizeSearch.b(p as Modifier.Element)
        15 -> a(p as ClassSerialDescriptorBuilder)
        16 -> b(p as ClassSerialDescriptorBuilder)
        17 -> ProcessTextApi23Impl.a(p as Context)
        else -> {
            // The cast is unchecked, first() throws NoSuchElementException on an empty list, and
            // any elements after the first are ignored.
            val args = p as List<KSerializer<Any?>>
            TypeArgSerializer(args.first())
        }
    }
}
