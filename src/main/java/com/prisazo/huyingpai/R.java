package com.prisazo.huyingpai;

public final class R {
  private R() {}

  public static final class anim {
    public static int loading_rotate=0x7f01001f;

    private anim() {}
  }

  public static final class drawable {
    public static int anim_loading_progress=0x7f070056;

    public static int bestv_logo=0x7f07005a;

    public static int bg_loading_panel=0x7f070061;

    public static int bg_stream_params=0x7f070062;

    public static int bg_toast=0x7f070063;

    public static int btn_dialog_negative=0x7f07006a;

    public static int btn_dialog_positive=0x7f07006b;

    public static int btn_shape_gray=0x7f070076;

    public static int dbg_splash=0x7f0700aa;

    public static int gyrs_splash=0x7f0700b5;

    public static int hdp_splash=0x7f0700b6;

    public static int hyp_logo_animation=0x7f0700b7;

    public static int hyp_splash=0x7f0700b8;

    public static int ic_loading_spinner=0x7f0700bf;

    public static int img_loading=0x7f0700ca;

    public static int xygjsn_splash=0x7f070161;

    private drawable() {}
  }

  public static final class id {
    public static int btnNegative=0x7f090074;

    public static int btnPositive=0x7f090075;

    public static int container=0x7f09009f;

    public static int ivLoadingGif=0x7f090145;

    public static int iv_bestv=0x7f090146;

    public static int lightPlayView=0x7f090174;

    public static int loadingRoot=0x7f090180;

    public static int main=0x7f090182;

    public static int streamParamsPanel=0x7f090253;

    public static int tvBitrate=0x7f090295;

    public static int tvDecodeDelay=0x7f090296;

    public static int tvDecodeFPS=0x7f090297;

    public static int tvLoadingTip=0x7f090298;

    public static int tvMessage=0x7f090299;

    public static int tvNetworkDelay=0x7f09029a;

    public static int tvPLR=0x7f09029b;

    public static int tvRealFPS=0x7f09029c;

    public static int tvRecvFPS=0x7f09029d;

    public static int tvResolution=0x7f09029e;

    public static int tvResponseDelay=0x7f09029f;

    public static int tvTitle=0x7f0902a0;

    public static int tv_call_service=0x7f0902a1;

    public static int tv_device_mac=0x7f0902a3;

    public static int tv_device_name=0x7f0902a4;

    public static int tv_device_version=0x7f0902a5;

    public static int tv_error_msg=0x7f0902a6;

    public static int tv_toast=0x7f0902b4;

    public static int videoView=0x7f0902ba;

    private id() {}
  }

  public static final class layout {
    public static int activity_bestv_auth=0x7f0c001c;

    public static int activity_container_mobile=0x7f0c001e;

    public static int activity_splash=0x7f0c0023;

    public static int activity_super_cloud=0x7f0c0024;

    public static int dialog_custom=0x7f0c003b;

    public static int layout_toast=0x7f0c0041;

    public static int view_cloud_loading=0x7f0c00d6;

    private layout() {}
  }

  public static final class mipmap {
    public static int bh1_icon=0x7f0d0000;

    public static int bh2_icon=0x7f0d0001;

    public static int bh3_icon=0x7f0d0002;

    public static int bjlm_icon=0x7f0d0003;

    public static int byscx_icon=0x7f0d0004;

    public static int dbg_icon=0x7f0d0005;

    public static int gyrs_icon=0x7f0d0006;

    public static int hyp_icon=0x7f0d000d;

    public static int spz_icon=0x7f0d0013;

    public static int tmcq_icon=0x7f0d0014;

    public static int whmn_icon=0x7f0d0015;

    public static int xygjsn_icon=0x7f0d0016;

    public static int zbzx_icon=0x7f0d0017;

    private mipmap() {}
  }

  public static final class raw {
    public static int splash_video=0x7f0f0004;

    private raw() {}
  }

  public static final class string {
    public static int bestv_auth_fail_tip=0x7f100023;

    public static int bestv_customer_phone=0x7f100024;

    public static int device_name=0x7f100032;

    public static int device_version=0x7f100033;

    public static int error_msg=0x7f10003a;

    public static int mac_address=0x7f10009a;

    public static int unknow_error=0x7f1000f4;

    private string() {}
  }

  public static final class style {
    public static int SplashTheme=0x7f11016a;

    private style() {}
  }
}
