package melnorel.webs.onesecondeveryday.Glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The entry point for interacting with Glide for Applications, in the shape of Glide's generated
 * API (its annotation processor does not run here); only the members the app calls.
 *
 * @see Glide
 */
public final class GlideApp {

    private GlideApp() {
    }

    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds because GeneratedRequestManagerFactory builds every manager as a
        // GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
