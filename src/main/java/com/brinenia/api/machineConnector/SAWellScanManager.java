/*
 * Turns a scanned QR string or NFC message into an AnalyzeScanResult and starts the connection
 * step that fits it. analyzeScannedNFCMessage reduces NFC messages to one text payload and hands
 * it to analyzeScannedObject. That method splits the string on ";;" and checksum-checks each
 * field; the last valid field becomes the input address, the scan is saved offline, and then
 * either a BLE device comparison (field 0) or a Wifi device scan (field 1) runs. The callbacks
 * stored by setupOnScanMatchCallback are passed on later by startBluetoothScanning and
 * analyzeScannedObject, so they should be set before scanning begins. The input address, its flag,
 * the socket info and the latest scan result are per-instance state: the address and socket
 * accessors are synchronized, while the analyze and compare methods are not.
 */
package com.brinenia.api.machineConnector;

import android.app.Activity;
import android.app.Application;
import android.nfc.NdefMessage;
import android.os.Parcelable;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.SAWellOfflineDataHandler;
import com.brinenia.api.commonElement.SACallback;
import com.brinenia.api.resultObject.AnalyzeScanResult;
import com.brinenia.protocol.BrineNia;
import com.brinenia.protocol.model.SocketInfo;

public class SAWellScanManager implements BrineNia {
    private static SAWellScanManager instance;
    private SACallback onBLEMatchCallback = null;
    private SACallback onWifiMatchCallback = null;
    private SACallback onBlueToothScanTimeoutCallback = null;
    private SACallback onWifiScanTimeoutCallback = null;
    private SACallback onUDPNotFoundCallback = null;
    private String inputAddress = null;
    private boolean addressInputedFlag = false;
    /**
     * Length of one address field and the minimum length of a whole scan: two checksum hex digits,
     * a separator, then a 17-character MAC, e.g. "15:01:02:03:04:05:06".
     */
    private static final int ADDRESS_LENGTH = 20;
    private static final String zeroMAC = new String("00:00:00:00:00:00");
    private static final String purchaseSite = new String("http://purchase.example");
    private AnalyzeScanResult latestScanResult;
    private SocketInfo socketInfo;


    /**
     * Outside this package and its subclasses, instances can only come from getInstance.
     */
    protected SAWellScanManager() {

    }

    /**
     * Lazy singleton creation; the static synchronization makes concurrent first calls share one
     * instance.
     */
    public synchronized static SAWellScanManager getInstance() {
        if (instance == null) {
            instance = new SAWellScanManager();
        }
        return instance;
    }

    // onBLEMatchCallback: run when a scanned BLE device matches the scanned QR code
    // onWifiMatchCallback: passed on to the Wifi device scan started for a scanned QR code
    public synchronized void setupOnScanMatchCallback(SACallback onBLEMatchCallback,
                                                      SACallback onWifiMatchCallback,
                                                      SACallback onBlueToothScanTimeoutCallback,
                                                      SACallback onWifiScanTimeoutCallback,
                                                      SACallback onUDPNotFoundCallback) {
        // These fields are only read later. onBLEMatchCallback is null-checked before it runs,
        // while the other four are passed on to the BT and SG handlers as they are.
        this.onBLEMatchCallback = onBLEMatchCallback;
        this.onWifiMatchCallback = onWifiMatchCallback;
        this.onBlueToothScanTimeoutCallback = onBlueToothScanTimeoutCallback;
        this.onWifiScanTimeoutCallback = onWifiScanTimeoutCallback;
        this.onUDPNotFoundCallback = onUDPNotFoundCallback;
    }

    /**
     * Setting an address always raises the flag that hasInputAddress reports; resetInputAddress
     * clears both.
     */
    public synchronized void setInputAddress(String inputAddress) {
        Log.i("setInputAddress", inputAddress);
        this.inputAddress = inputAddress;
        this.addressInputedFlag = true;
    }

    public synchronized String getInputAddress() {
        return this.inputAddress;
    }

    public synchronized void resetInputAddress() {
        Log.i("resetInputAddress", "resetInputAddress");
        this.inputAddress = null;
        this.addressInputedFlag = false;
    }

    /**
     * Reports the flag, not whether an address is stored: enableHasInputAddress can raise it with
     * inputAddress still null.
     */
    public synchronized boolean hasInputAddress() {
        return this.addressInputedFlag;
    }

    public synchronized void enableHasInputAddress() {
        this.addressInputedFlag = true;
    }

    public synchronized void disableHasInputAddress() {
        this.addressInputedFlag = false;
    }

    /**
     * Returns true only when an address is stored, the machine connect manager reports no adapter
     * connected, and the BT handler's QR lookup succeeds. In every other case it returns false.
     */
    public boolean compareInputAddressWithScannedBLEDevice() {
        Log.i("compareInputAddress: ", "compareInputAddressWithScannedBLEDevice");
        Log.i("inputAddress: ",String.valueOf(inputAddress));
        if (inputAddress != null) {
            Log.i("isAdapterConnected: ", String.valueOf(SAWellMachineConnectManager.getInstance().isAdapterConnected()));
            if (!SAWellMachineConnectManager.getInstance().isAdapterConnected()) {
                // The lookup runs once for this log line and again for the returned value.
                Log.i("getBLEDevice: ", String.valueOf(SAWellBTHandler.getInstance().getBLEDeviceWithQRScan(inputAddress)));
                return SAWellBTHandler.getInstance().getBLEDeviceWithQRScan(inputAddress);
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * The SG handler is reset before its receiver is registered on the activity; stopWifiScanning
     * with stopAll set undoes the registration.
     */
    public void startWifiScanning(Activity activity) {
        Log.d(activity.getClass().getSimpleName(), "registerReceiver: SG");
        SAWellSGHandler.getInstance().reset();
        SAWellSGHandler.getInstance().registerReceiver(activity);
        return;
    }

    /**
     * Passes the callbacks currently stored; if setupOnScanMatchCallback has not run, these are
     * null.
     */
    public void startBluetoothScanning(Activity activity) {
        SAWellBTHandler.getInstance().startScanningBluetoothDevice(activity, onBLEMatchCallback,
                onBlueToothScanTimeoutCallback);
        return;
    }

    public void stopWifiScanning(Activity activity, boolean stopAll) {
        Log.d(activity.getClass().getSimpleName(), "unregisterReceiver: SG");
        // With stopAll the receiver is unregistered; without it only the Wifi service is stopped
        // and the receiver stays registered.
        if (stopAll)
            SAWellSGHandler.getInstance().unregisterReceiver(activity);
        else
            SAWellSGHandler.getInstance().stopWifiService(activity);
        return;
    }

    public void stopBluetoothScanning(Activity activity) {
        SAWellBTHandler.getInstance().stopScanningBluetoothDevice(activity);
    }

    public synchronized SocketInfo getWifiSocketInfo() {
        // Created on first use, so this getter never returns null; after setWifiSocketInfo(null),
        // the next call creates a fresh object.
        if (socketInfo == null) {
            socketInfo = new SocketInfo();
        }
        return socketInfo;
    }

    public synchronized void setWifiSocketInfo(SocketInfo socketInfo) {
        this.socketInfo = socketInfo;
    }

    /**
     * A null array, an empty array, or messages that yield no payload all give a result marked
     * invalid.
     */
    public AnalyzeScanResult analyzeScannedNFCMessage(Activity activity, Parcelable[] msgs) {
        String nfcScannedMsg = null;
        if (msgs != null) {
            NdefMessage[] messages = new NdefMessage[msgs.length];
            for (int i = 0; i < msgs.length; i++) {
                messages[i] = (NdefMessage) msgs[i];
                // Each message must hold at least two records, or indexing throws. Only the second
                // record's payload is read.
                byte[] payload = messages[i].getRecords()[1].getPayload();
                // Only the first message's payload is kept; later messages are cast and read but
                // then ignored.
                if (nfcScannedMsg == null) {
                    // Bytes are decoded with the platform default charset.
                    nfcScannedMsg = new String(payload);
                    // Drops the first three characters; a payload shorter than three characters
                    // throws here.
                    nfcScannedMsg = nfcScannedMsg.substring(3, nfcScannedMsg.length());
                    Log.d(activity.getClass().getSimpleName(), String.format("NFC Message: %s", nfcScannedMsg));
                }
            }
            if (nfcScannedMsg != null) {
                return analyzeScannedObject(activity, nfcScannedMsg);
            }
            AnalyzeScanResult analyzeScannedResult = new AnalyzeScanResult();
            analyzeScannedResult.setInvalid();
            return analyzeScannedResult;
        }
        AnalyzeScanResult analyzeScannedResult = new AnalyzeScanResult();
        analyzeScannedResult.setInvalid();
        return analyzeScannedResult;
    }


    public AnalyzeScanResult analyzeScannedObject(Activity activity, String scannedString) {
        AnalyzeScanResult analyzeResult = new AnalyzeScanResult();
        // String.split drops trailing empty strings, so a string made only of ";;" separators
        // yields zero fields.
        String qrScannedStrings[] = scannedString.split(";;");
        int qrScannedNumber = qrScannedStrings.length;
        Log.i("qrScannedNumber: ", String.valueOf(qrScannedNumber));
        // A string shorter than 20 characters cannot hold one address field. For example, ten ";;"
        // pairs are 20 characters long but give zero fields, so the result is invalid either way.
        if ((scannedString.length() < ADDRESS_LENGTH) || qrScannedNumber == 0) {
            Log.i("11: ", "11");
            analyzeResult.setInvalid();
        } else {
            analyzeResult.setValid(); // will set invalid after not finding address to connect

            // The short-circuit guards index 3. For example, "15:01:02:03:04:05:06;;a;;b;;W" has
            // four fields with "W" at index 3, so it is a strength machine; three or fewer fields,
            // or any other fourth field, mean cardio.
            if (qrScannedNumber <= 3 || qrScannedStrings[3].compareTo("W") != 0) {
                analyzeResult.setCardioMachine();
            } else {
                analyzeResult.setStrengthMachine();
            }
            {
                // check if there is any address to connect
                // the last valid address found is used
                int addressIndex = 0;
                boolean addressFound = false;
                for (int i = 0; i < qrScannedNumber; i++) {
                    if (checkQRCode(qrScannedStrings[i].toString()) == true) {
                        // The address type is the field index itself: 0 for the first field, 1 for
                        // the second, and so on.
                        int addressType = i;
                        analyzeResult.setScannedAddressType(addressType);
                        SAWellScanManager.getInstance().enableHasInputAddress();
                        addressIndex = i;
                        addressFound = true;
                    }
                }

                // This reads whether the loop above found a valid address field in this scan.
                if (!addressFound) {
                    // No field passed checkQRCode, so the result is invalid. It can still be
                    // marked as a web address, and the input address and flag from earlier scans
                    // are left as they were.
                    Log.i("22: ", "22");
                    analyzeResult.setInvalid();
                    if (checkWebAddress(scannedString) == true) {
                        analyzeResult.setSAWellWebAddress();
                    }
                } else {
                    Log.i(activity.getClass().getSimpleName(), "set latestScanResult!!!!!!!!!!!!!!!!");
                    // latestScanResult changes only on scans that found an address; invalid scans
                    // keep the previous one.
                    latestScanResult = analyzeResult;

                    // Characters 3 to 19 hold the MAC without checksum and separator, e.g.
                    // "15:01:02:03:04:05:06" gives "01:02:03:04:05:06"; anything past 20
                    // characters is ignored.
                    String address = new String(qrScannedStrings[addressIndex].substring(3, 20));
                    SAWellScanManager.getInstance().setInputAddress(address);
                    // The scan is saved before any connection step so that
                    // getLatestQRScannedType(true) can restore it. isValid is always true on this
                    // path.
                    SAWellOfflineDataHandler.getInstance().saveScannedQRCode(
                            SAWellManager.getInstance().getApplication(),
                            analyzeResult.isValid(), analyzeResult.getMachineType(),
                            analyzeResult.isSAWellWebAddressScanned(),
                            analyzeResult.getScannedAddressType(), address);

                    // Only fields 0 and 1 start a connection step; an address found in field 2 or
                    // later is stored and saved but triggers nothing here.
                    switch (addressIndex) {
                        case 0: // BLE address
                            Log.i(activity.getClass().getSimpleName(), "QR_BLE_INDEX");
                            // The match callback runs here only if the device has already been
                            // scanned; otherwise nothing fires from this path.
                            if (SAWellScanManager.getInstance().compareInputAddressWithScannedBLEDevice()) {
                                Log.i(activity.getClass().getSimpleName(), "compareInputAddressWithScannedBLEDevice ok");
                                if (onBLEMatchCallback != null)
                                    onBLEMatchCallback.runCallback();
                            }
                            break;
                        case 1: // Wifi address
                            // Bluetooth scanning is stopped before the Wifi device scan starts.
                            stopBluetoothScanning(activity);
                            Log.d(activity.getClass().getSimpleName(), "scanWifiDevice!!!!!!!!!!!!!!!!!!!!!!");
                            SAWellSGHandler.getInstance().scanWifiDevice(activity, onWifiMatchCallback, onWifiScanTimeoutCallback, onUDPNotFoundCallback);
                            break;
                    }
                }
            }
        }
        return analyzeResult;
    }

    private boolean checkQRCode(String qr) {
        if (qr.length() < ADDRESS_LENGTH) {
            return false;
        }

        String qrRaw = qr.substring(0, ADDRESS_LENGTH);


        // Format check on the first 20 characters only; any extra characters in the field are not
        // examined.
        if (!checkMACAddress(qrRaw))
            return false;

        // two hex digits of checksum, a separator, then the 17 character MAC address
        String checkSum = String.copyValueOf(qr.toCharArray(), 0, ADDRESS_LENGTH - 17 - 1);
        String address = String.copyValueOf(qr.toCharArray(),
                ADDRESS_LENGTH - 17, 17);

        // Rejects the address when it contains the zeroMAC pattern, even if its checksum matches.
        if (address.contains(zeroMAC))
            return false;

        int checkVal = 0;
        try {
            // A checksum that does not parse as hex returns false instead of throwing.
            checkVal = Integer.parseInt(checkSum, 16);
        } catch (Exception e) {
            return false;
        }

        // Only ':' is removed, so an address using '-' separators passes checkMACAddress but fails
        // here, since 17 characters remain.
        if ((address.replaceAll(":", "")).length() != 12) {
            return false;
        }

        byte[] addByte = GattUtils.hexStringToByteArray(address.replaceAll(":", ""));

        int sum = 0;
        for (int i = 0; i < addByte.length; i++) {
            // Masking adds each byte as unsigned 0 to 255; without it, bytes above 0x7F would be
            // added as negative values.
            sum += (addByte[i] & 0xFF);
        }

        // Only the low byte of the sum is compared. For example, FF:FF:FF:FF:FF:FF sums to 1530
        // (0x5FA), so its checksum must be "FA"; 01:02:03:04:05:06 sums to 21, so its checksum
        // must be "15".
        sum = sum & 0xFF;

        if (sum != checkVal) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Needs exactly 20 characters laid out as hex pairs with a separator after each pair:
     * positions with i % 3 of 0 or 1 must be 0-9 or uppercase A-F, and every third position must
     * be ':' or '-'. Lowercase hex digits fail.
     */
    public static boolean checkMACAddress(String addr) {
        if (addr == null || addr.length() != ADDRESS_LENGTH) {
            return false;
        }

        for (int i = 0; i < ADDRESS_LENGTH; i++) {
            char c = addr.charAt(i);
            switch (i % 3) {
                case 0:
                case 1:
                    if ((c >= '0' && c <= '9' || (c >= 'A' && c <= 'F')))
                        break;
                    return false;

                case 2:
                    if (c == ':' || c == '-')
                        break;
                    return false;
            }
        }
        return true;
    }

    public static boolean checkWebAddress(String scannedStrings) {
        // Plain substring test: the purchaseSite text anywhere in the scan counts as a match, and
        // a null argument throws.
        if (scannedStrings.contains(purchaseSite)) {
            return true;
        } else {
            return false;
        }
    }


    public AnalyzeScanResult getLatestScanResult() {
        // Null until a scan finds an address or an offline lookup restores one.
        return latestScanResult;
    }

    /**
     * Online with no scan yet, this returns the type a new AnalyzeScanResult starts with. Offline,
     * the saved scan is restored first.
     */
    public int getLatestQRScannedType(boolean offlineMode) {
        if (offlineMode == false) {
            if (latestScanResult == null) {
                AnalyzeScanResult analyzeScannedResult = new AnalyzeScanResult();
                return analyzeScannedResult.getScannedAddressType();
            }
            return latestScanResult.getScannedAddressType();
        } else {

            Application application = SAWellManager.getInstance().getApplication();
            // Offline mode replaces the in-memory result with the saved one, even when a newer
            // scan is held in memory; the value is used without a null check.
            latestScanResult = SAWellOfflineDataHandler.getInstance().getScannedQRCode(application);
            return latestScanResult.getScannedAddressType();
        }
    }
}
