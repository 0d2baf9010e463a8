/*
 * Picks a virtual on-screen gamepad layout and turns it into views. A layout (VirtualGroupEntity)
 * comes from a custom JSON file, the controller list fetched this session, a disk copy of the last
 * usable fetched list, or a bundled factory asset, tried roughly in that order. Each choice is
 * recorded in VirtualEntityManager as a layout source and as the virtual type (mode).
 * getControllerListAndSetDefault measures the display, then fetches the list; handleRsp or
 * fallbackWithoutLatestNetwork resolves a layout and, when asked, setupView builds one element per
 * key through addSingleHandleKey. Screen size, density, context and the last parsed response are
 * static, so every instance shares them. detectLayoutSource and resolveStepBack walk the same
 * source order to report the current source or step one source back.
 */
package com.controller.input.virtualController.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.controller.data.GamePadDataCenter;
import com.controller.input.virtualController.entity.NetIconCache;
import com.controller.input.virtualController.entity.VirtualAllEntity;
import com.controller.input.virtualController.entity.VirtualEntityManager;
import com.controller.input.virtualController.entity.VirtualEntityManager.LayoutSource;
import com.controller.input.virtualController.entity.VirtualGroupEntity;
import com.controller.input.virtualController.entity.VirtualLayoutEntity;
import com.controller.input.virtualController.entity.VirtualViewEntity;
import com.controller.listener.OnGamePadFinishListener;
import com.controller.manager.ResourceManager;
import com.controller.utils.FileUtils;
import com.controller.utils.NetWorkUtils;
import com.controller.utils.OnNetCallBack;
import com.controller.utils.SyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.api.APIFactory;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The create* element builders called in addSingleHandleKey are not defined here, so they are
 * inherited from VirtualControllerConfigBase along with whatever state they use.
 */
public class VirtualControllerConfigLoader extends VirtualControllerConfigBase{
    private static final String TAG = "VirtualControllerConfig";

    /**
     * Each VIEW_TYPE value is compared with keyData.viewType in the switch of addSingleHandleKey;
     * a key whose viewType matches none of the cases there gets no element at all.
     */
    public static final int VIEW_TYPE_XYAB = 100 ;
    public static final int VIEW_TYPE_LEFT_ANALOG_STICK = 101 ;
    public static final int VIEW_TYPE_RIGHT_ANALOG_STICK = 102;

    public static final int VIEW_TYPE_LEFT_TRIGGER = 103 ;
    public static final int VIEW_TYPE_RIGHT_TRIGGER = 104 ;

    public static final int VIEW_TYPE_KEY_BOARD = 105 ;

    public static final int VIEW_TYPE_RELATIVE_ABSOLUTE_SWITCH = 106 ;

    public static final int VIEW_TYPE_KEY_MOUSE = 107 ;

    /**
     * 按一次方向键就会触发一次信号.持续按住不放是持续触发信号
     */
    public static final int VIEW_TYPE_KEY_DIRECTION_TRIGGER = 108 ;

    /**
     * 组合键:maxsize 2 ,比如com_alt +k
     */
    public static final int VIEW_TYPE_KEY_COMBINATION = 109;

    /**
     *
     * 比如alt 可以连续点击其他键 会触发一次 com_alt+后面连续点击的键的总和
     *
     */
    public static final int VIEW_TYPE_KEY_COMBINATION_ANY = 110;

    /**
     * 支持连续点击
     */
    public static final int VIEW_TYPE_KEY_SCOLL = 111 ;

    /**
     * 主要使用组合键形式展示. 点击 - 上键 展示菜单组合键(maxSize 2) 下键 隐藏菜单
     */
    public static final int VIEW_TYPE_ROUND_MENU_VIEW = 112;

    /**
     * 点击摇杆 + 屏幕某个位置 = 信号
     */
    public static final int VIEW_TYPE_CLICK_JOY = 113;


    public static final int VIEW_TYPE_SHOW_INPUT = 120;

    public static final int VIEW_TYPE_START_ZOOM = 121;


    /**
     * 默认生产出来的单按钮
     */
    public static final int VIEW_TYPE_SINGLE_BUTTON = 300;

    private static String mCurrentConfigPath;

    /**
     * These defaults hold only until createLayout or getControllerListAndSetDefault overwrite them
     * with the real display metrics; being static, the last measured display applies to every
     * instance.
     */
    private static int screenWidth = 1280;
    private static int screenHeight = 720;
    private static float screenDensity = 1.0f;

    /**
     * 工厂预设布局
     */
    public static final int KEY_LOACAL = -1;

    /**
     * 不显示手柄信息
     */
    public static final int KEY_HIDE = -2;


    /**
     * Suffix for layout file names, kept next to the mode keys.
     */
    public static final String KEY_SUFFIX = ".json";

    private static int maxRetryTime = 3;
    private static int retryTime = 0;

    /**
     * Controller set by createLayout and getControllerListAndSetDefault; setupView calls show on
     * this field, while elements go to the controller passed as a parameter.
     */
    private VirtualControllerNew mVirtualControllerNew ;

    /**
     * Holds whatever handleRsp parsed last, including a response later rejected for a gid mismatch
     * or an empty list, because the assignment happens before those checks.
     */
    private static VirtualAllEntity mCurrentVirtualGroupEntity ;

    public final static String OSC_PREFERENCE = "OSC";

    /** 单步后退结果：目标来源 + 对应布局实体；factory 为终点 */
    public static final class StepBackResult {
        /**
         * resolveStepBack fills entity through copyGroupEntity, so editing it leaves the session
         * list, the disk cache and the stored default entity untouched; it can be null when the
         * factory asset fails to parse.
         */
        public final LayoutSource source;
        public final VirtualGroupEntity entity;

        public StepBackResult(LayoutSource source, VirtualGroupEntity entity) {
            this.source = source;
            this.entity = entity;
        }
    }

    /**
     * Keeps the application context instead of the given one, so the static field never holds on
     * to an Activity.
     */
    public static void initContext(Context context){
        mContext = context.getApplicationContext();
    }

    /**
     * Measures the display, then resolves a layout for OSC_MODE. When the manager reports an
     * explicit layout, only that exact mode is tried and a miss shows nothing; otherwise the full
     * chain ends at the factory preset. The virtual type is set from the result before setupView
     * builds the views, and setupView receives that same value back through getVirtualType.
     */
    public void createLayout(final VirtualControllerNew VirtualControllerNew, int OSC_MODE, Context context){
        this.mVirtualControllerNew = VirtualControllerNew;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Stored in the static fields before any lookup, so later callers of this class see this
        // display's size.
        screenDensity  =  metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if(VirtualControllerNew != null){
            VirtualControllerNew.setScreenHeight(screenHeight);
            VirtualControllerNew.setScreenWidth(screenWidth);
        }

        // Hidden mode returns before any lookup, so the layout source and virtual type keep their
        // earlier values.
        if(OSC_MODE == KEY_HIDE){
            VirtualControllerNew.hide();
            return;
        }

        VirtualGroupEntity resolved;
        if (VirtualEntityManager.getInstance().isExplicitLayout()) {
            // 仅尝试请求 mode；网络未加载 / 无缓存时不自动回退其他模式
            resolved = resolveExactLayout(OSC_MODE);
        } else {
            resolved = resolveLayoutEntity(OSC_MODE);
        }
        // In explicit mode there is no factory fallback: a miss, or a factory asset that fails to
        // parse for KEY_LOACAL, leaves the current views and virtual type as they are.
        if (VirtualEntityManager.getInstance().isExplicitLayout() && resolved == null) {
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "exact layout missing, mode:" + OSC_MODE);
            return;
        }

        VirtualGroupEntity virtualGroupEntity;
        // A mode of 0 counts as no mode recorded. For example, requesting 3 when the disk cache
        // lacks mode 3 but its default_mode is 0 and holds a mode-0 layout returns that layout,
        // and the virtual type becomes 3 instead of 0.
        if (resolved != null && resolved.mode != 0) {
            virtualGroupEntity = resolved;
            setDefaultMode(virtualGroupEntity.mode);
        } else if (resolved != null) {
            virtualGroupEntity = resolved;
            setDefaultMode(OSC_MODE);
        } else {
            // 无可用布局时回退工厂预设
            virtualGroupEntity = getFactoryHandle();
            setDefaultMode(KEY_LOACAL);
        }
        setupView(VirtualControllerNew, context, virtualGroupEntity, VirtualEntityManager.getInstance().getVirtualType());
    }

    /**
     * Returns null when the file is missing or empty; Gson parse exceptions are not caught here,
     * so a malformed file throws out to the caller, which includes every resolver that reads the
     * custom layout.
     */
    public static VirtualGroupEntity fileConvertToEntity(String onskinFile){
        String jsonContent = FileUtils.readFile(onskinFile);
        if(jsonContent != null && jsonContent.length() > 0){
            Gson gson = new Gson();
            VirtualGroupEntity virtualGroupEntity = gson.fromJson(jsonContent,new TypeToken<VirtualGroupEntity>(){}.getType());
            return virtualGroupEntity ;
        }else {
            return null ;
        }
    }

    /**
     * 请求 mode 的 resolve 入口（默认使用 / 缓存加载）。
     * 优先级：自定义(mode 匹配) -> 最新网络（已加载时）-> 上次成功网络缓存 -> 工厂预设。
     */
    public static VirtualGroupEntity resolveLayoutEntity(int OSC_MODE) {
        // The custom file wins only for an exact mode match: a custom layout saved with mode 2 is
        // skipped when mode 3 is requested, and the lookup moves to the network lists.
        VirtualGroupEntity custom = readCustomHandle();
        if (custom != null && custom.mode == OSC_MODE) {
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "resolveLayout use custom, mode:" + custom.mode);
            VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.CUSTOM);
            return custom;
        }
        return resolveFallbackWithoutCustom(OSC_MODE);
    }

    /** 仅解析请求的 mode（最新网络 -> 网络缓存），不回退到其他 mode；找不到时返回 null */
    public static VirtualGroupEntity resolveExactLayout(int OSC_MODE) {
        // KEY_LOACAL always maps to the factory preset, so the exact lookup never returns null for
        // that mode unless the asset cannot be parsed.
        if (OSC_MODE == KEY_LOACAL) {
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "resolveExact use factory, mode:" + OSC_MODE);
            VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.FACTORY);
            return getFactoryHandle();
        }
        VirtualAllEntity session = VirtualEntityManager.getInstance().getVirtualAllEntity();
        // A session list for another gid is ignored locally here but, unlike in
        // resolveFallbackWithoutCustom, not removed from the manager.
        if (session != null && session.gid != APIFactory.getIGamePadBridgeService().getGid()) {
            session = null;
        }

        // The session list is consulted only once the loaded flag is set; handleRsp sets it after
        // storing a usable response.
        if (VirtualEntityManager.getInstance().isSessionNetworkLoaded()) {
            VirtualGroupEntity latest = findModeInAll(session, OSC_MODE);
            if (latest != null) {
                APIFactory.getIGamePadBridgeService().waterLog(TAG,
                        "resolveExact use latest network, mode:" + OSC_MODE);
                VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.LATEST_NET);
                return latest;
            }
        }

        VirtualAllEntity cachedNet = readNetAllHandle();
        // A cached list with gid 0 is accepted for any current gid. Unlike the non-exact fallback,
        // the cache's default_mode is not tried, so a different mode is never returned.
        if (cachedNet != null
                && (cachedNet.gid == 0 || cachedNet.gid == APIFactory.getIGamePadBridgeService().getGid())) {
            VirtualGroupEntity same = findModeInAll(cachedNet, OSC_MODE);
            if (same != null) {
                APIFactory.getIGamePadBridgeService().waterLog(TAG,
                        "resolveExact use last network cache, mode:" + OSC_MODE);
                VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.NET_CACHE);
                return same;
            }
        }

        // createLayout treats this null as a miss and returns without showing anything.
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "resolveExact miss, mode:" + OSC_MODE);
        return null;
    }

    /** 自定义层之后的网络 / 缓存 / 工厂回退（不含自定义） */
    public static VirtualGroupEntity resolveFallbackWithoutCustom(int OSC_MODE) {
        // 优先：本次会话已拉取的最新云端
        VirtualAllEntity session = VirtualEntityManager.getInstance().getVirtualAllEntity();
        // A session list fetched for another gid is removed from the manager, so later calls such
        // as detectLayoutSource and pickLatestNetworkGroup no longer see it.
        if (session != null && session.gid != APIFactory.getIGamePadBridgeService().getGid()) {
            APIFactory.getIGamePadBridgeService().waterLog(TAG,
                    "resolveFallback ignore stale network entity, cacheGid:" + session.gid
                            + " currentGid:" + APIFactory.getIGamePadBridgeService().getGid());
            VirtualEntityManager.getInstance().setVirtualAllEntity(null);
            session = null;
        }

        // A session list that is present but lacks the requested mode falls through to the disk
        // cache rather than straight to the factory.
        if (VirtualEntityManager.getInstance().isSessionNetworkLoaded()) {
            VirtualGroupEntity latest = findModeInAll(session, OSC_MODE);
            if (latest != null) {
                APIFactory.getIGamePadBridgeService().waterLog(TAG,
                        "resolveFallback use latest network, mode:" + OSC_MODE);
                VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.LATEST_NET);
                return latest;
            }
        }

        // 其次：上次成功拉取的网络缓存
        VirtualAllEntity cachedNet = readNetAllHandle();
        if (cachedNet != null
                && (cachedNet.gid == 0 || cachedNet.gid == APIFactory.getIGamePadBridgeService().getGid())) {
            // The disk cache is adopted into the manager, with its mouse settings, only when no
            // session list is held; after the stale list was cleared above this is always the
            // case, but a valid session list is never replaced.
            if (VirtualEntityManager.getInstance().getVirtualAllEntity() == null) {
                VirtualEntityManager.getInstance().setVirtualAllEntity(cachedNet);
                applyVirtualAllMeta(cachedNet);
            }
            // Requested mode first, then the cache's own default_mode. For example, requesting 4
            // from a cache holding modes 1 and 2 with default_mode 2 returns the mode-2 layout,
            // and the log reports mode 2.
            VirtualGroupEntity same = findModeInAll(cachedNet, OSC_MODE);
            if (same == null) {
                same = findModeInAll(cachedNet, cachedNet.default_mode);
            }
            if (same != null) {
                APIFactory.getIGamePadBridgeService().waterLog(TAG,
                        "resolveFallback use last network cache, mode:" + same.mode);
                VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.NET_CACHE);
                return same;
            }
        } else if (cachedNet != null) {
            APIFactory.getIGamePadBridgeService().waterLog(TAG,
                    "resolveFallback ignore net file gid mismatch:" + cachedNet.gid);
        }

        APIFactory.getIGamePadBridgeService().waterLog(TAG,
                "resolveFallback use factory preset, mode:" + OSC_MODE);
        // The factory preset ends the chain; it can still be null when the asset cannot be parsed.
        VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.FACTORY);
        return getFactoryHandle();
    }

    /** 深拷贝布局实体 */
    public static VirtualGroupEntity copyGroupEntity(VirtualGroupEntity source) {
        // The copy is made by a JSON round trip, so only fields Gson serializes are carried over;
        // Gson skips transient and static fields by default.
        if (source == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(source), VirtualGroupEntity.class);
    }

    /**
     * 有自定义布局时优先使用，否则按 {@link #resolveLayoutEntity(int)} 解析。
     */
    public static VirtualGroupEntity resolvePreferredLayoutEntity(int virtualMode) {
        // Unlike resolveLayoutEntity, any custom layout wins regardless of its mode: with a custom
        // mode of 2 and a request for 5, the mode-2 custom layout is returned.
        VirtualGroupEntity custom = readCustomHandle();
        if (custom != null) {
            APIFactory.getIGamePadBridgeService().waterLog(TAG,
                    "resolvePreferred use custom, mode:" + custom.mode);
            VirtualEntityManager.getInstance().setLayoutSource(LayoutSource.CUSTOM);
            return custom;
        }
        return resolveLayoutEntity(virtualMode);
    }

    /**
     * 判定当前生效的布局来源。
     */
    public static LayoutSource detectLayoutSource(int virtualMode) {
        // Only reports a source and, unlike the resolvers, never calls setLayoutSource; it
        // re-reads the custom and cache files on each call.
        VirtualGroupEntity custom = readCustomHandle();
        // A custom file counts when its mode matches the request or is 0.
        if (custom != null && (custom.mode == virtualMode || custom.mode == 0 || virtualMode == custom.mode)) {
            return LayoutSource.CUSTOM;
        }

        // The session list is not checked against the current gid here;
        // resolveFallbackWithoutCustom clears a stale one when it runs.
        if (VirtualEntityManager.getInstance().isSessionNetworkLoaded()) {
            VirtualGroupEntity latest = findModeInAll(
                    VirtualEntityManager.getInstance().getVirtualAllEntity(), virtualMode);
            if (latest != null) {
                return LayoutSource.LATEST_NET;
            }
        }

        // Same acceptance as resolveFallbackWithoutCustom: gid 0 or the current gid, requested
        // mode first, then the cache's default_mode.
        VirtualAllEntity cachedNet = readNetAllHandle();
        if (cachedNet != null
                && (cachedNet.gid == 0 || cachedNet.gid == APIFactory.getIGamePadBridgeService().getGid())) {
            VirtualGroupEntity same = findModeInAll(cachedNet, virtualMode);
            if (same == null) {
                same = findModeInAll(cachedNet, cachedNet.default_mode);
            }
            if (same != null) {
                return LayoutSource.NET_CACHE;
            }
        }
        return LayoutSource.FACTORY;
    }

    /**
     * 单步后退。
     * @param sourceAtEnter 当前来源；为 null 时重新检测。
     */
    public static StepBackResult resolveStepBack(LayoutSource sourceAtEnter, int virtualMode) {
        // A null source is re-detected from the files and session state, so the step is taken from
        // what is in effect now.
        LayoutSource source = sourceAtEnter != null ? sourceAtEnter : detectLayoutSource(virtualMode);
        switch (source) {
            // From a custom layout the step goes to the session list if loaded, then the disk
            // cache, and only then the factory preset.
            case CUSTOM: {
                // 自定义往前跳到最后一次云端手柄（内存/磁盘均可）；无网络缓存则到工厂预设
                VirtualGroupEntity latest = pickLatestNetworkGroup(virtualMode);
                if (latest != null) {
                    return new StepBackResult(LayoutSource.LATEST_NET, copyGroupEntity(latest));
                }
                VirtualGroupEntity cached = pickDiskNetworkGroup(virtualMode);
                if (cached != null) {
                    return new StepBackResult(LayoutSource.NET_CACHE, copyGroupEntity(cached));
                }
                return factoryStep();
            }
            // Both network sources step straight to the factory preset, skipping each other.
            case LATEST_NET:
            case NET_CACHE:
                return factoryStep();
            // FACTORY and any other source also land on the factory preset, so stepping back from
            // it yields it again.
            default:
                return factoryStep();
        }
    }

    private static StepBackResult factoryStep() {
        return new StepBackResult(LayoutSource.FACTORY, copyGroupEntity(getFactoryHandle()));
    }

    /**
     * Requires the session-loaded flag; the list is not gid-checked here. Falls back to the list's
     * default_mode when the requested mode is absent.
     */
    private static VirtualGroupEntity pickLatestNetworkGroup(int virtualMode) {
        if (!VirtualEntityManager.getInstance().isSessionNetworkLoaded()) {
            return null;
        }
        VirtualAllEntity session = VirtualEntityManager.getInstance().getVirtualAllEntity();
        VirtualGroupEntity g = findModeInAll(session, virtualMode);
        if (g == null && session != null) {
            g = findModeInAll(session, session.default_mode);
        }
        return g;
    }

    /**
     * Reads the disk cache afresh and applies the same gid rule as the resolvers, with gid 0
     * accepted for any current gid.
     */
    private static VirtualGroupEntity pickDiskNetworkGroup(int virtualMode) {
        VirtualAllEntity cached = readNetAllHandle();
        if (cached == null) {
            return null;
        }
        if (!(cached.gid == 0 || cached.gid == APIFactory.getIGamePadBridgeService().getGid())) {
            return null;
        }
        VirtualGroupEntity g = findModeInAll(cached, virtualMode);
        if (g == null) {
            g = findModeInAll(cached, cached.default_mode);
        }
        return g;
    }

    /**
     * Linear scan that returns the first item with the mode, so with duplicate modes the earlier
     * entry wins; null items are skipped. The list's own object is returned, not a copy, so
     * changes such as setupView marking keys hidden land in the shared list.
     */
    private static VirtualGroupEntity findModeInAll(VirtualAllEntity all, int OSC_MODE) {
        if (all == null || all.controller_list == null) {
            return null;
        }
        for (int i = 0; i < all.controller_list.size(); i++) {
            VirtualGroupEntity item = all.controller_list.get(i);
            if (item != null && item.mode == OSC_MODE) {
                return item;
            }
        }
        return null;
    }

    /**
     * Re-reads the file on every call, so each resolve sees the current file; parse errors
     * propagate from fileConvertToEntity.
     */
    public static VirtualGroupEntity readCustomHandle() {
        String path = FileUtils.getCustomHandleJsonPath();
        if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
            return fileConvertToEntity(path);
        }
        return null;
    }

    /**
     * A null entity returns false and leaves the file alone; otherwise the file is overwritten
     * rather than appended to, and the result of writeStringToFile is returned.
     */
    public static boolean writeCustomHandle(VirtualGroupEntity entity) {
        if (entity == null) {
            return false;
        }
        String path = FileUtils.getCustomHandleJsonPath();
        return FileUtils.writeStringToFile(new Gson().toJson(entity), path, false);
    }

    /**
     * A missing file counts as success, so callers get true when there is nothing left to delete.
     */
    public static boolean deleteCustomHandle() {
        String path = FileUtils.getCustomHandleJsonPath();
        if (!TextUtils.isEmpty(path) && FileUtils.isFileExist(path)) {
            return FileUtils.deleteFile(path);
        }
        return true;
    }

    /**
     * Unlike fileConvertToEntity, parse failures are caught, logged and turned into null, so a
     * corrupt cache behaves the same as no cache.
     */
    public static VirtualAllEntity readNetAllHandle() {
        String path = FileUtils.getNetAllJsonPath();
        if (TextUtils.isEmpty(path) || !FileUtils.isFileExist(path)) {
            return null;
        }
        String jsonContent = FileUtils.readFile(path);
        if (jsonContent == null || jsonContent.length() == 0) {
            return null;
        }
        try {
            Gson gson = new Gson();
            return gson.fromJson(jsonContent, new TypeToken<VirtualAllEntity>() {
            }.getType());
        } catch (Exception e) {
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "readNetAllHandle failed:" + e.toString());
            return null;
        }
    }

    /**
     * handleRsp calls this after accepting a response, which is how later fallbacks get a list to
     * read from disk.
     */
    public static boolean writeNetAllHandle(VirtualAllEntity entity) {
        if (entity == null) {
            return false;
        }
        String path = FileUtils.getNetAllJsonPath();
        return FileUtils.writeStringToFile(new Gson().toJson(entity), path, false);
    }

    /**
     * The mouse is enabled only when default_mouse_enable is exactly 1; 0, 2 or any other value
     * disables it.
     */
    public static void applyVirtualAllMeta(VirtualAllEntity allEntity) {
        if (allEntity == null) {
            return;
        }
        VirtualEntityManager.getInstance().setMouseEnable(allEntity.default_mouse_enable == 1);
        VirtualEntityManager.getInstance().setMouseMode(allEntity.default_mouse_mode);
        VirtualEntityManager.getInstance().setGame_mouse_sensitivity(allEntity.game_mouse_sensitivity);
    }

    /**
     * The asset name depends on isShowNameDesc. Each call parses the asset again and returns a
     * fresh object; its mode is forced to KEY_LOACAL whatever the asset holds, and the result,
     * null included, is stored as the manager's default entity.
     */
    public static VirtualGroupEntity getFactoryHandle() {
        String d = GamePadDataCenter.getInstance().isShowNameDesc()?"simple-nodesc.json":"simple.json";
        VirtualGroupEntity virtualGroupEntity =  getVritualConfigLocal(d);
        if(virtualGroupEntity == null){
            APIFactory.getIGamePadBridgeService().waterLog(TAG,"parse factory json failed");
        }else {
            APIFactory.getIGamePadBridgeService().waterLog(TAG,"parse factory json success");
            virtualGroupEntity.mode = KEY_LOACAL;
        }
        VirtualEntityManager.getInstance().setDefaultJsonEntity(virtualGroupEntity);
        return virtualGroupEntity;
    }

    /**
     * 返回生效布局（自定义 > 默认/上次缓存 > 工厂预设）。
     */
    public static VirtualGroupEntity getDefaultOrEditHandle() {
        // With KEY_LOACAL as the request, network lists are searched for mode -1 and, for the disk
        // cache, then for its default_mode before the factory preset is used.
        return resolvePreferredLayoutEntity(KEY_LOACAL);
    }

    /**
     * Passes false for reloadDefaultLayout, so after the list arrives only the mode is recorded
     * and no views are built.
     */
    public void getControllerListAndSetDefault(final VirtualControllerNew VirtualControllerNew , Context context, String url ,
                                               OnGamePadFinishListener onGamePadFinishListener){
        getControllerListAndSetDefault(VirtualControllerNew, context, url, onGamePadFinishListener, false);
    }

    /**
     * Stores the application context and the controller, measures the display, then starts the
     * fetch; the metrics are in place before any response can build views.
     */
    public void getControllerListAndSetDefault(final VirtualControllerNew VirtualControllerNew , Context context, String url ,
                                               OnGamePadFinishListener onGamePadFinishListener, boolean reloadDefaultLayout){
        mContext        =   context.getApplicationContext();
        this.mVirtualControllerNew    =   VirtualControllerNew;
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenDensity  =  metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        if(VirtualControllerNew != null){
            VirtualControllerNew.setScreenHeight(screenHeight);
            VirtualControllerNew.setScreenWidth(screenWidth);
        }
        getCurrentVirtualFromNetWork(VirtualControllerNew, context, url, onGamePadFinishListener, reloadDefaultLayout);
    }

    /**
     * A path containing "sdcard" is read from the file system and any other path from the app
     * assets, so "simple.json" comes from assets. Parse exceptions propagate to the caller.
     */
    public static VirtualGroupEntity  getVritualConfigLocal(String path){
        String jsonContent = null ;
        if(path.contains("sdcard")){
            jsonContent = FileUtils.readFile(path);
        }else{
            jsonContent = getFromAssets(path);
        }
        if(jsonContent != null && jsonContent.length() > 0){
            Gson gson = new Gson();
            VirtualGroupEntity virtualGroupEntity = gson.fromJson(jsonContent,new TypeToken<VirtualGroupEntity>(){}.getType());
            return virtualGroupEntity;
        }else{
            return null ;
        }
    }

    /**
     * Network URLs go through NetIconCache; anything else is looked up in ResourceManager, and any
     * exception there is swallowed and yields null.
     */
    public static Drawable getDrawable(Context con, String url){
        if (NetIconCache.isNetworkUrl(url)){
            return NetIconCache.getDrawable(con, url, null);
        }
        try {
            return ResourceManager.getDrawable(url);
        }catch (Exception e){

        }
        return null;
    }




    /**
     * Checks run in order: the hide-before-loading flag marks the controller hidden and returns; a
     * usable physical input device, or watch mode without allocated control, marks it hidden; only
     * otherwise are elements built. A null entity or an empty key list builds nothing.
     */
    public void setupView(VirtualControllerNew VirtualControllerNew, Context con, VirtualGroupEntity allEntityEntity, int OSC_MODE){

        APIFactory.getIGamePadBridgeService().debugLog(TAG, "setupView: Mode:"+OSC_MODE);
        // This check comes before the input-device and watch-mode checks, so with the flag set
        // none of them runs.
        if (GamePadDataCenter.getInstance().isIsHideBeforeLoadingControl()) {
            GamePadDataCenter.getInstance().setHideController(true);
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "call hideGamePad before loadingControllerInfo,so hide");
            return;
        }
        // Physical devices hide the pad only when physical input is not disabled and the device is
        // not a gamepad-effect device.
        if(!APIFactory.getIGamePadBridgeService().isPhysicalInputDeviceDisable() && APIFactory.getIGamePadBridgeService().isExistInputDevices() && !APIFactory.getIGamePadBridgeService().isGamePadEffectDevice()){
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "exist input devices,hide virtual gamePad");
            GamePadDataCenter.getInstance().setHideController(true);
        }else if(APIFactory.getIGamePadBridgeService().isJoinWatchMode() && !APIFactory.getIGamePadBridgeService().hasAllocateControl()){
            GamePadDataCenter.getInstance().setHideController(true);
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "current watch mode , hide gamepad");
        }else{
            VirtualGroupEntity virtualGroupEntity;
            if(allEntityEntity == null){
                APIFactory.getIGamePadBridgeService().waterLog(TAG, "handle entity find null");
                return;
            }else{
                virtualGroupEntity = allEntityEntity;
                APIFactory.getIGamePadBridgeService().waterLog(TAG, "handle json:" + virtualGroupEntity.toString());
            }

            // With no keys the controller is not shown and the current edit entity is left
            // unchanged.
            if(virtualGroupEntity.keys == null || virtualGroupEntity.keys.size() <= 0){

            }else{
                if(this.mVirtualControllerNew != null){
                    this.mVirtualControllerNew.show();
                }
                if (virtualGroupEntity != null) {
                    for (int i = 0; i < virtualGroupEntity.keys.size(); i++) {
                        VirtualViewEntity info = virtualGroupEntity.keys.get(i);
                        // Keys whose ids equal the configured left or right joystick ids are
                        // marked hidden so addSingleHandleKey skips them; the flag is written into
                        // the entity passed in, which can be a shared session-list object.
                        if (info.id == VirtualEntityManager.getInstance().getLeftId() || info.id == VirtualEntityManager.getInstance().getRightId()) {
                            info.isHide = true;
                            APIFactory.getIGamePadBridgeService().waterLog(TAG, "id :" + info.id + " need to hide cause has config joystick id ");
                        }
                    }
                }

                // Network icon addresses for every key are handed to NetIconCache before any
                // element is built.
                preloadNetIcons(con, virtualGroupEntity);

                for(VirtualViewEntity info : virtualGroupEntity.keys){
                    addSingleHandleKey(VirtualControllerNew,con,info);
                }
                // The entity becomes the current edit entity only after all its keys have been
                // added.
                VirtualEntityManager.getInstance().setCurrentEditEntity(virtualGroupEntity);
                VirtualControllerNew.scheduleApplyVirtualControlScale();
            }
        }
    }

    /**
     * Works out pixel geometry for one key and creates its element. Width, height and edges are
     * multiplied by the global scale, and the element size then by the key's size percent. For
     * width 120, scale 1.5 and size 80, viewWidth is 180 and widthSize 144; left 50 with right 0
     * and offset 30 gives 75 + 30 = 105.
     */
    public static void addSingleHandleKey(VirtualControllerNew VirtualControllerNew, Context con , VirtualViewEntity virtualViewEntity) {
        int size = 100 ;
        if(virtualViewEntity.keyLayout != null){
            size = virtualViewEntity.keyLayout.getSizePercent();
        } else {
            // A key without a layout gets an empty one, so it is placed at 0,0 with the smallest size.
            virtualViewEntity.keyLayout = new VirtualLayoutEntity();
        }

        // A zero or negative scale would collapse every key, so it is treated as 1.
        float scale = GamePadDataCenter.getInstance().getScaleSize();
        if (scale <= 0) {
            scale = 1.0f;
        }

        // The X offset is added to left only when the scaled right is 0, and the Y offset to top
        // only when the scaled bottom is 0; keys with a right or bottom value keep their positions
        // unshifted.
        int edge = GamePadDataCenter.getInstance().getLayoutOffsetX();
        int bottomEdge = GamePadDataCenter.getInstance().getLayoutOffsetY();
        // Sizes are floored at 1 pixel so a key with zero width or height still gets a valid view.
        int viewWidth =  Math.max(1, (int) (virtualViewEntity.keyLayout.width * scale));
        int viewHeight = Math.max(1, (int) (virtualViewEntity.keyLayout.height * scale));
        int left =  (int)(virtualViewEntity.keyLayout.left * scale);
        int top =  (int)(virtualViewEntity.keyLayout.top * scale);
        int right = (int)(virtualViewEntity.keyLayout.right * scale) ;
        int bottom = (int)(virtualViewEntity.keyLayout.bottom * scale);

        if(right == 0){
            left = left + edge ;
        }

        if(bottom == 0){
            top = top + bottomEdge ;
        }

        // The size percent is applied with integer math after scaling, so 180 × 80 / 100 gives 144
        // and fractions are dropped.
        int widthSize = Math.max(1, viewWidth * size / 100);
        int heightSize = Math.max(1, viewHeight * size / 100);

        int keyboardKeyCode,mouseKeyCode ;
        keyboardKeyCode = mouseKeyCode = 0 ;
        // The first cmd entry becomes the key code passed to most view builders, the second the
        // long-press code.
        if(virtualViewEntity.keyData.cmd != null && virtualViewEntity.keyData.cmd.size() > 0){
            keyboardKeyCode = virtualViewEntity.keyData.cmd.get(0);
        }
        // Without a second cmd entry the long-press code stays 0.
        if(virtualViewEntity.keyData.cmd != null && virtualViewEntity.keyData.cmd.size() > 1){
            mouseKeyCode = virtualViewEntity.keyData.cmd.get(1);
        }

        // The label is chosen before the mode check below, so it follows the editor state at the
        // moment each key is added.
        String handleName = resolveKeyLabel(virtualViewEntity);

        // mouseMode 4：WINDOWS_TOUCH
        if (!VirtualEntityManager.getInstance().isExplicitLayout()
                && VirtualEntityManager.getInstance().mouseMode == 4) {
            // In this mouse mode no element is created and the key's alpha is not applied, but
            // setupView still shows the controller and records the entity.
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "WINDOWS_TOUCH mode，intercept showing handle");
            return;
        }

        // Every case skips keys marked hidden; an unlisted viewType falls to default and creates
        // nothing.
        switch (virtualViewEntity.keyData.viewType){

            case VIEW_TYPE_LEFT_ANALOG_STICK:
                if(virtualViewEntity.isHide){

                }else{
                    // The left-stick builder gets the first cmd code and the viewType; the
                    // relative/absolute switch below uses the same builder and is told apart only
                    // by that viewType.
                    VirtualControllerElementNew VirtualView = createLeftStick (VirtualControllerNew, con, virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id,keyboardKeyCode,virtualViewEntity.keyData.viewType);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }
                break;

            case VIEW_TYPE_RIGHT_ANALOG_STICK:

                if(virtualViewEntity.isHide){

                }else{
                    // The right stick is built without any key code.
                    VirtualControllerElementNew VirtualView = createRightStick(VirtualControllerNew,con, virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_LEFT_TRIGGER:
                if(virtualViewEntity.isHide){

                }else{
                    // Triggers pass the chosen label plus pressMode and pressMoveAction, but no
                    // cmd code.
                    VirtualControllerElementNew VirtualView =  createLeftTrigger(0, handleName, virtualViewEntity.keyData.desc, virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id,
                            virtualViewEntity.keyData.pressMode, virtualViewEntity.keyData.pressMoveAction);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_RIGHT_TRIGGER:
                if(virtualViewEntity.isHide){

                }else{
                    VirtualControllerElementNew VirtualView =  createRightTrigger(0, handleName, virtualViewEntity.keyData.desc,virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id,
                            virtualViewEntity.keyData.pressMode, virtualViewEntity.keyData.pressMoveAction);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_KEY_BOARD:
                if(virtualViewEntity.isHide){

                }else{
                    // Keyboard keys send the first cmd code; the long-press code is not passed
                    // here.
                    VirtualControllerElementNew VirtualView =  createKeyBoardButton(0,keyboardKeyCode, 0,handleName,virtualViewEntity.keyData.desc, virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize, virtualViewEntity.id,
                            virtualViewEntity.keyData.pressMode, virtualViewEntity.keyData.pressMoveAction);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }
                break;

            case VIEW_TYPE_RELATIVE_ABSOLUTE_SWITCH:
                if(virtualViewEntity.isHide){

                }else{
                    VirtualControllerElementNew VirtualView =  createLeftStick (VirtualControllerNew, con, virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id,keyboardKeyCode,virtualViewEntity.keyData.viewType);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }
                break;

            case VIEW_TYPE_KEY_MOUSE:
                if(virtualViewEntity.isHide){

                }else{
                    int mouseButtonType;
                    // A first cmd code of 1 selects button type 100; any other code, including 0
                    // from an empty cmd list, selects 101.
                    if( keyboardKeyCode == 1 ){
                        mouseButtonType = 100;
                    }else{
                        mouseButtonType = 101;
                    }

                    VirtualControllerElementNew VirtualView =  createMouseButton(mouseButtonType,keyboardKeyCode, 0, handleName, virtualViewEntity.keyData.bgN,
                            virtualViewEntity.keyData.bgH, virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize, virtualViewEntity.id );
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_KEY_DIRECTION_TRIGGER:
                if(virtualViewEntity.isHide){

                }else{
                    // The direction trigger receives the whole cmd list together with the
                    // doubleClick setting rather than a single code.
                    VirtualControllerElementNew VirtualView =  createDirectionStick (VirtualControllerNew, con, virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id,virtualViewEntity.keyData.cmd,virtualViewEntity.keyData.doubleClick);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_KEY_COMBINATION:
                if(virtualViewEntity.isHide){

                }else{
                    // Combination keys take the whole cmd list instead of the first code.
                    VirtualControllerElementNew VirtualView =  createCombinationKey(0,virtualViewEntity.keyData.cmd, 0, handleName, virtualViewEntity.keyData.desc, virtualViewEntity.keyData.bgN,
                            virtualViewEntity.keyData.bgH, virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize, virtualViewEntity.id );
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_KEY_COMBINATION_ANY:
                if(virtualViewEntity.isHide){

                }else{
                    // The combination-any, scroll, menu and click-joy builders also receive
                    // childKeyData.
                    VirtualControllerElementNew VirtualView =  createCombinationKeyAny(0,virtualViewEntity.keyData.cmd, 0, handleName, virtualViewEntity.keyData.desc, virtualViewEntity.keyData.bgN,
                            virtualViewEntity.keyData.bgH, virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize, virtualViewEntity.id ,virtualViewEntity.childKeyData);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_KEY_SCOLL:
                if(virtualViewEntity.isHide){

                }else{
                    VirtualControllerElementNew VirtualView =  createScrollButton(0,virtualViewEntity.keyData.cmd, 0, handleName, virtualViewEntity.keyData.desc, virtualViewEntity.keyData.bgN,
                            virtualViewEntity.keyData.bgH, virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id ,virtualViewEntity.childKeyData);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_ROUND_MENU_VIEW:
                if(virtualViewEntity.isHide){

                }else{
                    // The round menu is the only builder outside the digital buttons that gets
                    // both the first and second cmd codes.
                    VirtualControllerElementNew VirtualView =  createMenuViewButton(0,keyboardKeyCode,  mouseKeyCode, 0,handleName, virtualViewEntity.keyData.desc,
                            virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH, virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize, virtualViewEntity.id, virtualViewEntity.keyData.viewType,virtualViewEntity.childKeyData);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            case VIEW_TYPE_CLICK_JOY:
                if(virtualViewEntity.isHide){

                }else{
                    VirtualControllerElementNew VirtualView =  createClickStick(VirtualControllerNew, con, virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id,keyboardKeyCode,virtualViewEntity.keyData.viewType,
                            handleName, virtualViewEntity.keyData.desc, virtualViewEntity.childKeyData);
                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }

                break;

            // These four view types share the digital-button builder and differ only in the
            // viewType passed through.
            case VIEW_TYPE_XYAB:
            case VIEW_TYPE_SHOW_INPUT:
            case VIEW_TYPE_START_ZOOM:
            case VIEW_TYPE_SINGLE_BUTTON:
                if(virtualViewEntity.isHide){

                }else{
                    VirtualControllerElementNew VirtualView =  createDigitalButton(0,keyboardKeyCode, mouseKeyCode,0,handleName, virtualViewEntity.keyData.desc,virtualViewEntity.keyData.bgN, virtualViewEntity.keyData.bgH,
                            virtualViewEntity.keyData.src, VirtualControllerNew, con, virtualViewEntity.keyLayout.fontSize,virtualViewEntity.id,virtualViewEntity.keyData.viewType,
                            virtualViewEntity.keyData.pressMode, virtualViewEntity.keyData.pressMoveAction);

                    VirtualControllerNew.addElement(VirtualView,left,top,right,bottom,widthSize,heightSize,virtualViewEntity.id,viewWidth,viewHeight);
                }
                break;

            default:
                break;
        }
        // Runs after the switch for every key, hidden or unknown ones included; it looks the
        // element up by id, so for a key that added nothing it only affects an element already
        // present with the same id.
        applyKeyAlphaIfNeeded(VirtualControllerNew, virtualViewEntity);
    }

    /**
     * A null entity or keyData gives an empty label; the name is returned as stored, null
     * included.
     */
    private static String resolveKeyLabel(VirtualViewEntity virtualViewEntity) {
        if (virtualViewEntity == null || virtualViewEntity.keyData == null) {
            return "";
        }
        // 编辑模式优先 desc，否则使用 name
        if (VirtualEntityManager.getInstance().isInEditHandleMode()
                && !TextUtils.isEmpty(virtualViewEntity.keyData.desc)) {
            return virtualViewEntity.keyData.desc;
        }
        return virtualViewEntity.keyData.name;
    }

    /**
     * keyLayout.alpha 为按键透明度因子（0-100）。
     * 自定义按键使用百分比：合成全局透明度 × 因子%。
     */
    private static void applyKeyAlphaIfNeeded(VirtualControllerNew virtualControllerNew,
                                              VirtualViewEntity virtualViewEntity) {
        // The global percent is combined with the key's factor, then mapped to 0–255 with integer
        // math: 50 percent becomes 50 × 255 / 100 = 127. Only the first element with a matching id
        // is updated.
        if (virtualControllerNew == null || virtualViewEntity == null || virtualViewEntity.keyLayout == null) {
            return;
        }
        int globalPercent = GamePadDataCenter.getInstance().getVirtualAlpah();
        int effectivePercent = VirtualLayoutEntity.composeAlphaPercent(
                globalPercent, virtualViewEntity.keyLayout.getAlphaFactorPercent());
        List<VirtualControllerElementNew> elements = virtualControllerNew.getElements();
        if (elements == null) {
            return;
        }
        for (VirtualControllerElementNew element : elements) {
            if (element != null && element.id == virtualViewEntity.id) {
                element.setAlpah(effectivePercent * 255 / 100);
                return;
            }
        }
    }

    /**
     * Stored in a static field, so every instance sees the last path set.
     */
    public static void setVirtualFilePath(String path){
        VirtualControllerConfigLoader.mCurrentConfigPath = path ;
    }

    private static Context mContext ;
    /**
     * Reads through ResourceManager's context, not mContext. Lines are joined with no separator,
     * so the text has no line breaks; any failure, such as a missing asset, is printed and yields
     * null, which getVritualConfigLocal treats as no layout.
     */
    private static String getFromAssets(String fileName) {
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(
                ResourceManager.getContext().getResources().getAssets().open(fileName)))) {
            String line;
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
            return null ;
        }
    }

    /**
     * 获取手柄mode
     * @param vcn
     * @param con
     * @param urlVirtual
     * @param onGamePadFinishListener
     * @param reloadDefaultLayout
     */
    private void getCurrentVirtualFromNetWork(final VirtualControllerNew vcn, final Context con , String urlVirtual ,
                                              final OnGamePadFinishListener onGamePadFinishListener,
                                              final boolean reloadDefaultLayout){
        // With no URL the local fallback runs and the listener fires synchronously; the
        // no-argument setDefaultMode belongs to VirtualEntityManager, not to this class.
        if(TextUtils.isEmpty(urlVirtual)){
            // 无地址时加载虚拟手柄，并设置手柄mode
            fallbackWithoutLatestNetwork(vcn, con, reloadDefaultLayout);
            VirtualEntityManager.getInstance().setDefaultMode();
            if(onGamePadFinishListener != null){
                onGamePadFinishListener.onFinish();
            }
            return ;
        }
        // Network URLs are fetched asynchronously with one retry allowed. On success handleRsp
        // fires the listener from its finally block; on error the fallback runs and the listener
        // fires here, so each path calls onFinish once.
        if(isFromNetWork(urlVirtual)){
            new NetWorkUtils.Builder().setMaxReTryTime(1).build().httpGetAysnc(urlVirtual, new OnNetCallBack() {
                @Override
                public void onSuccess(String s) {
                    handleRsp(vcn, con, s, onGamePadFinishListener, reloadDefaultLayout);
                }

                @Override
                public void onRetryError(String s) {
                    APIFactory.getIGamePadBridgeService().waterLog(TAG, "get handle msg error " + SyUtils.replaceBlank(s));
                    APIFactory.getIGamePadBridgeService().reportWater(2700002, 0, false,"手柄json配置文件不存在");
                    fallbackWithoutLatestNetwork(vcn, con, reloadDefaultLayout);// 回退到缓存或默认布局
                    VirtualEntityManager.getInstance().setDefaultMode();
                    // Resets the static retry counter after the failure has been handled.
                    retryTime = 0 ;
                    if(onGamePadFinishListener != null){
                        onGamePadFinishListener.onFinish();
                    }
                }

            });
        } else{
            // A URL that is neither empty nor a network address is logged as an error and handled
            // like a failed fetch.
            APIFactory.getIGamePadBridgeService().errorLog(TAG, "control url is not valid ");
            fallbackWithoutLatestNetwork(vcn, con, reloadDefaultLayout);
            VirtualEntityManager.getInstance().setDefaultMode();
            if(onGamePadFinishListener != null){
                onGamePadFinishListener.onFinish();
            }
        }
    }

    /**
     * 拉取最新云端失败/无数据时，使用上次成功加载的网络缓存解析布局。
     */
    private void fallbackWithoutLatestNetwork(VirtualControllerNew vcn, Context con, boolean reloadDefaultLayout) {
        // Starts from mode -1. A cache for another gid is discarded, while gid 0 is accepted, and
        // a kept cache replaces any session list in the manager. A default_mode of 0 leaves -1.
        // For a cache with default_mode 3 that holds mode 3 and no custom file, mode 3 is resolved
        // and recorded.
        int virtual_mode = -1;
        VirtualAllEntity cached = readNetAllHandle();
        if (cached != null && cached.gid != 0 && cached.gid != APIFactory.getIGamePadBridgeService().getGid()) {
            cached = null;
        }
        if (cached != null) {
            VirtualEntityManager.getInstance().setVirtualAllEntity(cached);
            applyVirtualAllMeta(cached);
        }
        if (cached != null && cached.default_mode != 0) {
            virtual_mode = cached.default_mode;
        }
        VirtualGroupEntity virtualGroupEntity = resolvePreferredLayoutEntity(virtual_mode);
        // Only when the resolvers return null is the factory asset tried again and the mode reset
        // to -1.
        if (virtualGroupEntity == null) {
            virtualGroupEntity = getFactoryHandle();
            virtual_mode = -1;
        } else if (virtualGroupEntity.mode != 0) {
            virtual_mode = virtualGroupEntity.mode;
        }
        setDefaultMode(virtual_mode);
        if (vcn != null) {
            // mViewConfigName gets the same mode as the virtual type.
            vcn.mViewConfigName = virtual_mode;
        }
        // Views are rebuilt only on request and when both controller and context are present;
        // otherwise only the mode changes.
        if (reloadDefaultLayout && vcn != null && con != null) {
            setupView(vcn, con, virtualGroupEntity, virtual_mode);
        }
    }

    /**
     * Passes false for reloadDefaultLayout, so the response only sets the mode and does not build
     * views.
     */
    public void handleRsp(VirtualControllerNew vcn, Context con,String rsp , OnGamePadFinishListener onGamePadFinishListener){
        handleRsp(vcn, con, rsp, onGamePadFinishListener, false);
    }

    /**
     * Parses a controller-list response and picks the layout to show. The list is used only when
     * its gid equals the current gid and controller_list is non-empty; otherwise the local
     * fallback runs, as it does for a malformed response. An empty response parses to null, so
     * nothing is resolved. The finally block calls onFinish exactly once, even when parsing throws.
     */
    public void handleRsp(VirtualControllerNew vcn, Context con,String rsp , OnGamePadFinishListener onGamePadFinishListener,
                          boolean reloadDefaultLayout){
        Gson gson = new Gson();
        try {
            // Gson turns an empty or blank response into null, which skips every branch and leaves
            // only the listener call in finally.
            mCurrentVirtualGroupEntity = gson.fromJson(rsp,new TypeToken<VirtualAllEntity>(){}.getType());
            if(mCurrentVirtualGroupEntity != null){
                // The gid must match exactly; unlike the disk-cache checks, gid 0 is not accepted
                // for a fetched response.
                if(mCurrentVirtualGroupEntity.gid == APIFactory.getIGamePadBridgeService().getGid()){
                    APIFactory.getIGamePadBridgeService().reportWater(2700000, 0, false,"手柄json配置文件读取成功");
                    // Mouse settings are applied before the list is checked, so an accepted
                    // response with an empty list still changes them.
                    applyVirtualAllMeta(mCurrentVirtualGroupEntity);
                    if(mCurrentVirtualGroupEntity.controller_list == null || mCurrentVirtualGroupEntity.controller_list.size() == 0){// 不能用此数据，回退到缓存或默认布局
                        fallbackWithoutLatestNetwork(vcn, con, reloadDefaultLayout);
                        VirtualEntityManager.getInstance().setDefaultMode();
                    }else{
                        // The list is stored, marked loaded and written to disk in that order, so
                        // the resolver below and any later fallback see it.
                        VirtualEntityManager.getInstance().setVirtualAllEntity(mCurrentVirtualGroupEntity);
                        VirtualEntityManager.getInstance().setSessionNetworkLoaded(true);
                        writeNetAllHandle(mCurrentVirtualGroupEntity);
                        // The default_mode is requested through the preferred resolver, so a
                        // custom file of any mode still wins over the fetched list.
                        int virtual_mode = mCurrentVirtualGroupEntity.default_mode ;
                        // 手柄mode请求之后，根据mode取出手柄数据来显示
                        VirtualGroupEntity virtualGroupEntity = resolvePreferredLayoutEntity(virtual_mode);
                        if(virtualGroupEntity != null){
                            if (virtualGroupEntity.mode != 0) {
                                virtual_mode = virtualGroupEntity.mode;
                            }
                            setDefaultMode(virtual_mode);
                            if (vcn != null) {
                                vcn.mViewConfigName = virtual_mode;
                            }
                            // Without the reload flag only the mode and mViewConfigName change;
                            // the current views stay.
                            if (reloadDefaultLayout) {
                                setupView(vcn, con, virtualGroupEntity, virtual_mode);
                            }
                        }else{// 不能用此数据，回退到缓存或默认布局
                            fallbackWithoutLatestNetwork(vcn, con, reloadDefaultLayout);
                        }
                    }
                }else{
                    // A response for another gid is not stored as the session list or written to
                    // disk.
                    APIFactory.getIGamePadBridgeService().reportWater(2700001, 0, false,"手柄json配置文件gid不匹配");
                    fallbackWithoutLatestNetwork(vcn, con, reloadDefaultLayout);// 回退到缓存或默认布局
                    VirtualEntityManager.getInstance().setDefaultMode();
                }
            }
        }catch (JsonParseException e){
            // A malformed list is treated as one that can't be used: the cache or default layout is shown.
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "virtual exception:" + e.toString());
            fallbackWithoutLatestNetwork(vcn, con, reloadDefaultLayout);
            VirtualEntityManager.getInstance().setDefaultMode();
        }catch (Exception e){
            APIFactory.getIGamePadBridgeService().waterLog(TAG, "virtual exception:" + e.toString());
            e.printStackTrace();
        }finally {
            if(onGamePadFinishListener != null){
                onGamePadFinishListener.onFinish();
            }
        }
    }

    /**
     * Writes the mode as the manager's virtual type; createLayout reads it back through
     * getVirtualType right after setting it.
     */
    private static void setDefaultMode (int mode) {
        VirtualEntityManager.getInstance().setVirtualType(mode) ;
    }

    /**
     * Null keys and keys without keyData are skipped; for the rest the normal and pressed
     * backgrounds and the source image are all handed to NetIconCache.
     */
    private void preloadNetIcons(Context con, VirtualGroupEntity group) {
        if (con == null || group == null || group.keys == null) {
            return;
        }
        for (VirtualViewEntity keyEntity : group.keys) {
            if (keyEntity == null || keyEntity.keyData == null) {
                continue;
            }
            NetIconCache.preload(con, keyEntity.keyData.bgN);
            NetIconCache.preload(con, keyEntity.keyData.bgH);
            NetIconCache.preload(con, keyEntity.keyData.src);
        }
    }

    /**
     * Uses the same test as getDrawable, so a URL treated as remote here is also loaded through
     * NetIconCache there.
     */
    private static boolean isFromNetWork(String strFromUrl){
        if(NetIconCache.isNetworkUrl(strFromUrl)){
            return true ;
        }
        return false ;
    }

    /**
     * Passes straight through; vcn must be non-null.
     */
    public static void hideOrShowView(final int id ,final VirtualControllerNew vcn, final boolean isShow) {
        vcn.hideOrShowIdView(id,isShow);
    }

    /**
     * Float math truncated to int: 25 percent of 200 gives 50, and 33 percent of 10 gives 3.
     */
    private static int getPercent(int mViewWidth, int percent) {
        return (int) (((float) percent) / 100f * mViewWidth);
    }

    public static void updateFileByMode(int mode, VirtualGroupEntity entity) {
    }

}
