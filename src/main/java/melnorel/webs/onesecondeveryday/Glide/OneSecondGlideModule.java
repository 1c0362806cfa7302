package melnorel.webs.onesecondeveryday.Glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's defaults, and the reason GlideApp and GlideRequests exist.
 */
@GlideModule
public final class OneSecondGlideModule extends AppGlideModule {
}
