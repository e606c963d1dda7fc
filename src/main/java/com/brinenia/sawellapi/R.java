package com.brinenia.sawellapi;

public final class R {
    private R() {}

    public static final class string {
        public static final int qrcode_wifi_connecting_cloud = 0x7f110138;
        public static final int qrcode_wifi_connecting_title = 0x7f110139;
        public static final int qrcode_wifi_connecting_wifi  = 0x7f11013a;
        private string() {}
    }

    public static final class xml {
        public static final int network_security_config = 0x7f140001;
        private xml() {}
    }
}
