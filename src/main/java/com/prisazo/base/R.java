package com.prisazo.base;

/**
 * 资源 id
 */
public final class R {
    private R() {
    }

    /**
     * <p>尺寸
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class dimen {
        private dimen() {
        }

        public static int height_12 = 2131099797;
        public static int height_6 = 2131099798;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class drawable {
        private drawable() {
        }

        public static int btn_web_refresh = 2131165303;
        public static int icon_pay = 2131165383;
        public static int icon_pay_ali = 2131165384;
        public static int icon_pay_wechat = 2131165385;
        public static int m_btn_bg = 2131165464;
        public static int m_btn_bg_focused = 2131165465;
        public static int selector_btn_refresh = 2131165515;
        public static int shape_toast = 2131165523;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class id {
        private id() {
        }

        public static int container = 2131296415;
        public static int ib_refresh = 2131296557;
        public static int iv_pay_ali = 2131296584;
        public static int iv_pay_wechat = 2131296585;
        public static int iv_qr_code = 2131296586;
        public static int tv_pay_ali = 2131296943;
        public static int tv_pay_wechat = 2131296944;
        public static int tv_price = 2131296945;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class layout {
        private layout() {
        }

        public static int activity_container = 2131492893;
        public static int activity_qr_code = 2131492897;
        public static int loading_timeout_layout = 2131492989;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final class string {
        private string() {
        }

        public static int back_tips = 2131755042;
        public static int pay_ali = 2131755230;
        public static int pay_error = 2131755231;
        public static int pay_price = 2131755232;
        public static int pay_wechat = 2131755233;
    }
}
