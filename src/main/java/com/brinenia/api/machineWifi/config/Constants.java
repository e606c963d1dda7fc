package com.brinenia.api.machineWifi.config;

public interface Constants {
    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.brinenia.wifi.DISPLAY_MESSAGE";
    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    static final int PKT_MTU = 512; 	//bytes

    static final int SERVER_PORT = 12346;
    static final int CONNECT_TIMEOUT = 10000;	//ms
    static final int TCP_TIMEOUT = 15000;	//ms
    // system property sawell.broadcast points discovery at another broadcast address
    static final String BCAST_IP = System.getProperty("sawell.broadcast", "255.255.255.255");
}
