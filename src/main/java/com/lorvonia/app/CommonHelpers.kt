/*
 * Shared stateless helpers: parameter checks that return a length or an iterator, unsigned
 * arithmetic, array reads that pass one element to a block, StringBuilder append chains,
 * rounded-corner Compose modifiers whose corner radius is a Float in dp, a Composer replace-group
 * switch and a closer that picks its method by runtime type. None of them keeps state, so they can
 * be called in any order. The one exception is switchReplaceGroup, which ends a group and so must
 * be called while a replace group is open. The only helper that calls another is the two-argument
 * clipModifier, which forwards to the extension form.
 */
package com.lorvonia.app

import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.content.ContentProviderClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Intrinsics

/**
 * Only null passes; any other value throws ClassCastException.
 */
internal inline fun throwIfNotNull(value: Any?) { if (value != null) throw ClassCastException() }

/**
 * Appends in argument order and returns nothing, so the caller reads the builder afterwards: "a",
 * "b", "c", "d" adds "abcd".
 */
internal inline fun appendFour(builder: StringBuilder, first: String, second: String, third: String, fourth: String) { builder.append(first); builder.append(second); builder.append(third); builder.append(fourth) }

/**
 * True for any non-null applier; the applier's type and state are never looked at.
 */
internal inline fun hasApplier(applier: Applier<*>?): Boolean = applier != null

/**
 * Adds start to the range's last included value, not to its length: start 2 with 3..7 gives 9.
 */
internal inline fun addRangeEnd(start: Int, range: IntRange): Int = range.endInclusive + start

/**
 * Folds the high 32 bits into the low ones, matching Long.hashCode: 0x1_0000_0001 gives 0.
 */
internal fun Long.hashLong(): Int = (this xor (this ushr 32)).toInt()

// Checks both parameters against the given parameter names, then returns the length
internal fun lengthChecked(sequence: CharSequence, sequenceName: String, block: (Nothing) -> Any?, blockName: String): Int {
    // Throws, naming the given parameter, before the length is read.
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    // Reached only after sequence passed its check, so when both are null the exception names
    // sequenceName.
    Intrinsics.checkNotNullParameter(block, blockName)
    // An empty sequence gives 0.
    return sequence.length
}

/**
 * Throws NullPointerException on a null receiver; addition wraps modulo 2^32, so a negative other
 * subtracts: 5u with -1 gives 4u.
 */
internal fun UInt?.addUInt(other: Int): UInt = this!! + other.toUInt()

/**
 * Overflow wraps modulo 2^64 without error.
 */
internal fun ULong.multiplyULong(other: ULong): ULong = this * other

/**
 * The border goes after the elements already in modifier, on a rounded shape with radius converted
 * to dp: 8f gives 8.dp corners.
 */
internal inline fun borderModifier(radius: Float, modifier: Modifier, thickness: Dp, color: Color): Modifier = (modifier.border(thickness, color, RoundedCornerShape(radius.dp)))

/**
 * The color is painted inside the same rounded shape, so the fill's corners line up with a border
 * drawn with the same radius.
 */
internal inline fun Modifier.backgroundModifier(radius: Float, color: Color): Modifier = (background(color, RoundedCornerShape(radius.dp)))

/**
 * Only what comes later in the chain, and the content, is clipped; elements earlier in modifier
 * are drawn unclipped.
 */
internal inline fun Modifier.clipModifier(radius: Float): Modifier = (clip(RoundedCornerShape(radius.dp)))

/**
 * Gives the same result as modifier.clipModifier(radius), for callers that hold the modifier as an
 * argument.
 */
internal inline fun clipModifier(radius: Float, modifier: Modifier): Modifier = modifier.clipModifier(radius)

// Ends the current replace group, starts the next one under the given key and returns its remembered value
internal inline fun switchReplaceGroup(composer: Composer, key: Int): Any? {
    // Ending first makes the new group a sibling of the current one instead of nesting inside it.
    composer.endReplaceGroup()
    // The key identifies the group by position, so a different key on a later composition throws
    // away what the old group remembered.
    composer.startReplaceGroup(key)
    // Reads the slot without writing to it; on first composition Compose returns Composer.Empty
    // here, not null.
    return composer.rememberedValue()
}

/**
 * The Char is handed over boxed as Any?; an index outside 0 until length throws before block runs.
 */
internal inline fun <T> CharSequence.applyToChar(index: Int, block: (Any?) -> T): T = block(this[index])

/**
 * The byte is reinterpreted as unsigned before boxing: -1 becomes 255u.
 */
internal inline fun <T> ByteArray.applyToUByte(index: Int, block: (Any?) -> T): T = block(this[index].toUByte())

/**
 * The bits are reinterpreted: -1 becomes 4294967295u, which is UInt.MAX_VALUE.
 */
internal inline fun <T> IntArray.applyToUInt(index: Int, block: (Any?) -> T): T = block(this[index].toUInt())

/**
 * The same reinterpretation at 64 bits: -1L becomes ULong.MAX_VALUE.
 */
internal inline fun <T> LongArray.applyToULong(index: Int, block: (Any?) -> T): T = block(this[index].toULong())

/**
 * -1 becomes 65535u; an out-of-range index throws IndexOutOfBoundsException before block is
 * called.
 */
internal inline fun <T> ShortArray.applyToUShort(index: Int, block: (Any?) -> T): T = block(this[index].toUShort())

/**
 * Returns the builder's full contents, including anything appended earlier; the builder stays
 * modified.
 */
internal inline fun appendIntCharToString(builder: StringBuilder, value: Int, suffix: Char): String { builder.append(value); builder.append(suffix); return builder.toString() }

/**
 * As with appendIntCharToString, the returned string also holds whatever the builder contained
 * before.
 */
internal inline fun appendTwoToString(builder: StringBuilder, first: String, second: String): String { builder.append(first); builder.append(second); return builder.toString() }

/**
 * Appends prefix, intValue, separator, numsString, suffix in that order: "(", 1, ",", 2, ")" gives
 * "(1,2)".
 */
internal inline fun buildStringBuilder(prefix: String, intValue: Int, numsString: Int, separator: String, suffix: String): StringBuilder = StringBuilder(prefix).append(intValue).append(separator).append(numsString).append(suffix)

/**
 * Replaces any list already stored under the key; a re-put key keeps its original position in
 * iteration order.
 */
internal inline fun putNewListLinked(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> { val list = ArrayList<Any?>(); map[key] = list; return list }

/**
 * The list is typed ArrayList<T> for the caller, but the map stores it as Any?, so anyone reading
 * it back must cast.
 */
internal inline fun <T> MutableMap<Any?, Any?>.putNewList(key: Any?): ArrayList<T> { val list = ArrayList<T>(); this[key] = list; return list }

// Checks both parameters against the given parameter names, then returns an iterator
internal fun iterateChecked(iterable: Iterable<*>, iterableName: String, block: (Nothing) -> Any?, blockName: String): Iterator<*> {
    // Checked in this order, so when both are null the message names iterableName.
    Intrinsics.checkNotNullParameter(iterable, iterableName)
    Intrinsics.checkNotNullParameter(block, blockName)
    // Each call returns a new iterator; nothing is consumed until the caller advances it.
    return iterable.iterator()
}

// Checks both parameters against the given parameter names, then returns an iterator
internal fun iterateSequenceChecked(sequence: Sequence<*>, sequenceName: String, block: (Nothing) -> Any?, blockName: String): Iterator<*> {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(block, blockName)
    // A sequence built with constrainOnce throws IllegalStateException when it is asked for an
    // iterator a second time.
    return sequence.iterator()
}

// Calls the flow library's noImpl(), which does not return
@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
internal fun flowNoImpl(): KotlinNothingValueException = kotlinx.coroutines.flow.noImpl()

/**
 * Runs the first branch whose type check matches and calls that type's close or release method.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun closeResource(closeable: AutoCloseable?) {
    // A null argument matches no branch and throws IllegalArgumentException.
    when (closeable) {
        is AutoCloseable -> closeable.close()
        is TypedArray -> closeable.recycle()
        is MediaMetadataRetriever -> closeable.release()
        is MediaDrm -> closeable.release()
        is DrmManagerClient -> closeable.release()
        is ContentProviderClient -> closeable.release()
        else -> throw IllegalArgumentException()
    }
}
