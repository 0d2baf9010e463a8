/*
 * Wraps a keyboard type in a fresh Context, asks the one LayoutManager for its layout, and returns
 * that layout in a new KeyboardEntry on each call.
 */
package com.controller.keyboard.engine;

/** Gives the key layout of a keyboard type. */
public class KeyboardEngine {
    private final LayoutManager mLayoutManager = new LayoutManager();

    public KeyboardEntry update(KeyBoardType keyBoardType) {
        Context ctx = new Context();
        ctx.keyBoardType = keyBoardType;
        KeyboardEntry entry = new KeyboardEntry();
        entry.layout = mLayoutManager.getLayout(ctx);
        return entry;
    }
}
