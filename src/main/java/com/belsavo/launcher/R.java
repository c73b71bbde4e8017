package com.belsavo.launcher;

public final class R {
  private R() {}

  public static final class drawable {
    public static int art_road = 2131034113;

    public static int bg_main = 2131034114;

    public static int cmp_icon_fg = 2131034115;

    public static int cmp_icon_mono = 2131034116;

    public static int hdr_car = 2131034217;

    public static int hdr_disc = 2131034218;

    public static int hdr_logo = 2131034219;

    public static int hdr_weather = 2131034220;

    public static int ic_btdelay = 2131034221;

    public static int ic_disney = 2131034228;

    public static int ic_equalizer = 2131034229;

    public static int ic_heart = 2131034230;

    public static int ic_heart_filled = 2131034231;

    public static int ic_iptv = 2131034232;

    public static int ic_localmedia = 2131034233;

    public static int ic_music = 2131034234;

    public static int ic_netflix = 2131034235;

    public static int ic_radio = 2131034236;

    public static int ic_settings = 2131034237;

    public static int ic_spotify = 2131034238;

    public static int ic_tvplus = 2131034239;

    public static int ic_youtube = 2131034240;

    public static int ic_ytkids = 2131034241;

    public static int logo_mark = 2131034242;

    public static int trradyo_logo = 2131034265;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131361792;

    private mipmap() {}
  }

  public static final class raw {
    public static int sync_test = 2131492866;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131558401;

    private string() {}
  }

  public static final class style {
    public static int Theme_BelsaVo = 2131623981;

    private style() {}
  }

  public static final class xml {
    public static int automotive_app_desc = 2131755008;

    public static int file_paths = 2131755010;

    private xml() {}
  }
}
