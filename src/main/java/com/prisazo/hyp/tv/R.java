package com.prisazo.hyp.tv;

public final class R {
  private R() {}

  public static final class color {
    public static int background_gradient_end=0x7f05001f;

    public static int background_gradient_start=0x7f050020;

    public static int default_background=0x7f050032;

    public static int fastlane_background=0x7f05005f;

    public static int search_opaque=0x7f05029b;

    public static int selected_background=0x7f0502a0;

    private color() {}
  }

  public static final class drawable {
    public static int app_icon_your_company=0x7f070057;

    public static int default_background=0x7f0700ab;

    public static int movie=0x7f070127;

    public static int splash_bestv_icon=0x7f070154;

    private drawable() {}
  }

  public static final class id {
    public static int btn_start=0x7f090080;

    public static int details_fragment=0x7f0900c4;

    public static int et_url=0x7f0900ec;

    public static int main_browse_fragment=0x7f090184;

    private id() {}
  }

  public static final class layout {
    public static int activity_details=0x7f0c001f;

    public static int activity_main=0x7f0c0020;

    public static int activity_test=0x7f0c0025;

    private layout() {}
  }

  public static final class mipmap {
    public static int hdp_icon=0x7f0d0007;

    public static int hyp_alitv_icon=0x7f0d0008;

    public static int hyp_bestv_icon=0x7f0d0009;

    public static int hyp_bestv_icon_fg=0x7f0d000a;

    public static int hyp_huantcl_banner=0x7f0d000b;

    public static int hyp_huantcl_icon=0x7f0d000c;

    public static int ic_launcher=0x7f0d000e;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name=0x7f10001c;

    public static int browse_title=0x7f100027;

    public static int buy_1=0x7f100028;

    public static int buy_2=0x7f100029;

    public static int dismiss_error=0x7f100036;

    public static int error_fragment=0x7f100037;

    public static int error_fragment_message=0x7f100038;

    public static int grid_view=0x7f100046;

    public static int movie=0x7f1000af;

    public static int personal_settings=0x7f1000e2;

    public static int related_movies=0x7f1000e3;

    public static int rent_1=0x7f1000e4;

    public static int rent_2=0x7f1000e5;

    public static int watch_trailer_1=0x7f1000f5;

    public static int watch_trailer_2=0x7f1000f6;

    private string() {}
  }

  public static final class style {
    public static int Theme_CocosDemo=0x7f11020f;

    private style() {}
  }
}
