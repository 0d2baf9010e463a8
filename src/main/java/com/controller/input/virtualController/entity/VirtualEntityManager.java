/*
 * Holds process-wide state for the virtual controller: the loaded layout set, the group being
 * edited, the layout source and session flags, mouse settings, and the user and game id. The edit
 * group is kept as a JSON string, so each read returns an independent copy. The instance comes
 * from the lazily built getInstance. clear() resets every field and drops the singleton, while
 * clearLayoutCachesForGidSwitch resets only layout and edit state and keeps user, gid, mouse and
 * description settings. It also builds key entities, combination keys from a local JSON template
 * and plain keys from LineNumberBean entries, and persists a per-mode edit index through SPUtils.
 */
package com.controller.input.virtualController.entity;

import android.text.TextUtils;

import com.controller.data.GamePadDataCenter;
import com.controller.input.virtualController.view.VirtualControllerConfigLoader;
import com.controller.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draletro.core.api.APIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualEntityManager {

    private static final String TAG = "VirtualEntityManager";

    public enum LayoutSource {
        /** 用户选中的自定义布局 */
        CUSTOM,
        /** 最近一次的服务器布局 */
        LATEST_NET,
        /** 网络布局缓存 */
        NET_CACHE,
        /** 出厂布局 */
        FACTORY
    }

    /**
     * Null until a caller sets it; both clear() and the gid-switch reset return it to null.
     */
    private LayoutSource mLayoutSource;

    private VirtualAllEntity mVirtualAllEntity;

    /**
     * Stored as JSON: getCurrentEditEntity parses a fresh object on each call, so edits to a
     * returned object stay local until they are passed back to setCurrentEditEntity.
     */
    private String mCurrentEntity;

    /** 会话内已尝试过服务器/缓存合并；false=未尝试 */
    private boolean mSessionNetworkLoaded;

    /** 是否为显式指定的布局 */
    private boolean mExplicitLayout;

    public int mouseMode;

    private boolean isDisplayDesc = false;

    public float game_mouse_sensitivity;

    public int curEditIndex = 0;

    public boolean isDisplayDesc() {
        return isDisplayDesc;
    }

    public void setDisplayDesc(boolean displayDesc) {
        isDisplayDesc = displayDesc;
    }

    private String userId;

    private String gid;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    /**
     * mouseEnable = true,鼠标退出编辑模式
     * mouseEnable = false，鼠标进入编辑模式
     */
    private boolean isMouseEnable;

    private boolean isInEditHandleMode;

    public boolean isInEditHandleMode() {
        return isInEditHandleMode;
    }

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    public static volatile VirtualEntityManager sVirtualEntityManager;

    private VirtualEntityManager() {
        // -1 marks the mode as unset; clear() and the gid-switch reset restore it.
        virtualType = -1;
    }

    public VirtualGroupEntity getDefaultJsonEntity() {
        return defaultJsonEntity;
    }

    public void setDefaultJsonEntity(VirtualGroupEntity defaultJsonEntity) {
        this.defaultJsonEntity = defaultJsonEntity;
    }

    private VirtualGroupEntity defaultJsonEntity;

    public VirtualGroupEntity getCurrentEditEntity() {
        // Both an empty string and the literal text "null" count as having no edit entity, and the
        // method returns null for them.
        if (!TextUtils.isEmpty(mCurrentEntity) && !"null".equals(mCurrentEntity)) {
            return new Gson().fromJson(mCurrentEntity, new TypeToken<VirtualGroupEntity>() {
            }.getType());
        }
        return null;
    }

    public void setCurrentEditEntity(VirtualGroupEntity virtualGroupEntity) {
        if (virtualGroupEntity == null) {
            mCurrentEntity = null;
            return;
        }
        // Serialising takes a snapshot, so later changes to the passed object are not seen until
        // it is set again.
        mCurrentEntity = new Gson().toJson(virtualGroupEntity);
    }

    public void clearCurrentEditEntity() {
        mCurrentEntity = null;
    }

    /**
     * 切换 gid 时清空会话布局缓存及编辑状态。
     */
    public void clearLayoutCachesForGidSwitch() {
        // Unlike clear(), this keeps userId, gid, the mouse settings and isDisplayDesc, and it
        // leaves the singleton in place.
        mVirtualAllEntity = null;
        mCurrentEntity = null;
        virtualType = -1;
        isInEditHandleMode = false;
        mLayoutSource = null;
        mSessionNetworkLoaded = false;
        mExplicitLayout = false;
    }

    public LayoutSource getLayoutSource() {
        return mLayoutSource;
    }

    public void setLayoutSource(LayoutSource mLayoutSource) {
        this.mLayoutSource = mLayoutSource;
    }

    public boolean isSessionNetworkLoaded() {
        return mSessionNetworkLoaded;
    }

    public void setSessionNetworkLoaded(boolean sessionNetworkLoaded) {
        mSessionNetworkLoaded = sessionNetworkLoaded;
    }

    public boolean isExplicitLayout() {
        return mExplicitLayout;
    }

    public void setExplicitLayout(boolean explicitLayout) {
        mExplicitLayout = explicitLayout;
    }

    public void setMouseMode(int mouseMode) {
        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setMouseMode=" + mouseMode);
        this.mouseMode = mouseMode;
    }

    public void setGame_mouse_sensitivity(float game_mouse_sensitivity) {
        this.game_mouse_sensitivity = game_mouse_sensitivity;
    }

    public boolean isPinchMouseScrollOpen() {
        // Only the value 1 enables the feature; with no layout set loaded the result is false.
        return mVirtualAllEntity != null && mVirtualAllEntity.pinch_to_mouse_scroll == 1;
    }

    public void setInEditHandleMode(boolean b) {
        isInEditHandleMode = b;
    }

    /**
     * 虚拟屏当前模式，-1 表示未设置。
     */
    public int virtualType;

    public int getVirtualType() {
        return virtualType;
    }

    public void setVirtualType(int virtualType) {
        this.virtualType = virtualType;
    }

    public boolean isMouseEnable() {
        return isMouseEnable;
    }

    public void setMouseEnable(boolean mouseEnable) {
        isMouseEnable = mouseEnable;
    }

    public VirtualAllEntity getVirtualAllEntity() {
        return mVirtualAllEntity;
    }

    public void setVirtualAllEntity(VirtualAllEntity virtualAllEntity) {
        mVirtualAllEntity = virtualAllEntity;
    }

    public static VirtualEntityManager getInstance() {
        if (sVirtualEntityManager == null) {
            synchronized (VirtualEntityManager.class) {
                if (sVirtualEntityManager == null) {
                    sVirtualEntityManager = new VirtualEntityManager();
                }
            }
        }
        return sVirtualEntityManager;
    }

    public void clear() {
        mVirtualAllEntity = null;
        mCurrentEntity = null;
        virtualType = -1;
        isMouseEnable = false;
        isInEditHandleMode = false;
        isDisplayDesc = false;
        gid = null;
        userId = null;
        // Dropping the singleton makes the next getInstance build a new instance with virtualType
        // -1; callers still holding this reference keep the reset object.
        sVirtualEntityManager = null;
        mouseMode = 0;
        mLayoutSource = null;
        mSessionNetworkLoaded = false;
        mExplicitLayout = false;
    }

    /**
     * 获取下一个可用的按键 id（当前最大 id + 1）
     */
    public int getNextHandleKeyId() {
        // Requires a current edit entity to be set. Example: key ids 2, 7 and 5 give 8; with no
        // keys, the result is 1.
        VirtualGroupEntity allEntity = getCurrentEditEntity();
        int maxId = 0;
        for (int i = 0; i < allEntity.keys.size(); i++) {
            VirtualViewEntity entity = allEntity.keys.get(i);
            maxId = Math.max(maxId, entity.id);
        }
        return maxId + 1;
    }

    //创建组合键
    public VirtualViewEntity createCombineKeyEntity(HashMap<Integer, Map<Integer, Integer>> selectVirtualCodeMap, boolean isCombine, String name) {
        // The template file is chosen by the name-description setting, and the template key is the
        // one with id 3; if several match, the last one wins.
        VirtualGroupEntity eachEntity = VirtualControllerConfigLoader.getVritualConfigLocal(GamePadDataCenter.getInstance().isShowNameDesc() ? "simple-nodesc.json" : "simple.json");
        VirtualViewEntity virtualViewEntity = null;
        for (int j = 0; j < eachEntity.keys.size(); j++) {
            VirtualViewEntity virtualEntity = eachEntity.keys.get(j);
            if (virtualEntity.id == 3) {
                virtualViewEntity = virtualEntity;
            }
        }
        // The id comes from the current edit entity, so that entity must be set before this call.
        virtualViewEntity.id = getNextHandleKeyId();
        virtualViewEntity.keyData.viewType = isCombine ? 109 : 110;
        // A null or empty name falls back to "组合" for both desc and name.
        virtualViewEntity.keyData.desc = TextUtils.isEmpty(name) ? "组合" : name;
        virtualViewEntity.keyData.name = TextUtils.isEmpty(name) ? "组合" : name;

        List<CombineKeyEntity> childEntity = new ArrayList<>();

        if (isCombine) {
            List<Integer> cmdList = new ArrayList<>();
            // Combined mode flattens every value of every inner map into one cmd list, in the
            // iteration order of the maps (the outer HashMap is not sorted).
            for (Integer keycode : selectVirtualCodeMap.keySet()) {
                Map<Integer, Integer> keysMap = selectVirtualCodeMap.get(keycode);
                for (Integer code : keysMap.keySet()) {
                    cmdList.add(keysMap.get(code));
                }
            }
            virtualViewEntity.keyData.cmd = cmdList;
        } else {
            // One child per outer key. If an inner map has several entries, only the last one
            // iterated survives in viewType and cmd; an empty inner map leaves the child's fields
            // at their defaults.
            for (Integer keycode : selectVirtualCodeMap.keySet()) {
                CombineKeyEntity combineKeyEntity = new CombineKeyEntity();
                Map<Integer, Integer> keysMap = selectVirtualCodeMap.get(keycode);
                for (Integer code : keysMap.keySet()) {
                    combineKeyEntity.viewType = code;
                    List<Integer> cmdList = new ArrayList<>();
                    cmdList.add(keysMap.get(code));
                    combineKeyEntity.cmd = cmdList;
                }
                childEntity.add(combineKeyEntity);
            }
            virtualViewEntity.childKeyData = childEntity;
        }
        return virtualViewEntity;
    }

    public int getLeftId() {
        if (mVirtualAllEntity == null) {
            // With no layout set loaded, the default JSON entity is used, and 0 is returned when
            // that is also missing.
            return defaultJsonEntity == null ? 0 : defaultJsonEntity.left_screen_joystick_id;
        }
        return mVirtualAllEntity.left_screen_joystick_id;
    }

    public int getRightId() {
        if (mVirtualAllEntity == null) {
            return defaultJsonEntity == null ? 0 : defaultJsonEntity.right_screen_joystick_id;
        }
        return mVirtualAllEntity.right_screen_joystick_id;
    }

    /**
     * 深拷贝
     */
    public VirtualViewEntity deepClone(VirtualViewEntity virtualViewEntity) {
        // The Gson round trip yields an object graph that shares nothing with the input.
        String s = new Gson().toJson(virtualViewEntity);
        return new Gson().fromJson(s, new TypeToken<VirtualViewEntity>() {
        }.getType());

    }

    public LineNumberBean getLineNumberBean(Integer id, NewKeyboardEntry keyboardEntry) {
        LineNumberBean lineNumberBean = null;
        // Scans every row; the last bean with a matching id wins, and null is returned when none
        // matches.
        for (int i = 0; i < keyboardEntry.keys.size(); i++) {
            List<LineNumberBean> eachEntity = keyboardEntry.keys.get(i);
            for (int j = 0; j < eachEntity.size(); j++) {
                LineNumberBean virtualEntity = eachEntity.get(j);
                if (id.intValue() == virtualEntity.id) {
                    lineNumberBean = virtualEntity;
                }
            }
        }
        return lineNumberBean;
    }

    public VirtualViewEntity creatVirtualViewEntity(LineNumberBean eachEntity) {
        VirtualViewEntity virtualViewEntity = new VirtualViewEntity();
        virtualViewEntity.id = eachEntity.id;
        VirtualLayoutEntity virtualLayoutEntity = new VirtualLayoutEntity();
        // Each new key gets a fixed 60x60 size. The other layout fields keep their defaults, so
        // the percent getters report 100.
        virtualLayoutEntity.width = 60;
        virtualLayoutEntity.height = 60;
        virtualViewEntity.keyLayout = virtualLayoutEntity;

        VirtualKeyDataEntity virtualKeyDataEntity = new VirtualKeyDataEntity();
        virtualKeyDataEntity.viewType = eachEntity.keyData.viewType;
        virtualKeyDataEntity.pressMode = eachEntity.keyData.pressMode;
        virtualKeyDataEntity.cmd = eachEntity.keyData.cmd;
        virtualKeyDataEntity.name = eachEntity.keyData.name;
        // desc is copied from name, not from any separate description.
        virtualKeyDataEntity.desc = eachEntity.keyData.name;
        virtualKeyDataEntity.cmd = eachEntity.keyData.cmd;
        // Fixed background resource names are used for the highlighted and normal states.
        virtualKeyDataEntity.bgH = "button_hl_bg";
        virtualKeyDataEntity.bgN = "controller_joystick_bg_right_uia";
        virtualKeyDataEntity.src = eachEntity.keyData.src;

        virtualViewEntity.keyData = virtualKeyDataEntity;

        return virtualViewEntity;
    }


    /**
     * Keyed by mode type; getCurEditIndex reads the persisted value, not this map.
     */
    private Map<Integer, Integer> map = new ConcurrentHashMap<>();//0:默认 1：自定义的布局
    public void setCurrentEditIndex(int type, int index) {
        // 设置当前编辑的是第n个自定义布局

        APIFactory.getIGamePadBridgeService().waterLog(TAG, "setCurrentEditIndex,mode:" + type + ",index:" + index);
        // This gid comes from the bridge service, not from the gid field of this manager.
        int gid = APIFactory.getIGamePadBridgeService().getGid();
        // The preference key is the gid text followed by the type, e.g. gid 1203 and type 1 give
        // "12031".
        SPUtils.saveInputData(GamePadDataCenter.getInstance().getContext(), gid + "" + type, index);
        if (map != null) {
            map.put(type, index);
        }
    }

    public int getCurEditIndex(int type) {
        int gid = APIFactory.getIGamePadBridgeService().getGid();
        // Reads back the index that setCurrentEditIndex saved under the same gid and type key.
        return SPUtils.getInputData(GamePadDataCenter.getInstance().getContext(), gid + "" + type);
    }

    public void setDefaultMode() {
        // Goes through setMouseMode, so the switch to mode 4 is logged.
        setMouseEnable(true);
        setMouseMode(4);
    }

}
