/*
 * Base dialog fragment that inflates a subclass-provided layout, lets the subclass bind views
 * through convertView, and applies window size, position, dim, animation and outside-touch
 * settings kept in fields. The chained setters only store values; onStart turns them into window
 * attributes, and onSaveInstanceState with onCreate carries them across recreation. Back-key
 * presses are routed through onKey, which either swallows them or dismisses and notifies an
 * optional listener.
 */
package com.prisazo.core.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.prisazo.service.core.R;

public abstract class PrisazoBaseDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {

    protected int layoutId;
    /**
     * Sizes are in dp; zero means wrap content (or a margin-based width) and negative values go to
     * the window unchanged as raw layout constants.
     */
    private int margin, width, height;
    private float dimAmount = 0.9f;
    /**
     * isDismiss decides whether the back key may close the dialog; outCancel controls closing on
     * an outside touch.
     */
    private boolean showBottom, outCancel = true, isDismiss = true;
    private int animStyle;
    private static final String MARGIN = "margin";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String DIM = "dim_amount";
    private static final String BOTTOM = "show_bottom";
    private static final String CANCEL = "out_cancel";
    private static final String ANIM = "anim_style";
    private static final String LAYOUT = "layout_id";
    private static final String ISDISMISS = "isDismiss";

    //setOnBackClickListener
    private OnBackClickListener mOnBackClickListener;

    public interface ViewConvertListener {
        void convertView(ViewHolder holder, PrisazoBaseDialogFragment dialogFragment);
    }

    public interface OnBackClickListener {
        void onBackClick();
    }


    public abstract void convertView(ViewHolder holder, PrisazoBaseDialogFragment dialogFragment);

    public abstract int getLayoutId();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.BaseDialog2);
        // Read first so a fresh instance has a layout; a restored instance then takes the saved id
        // instead.
        layoutId = getLayoutId();
        // Setters only touch fields, so without restoring them here a recreated dialog would fall
        // back to the defaults.
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);
            width = savedInstanceState.getInt(WIDTH);
            height = savedInstanceState.getInt(HEIGHT);
            dimAmount = savedInstanceState.getFloat(DIM);
            showBottom = savedInstanceState.getBoolean(BOTTOM);
            outCancel = savedInstanceState.getBoolean(CANCEL);
            isDismiss = savedInstanceState.getBoolean(ISDISMISS);
            animStyle = savedInstanceState.getInt(ANIM);
            layoutId = savedInstanceState.getInt(LAYOUT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        convertView(ViewHolder.create(view), this);
        // Routes key events to onKey so the back key follows the isDismiss rule.
        getDialog().setOnKeyListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied here because the dialog window exists by onStart, and reapplied on each start.
        initParams();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MARGIN, margin);
        outState.putInt(WIDTH, width);
        outState.putInt(HEIGHT, height);
        outState.putFloat(DIM, dimAmount);
        outState.putBoolean(BOTTOM, showBottom);

        outState.putBoolean(CANCEL, outCancel);
        outState.putBoolean(ISDISMISS, isDismiss);
        outState.putInt(ANIM, animStyle);
        outState.putInt(LAYOUT, layoutId);
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setWindowAnimations(animStyle);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = dimAmount;
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
            } else {
                params.gravity = Gravity.CENTER;
            }

            if (width == 0) {
                if (margin == 0) {
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                } else {
                    // Fills the screen width less a dp margin on each side, e.g. 1080 px wide at
                    // density 3 with margin 20 gives 1080 - 60 * 2 = 960 px.
                    params.width = getScreenWidth(getContext()) - dp2px(getContext(), margin) * 2;
                }
            } else if (width > 0) {
                params.width = dp2px(getContext(), width);
            } else {
                // Negative values such as MATCH_PARENT (-1) pass straight through.
                params.width = width;
            }

            if (height == 0) {
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else if (height > 0) {
                params.height = dp2px(getContext(), height);
            } else {
                params.height = height;
            }
            window.setAttributes(params);
        }
        // 点击空白处是否可以取消对话框
        getDialog().setCanceledOnTouchOutside(outCancel);
    }

    public PrisazoBaseDialogFragment setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public PrisazoBaseDialogFragment setWidth(int width) {
        this.width = width;
        return this;
    }

    public PrisazoBaseDialogFragment setHeight(int height) {
        this.height = height;
        return this;
    }

    public PrisazoBaseDialogFragment setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public PrisazoBaseDialogFragment setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public PrisazoBaseDialogFragment setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public PrisazoBaseDialogFragment setIsCanSkip(boolean isDismiss) {
        this.isDismiss = isDismiss;
        return this;
    }

    public PrisazoBaseDialogFragment setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public PrisazoBaseDialogFragment show(FragmentManager fragmentManager) {
        // The current time in milliseconds serves as the tag, so shows made in different
        // milliseconds get different tags.
        show(fragmentManager, String.valueOf(System.currentTimeMillis()));
        return this;
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            // An IllegalStateException from the manager is swallowed and the call returns quietly.
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {
        }
    }


    public static int dp2px(Context context, float dpVal) {
        // Adds 0.5 before truncating so the result rounds to nearest, e.g. 15 dp at density 1.5 is
        // 22.5 and becomes 23.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context mContext) {
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-down of the back key is handled; other keys return false for normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true while dismissal is blocked consumes the press so the dialog stays
            // open.
            if (!isDismiss) return true;
            // The dialog is dismissed before the listener runs.
            dismiss();
            if (mOnBackClickListener != null) {
                mOnBackClickListener.onBackClick();
            }
            return true;
        } else {
            return false;
        }
    }

    public PrisazoBaseDialogFragment setOnBackClickListener(OnBackClickListener listener) {
        this.mOnBackClickListener = listener;
        return this;
    }
}
