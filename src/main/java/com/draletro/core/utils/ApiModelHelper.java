/*
 * Static forwarders that call platform View methods (elevation, outline, focus, window insets and
 * autofill) on Material Components widgets and hand back whatever the widget returns. The methods
 * keep no state and do not depend on one another, so they can be called in any order. Each one
 * dereferences its widget argument, so passing a null widget throws NullPointerException.
 */
package com.draletro.core.utils;

import android.animation.StateListAnimator;
import android.transition.PathMotion;
import android.view.ViewOutlineProvider;
import android.view.ViewStructure;
import android.view.WindowInsets;
import android.view.autofill.AutofillId;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.transition.platform.MaterialContainerTransform;

/**
 * Declared final so it cannot be subclassed; every member is static and takes the target widget as
 * its first parameter.
 */
public final class ApiModelHelper {

    /**
     * Returns only the base elevation; the button's rendered Z position is elevation plus
     * translationZ, and getTranslationZ reads the second part.
     */
    public static float getElevation(FloatingActionButton fab) {
        return fab.getElevation();
    }

    public static float getTranslationZ(FloatingActionButton fab) {
        return fab.getTranslationZ();
    }

    public static PathMotion getPathMotion(MaterialContainerTransform transform) {
        return transform.getPathMotion();
    }

    public static ViewOutlineProvider getOutlineProvider(AppBarLayout appBarLayout) {
        return appBarLayout.getOutlineProvider();
    }

    /**
     * The platform returns null here while the snackbar layout is not attached to a window, so
     * callers must handle a null result.
     */
    public static WindowInsets getRootWindowInsets(
            BaseTransientBottomBar.SnackbarBaseLayout layout) {
        return layout.getRootWindowInsets();
    }

    public static AutofillId getAutofillId(TextInputLayout textInputLayout) {
        return textInputLayout.getAutofillId();
    }

    public static void setKeyboardNavigationCluster(
            AppBarLayout appBarLayout, boolean keyboardNavigationCluster) {
        appBarLayout.setKeyboardNavigationCluster(keyboardNavigationCluster);
    }

    public static void setTouchscreenBlocksFocus(
            AppBarLayout appBarLayout, boolean touchscreenBlocksFocus) {
        appBarLayout.setTouchscreenBlocksFocus(touchscreenBlocksFocus);
    }

    public static void setClipToOutline(MaterialCardView card, boolean clipToOutline) {
        card.setClipToOutline(clipToOutline);
    }

    /**
     * Pair with setOutlineProvider: once the provider changes, invalidating makes the chip rebuild
     * its outline from the new provider.
     */
    public static void invalidateOutline(Chip chip) {
        chip.invalidateOutline();
    }

    public static void setOutlineProvider(Chip chip, ViewOutlineProvider outlineProvider) {
        chip.setOutlineProvider(outlineProvider);
    }

    public static void setStateListAnimator(
            FloatingActionButton fab, StateListAnimator stateListAnimator) {
        fab.setStateListAnimator(stateListAnimator);
    }

    /**
     * Same pairing as for Chip: call after setOutlineProvider so the image view recomputes its
     * outline.
     */
    public static void invalidateOutline(ShapeableImageView imageView) {
        imageView.invalidateOutline();
    }

    public static void setOutlineProvider(
            ShapeableImageView imageView, ViewOutlineProvider outlineProvider) {
        imageView.setOutlineProvider(outlineProvider);
    }

    /**
     * The structure and flags come from the framework's autofill request and are passed through
     * unchanged.
     */
    public static void onProvideAutofillVirtualStructure(
            TextInputLayout textInputLayout, ViewStructure structure, int flags) {
        textInputLayout.onProvideAutofillVirtualStructure(structure, flags);
    }

    public static void onProvideAutofillStructure(
            TextInputLayout textInputLayout, ViewStructure structure, int flags) {
        textInputLayout.onProvideAutofillStructure(structure, flags);
    }
}
