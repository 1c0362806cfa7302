package melnorel.webs.onesecondeveryday.Glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests stores as its defaults. With no
 * {@link com.bumptech.glide.annotation.GlideExtension} in the project it adds nothing to
 * {@link RequestOptions}.
 *
 * @see RequestOptions
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
