/*
 * Routes Firestore snapshot events to the home view model. Each instance is bound to one kind, and
 * onEvent casts the snapshot and passes it, with any FirebaseFirestoreException, to the matching
 * handler. The handlers cover watched history, favorites, tabs, notifications and continue
 * watching.
 */
package com.lorvonia.app.ui.home;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

public final class HomeFirestoreListener implements EventListener {
    public final int kind;
    public final HomeViewModel model;

    /**
     * kind chooses the handler for the whole life of the listener, and values outside 0 to 3 all
     * reach the continue-watching handler.
     */
    public HomeFirestoreListener(HomeViewModel model, int kind) {
        this.kind = kind;
        this.model = model;
    }

    @Override
    public final void onEvent(Object value, FirebaseFirestoreException firebaseFirestoreException) {
        switch (this.kind) {
            case 0:
                HomeViewModel$fetchUserWatchedHistory$1.onWatchedHistoryChanged(this.model, (DocumentSnapshot) value, firebaseFirestoreException);
                return;
            case 1:
                HomeViewModel.onFavoritesSnapshot(this.model, (DocumentSnapshot) value, firebaseFirestoreException);
                return;
            case 2:
                HomeViewModel.onTabsSnapshot(this.model, (DocumentSnapshot) value, firebaseFirestoreException);
                return;
            // Only this kind expects a QuerySnapshot. The other kinds cast value to
            // DocumentSnapshot, so a kind that does not match the snapshot type throws
            // ClassCastException.
            case 3:
                HomeViewModel.onNotificationsSnapshot(this.model, (QuerySnapshot) value, firebaseFirestoreException);
                return;
            default:
                HomeViewModel.onContinueWatchingSnapshot(this.model, (DocumentSnapshot) value, firebaseFirestoreException);
                return;
        }
    }
}
