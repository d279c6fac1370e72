/*
 * Tests whether a transition segment runs between two given states, comparing both ends with
 * equals; segmentMatches simply forwards to segmentMatchesDelegate.
 */
package androidx.compose.animation.core

object TransitionSegmentUtil {
    @JvmStatic
    fun segmentMatchesDelegate(segment: Transition.Segment<*>, initialState: Any?, targetState: Any?): Boolean {
        return initialState == segment.initialState && targetState == segment.targetState
    }

    @JvmStatic
    fun segmentMatches(segment: Transition.Segment<*>, initialState: Any?, targetState: Any?): Boolean {
        return segmentMatchesDelegate(segment, initialState, targetState)
    }
}
