/*
 * Captures nine values and, when invoked with a g0 argument, forwards all of them with that
 * argument to buildNavGraph, returning its result. Every field is final, so each invoke uses the
 * objects given at construction.
 */
package com.lorvonia.app;

import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.navigation.g0;
import androidx.navigation.i0_2;

import com.lorvonia.app.ui.downloads.DownloadViewModel;
import com.lorvonia.app.ui.home.HomeViewModel;
import com.lorvonia.app.ui.library.LibraryViewModel;
import com.google.firebase.auth.FirebaseAuth;

import kotlin.jvm.functions.Function1;

/**
 * Builds the navigation graph from the captured MainAppLayout state.
 */
public final class MainAppLayoutLambda implements Function1 {
    public final FirebaseAuth firebaseAuth;
    public final i0_2 navController;
    public final Function1 onNavigate;
    public final HomeViewModel homeViewModel;
    public final Context context;
    public final DownloadViewModel downloadViewModel;
    public final MainActivity activity;
    public final LibraryViewModel libraryViewModel;
    public final MutableState state;

    public MainAppLayoutLambda(i0_2 navController, FirebaseAuth firebaseAuth,
            Function1 onNavigate, HomeViewModel homeViewModel,
            Context context, DownloadViewModel downloadViewModel,
            MainActivity activity, LibraryViewModel libraryViewModel,
            MutableState state) {
        // The constructor takes navController before firebaseAuth, while buildNavGraph takes
        // firebaseAuth first; keep both orders in step when adding or moving a parameter.
        this.navController = navController;
        this.firebaseAuth = firebaseAuth;
        this.onNavigate = onNavigate;
        this.homeViewModel = homeViewModel;
        this.context = context;
        this.downloadViewModel = downloadViewModel;
        this.activity = activity;
        this.libraryViewModel = libraryViewModel;
        this.state = state;
    }

    @Override
    public Object invoke(Object arg0) {
        // arg0 must be a g0, or the cast throws ClassCastException; it always goes last.
        return MainActivity$MainAppLayout$10.buildNavGraph(this.firebaseAuth,
                this.navController, this.onNavigate, this.homeViewModel,
                this.context, this.downloadViewModel, this.activity,
                this.libraryViewModel, this.state, (g0) arg0);
    }
}
