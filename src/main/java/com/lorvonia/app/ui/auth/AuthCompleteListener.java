/*
 * Passes a completed Play services Task to an AuthViewModel. onComplete hands the finished Task
 * and the captured view model to one of two static handlers chosen by kind.
 */
package com.lorvonia.app.ui.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class AuthCompleteListener implements OnCompleteListener {
    // selects which lambda body onComplete() runs
    public final int kind;
    public final AuthViewModel viewModel;

    public AuthCompleteListener(AuthViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final void onComplete(Task task) {
        // Kind 0 routes to onLoginComplete, and every other kind goes to onProfileUpdateComplete.
        switch (this.kind) {
            case 0:
                AuthViewModel$login$1.onLoginComplete(this.viewModel, task);
                return;
            default:
                AuthViewModel.onProfileUpdateComplete(this.viewModel, task);
                return;
        }
    }
}
