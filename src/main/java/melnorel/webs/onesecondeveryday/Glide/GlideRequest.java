package melnorel.webs.onesecondeveryday.Glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The {@link RequestBuilder} that {@link GlideRequests} hands out. With no
 * {@link com.bumptech.glide.annotation.GlideExtension} in the project it adds no options, and
 * RequestBuilder already holds the ones the app chains (apply, transforms, into).
 *
 * @see RequestBuilder
 * @see com.bumptech.glide.request.RequestOptions
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /** Created only by {@link GlideRequests#as(Class)}. */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
