/*
 * Shows a full-screen animated splash image and opens the main screen once the image has played.
 * initView asks Glide to load the drawable resource named splash into an ImageView, and the
 * request listener decides when to leave. A failed load leaves at once. A loaded drawable is
 * matched by type to a handler that limits it to one pass and leaves from its animation-end
 * callback. Any other drawable type leaves immediately. Leaving means startMainActivity, which
 * starts an action-based Intent within this package and finishes the splash.
 */
package com.prisazo.game.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 启动页
 * 播放开屏动图后进入主界面
 */
public class SplashActivity extends Activity {

    // 根View
    private FrameLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        mRootView = new FrameLayout(this);
        // Despite its name this is a plain ImageView, cropped to fill the screen.
        ImageView splashWebView = new ImageView(this);
        splashWebView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashWebView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Resolved by resource name at run time rather than by a compiled R reference.
        int splashResourceId = getResources().getIdentifier("splash", "drawable", getPackageName());
        RequestOptions requestOptions = new RequestOptions();
        // Caches every form on disk, re-encodes at quality 30, keeps the original pixel size and
        // prefers a 16-bit RGB_565 decode.
        Glide.with(this)
                .load(splashResourceId)
                .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL)
                        .encodeQuality(30)
                        .override(Target.SIZE_ORIGINAL)
                        .format(DecodeFormat.PREFER_RGB_565))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.d("onLoadFailed", "onLoadFailed: " + e);
                        // A load failure goes straight to the main screen instead of waiting on an
                        // animation.
                        startMainActivity();
                        // Returning false lets Glide carry on with its own failure handling.
                        return false;
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Log.d("onResourceReady", "onResourceReady: ");
                        // 只播放1次
                        Log.d("WebP", "资源加载完成，开始监听播放完成");
                        // AnimatedImageDrawable exists only from Android P, so that check is
                        // limited to that level. Below it, only Glide's GIF and WebP drawables are
                        // recognised.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (resource instanceof AnimatedImageDrawable) {
                                handleAnimatedImageDrawable(resource);
                            } else if (resource instanceof GifDrawable) {
                                handleGiftDrawable(resource);
                            } else if (resource instanceof WebpDrawable) {
                                handleWebpDrawable(resource);
                            } else {
                                // A static or unrecognised drawable has no end event to wait for,
                                // so the main screen opens right away.
                                startMainActivity();
                            }
                        } else {
                            if (resource instanceof GifDrawable) {
                                handleGiftDrawable(resource);
                            } else if (resource instanceof WebpDrawable) {
                                handleWebpDrawable(resource);
                            } else {
                                startMainActivity();
                            }
                        }
                        // False lets Glide place the drawable into the ImageView, so the animation
                        // started by the handler is visible.
                        return false;
                    }
                })
                .into(splashWebView);
        mRootView.addView(splashWebView);

        setContentView(mRootView);
    }

    /**
     * 处理gift动图
     *
     * @param resource 动图资源
     */
    private void handleGiftDrawable(Drawable resource) {
        GifDrawable webpDrawable = (GifDrawable) resource;
        // A loop count of 1 means one full play in total.
        webpDrawable.setLoopCount(1); // 仅播放1次

        // 监听播放完成
        webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                Log.d("WebP", "动图播放完成！");
                startMainActivity();
            }
        });
        // The end callback is registered before start, so the single pass is watched from its
        // first frame.
        webpDrawable.start();
    }

    /**
     * 处理AnimatedImageDrawable动图
     *
     * @param resource 动图资源
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void handleAnimatedImageDrawable(Drawable resource) {
        AnimatedImageDrawable webpDrawable = (AnimatedImageDrawable) resource;
        // A repeat count of 0 means no repeats after the first play. This is the same single pass
        // that setLoopCount(1) gives the Glide drawable types.
        webpDrawable.setRepeatCount(0); // 仅播放1次

        // 监听播放完成
        webpDrawable.registerAnimationCallback(new Animatable2.AnimationCallback() {
            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
            }

            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                Log.d("WebP", "动图播放完成！");
                startMainActivity();
            }
        });
        webpDrawable.start();
    }

    /**
     * 处理webp动图
     *
     * @param resource 动图资源
     */
    private void handleWebpDrawable(Drawable resource) {
        WebpDrawable webpDrawable = (WebpDrawable) resource;
        // Same single-pass rule as the GIF handler, with the main screen opened from
        // onAnimationEnd.
        webpDrawable.setLoopCount(1); // 仅播放1次

        // 监听播放完成
        webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                startMainActivity();
            }
        });

        // 再次确保动画启动
        if (!webpDrawable.isRunning()) {
            webpDrawable.start();
        }
    }

    private void startMainActivity() {
        Intent webIntent = new Intent();
        // The action is the package name plus a fixed suffix, so package p gives
        // p.MAIN_ACTIVITY_ACTION. setPackage limits resolution to this app.
        String broadcast = String.format("%s.MAIN_ACTIVITY_ACTION", getPackageName());
        webIntent.setAction(broadcast);
        webIntent.setPackage(getPackageName());
        startActivity(webIntent);
        // Finishing removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish();
    }
}
