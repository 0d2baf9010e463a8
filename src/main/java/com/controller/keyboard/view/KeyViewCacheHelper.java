package com.controller.keyboard.view;

public class KeyViewCacheHelper {
    public void recyclerKeyRows(com.controller.keyboard.view.KeyboardView a0, int a1, com.controller.keyboard.engine.KeyBoardType a2) {}
    public void recyclerKeyViewsInRow(com.controller.keyboard.view.KeyRowLayout a0, int a1, java.lang.Object a2, com.controller.keyboard.engine.KeyBoardType a3) {}
}
