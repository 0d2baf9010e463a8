/*
 * Builds an overlay of selectable boxes inside a host RelativeLayout, one box per module of a
 * scene, and turns focus moves and clicks on those boxes into remote mouse input. attach must come
 * first to supply the context and layout. loadSceneByIndex then measures the layout, picks the
 * scene by index from the session data and calls buildModuleViews, which adds one box per module
 * through addInputView. Module positions are given in a 1920x1080 space and scaled to the layout's
 * size. moveFocus steps the selection by module id through getNeighborModuleId and highlightView,
 * and sendClick sends the selected module's click point as mouse input; all state sits in one
 * lazily created singleton that reset and release discard.
 */
package com.draletro.play.binding.input;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.entity.LsLaunchRspEntity;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.R;
import com.draletro.player.PlayerControl;

import java.util.ArrayList;
import java.util.List;

public class FloatInputManager {
    private static FloatInputManager instance = null;
    private Context context = null;
    private RelativeLayout layout = null;
    /**
     * Scene chosen by the last matching loadSceneByIndex; getNeighborModuleId and sendClick read
     * its module list, so both expect a scene to be loaded.
     */
    private LsLaunchRspEntity.SceneWindowsExBean sceneWindows = null;
    /**
     * The focused box; its tag holds the module id as an Integer, set by addInputView when show is
     * true and by highlightView.
     */
    private TextView selectedView = null;
    private boolean active = false;
    private int targetWidth, targetHeight;
    /**
     * Layout pixels per reference pixel, e.g. a 1280x720 layout gives 0.6667 on both axes; both
     * stay 0 until loadSceneByIndex succeeds, so scale returns 0 before then.
     */
    private float xScale, yScale;
    List<TextView> views = null;
    /**
     * Smallest and largest module ids of the built scene, used as the wrap-around ends for focus
     * moves; clearViews sets both back to 0.
     */
    int maxModuleId = 0, minModuleId = 0;

    /**
     * zero is handled by neither branch of getNeighborModuleId, so moveFocus(zero) passes null to
     * highlightView, which hides every box and keeps selectedView.
     */
    public enum Direction {
        top, down, zero
    }

    private FloatInputManager() {
    }

    /**
     * Created lazily on first call; after reset the next call builds a new manager whose context
     * and layout are null until attach is called again.
     */
    public static FloatInputManager getInstance() {
        if (instance == null) {
            synchronized (FloatInputManager.class) {
                if (instance == null) {
                    instance = new FloatInputManager();
                }
            }
        }
        return instance;
    }

    /**
     * Neighbours come from id arithmetic, not list order: down from 5 gives 6, and down from
     * maxModuleId wraps to minModuleId, with top mirroring this. Returns null when the selected id
     * matches no module or for Direction.zero; needs selectedView and sceneWindows to be set.
     */
    public synchronized Integer getNeighborModuleId(Direction direction) {
        Integer id = (Integer) selectedView.getTag();
        List<LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean> moduleListBeans = sceneWindows.getDesc().getModuleList();
        for (int i = 0; i < moduleListBeans.size(); i++) {
            if (moduleListBeans.get(i).getModuleId() == id) {
                if (direction == Direction.down) {
                    if (id == maxModuleId) {
                        return minModuleId;
                    } else {
                        return id + 1;
                    }
                } else if (direction == Direction.top) {
                    if (id == minModuleId) {
                        return maxModuleId;
                    } else {
                        return id - 1;
                    }
                }
            }
        }
        return null;
    }

    public synchronized void reset() {
        active = false;
        // Only drops the singleton reference; boxes already added stay in the layout, which is why
        // release calls clearViews first.
        instance = null;
    }

    public synchronized void loadSceneByIndex(int index) {
        if (layout == null) {
            // Without an attached layout, or before it has been laid out, both sizes are 0 and the
            // load stops below.
            targetHeight = targetWidth = 0;
        } else {
            targetWidth = layout.getWidth();
            targetHeight = layout.getHeight();
        }
        if (targetWidth == 0 || targetHeight == 0) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "parenr view size error");
            return;
        }
        VIULogger.water(VIULogger.WATER, "FloatInputManager", "targetWidth:" + targetWidth + ",targetHeight:" + targetHeight);
        xScale = targetWidth / 1920f;
        yScale = targetHeight / 1080f;

        VIULogger.water(VIULogger.WATER, "FloatInputManager", "xAs:" + xScale + ",yAs:" + yScale);

        // Old boxes are removed before the scene data is checked, so a missing or unmatched index
        // leaves the overlay empty.
        clearViews();
        views = new ArrayList<>();
        List<LsLaunchRspEntity.SceneWindowsExBean> sceneWindowsExBeans = DataCenter3.getInstance().getSession().getSceneWindowsExBeans();
        if (sceneWindowsExBeans == null || sceneWindowsExBeans.size() == 0) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "no data index error");
            return;
        }
        boolean findIndex = false;
        // The loop does not stop at a match, so with duplicate indexes the last entry wins.
        for (int i = 0; i < sceneWindowsExBeans.size(); i++) {
            if (sceneWindowsExBeans.get(i).getIndex() == index) {
                this.sceneWindows = sceneWindowsExBeans.get(i);
                findIndex = true;
            }
        }
        if (findIndex) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "find index :" + index);
            buildModuleViews(sceneWindows);
        } else {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "invalid index can't find entity , index:" + index);
        }
    }

    /**
     * The tag is the module id read back by getNeighborModuleId, highlightView and sendClick.
     * Hidden boxes are INVISIBLE here but GONE after highlightView. A box is tracked in views only
     * once loadSceneByIndex has created the list.
     */
    public synchronized void addInputView(int x, int y, int width, int height, int tag, boolean show) {
        if (context == null) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "context null");
            return;
        }
        TextView textView = new TextView(context);
        textView.setTag(tag);
        textView.setBackgroundResource(R.drawable.vrviu_float_bg);
        textView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Example at scale 0.6667: a module 300 wide at left 960 becomes a 200 px box with a 640
        // px left margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scale(width, true), scale(height, false));
        layoutParams.setMargins(scale(x, true), scale(y, false), 0, 0);

        if (layout != null) {
            layout.addView(textView, layoutParams);
        }
        if (views != null) {
            views.add(textView);
        }

        if (show) {
            selectedView = textView;
        }
        // Marks the overlay as having boxes; isActive also needs the float-input switch.
        active = true;

    }

    public synchronized void attach(Context context, RelativeLayout layout) {
        // The application context is kept instead of the caller's; the layout reference stays
        // until reset drops the manager.
        this.context = context.getApplicationContext();
        this.layout = layout;
    }

    public synchronized void buildModuleViews(LsLaunchRspEntity.SceneWindowsExBean sceneWindowsExBean) {
        // Nothing is built while the float-input switch is off, which also leaves active false.
        if (!DataCenter3.getInstance().getControl().isOpenFloatViewInput()) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "openFloatViewInput false :");
            return;
        }
        if (sceneWindowsExBean == null) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "sceneWindowsExBean null :");
            return;
        }
        List<LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean> moduleListBeans = sceneWindowsExBean.getDesc().getModuleList();
        if (moduleListBeans == null || moduleListBeans.size() == 0) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "moduleList null :");
            return;

        }
        VIULogger.water(VIULogger.WATER, "FloatInputManager", "moduleList size :" + moduleListBeans.size());
        for (int i = 0; i < moduleListBeans.size(); i++) {
            LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean moduleListBean = moduleListBeans.get(i);
            // The first module seeds both bounds and is the one created visible and selected.
            if (i == 0) {
                minModuleId = maxModuleId = moduleListBean.getModuleId();
            } else {
                maxModuleId = Math.max(moduleListBean.getModuleId(), maxModuleId);
                minModuleId = Math.min(moduleListBean.getModuleId(), minModuleId);
            }
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "moduleList size :" + moduleListBeans.size());
            addInputView(moduleListBean.getLayout().getLeft()
                    , moduleListBean.getLayout().getTop()
                    , moduleListBean.getLayout().getWidth()
                    , moduleListBean.getLayout().getHeight(), moduleListBean.getModuleId(), i == 0);
        }
        VIULogger.water(VIULogger.WATER, "FloatInputManager", "maxModuleId:" + maxModuleId + ",minModuleId:" + minModuleId);
    }

    /**
     * Shows the box whose tag equals tag and makes it the selection; every other box becomes GONE.
     * A null or unknown tag hides all boxes and leaves selectedView unchanged.
     */
    public synchronized void highlightView(Object tag) {
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).getTag() != null && views.get(i).getTag().equals(tag)) {
                views.get(i).setVisibility(View.VISIBLE);
                selectedView = views.get(i);
            } else {
                views.get(i).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Not synchronized, unlike the other public methods. Only modules with clickType 1 and a click
     * position are sent; the loop goes on after a match, so every module sharing the selected id
     * is sent.
     */
    public void sendClick(boolean down) {
        if (sceneWindows == null) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "clickMouse mSceneWindowsExBean null :");
            return;

        }
        List<LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean> moduleListBeans = sceneWindows.getDesc().getModuleList();
        if (selectedView == null || moduleListBeans == null) {
            VIULogger.water(VIULogger.WATER, "FloatInputManager", "view null:");
            return;
        }

        for (int i = 0; i < moduleListBeans.size(); i++) {
            if (moduleListBeans.get(i).getModuleId() == (Integer) selectedView.getTag()) {
                LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean moduleListBean = moduleListBeans.get(i);
                LsLaunchRspEntity.SceneWindowsExBean.DescBean.ModuleListBean.ClickPostionBean mouseEvent = moduleListBean.getClickPostion();
                if (mouseEvent == null) {
                    continue;
                }
                if (moduleListBean.getClickType() != 1) {
                    continue;
                }
                // The click point is mapped from 1920x1080 onto 0..65535, and the short cast keeps
                // 16 bits: x 480 gives 16384, while x 960 gives 32768, which is stored as -32768.
                float xf = mouseEvent.getX() / 1920f;
                float yf = mouseEvent.getY() / 1080f;
                short xTouch = (short) Math.round(xf * 65535);
                short yTouch = (short) Math.round(yf * 65535);
                // A press moves the remote pointer to the point, and a release sends the same
                // values through sendMouseDelta; for rspType 1 the release also reports status
                // 2025 to the app listener.
                if (down) {
                    PlayerControl.getInstance().getInputSender().sendMouseMove((byte) 1, xTouch, yTouch);
                } else {
                    PlayerControl.getInstance().getInputSender().sendMouseDelta((byte) 1, xTouch, yTouch);
                    if (moduleListBean.getRspType() == 1){// tell the app that an input box got focus
                        APPListenerHelper.getInstance().dispatchOnPlayStatusListener(2025,0,0,0,"输入框获取焦点");
                    }
                }
             }
        }
    }

    public synchronized void moveFocus(Direction direction) {
        highlightView(getNeighborModuleId(direction));
    }

    /**
     * removeAllViews clears every child of the attached layout, not only the boxes made here; the
     * views list is emptied but kept for reuse.
     */
    public synchronized void clearViews() {
        VIULogger.water(VIULogger.WATER, "FloatInputManager", "clear input");
        active = false;
        if (layout != null) {
            layout.removeAllViews();
        }
        if (views != null) {
            views.clear();
        }
        maxModuleId = minModuleId = 0;
    }

    public synchronized boolean isActive() {
        // True only while the float-input switch is on and a box has been added since the last
        // clear or reset.
        return active && DataCenter3.getInstance().getControl().isOpenFloatViewInput();
    }

    /**
     * Truncates toward zero; x selects xScale, otherwise yScale. Example: 100 at 0.6667 gives 66.
     */
    public int scale(int value, boolean x) {
        return (int) (value * (x ? xScale : yScale));
    }

    /** The SDK's release: the overlay's views go and the next session starts from a fresh manager. */
    public synchronized void release() {
        // Boxes are removed while the layout is still referenced; reset afterwards discards the
        // singleton.
        clearViews();
        reset();
    }
}
