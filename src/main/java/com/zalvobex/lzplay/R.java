package com.zalvobex.lzplay;

public final class R {
  private R() {}

  public static final class bool {
    public static int is_tv = 2131034114;

    private bool() {}
  }

  public static final class color {
    public static int black = 2131099681;

    public static int white = 2131100412;

    private color() {}
  }

  public static final class drawable {
    public static int bg_control_button_ripple = 2131230842;

    public static int bg_control_button_ripple_circle = 2131230843;

    public static int ic_launcher_background = 2131230967;

    public static int ic_launcher_foreground = 2131230968;

    private drawable() {}
  }

  public static final class id {
    public static int main = 2131362094;

    private id() {}
  }

  public static final class layout {
    public static int activity_main = 2131558428;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 2131886108;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886127;

    public static int com_google_firebase_crashlytics_version_control_info = 2131886128;

    public static int gcm_defaultSenderId = 2131886205;

    public static int google_api_key = 2131886206;

    public static int google_app_id = 2131886207;

    public static int google_crash_reporting_api_key = 2131886208;

    public static int google_storage_bucket = 2131886209;

    public static int project_id = 2131886318;

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_LzPlay = 2131951705;

    public static int Theme_LzPlay = 2131952205;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;

    public static int file_paths = 2132082690;

    public static int network_security_config = 2132082691;

    private xml() {}
  }
}
