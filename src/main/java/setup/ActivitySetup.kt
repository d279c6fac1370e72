/*
 * Prepares an activity before its UI is built, in a fixed order within configure: Firebase first,
 * then the crash handler.
 */
package setup

import androidx.activity.ComponentActivity
import com.google.firebase.FirebaseApp
import com.lorvonia.app.LorvoniaCrashHandler

/** What MainActivity needs before its window and content are set up. */
object ActivitySetup {
    fun configure(activity: ComponentActivity) {
        // Same as CrashActivity: Firebase is initialized only when no app exists yet.
        try {
            // Firebase is initialized only when no app exists in the process yet. Any exception is
            // swallowed so that the crash handler below is still installed.
            if (FirebaseApp.getApps(activity).isEmpty()) {
                FirebaseApp.initializeApp(activity)
            }
        } catch (_: Exception) {}
        // The handler starts CrashActivity with NEW_TASK, so it gets the application context.
        LorvoniaCrashHandler.init(activity.applicationContext)
    }
}
