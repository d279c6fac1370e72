/*
 * Captures three untyped values and, on invoke(), casts them according to kind and forwards them
 * to one player helper. Kinds 0 and 1 read them as a CoroutineScope, an Activity and a Function0,
 * for resetOrientationAndBack or exitFullscreen. Every other kind reads them as two MutableState
 * objects and a MutableIntState for retryPlayback. Each instance must be built with values that
 * match its kind, because a mismatch only shows up when invoke() runs, as a ClassCastException.
 */
package com.lorvonia.app.ui.player;

import android.app.Activity;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class VideoPlayerActionDispatcher implements Function0 {

    // Selects which callback body invoke() runs and how the captured values are cast.
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public VideoPlayerActionDispatcher(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return VideoPlayerScreenKt$VideoPlayerScreen$7$4.resetOrientationAndBack((CoroutineScope) primary, (Activity) secondary, (Function0) tertiary);
            case 1: return VideoPlayerScreenKt.exitFullscreen((CoroutineScope) primary, (Activity) secondary, (Function0) tertiary);
            default: return VideoPlayerScreenKt.retryPlayback((MutableState) primary, (MutableState) secondary, (MutableIntState) tertiary);
        }
    }
}
