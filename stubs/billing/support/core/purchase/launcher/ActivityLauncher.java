// Stand-in for the outside library billing.support.core (an RxJava2 wrapper over Google Play Billing),
// which no registry serves: runs the purchase flow for result on an activity.
package billing.support.core.purchase.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;

public class ActivityLauncher {

    private final FragmentActivity activity;

    public ActivityLauncher(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Hands the flow's result to the activity's onActivityResult on the main thread, as the Play
     * purchase screen would when it closes. The stand-in has no such screen, so it calls the
     * (protected) callback itself.
     */
    public void deliverResult(int requestCode, int resultCode, Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                        int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
