package com.lorvonia.app;

public final class R {
private R() {
}

public static final class color {
    public static int black = 0x7F050002;
    public static int primary_blue = 0x7F05001F;
    public static int splash_background = 0x7F050022;
    public static int white = 0x7F050025;

    private color() {
    }
}

public static final class drawable {
    public static int ic_google = 0x7F07006C;
    public static int ic_launcher_background = 0x7F07006D;
    public static int ic_launcher_foreground = 0x7F07006E;

    private drawable() {
    }
}

public static final class mipmap {
    public static int ic_launcher = 0x7F0C0000;

    private mipmap() {
    }
}

public static final class string {
    public static int app_name = 0x7F0F0001;
    public static int default_web_client_id = 0x7F0F0021;
    public static int firebase_database_url = 0x7F0F005C;
    public static int gcm_defaultSenderId = 0x7F0F005D;
    public static int google_api_key = 0x7F0F005E;
    public static int google_app_id = 0x7F0F005F;
    public static int google_crash_reporting_api_key = 0x7F0F0060;
    public static int google_storage_bucket = 0x7F0F0061;
    public static int project_id = 0x7F0F00A9;

    private string() {
    }
}

public static final class style {
    public static int Theme_ComposeEmptyActivity = 0x7F10002E;

    private style() {
    }
}

public static final class xml {
    public static int backup_rules = 0x7F120000;
    public static int data_extraction_rules = 0x7F120001;
    public static int file_paths = 0x7F120002;

    private xml() {
    }
}
}
