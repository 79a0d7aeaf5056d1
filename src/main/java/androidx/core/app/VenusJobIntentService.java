package androidx.core.app;

/**
 * The app's JobIntentService base. It lives in androidx.core.app to reach the package-private
 * dequeueWork(): a SecurityException or IllegalStateException the platform throws while handing
 * out the next piece of work ends the queue instead of crashing the app.
 */
public abstract class VenusJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException | IllegalStateException e) {
            return null;
        }
    }
}
