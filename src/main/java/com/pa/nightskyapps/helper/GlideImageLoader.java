/*
 * Loads remote images into ImageViews with Glide, and every request shares one RequestOptions
 * holding the given placeholder and error drawables and fitCenter scaling. loadImage,
 * loadWithCallbacks and loadWithListener add the current time as the signature, so each call gets
 * a fresh cache key and refetches. loadWithPlaceholder keeps Glide's default key, and
 * loadWithSignature uses a key the caller supplies. The outcome of a load reaches the
 * ImageLoadCallback given at construction, a caller's RequestListener, or a TextView whose
 * visibility is toggled.
 */
package com.pa.nightskyapps.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

public class GlideImageLoader {
   /**
    * Null when the two-argument constructor is used, in which case loadWithCallbacks reports
    * nothing.
    */
   private GlideImageLoader.ImageLoadCallback listener;
   private final RequestOptions options;

   public GlideImageLoader(int placeholderRes, int errorRes) {
      this.options = (new RequestOptions()).placeholder(placeholderRes).error(errorRes).fitCenter();
   }

   public GlideImageLoader(int placeholderRes, int errorRes, GlideImageLoader.ImageLoadCallback callback) {
      this.options = (new RequestOptions()).placeholder(placeholderRes).error(errorRes).fitCenter();
      this.listener = callback;
   }

   public void loadImage(Context context, String url, ImageView imageView) {
      // A millisecond-time signature gives every call a new cache key, so a copy of the URL cached
      // by an earlier call is never reused.
      Glide.with(context).load(url).apply(this.options).signature(new ObjectKey(System.currentTimeMillis())).into(imageView);
   }

   public void loadWithCallbacks(Context context, String url, ImageView imageView) {
      Glide.with(context).load(url).apply(this.options).signature(new ObjectKey(System.currentTimeMillis())).listener(new RequestListener<Drawable>() {
         @Override
         public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (GlideImageLoader.this.listener != null) {
               GlideImageLoader.this.listener.onFailure();
            }

            // Returning false lets Glide go on to put the error drawable into the view; true would
            // tell Glide the listener had handled the target itself.
            return false;
         }

         @Override
         public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (GlideImageLoader.this.listener != null) {
               GlideImageLoader.this.listener.onSuccess();
            }

            return false;
         }
      }).into(imageView);
   }

   public void loadWithListener(Context context, String url, ImageView imageView, RequestListener requestListener) {
      Glide.with(context).load(url).apply(this.options).signature(new ObjectKey(System.currentTimeMillis())).listener(requestListener).into(imageView);
   }

   public void loadWithPlaceholder(Context context, String url, ImageView imageView, final TextView placeholderText) {
      Glide.with(context).load(url).apply(this.options).listener(new RequestListener<Drawable>() {
         @Override
         public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Makes the text visible when loading fails and hides it on success; with no signature
            // here, a cached copy of the URL can satisfy the request.
            placeholderText.setVisibility(View.VISIBLE);
            return false;
         }

         @Override
         public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            placeholderText.setVisibility(View.GONE);
            return false;
         }
      }).into(imageView);
   }

   public void loadWithSignature(Context context, String url, ImageView imageView, long signature) {
      // Repeating the same signature value reuses the cached image, while a new value forces a
      // refetch; both listener methods return false, leaving Glide's default handling.
      Glide.with(context).load(url).apply(this.options).signature(new ObjectKey(signature)).listener(new RequestListener<Drawable>() {
         @Override
         public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
         }

         @Override
         public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            return false;
         }
      }).into(imageView);
   }

   /**
    * Given to the three-argument constructor; neither method receives the image or the error, only
    * the fact that loading succeeded or failed.
    */
   public interface ImageLoadCallback {
      void onFailure();

      void onSuccess();
   }
}
