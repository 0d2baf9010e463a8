package com.controller.keyboard.engine;

/**
 * Role of a key, set by Utils.mkEntry from its layout character; only GENERAL keys use that
 * character itself as their label.
 */
public enum KeyType {
    /**一般按键 英文数字标点 */
    GENERAL,
    /**删除 */
    FUNC_DELETE,
    /**确认 */
    FUNC_OK,
    /**返回 */
    FUNC_BACK,
    /**123 */
    FUNC_NUMBER,
    /**EN切中英,键名为EN_ */
    FUNC_EN,
    /**CN切中英,键名为CN_ */
    FUNC_CN,
    /** ⇧ */
    FUNC_CAPITAL,
    /** 切字母 */
    FUNC_LETTER,
    /** 空格 */
    FUNC_SPACE,
    /** 切符号 */
    FUNC_SYMBOL,
    /** 占位用 没有实际功能 */
    FUNC_NULL_KEY,
    /** 换行 */
    FUNC_NEXT_LINE,
    /** 左方向键 */
    FUNC_LEFT_ARROW,
    /** 右方向键 */
    FUNC_RIGHT_ARROW,
    /** 上方向键 */
    FUNC_UP_ARROW,
    /** 下方向键 */
    FUNC_DOWN_ARROW,
    /** 关闭 */
    FUNC_CLOSE
}
