/*
 * A bound service that runs one BLE session with a machine. initialize fetches the adapter and
 * hooks SAPacket to this service. connect opens GATT, and the callbacks then step through connect,
 * service discovery, notification enabling and the session start in connectToAdapter. Incoming
 * notifications go to SAPacket. It hands whole messages back to handlePacketData, which updates
 * SAGlobal and broadcasts program, device type, train target or workout data. The two
 * SAWorkoutResult fields carry state across workout messages for the cardio handlers.
 */
package com.brinenia.api.machineConnectService;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import com.bluetooth.GattLib.GattUtils;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.communication.SAPacket;
import com.brinenia.api.communication.SATimer;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.machineData.SAGlobal;
import com.brinenia.api.machineData.SATrainTarget;
import com.brinenia.api.machineData.SAUserProfile;
import com.brinenia.api.machineData.SAWorkoutResult;
import com.brinenia.protocol.BrineNia;

import java.util.ArrayList;
import java.util.UUID;

/**
 * GATT client of a machine's BLE adapter. Messages to the machine are framed by SAPacket and
 * written to the write characteristic, one frame per device acknowledgement; frames the machine
 * notifies are reassembled by SAPacket and sent as the same broadcasts as WifiService.
 */
public class BluetoothLeService extends Service implements BrineNia {

    private final static String TAG = BluetoothLeService.class.getSimpleName();

    // The adapter's service, its characteristic the phone writes and the one the machine notifies
    public final static UUID UUID_SA_SERVICE = UUID.fromString("5a570001-8c3b-4d2a-9f1e-0b7e4c6a1d20");
    public final static UUID UUID_SA_WRITE = UUID.fromString("5a570002-8c3b-4d2a-9f1e-0b7e4c6a1d20");
    public final static UUID UUID_SA_NOTIFY = UUID.fromString("5a570003-8c3b-4d2a-9f1e-0b7e4c6a1d20");
    // standard Client Characteristic Configuration descriptor
    public final static UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null until connect gets a GATT object, and null again after close; disconnect and close both
     * check it first.
     */
    private BluetoothGatt mBluetoothGatt;
    /**
     * Assigned only in onServicesDiscovered, so frames can be written only after discovery has
     * found the machine service.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /**
     * One framer for the whole service life. Its device queue is emptied on every disconnect and
     * close, so a new link starts with no leftover frames.
     */
    private final SAPacket mSAPacket = new SAPacket();
    /**
     * The unit is set on this object at each session start. It and firstWorkoutResult are passed
     * to every cardio handler and kept across messages and sessions.
     */
    private SAWorkoutResult currWorkoutResult = new SAWorkoutResult();
    private SAWorkoutResult firstWorkoutResult = new SAWorkoutResult();

    private final IBinder mBinder = new LocalBinder();

    /**
     * Returns the service object itself, which works only because the manager binds from the same
     * process.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Releases the GATT link when the last client unbinds, so the link does not outlive its
        // users.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Android delivers these callbacks on a binder thread, not the main thread.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // The status argument is ignored here. Only the new state decides between the
            // connected and disconnected paths.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                // Discovery is asynchronous, and its result arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                // Frames still queued for the old link are dropped, so they are not written on a
                // later connection.
                mSAPacket.cleanDevicePDUQueue();
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID_SA_SERVICE);
            // On failure nothing more happens: no notifications and no session start, and the
            // broadcast below is not sent.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                Log.w(TAG, "No machine service: " + status);
                return;
            }
            sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            mWriteCharacteristic = service.getCharacteristic(UUID_SA_WRITE);
            BluetoothGattCharacteristic notify = service.getCharacteristic(UUID_SA_NOTIFY);
            // This only turns on local delivery. The machine starts notifying after the descriptor
            // write below reaches it.
            gatt.setCharacteristicNotification(notify, true);
            // the session starts once the machine has notifications on
            BluetoothGattDescriptor descriptor = notify.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs after the single descriptor write in onServicesDiscovered, whatever its status.
            // This is where each session's login frames start.
            connectToAdapter();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Each notification is one fragment. SAPacket joins fragments and calls
            // onPacketCompleted once a whole message is in.
            mSAPacket.buildPDU(gatt, characteristic.getValue());
        }
    };

    /**
     * Links SAPacket to the GATT link: whole messages go to handlePacketData, and each frame
     * SAPacket releases is written to the write characteristic.
     */
    private final SAPacket.SAPacketCallback mSAPacketCallback = new SAPacket.SAPacketCallback() {
        @Override
        public void onPacketCompleted(BluetoothGatt gatt, byte[] data) {
            handlePacketData(data);
        }

        @Override
        public void onPacketToSend(BluetoothGatt gatt, byte[] data) {
            mWriteCharacteristic.setValue(data);
            mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        }
    };

    /**
     * Must run before connect, because connect checks mBluetoothAdapter. Returns false when the
     * system has no Bluetooth manager or no adapter.
     */
    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mSAPacket.setSAPacketCallback(mSAPacketCallback);
        return mBluetoothAdapter != null;
    }

    /**
     * Closes any earlier GATT first, so only one link exists at a time. A true result only means
     * connectGatt returned an object; the real connection is reported later by the
     * ACTION_GATT_CONNECTED broadcast.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        close();
        // autoConnect false makes a direct connection attempt to this address.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        // Keeps mBluetoothGatt, so the disconnected callback still arrives and close can release
        // the object later.
        if (mBluetoothGatt != null)
            mBluetoothGatt.disconnect();
    }

    /**
     * Can be called repeatedly: a second call returns at once because mBluetoothGatt is already
     * null.
     */
    public void close() {
        if (mBluetoothGatt == null)
            return;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mSAPacket.cleanDevicePDUQueue();
    }

    // time, account, password and profile, as over Wifi; the first frame goes now, the rest on acks
    private void connectToAdapter() {
        SAUserProfile userProfile = SAGlobal.getInstance().getUserProfile();
        userProfile.parseProfile();
        SAGlobal.getInstance().setUserProfile(userProfile);
        Time currentTime = new Time();
        currentTime.setToNow();
        // The unit must be on the result object before the first workout message, because the
        // cardio handlers receive this object.
        currWorkoutResult.setUnit(userProfile.unit);
        send(SATimer.toByteArray(currentTime), CMD_TIME_UPDATE);
        // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
        send(SAWellManager.getInstance().getAccount().getBytes(), CMD_USER_ID);
        send(SAWellManager.getInstance().getPassword().getBytes(), CMD_USER_PASSWORD);
        send(userProfile.getBytes(), CMD_USER_PROFILE);
        // The four send calls only queue frames. Nothing reaches the machine until this pop.
        mSAPacket.popDevicePDUQueue(mBluetoothGatt);
    }

    private void send(byte[] data, int cmd) {
        // The whole array becomes one message under the given command.
        mSAPacket.sendPDU(data, data.length, cmd);
    }

    // a message is [type, len, data], laid out like the Wifi data frames
    private void handlePacketData(byte[] value) {
        // Messages that are too short are dropped silently. For example, {type, 3, a, b} has 2 + 3
        // = 5 > 4 bytes needed, so it returns here. Bytes beyond the stated length are ignored.
        if (value.length < 2) return;
        int type = value[0] & 0xFF;
        int length = value[1] & 0xFF;
        if (2 + length > value.length) return;
        byte[] data = new byte[length];
        System.arraycopy(value, 2, data, 0, length);
        Log.d(TAG, "BLE message: " + GattUtils.byteArrayToHexString(value));

        // At least 12 data bytes are needed, although only the first two are read. devType is
        // taken unsigned, while the unit type byte is passed as a raw signed byte.
        if (type == CMD_UNIT_SYSTEM && length >= 12) {
            int devType = data[0] & 0xFF;
            SAGlobal.getInstance().setUnitType(data[1]);
            SAGlobal.getInstance().getTrainTarget().setDevType(devType);
            ArrayList<Integer> devTypes = new ArrayList<Integer>();
            devTypes.add(devType);
            // The device type list always holds one element here.
            sendBroadcast(programIntent(PROGRAM_DEVTYPE).putIntegerArrayListExtra(ADAPTER_PROGRAM_DEVTYPE, devTypes));
        } else if (type == CMD_PROGRAM_STATUS && length >= 7) {
            // status, 2000 + yy, month, day, hour, minute, second (, minute_total)
            ArrayList<Integer> state = new ArrayList<Integer>();
            // Copies at most 8 bytes, unsigned, and adds 2000 only at index 1, so a yy byte in
            // 0..255 becomes 2000..2255.
            for (int i = 0; i < length && i < 8; i++)
                state.add((data[i] & 0xFF) + (i == 1 ? 2000 : 0));
            SAGlobal.getInstance().setProgramStatus(data[0]);
            sendBroadcast(programIntent(PROGRAM_STATE).putIntegerArrayListExtra(ADAPTER_PROGRAM_STATE, state));
        } else if (type == CMD_GET_TRAIN_TARGET && length >= 5 && data[0] != 0) {
            int target = data[0] & 0xFF;
            SATrainTarget trainTarget = SAGlobal.getInstance().getTrainTarget();
            // Bytes 3 and 2 are combined through GattUtils; bytes 1 and 4 are passed unsigned.
            trainTarget.setTarget(target, data[1] & 0xFF, GattUtils.unsignedBytesToInt(data[3], data[2]), data[4] & 0xFF);
            sendBroadcast(programIntent(PROGRAM_TRAINTARGET).putExtra(ADAPTER_PROGRAM_TRAINTARGET, target));
        } else if (type == CMD_WORKOUT_DATA) {
            ArrayList<Integer> workoutData = handleWorkoutData(data);
            if (workoutData != null)
                sendBroadcast(new Intent(ACTION_DATA_AVAILABLE).putIntegerArrayListExtra(WORKOUT_DATA, workoutData));
        }
    }

    private static Intent programIntent(int flag) {
        // 1: program state, 2: device type info, 3: train target
        return new Intent(ACTION_ADAPTER_PROGRAM).putExtra(ADAPTER_PROGRAM_FLAG, flag);
    }

    // a strength machine has its own layout; the cardio workout list gives a cardio machine's data
    // format, as in WifiService
    private ArrayList<Integer> handleWorkoutData(byte[] value) {
        // devType was stored by a CMD_UNIT_SYSTEM message. Until one arrives, routing uses
        // whatever the train target already holds.
        int devType = SAGlobal.getInstance().getTrainTarget().getDevType();
        if (devType >= STRENGTH_EQUIREMENT_MACHINE_START)
            return WorkoutHandler.handleStrengthData(value, devType);
        // The cardio list is keyed by devType as two upper-case hex digits, so devType 10 looks up
        // "0A". An unknown id gives format 0, which returns null.
        WorkoutData workout = SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutByID(String.format("%02X", devType));
        int format = workout == null ? 0 : workout.getFormat();
        // Formats 1 to 8 each pick one handler, and only the treadmill handler also gets devType.
        // Any other format returns null.
        switch (format) {
            case 1: return WorkoutHandler.handleTreadmillData(value, devType, currWorkoutResult, firstWorkoutResult);
            case 2: return WorkoutHandler.handleBikeData(value, currWorkoutResult, firstWorkoutResult);
            case 3: return WorkoutHandler.handleGreenBikeData(value, currWorkoutResult, firstWorkoutResult);
            case 4: return WorkoutHandler.handleVerdeTreadmillData(value, currWorkoutResult, firstWorkoutResult);
            case 5: return WorkoutHandler.handleGeneralGreenData(value, currWorkoutResult, firstWorkoutResult);
            case 6: return WorkoutHandler.handleRowerData(value, currWorkoutResult, firstWorkoutResult);
            case 7: return WorkoutHandler.handleGreenRowerData(value, currWorkoutResult, firstWorkoutResult);
            case 8: return WorkoutHandler.handleGreenStepperData(value, currWorkoutResult, firstWorkoutResult);
            default: return null;
        }
    }
}
