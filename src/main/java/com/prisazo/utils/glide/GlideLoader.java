/*
 * Wraps Glide so every load is built as a GifDrawable request. The public load methods turn a URL,
 * file path or resource id into a model and pass it, with an optional Options, to
 * createWebpRequest. That method applies placeholder, error, size and cache settings and, when a
 * LoadListener is set, attaches a RequestListener that applies the loop count and reports success
 * or failure. The returned builder is then pointed at an ImageView, or in loadAsGifDrawable at a
 * target that leaves delivery to that listener. Options is a chainable builder from createOptions,
 * and static helpers pause, resume and clear Glide's requests and caches.
 */
package com.prisazo.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.prisazo.base.app.BaseApp;

/**
 * Glide 图片加载封装
 *
 * <p>功能：
 * <ul>
 *   <li>加载到ImageView</li>
 *   <li>加载为GifDrawable（可设置循环次数）</li>
 *   <li>支持占位图和错误图</li>
 *   <li>支持指定尺寸加载（节省内存）</li>
 * </ul>
 *
 * <p>使用示例：
 * <pre>
 * // 加载到ImageView
 * GlideLoader.loadIntoImageView(context, "url", imageView);
 *
 * // 加载为GifDrawable（播放3次）
 * GlideLoader.loadAsGifDrawable(context, "url",
 *     createOptions().setLoopCount(3)
 *              .setLoadListener(new LoadListener() {
 *                  public void onLoadSuccess(GifDrawable d) {
 *                      imageView.setImageDrawable(d);
 *                      d.start();
 *                  }
 *                  public void onLoadFailed(String msg) {
 *                      // 处理错误
 *                  }
 *              }));
 * </pre>
 *
 */
public class GlideLoader {

    /**
     * 加载监听器
     */
    public interface LoadListener {
        /**
         * Called once, synchronously, while the request is being built and before into() starts
         * it, not from a Glide callback.
         */
        void onLoadStarted();
        /**
         * Receives the drawable after the loop count from Options has been applied; for
         * loadAsGifDrawable this is the only place the drawable reaches the caller.
         */
        void onLoadSuccess(GifDrawable drawable);
        /**
         * Receives the GlideException message, or "Unknown error" when Glide passes no exception.
         */
        void onLoadFailed(String error);
    }

    /**
     * 加载选项配置
     */
    public static class Options {
        /**
         * Zero means no placeholder; only non-zero ids are applied to the request, and errorResId
         * follows the same rule.
         */
        private int placeholderResId = 0;
        private int errorResId = 0;
        /**
         * Applied only when both width and height are above zero, so override(200, 0) leaves the
         * size unset.
         */
        private int overrideWidth = 0;
        private int overrideHeight = 0;
        /**
         * Unlike the resource ids, this and diskCacheStrategy are applied whenever Options is
         * passed, whatever values they hold.
         */
        private boolean skipMemoryCache = false;
        private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
        /**
         * Every value except -1 is passed to GifDrawable.setLoopCount on success, including the
         * default 0; only -1 skips the call.
         */
        private int loopCount = 0; // -1表示不设置循环次数
        /**
         * Also gates onLoadStarted: without a listener no RequestListener is attached and no
         * callback of any kind fires.
         */
        private LoadListener loadListener;

        public Options setPlaceholder(int resId) {
            this.placeholderResId = resId;
            return this;
        }

        public Options setError(int resId) {
            this.errorResId = resId;
            return this;
        }

        public Options override(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        public Options skipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        public Options setDiskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public Options setLoopCount(int loopCount) {
            this.loopCount = loopCount;
            return this;
        }

        public Options setLoadListener(LoadListener listener) {
            this.loadListener = listener;
            return this;
        }
    }

    private GlideLoader() {
    }

    // ==================== 加载到ImageView ====================

    /**
     * 加载图片到ImageView
     *
     * @param context   上下文
     * @param url       图片URL
     * @param imageView 目标ImageView
     */
    public static void loadIntoImageView(Context context, String url, ImageView imageView) {
        loadIntoImageView(context, url, imageView, null);
    }

    /**
     * 加载图片到ImageView（带配置）
     *
     * @param context   上下文
     * @param url       图片URL
     * @param imageView 目标ImageView
     * @param options   加载选项
     */
    public static void loadIntoImageView(Context context, String url, ImageView imageView, Options options) {
        // With null options the request keeps Glide's defaults and has no listener.
        RequestBuilder<GifDrawable> request = createWebpRequest(context, url, options);
        request.into(imageView);
    }

    /**
     * 加载文件到ImageView
     *
     * @param context   上下文
     * @param filePath  文件路径
     * @param imageView 目标ImageView
     */
    public static void loadFileIntoImageView(Context context, String filePath, ImageView imageView) {
        loadFileIntoImageView(context, filePath, imageView, null);
    }

    /**
     * 加载文件到ImageView（带配置）
     *
     * @param context   上下文
     * @param filePath  文件路径
     * @param imageView 目标ImageView
     * @param options   加载选项
     */
    public static void loadFileIntoImageView(Context context, String filePath, ImageView imageView, Options options) {
        RequestBuilder<GifDrawable> request = createWebpRequest(context, "file://" + filePath, options);
        request.into(imageView);
    }

    /**
     * 加载本地资源到ImageView
     *
     * @param context   上下文
     * @param resId     资源ID
     * @param imageView 目标ImageView
     */
    public static void loadResourceIntoImageView(Context context, int resId, ImageView imageView) {
        loadResourceIntoImageView(context, resId, imageView, null);
    }

    /**
     * 加载本地资源到ImageView（带配置）
     *
     * @param context   上下文
     * @param resId     资源ID
     * @param imageView 目标ImageView
     * @param options   加载选项
     */
    public static void loadResourceIntoImageView(Context context, int resId, ImageView imageView, Options options) {
        // The int itself is the model, which Glide loads as a resource id.
        RequestBuilder<GifDrawable> request = createWebpRequest(context, resId, options);
        request.into(imageView);
    }

    // ==================== 加载为GifDrawable ====================


    /**
     * 加载并播放GIF，支持循环次数设置
     *
     * @param context Context
     * @param url     图片URL
     * @param options 加载选项（必须设置LoadListener获取GifDrawable）
     */
    public static void loadAsGifDrawable(Context context, String url, Options options) {

        // The drawable reaches the caller only through the listener added in createWebpRequest;
        // the target below keeps no reference to it.
        RequestBuilder<GifDrawable> request = createWebpRequest(context, url, options);

        // CustomTarget built with no size arguments requests the original image size, so
        // Options.override is the only way to shrink the decode here.
        request.into(new CustomTarget<GifDrawable>() {
            @Override
            public void onResourceReady(GifDrawable resource,
                                        Transition<? super GifDrawable> transition) {

                // The request's listener (createWebpRequest) has already set the loop count and
                // handed the drawable over; with no listener it is dropped, as nothing else holds it.
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

                // 如果需要可以在这里回收资源
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The request's listener has already reported the failure.
            }


        });

    }

    /**
     * 创建Glide请求，支持WebP格式
     */
    private static RequestBuilder<GifDrawable> createWebpRequest(Context context, Object model, Options options) {
        // asGif types every builder as GifDrawable, which lets ImageView targets and the custom
        // target share this one factory.
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context)
                .asGif()  // WebP格式使用GifDrawable返回
                .load(model);

        if (options != null) {
            // Built fresh per call, so one Options object can be reused across loads.
            RequestOptions requestOptions = new RequestOptions();

            if (options.placeholderResId != 0) {
                requestOptions.placeholder(options.placeholderResId);
            }
            if (options.errorResId != 0) {
                requestOptions.error(options.errorResId);
            }
            if (options.overrideWidth > 0 && options.overrideHeight > 0) {
                requestOptions.override(options.overrideWidth, options.overrideHeight);
            }
            requestOptions.skipMemoryCache(options.skipMemoryCache);
            requestOptions.diskCacheStrategy(options.diskCacheStrategy);

            requestBuilder.apply(requestOptions);

            // 添加监听器
            if (options.loadListener != null) {
                // The callbacks run when Glide finishes the load, after this method has returned
                // the builder.
                requestBuilder.addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        options.loadListener.onLoadFailed(e != null ? e.getMessage() : "Unknown error");
                        // Returning false lets Glide continue to its target, so an ImageView still
                        // shows the error drawable and the target's onLoadFailed still runs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (options.loopCount != -1) {
                            resource.setLoopCount(options.loopCount);
                        }
                        options.loadListener.onLoadSuccess(resource);
                        // Returning false hands the same drawable on to the target, so an
                        // ImageView displays it with the loop count already set.
                        return false;
                    }
                });
                // Fires here, during building, on the calling thread and before into() starts the
                // request.
                options.loadListener.onLoadStarted();
            }
        }
        return requestBuilder;
    }

    // ==================== 生命周期管理 ====================

    /**
     * 暂停所有请求
     */
    public static void pauseAll() {
        // Uses the application-level request manager from BaseApp rather than a caller's context;
        // pauseAllRequests also stops loads already in progress until resumeAll is called.
        Glide.with(BaseApp.getInstance()).pauseAllRequests();
    }

    /**
     * 恢复所有请求
     */
    public static void resumeAll() {
        Glide.with(BaseApp.getInstance()).resumeRequests();
    }

    /**
     * 清除内存缓存（需在主线程调用）
     */
    public static void clearMemory(Context context) {
        // Glide requires memory cache clearing to run on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * 清除磁盘缓存（后台线程调用）
     */
    public static void clearDiskCache(Context context) {
        // Glide refuses to clear the disk cache on the main thread, so each call starts a new
        // thread and returns before clearing finishes.
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }

    // ==================== 链式调用构建器 ====================

    /**
     * 创建加载选项构建器
     */
    public static Options createOptions() {
        // Each call gives a new Options whose setters return that same instance for chaining.
        return new Options();
    }
}
