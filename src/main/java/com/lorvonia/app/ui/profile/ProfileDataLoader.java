/*
 * Provides two Function0 actions whose kind is fixed by the constructor used, so no out-of-range
 * kind can be passed in. The Firestore form calls setFavoritesPublic with the database, a uid
 * string and a favorites state. The other form calls editSaveClick with a Function2 and two
 * states.
 */
package com.lorvonia.app.ui.profile;

import androidx.compose.runtime.MutableState;

import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ProfileDataLoader implements Function0 {

    // Set by the chosen constructor; selects which callback body invoke() runs.
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final MutableState state;

    public ProfileDataLoader(FirebaseFirestore firebaseFirestore, String uid, MutableState favorites) {
        this.kind = 0;
        this.primary = firebaseFirestore;
        this.secondary = uid;
        this.state = favorites;
    }

    /**
     * In this form, state holds the user state and secondary holds the other MutableState.
     * invoke() passes state before secondary to editSaveClick, so swapping the field assignments
     * would swap the helper's arguments.
     */
    public ProfileDataLoader(Function2 callback, MutableState user, MutableState onAuthError) {
        this.kind = 1;
        this.primary = callback;
        this.state = user;
        this.secondary = onAuthError;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return ProfileScreenKt$ProfileScreen$2$2$3.setFavoritesPublic((FirebaseFirestore) primary, (String) secondary, state);
            default: return ProfileScreenKt.editSaveClick((Function2) primary, state, (MutableState) secondary);
        }
    }
}
