/*
 * Dialog, one per owning activity, that lists the keys of the local simple.json or
 * simple-nodesc.json as toggle buttons in rows of six and records which ones are checked. Pressing
 * the apply button sends the choice to the listener. One checked key goes to onAddSingleKeyApply
 * as the result of deepClone, and two or more go to onAddCombineKeyApply as a map by id. With none
 * checked or no listener set, apply only closes the dialog.
 */
package com.controller.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.controller.data.GamePadDataCenter;
import com.controller.input.virtualController.entity.VirtualEntityManager;
import com.controller.input.virtualController.entity.VirtualGroupEntity;
import com.controller.input.virtualController.entity.VirtualViewEntity;
import com.controller.input.virtualController.view.SingleKeyButton;
import com.controller.input.virtualController.view.VirtualControllerConfigLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Picks pad keys for a new key in edit mode: the factory layout's keys as toggles. One key checked
 * adds a copy of that key; several (at most SingleKeyButton.MAX_EDIT_NUM, no stick among them) add
 * one key that presses them all.
 */
public class AddHandleKeyDialog extends Dialog {
    private static final int KEYS_PER_ROW = 6;
    /**
     * Cached dialog that getInstance replaces only when the owner activity differs, so checkedKeys
     * carries over between shows with the same activity.
     */
    private static AddHandleKeyDialog instance;

    public interface OnAddKeyApplyListener {
        /** The checked keys by id, each as {viewType: cmd}. */
        void onAddCombineKeyApply(HashMap<Integer, Map<Integer, Integer>> keys);

        void onAddSingleKeyApply(VirtualViewEntity virtualViewEntity);
    }

    /**
     * Insertion-ordered, so checked keys are visited in the order they were checked; it is keyed
     * by the id the button reports in onClickState.
     */
    private final Map<Integer, VirtualViewEntity> checkedKeys = new LinkedHashMap<>();
    private OnAddKeyApplyListener mOnAddKeyApplyListener;

    public static AddHandleKeyDialog getInstance(Activity activity) {
        if (instance == null || instance.getOwnerActivity() != activity) {
            instance = new AddHandleKeyDialog(activity);
        }
        return instance;
    }

    private AddHandleKeyDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // 56 dp per button; for example, at density 2.0 each key is 112 by 112 pixels.
        int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
        VirtualGroupEntity factory = VirtualControllerConfigLoader.getVritualConfigLocal(
                GamePadDataCenter.getInstance().isShowNameDesc() ? "simple-nodesc.json" : "simple.json");
        LinearLayout row = null;
        if (factory != null && factory.keys != null) {
            for (final VirtualViewEntity key : factory.keys) {
                int viewType = key.keyData == null ? 0 : key.keyData.viewType;
                // Keys whose view type lies outside VIEW_TYPE_XYAB through
                // VIEW_TYPE_RIGHT_TRIGGER, both ends included, get no button.
                if (viewType < VirtualControllerConfigLoader.VIEW_TYPE_XYAB || viewType > VirtualControllerConfigLoader.VIEW_TYPE_RIGHT_TRIGGER) {
                    continue;
                }
                // A new row starts for the first shown key and after every sixth; for example, the
                // seventh shown key opens the second row.
                if (row == null || row.getChildCount() == KEYS_PER_ROW) {
                    row = new LinearLayout(activity);
                    root.addView(row);
                }
                SingleKeyButton button = new SingleKeyButton(activity, key.id, this);
                button.setViewType(viewType);
                button.setText(key.keyData.name);
                button.setIcon(key.keyData.bgN, key.keyData.bgH, key.keyData.src);
                button.setOnClickStateListener(new SingleKeyButton.OnClickStateListener() {
                    @Override
                    public void onClickState(View v, boolean isChecked, int id) {
                        if (isChecked) {
                            checkedKeys.put(id, key);
                        } else {
                            checkedKeys.remove(id);
                        }
                    }
                });
                row.addView(button, new LinearLayout.LayoutParams(size, size));
            }
        }
        Button apply = new Button(activity);
        apply.setText("确定");
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        root.addView(apply);
        setContentView(root);
        DialogUtils.getInstance().track(this);
    }

    public void setOnAddKeyApplyListener(OnAddKeyApplyListener listener) {
        this.mOnAddKeyApplyListener = listener;
    }

    public int getCheckedKeyNum() {
        return checkedKeys.size();
    }

    /** A stick is checked: a stick can't be combined with other keys. */
    public boolean hasLeftOrRightStick() {
        for (VirtualViewEntity key : checkedKeys.values()) {
            if (key.keyData.viewType == VirtualControllerConfigLoader.VIEW_TYPE_LEFT_ANALOG_STICK || key.keyData.viewType == VirtualControllerConfigLoader.VIEW_TYPE_RIGHT_ANALOG_STICK) {
                return true;
            }
        }
        return false;
    }

    private void apply() {
        // Exactly one checked key means the listener gets the result of VirtualEntityManager's
        // deepClone instead of the factory entity object itself.
        if (mOnAddKeyApplyListener != null && checkedKeys.size() == 1) {
            mOnAddKeyApplyListener.onAddSingleKeyApply(
                    VirtualEntityManager.getInstance().deepClone(checkedKeys.values().iterator().next()));
        } else if (mOnAddKeyApplyListener != null && checkedKeys.size() > 1) {
            HashMap<Integer, Map<Integer, Integer>> keys = new HashMap<>();
            for (Map.Entry<Integer, VirtualViewEntity> entry : checkedKeys.entrySet()) {
                Map<Integer, Integer> typeAndCmd = new HashMap<>();
                VirtualViewEntity key = entry.getValue();
                // A key with no cmd list, or an empty one, is sent with command 0; otherwise only
                // its first command is used.
                int cmd = key.keyData.cmd == null || key.keyData.cmd.isEmpty() ? 0 : key.keyData.cmd.get(0);
                typeAndCmd.put(key.keyData.viewType, cmd);
                // Each entry maps the key id to a one-entry map {viewType: cmd}; for example, id 3
                // of type 1 with cmd [17, 18] gives 3 to {1: 17}.
                keys.put(entry.getKey(), typeAndCmd);
            }
            mOnAddKeyApplyListener.onAddCombineKeyApply(keys);
        }
        // Runs on every press, so with nothing checked the button just closes the dialog;
        // checkedKeys is not emptied here.
        dismiss();
    }
}
