package com.brinenia.protocol;

/**
 * Constants shared by the BLE and Wi-Fi layers. Implementers inherit them unqualified, so a name
 * also declared in another implemented interface becomes ambiguous in that class.
 */
public interface BrineNia {

    /**
     * Intent action and extra keys. Keep each string unique, because receivers match on the exact
     * value.
     */
    final public static String
            ACTION_GATT_CONNECTED = "com.brinenia.bluetooth.le.ACTION_GATT_CONNECTED",
            ACTION_GATT_DISCONNECTED = "com.brinenia.bluetooth.le.ACTION_GATT_DISCONNECTED",
            ACTION_GATT_SERVICES_DISCOVERED = "com.brinenia.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED",
            ACTION_DATA_AVAILABLE = "com.brinenia.bluetooth.le.ACTION_DATA_AVAILABLE",
            ACTION_ADAPTER_PROGRAM = "com.brinenia.bluetooth.le.ACTION_ADAPTER_PROGRAM",
            EXTRA_DATA = "com.brinenia.bluetooth.le.EXTRA_DATA",
            ADAPTER_PROGRAM_DEVTYPE = "com.brinenia.bluetooth.le.ADAPTER_PROGRAM_DEVTYPE",
            ADAPTER_PROGRAM_STATE = "com.brinenia.bluetooth.le.ADAPTER_PROGRAM_STATE",
            ADAPTER_PROGRAM_TRAINTARGET = "com.brinenia.bluetooth.le.ADAPTER_PROGRAM_TRAINTARGET",
            ADAPTER_PROGRAM_FLAG = "com.brinenia.bluetooth.le.ADAPTER_PROGRAM_FLAG",
            WORKOUT_DATA = "com.brinenia.bluetooth.le.WORKOUT_DATA";

    // for wifi usage
    final public static String
            ACTION_UDP_SG_DISCOVERED = "com.brinenia.wifi.ACTION_UDP_SG_DISCOVERED",
            ACTION_UDP_MACH_DISCOVERED = "com.brinenia.wifi.ACTION_UDP_MACH_DISCOVERED",
            ACTION_TCP_CONNECTED = "com.brinenia.wifi.ACTION_TCP_CONNECTED",
            ACTION_TCP_DISCONNECTED = "com.brinenia.wifi.ACTION_TCP_DISCONNECTED",
            ACTION_TCP_INTERRUPT = "com.brinenia.wifi.ACTION_TCP_INTERRUPT",
            ACTION_TCP_NOTALLOW = "com.brinenia.wifi.ACTION_TCP_NOTALLOW",
            ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD = "com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD",
            ACTION_UDP_NOTHING_DISCOVERED_BUT_HAS_RESPONSE = "com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_BUT_HAS_RESPONSE",
            EXTRA_WIFI_IP = "com.brinenia.wifi.EXTRA_WIFI_IP",
            EXTRA_QRCODE_TYPE = "com.brinenia.wifi.EXTRA_QRCODE_TYPE";
    /**
     * If both are in the same unit, one Wi-Fi scan spans 300 / 5 = 60 broadcast intervals.
     */
    public static final int
            SCAN_PERIOD_BLE = 30,
            SCAN_PERIOD_WIFI = 300,
            BCAST_INTERVAL_WIFI = 5;

    // QR code type index
    public static final int
            QR_BLE_INDEX = 0,
            QR_WIFI_INDEX = 1,
            QR_WEB_INDEX = 2;

    /**
     * Offsets count from the first byte of a frame. CMD_PAYLOAD_OFFSET equals HEADER_LEN, so a
     * command payload starts right after the 5-byte header.
     */
    final public static int
            HEADER_START_BYTE = 0x55,
            HEADER_END_BYTE = 0x90,
            CMD_HEADER_LEN = 2,
            CMD_PAYLOAD_OFFSET = 5,
            HEADER_LEN = 5,
            PAYLOAD_OFFSET = 3,
            LEN_OFFSET = 2,
            DUMMY_BYTE = 0x00;

    /**
     * Both values are higher than every opcode and command value in this interface, so they cannot
     * be mistaken for one.
     */
    final public static int
            OPTYPE_BLE2NXP_DATA = 0xe3,
            OPTYPE_NXP2BLE_DATA = 0xe4;
    /**
     * OPCODE_PREPARE and OPCODE_PREPARE_MACH are both 0x10, so a switch cannot use both as case
     * labels.
     */
    final public static int
            // simplified opcode
            OPCODE_ERRCODE = 0x00,
            OPCODE_PREPARE = 0x10,

            // embedded head in inner-level
            OPCODE_PREPARE_MACH = 0x10; // phone -> Sg
    final static public int
            OPCODE_PREPARE_PHONE = 0x21, // sg -> phone
            OPCODE_KEEP_ALIVE = 0x11;   // phone<->sg

    // simplified cmd set
    final static public int
            OPCODE_PDU_PHONE_TO_MACH = 0x03,
            // sg send this package to phone when received pdu pkt from machine
            OPCODE_PDU_MACH_TO_PHONE = 0x04,
            OPCODE_PDU_MACH_ONLY_TO_SG = 0x05,             // cmd to machine only
            OPCODE_PDU_SG_ONLY_TO_MACH = 0x06,
            OPCODE_PHONE_USER_START_2_SG = 0x24,
            OPCODE_PHONE_USER_END_2_SG = 0x25,
            OPCODE_PHONE_USER_SIMPLIFY_START_2_SG = 0x70;  // used to simplify user sequence

    // adapter role
    final public static int
            ROLE_MACH = 0x00,              // the machine
            ROLE_SG = 0x01,                // the sg(SportsGateway)
            ROLE_PHONE = 0x02,             // the phone
            BCASTYPE_SENDER = 0x00,        // broadcast pkt sender
            BCASTYPE_RESPONSER = 0x01,      // broadcast pkt response
            ROLE_CLOUD = 0x03,              // the cloud
            ROLE_UNKNOWN = 0x63;

    // Machine device type value
    final static public int
            DEVTYPE_TREADMILL = 0x01,
            DEVTYPE_BIKE = 0x02,
            DEVTYPE_ELLIPTICAL = 0x03,
            DEVTYPE_STEPPER = 0x04,
            DEVTYPE_ROWER = 0x05,
            DEVTYPE_VERDE_TREADMILL = 0x06,
            DEVTYPE_MULTI_FUNCTION = 0x07,
            DEVTYPE_XT_TRAINER = 11,
            DEVTYPE_GREEN_BIKE = 12,              // Green
            DEVTYPE_GREEN_ELLIPTICAL=13,	// Green Elliptical
            DEVTYPE_INDOOR_CYCLINGBIKE = 14,					// Indoor Cycling Bike
    		DEVTYPE_GREEN_TREADMILL = 15,
    		DEVTYPE_GREEN_INDOOR_BIKE = 16,
    		DEVTYPE_PINNACLE_TRAINER = 17,
    		DEVTYPE_GREEN_MULTI_FUNCTION = 18,
    		DEVTYPE_GREEN_BIKE_REMOTE_CONTROL_SUPPORTED = 19,
    		DEVTYPE_GREEN_ELLIPTICAL_GAME_SUPPORTED = 20,
    		DEVTYPE_GREEN_ROWER=21,		// Green Rower
    		DEVTYPE_GREEN_STEPPER=22	// Green Stepper
            ;

    /**
     * The state advances 0, then 1 when the connection opens, then 2 once the handshake completes.
     */
    final public static int
            // no tcp exchange data
            CONN_STATE_DISCONNECTED = 0,
            // connect, no one command handshake exchange done
            CONN_STATE_CONNECTING = 1,
            // wifi connected, one command handshake exchange done
            CONN_STATE_CONNECTED = 2;

    /**
     * DEFAULT_UNITTYPE equals UNITTYPE_METRIC, so an unset unit reads as metric.
     */
    public final static int
            DEFAULT_UNITTYPE = 0,
            UNITTYPE_METRIC = 0,
            UNITTYPE_ENGLISH = 1;

    /**
     * Command values only need to be unique within this set. CMD_TIME_UPDATE shares 0x06 with
     * OPCODE_PDU_SG_ONLY_TO_MACH, and CMD_UNIT_SYSTEM shares 0x10 with OPCODE_PREPARE.
     */
    public final static int
            // command to update machine user profile
            CMD_USER_PROFILE = 0x20,
            // command to current machine's time
            CMD_TIME_UPDATE = 0x06,
            // command to send server training target from server to machine
            CMD_SEND_TRAIN_TARGET = 0x25,
            // command to get machine training target value
            CMD_GET_TRAIN_TARGET = 0x26,
            // command to set/get program status
            CMD_PROGRAM_STATUS = 0x27,
            // command to send  prepare status
            CMD_WRITE_GW_REQUEST = 0xA1,
            // command to send machine work out data to phone
            CMD_WORKOUT_DATA = 0x28,
            // command to update machine's user id
            CMD_USER_ID = 0x35,
            // command to update machine's user password
            CMD_USER_PASSWORD = 0x36,
            // command to send display unit to machine
            CMD_UNIT_SYSTEM = 0x10;

    /**
     * The PROGRAM_* record flags overlap PROG_STATUS_* values: PROGRAM_STATE and PROG_STATUS_START
     * are both 0x01. Tell them apart by the field they are read from, not by value.
     */
    public final static int
    // adapter program status

    	// Program Status
    	PROG_STATUS_IDLE = 0x00,
    	PROG_STATUS_START = 0x01,
    	PROG_STATUS_PAUSE = 0x02,
    	PROG_STATUS_END = 0x03,

    	// stop running, connection is reserved. example: user phone go out the range of bluetooth
    	PROG_STATUS_INTERRUPT = 0x04,
    	// connection lost(by app)
    	PROG_STATUS_PHONE_DISCONNECTED = 0x05,
    	// adapter program record flag
    	PROGRAM_STATE = 0x01,
    	PROGRAM_DEVTYPE = 0x02,
    	PROGRAM_TRAINTARGET = 0x03,

    	STRENGTH_EQUIREMENT_MACHINE_START = 0x90
    	    ;
}
