package melnorel.webs.onesecondeveryday.Glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * The Request Manager for Glide that has generated {@link GlideRequest} and
 * {@link GlideOptions} options integrations as well as options set in
 * {@code AppGlideModules}.
 *
 * <p><pre>{@code
 *     Glide.with(...)                === GlideApp.with(...)
 *         .as()                             .as()
 *         .apply(RequestOptions)            .apply(GlideOptions)
 *         .transition()                     .transition()
 *         .listener()                       .listener()
 *         .into()                           .into()
 *
 * }</pre>
 *
 * @see GlideApp
 * @see GlideExtension
 * @see GlideRequest
 * @see GlideOptions
 */
public class GlideRequests extends RequestManager {

    /** @see RequestManager#RequestManager(Glide, Lifecycle, RequestManagerTreeNode, Context) */
    public GlideRequests(
            @NonNull Glide glide,
            @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode,
            @NonNull Context context) {
        // All collaborators pass straight to RequestManager; this subclass only narrows return
        // types and wraps default options.
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Provides the generated Glide option methods chaining after the {@code apply} method for
     * {@link GlideOptions}.
     *
     * @param transcodeClass to transcode to
     */
    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> transcodeClass) {
        // Every typed request starts here, so the GlideRequest casts in the methods below hold
        // only while the superclass routes its as*, load and download calls through this override.
        return new GlideRequest<>(glide, this, transcodeClass, context);
    }

    @NonNull
    @Override
    public GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // The cast holds because the superclass returns this same manager, which is a
        // GlideRequests.
        return (GlideRequests) super.applyDefaultRequestOptions(requestOptions);
    }

    /**
     * Calls {@link #as(Class)}, setting the retrieves class to the
     * {@link android.graphics.Bitmap} class.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        // Safe to cast because the request was built by the overridden as(Class).
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /**
     * Calls {@link #as(Class)}, setting the retrieves class to the
     * {@link com.bumptech.glide.load.resource.gif.GifDrawable} class.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /**
     * Calls {@link #as(Class)}, setting the retrieves class to the
     * {@link Drawable} class.
     */
    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // Each load overload runs through asDrawable() and then as(Class), so the result is always
        // a GlideRequest.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(
            @RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @Deprecated
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        // Keeps the deprecated URL overload typed like the rest, so callers still get GlideRequest
        // back.
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        // Download variants resolve to File requests and are still created by the overridden
        // as(Class).
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @CheckResult
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @NonNull
    @Override
    public GlideRequests setDefaultRequestOptions(@NonNull RequestOptions requestOptions) {
        // Returns this manager, as the applyDefaultRequestOptions override does, so calls can be
        // chained.
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * Allows the {@link GlideRequests} to be used with any options including those in the {@code
     * AppGlideModule}.
     *
     * @param toSet to apply
     * @see #applyDefaultRequestOptions(RequestOptions)
     * @see #setDefaultRequestOptions(RequestOptions)
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Stored defaults are always GlideOptions, so generated requests can treat them as such.
        // An instance that is already GlideOptions is kept unwrapped.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Plain RequestOptions are copied onto a fresh GlideOptions instead of being stored as
            // given.
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
