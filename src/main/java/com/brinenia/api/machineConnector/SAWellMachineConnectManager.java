/*
 * A process-wide singleton that connects a workout screen to one machine service. Call
 * setupCallback, then listenBroadcast, then startService, which binds the BLE or Wifi service; the
 * ServiceConnection objects start the link once binding completes. The services report through
 * broadcasts, and the receiver turns each one into a single SAConnectionCallback call, updating
 * adapterConnectedFlag on the way. destroyService and stopListenBroadcast undo the binding and the
 * registration.
 */
package com.brinenia.api.machineConnector;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.brinenia.api.commonElement.SAConnectionCallback;
import com.brinenia.api.machineConnectService.BluetoothLeService;
import com.brinenia.api.machineConnectService.WifiService;
import com.brinenia.api.machineData.SAGlobal;
import com.brinenia.api.machineData.SAProgramState;
import com.brinenia.api.machineData.SAWorkoutValueData;
import com.brinenia.protocol.BrineNia;

import java.util.ArrayList;

/**
 * Process-wide singleton that binds the BLE or Wifi service for the last scanned QR code and turns
 * the services' broadcasts into calls of the workout screen's SAConnectionCallback.
 */
public class SAWellMachineConnectManager implements BrineNia {
	private static final String TAG = SAWellMachineConnectManager.class.getSimpleName();
	private static SAWellMachineConnectManager instance = null;

	/**
	 * The receiver, manualDisconnect and the BLE ServiceConnection call this without a null check,
	 * so setupCallback must run before startService and listenBroadcast.
	 */
	private SAConnectionCallback connectionCallback;
	/**
	 * Set when binding completes. Cleared by destroyService or by onServiceDisconnected.
	 */
	private BluetoothLeService mBluetoothLeService;
	private WifiService mWifiService;
	/**
	 * Set true by the GATT or TCP connected broadcasts or by enableAdapterConnected. Set false by
	 * destroyService and by the disconnect, refusal and interrupt broadcasts.
	 */
	private boolean adapterConnectedFlag = false;

	protected SAWellMachineConnectManager() {
	}

	public static synchronized SAWellMachineConnectManager getInstance() {
		if (null == instance) {
			instance = new SAWellMachineConnectManager();
		}
		return instance;
	}

	public void setupCallback(SAConnectionCallback callback) {
		this.connectionCallback = callback;
	}

	/**
	 * A BLE QR code binds BluetoothLeService, any other binds WifiService. reconnect only makes
	 * the bound Wifi service connect again, to the address the latest UDP discovery found.
	 */
	public void startService(Activity activity, boolean reconnect) {
		if (SAWellScanManager.getInstance().getLatestQRScannedType(false) == QR_BLE_INDEX) {
			// Binding is asynchronous, so the GATT connection starts later in
			// mBLEServiceConnection.onServiceConnected.
			activity.bindService(new Intent(activity, BluetoothLeService.class), mBLEServiceConnection, Context.BIND_AUTO_CREATE);
		} else if (reconnect && mWifiService != null) {
			// Re-runs initialize on the already bound service instead of binding again.
			mWifiService.initialize(SAWellScanManager.getInstance().getInputAddress());
		} else {
			activity.bindService(new Intent(activity, WifiService.class), mWifiServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void destroyService(Activity activity) {
		// Cleared first, so isAdapterConnected reads false even if the unbinding below throws.
		adapterConnectedFlag = false;
		try {
			if (mWifiService != null) {
				mWifiService.closeConnection();
				mWifiService = null;
				// Each reference is set to null before unbinding, because unbinding does not call
				// onServiceDisconnected.
				activity.unbindService(mWifiServiceConnection);
			}
			if (mBluetoothLeService != null) {
				mBluetoothLeService.close();
				mBluetoothLeService = null;
				activity.unbindService(mBLEServiceConnection);
			}
		} catch (Exception e) {
			// unbindService throws IllegalArgumentException for a connection that is not bound;
			// this logs it.
			Log.d(TAG, "Service is not bound.");
		}
	}

	public boolean isAdapterConnected() {
		return adapterConnectedFlag;
	}

	/**
	 * Lets a caller mark the link as up without a connected broadcast.
	 */
	public void enableAdapterConnected() {
		adapterConnectedFlag = true;
	}

	public boolean isWifiReceiverRunning() {
		// False when no Wifi service is bound.
		return mWifiService != null && mWifiService.isReceiverRunning();
	}

	/**
	 * BLE drops the GATT link; Wifi sends the user end, and the device's answer ends the session.
	 */
	public void manualDisconnect() {
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
		// Copied to a final local so the thread keeps this service even if destroyService clears
		// the field in the meantime.
		final WifiService wifiService = mWifiService;
		if (wifiService != null) {
			// Read on the calling thread before the worker starts.
			final int role = SAWellScanManager.getInstance().getWifiSocketInfo().role;
			new Thread() {
				@Override
				public void run() {
					// The phone-end message runs off the calling thread.
					wifiService.DoPhoneEnd(role);
				}
			}.start();
		}
		// Reported at once, without waiting for the device's answer or the disconnect broadcast.
		connectionCallback.onManualDisconnected();
	}

	//Operation
	private final ServiceConnection mBLEServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// Short-circuits, so connect is skipped when initialize fails. Either failure is
			// reported as onBLEFailConnected, while success arrives later as
			// ACTION_GATT_CONNECTED.
			if (!mBluetoothLeService.initialize()
					|| !mBluetoothLeService.connect(SAGlobal.getInstance().getBLEDeviceAddress())) {
				connectionCallback.onBLEFailConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Android calls this only when the service's connection is lost, for example when its
			// process dies, not on unbindService.
			mBluetoothLeService = null;
		}
	};

	private final ServiceConnection mWifiServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mWifiService = ((WifiService.LocalBinder) service).getService();
			// Binding only hands over the service object; this call starts the Wifi connection to
			// the scanned address.
			mWifiService.initialize(SAWellScanManager.getInstance().getInputAddress());
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mWifiService = null;
		}
	};

	//-------------- Machine Broadcast Receiver ----------------
	private final BroadcastReceiver mMachineUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// roles: 3 cloud access, 1 server gateway, 0 machine
			int role = SAWellScanManager.getInstance().getWifiSocketInfo().role;
			Log.i(TAG, action);

			if (ACTION_GATT_CONNECTED.equals(action)) {
				adapterConnectedFlag = true;
				connectionCallback.onBLEConnected();
			} else if (ACTION_GATT_DISCONNECTED.equals(action)) {
				adapterConnectedFlag = false;
				connectionCallback.onBLEDisconnected();
			} else if (ACTION_TCP_CONNECTED.equals(action)) {
				adapterConnectedFlag = true;
				if (role == ROLE_CLOUD) {
					// For the cloud role, the cloud connection is started and onCloudConnected is
					// reported right away.
					mWifiService.connectToCloud();
					connectionCallback.onCloudConnected();
				} else {
					// queues the user start; the device's next keep-alive sends it
					mWifiService.connectToSG();
					if (role == ROLE_SG)
						connectionCallback.onSGConnected();
					else
						connectionCallback.onWIFIConnected();
				}
			} else if (ACTION_TCP_DISCONNECTED.equals(action) || ACTION_TCP_NOTALLOW.equals(action)) {
				// the device closes the socket; destroyService closes the phone's side
				adapterConnectedFlag = false;
				// The role picks the family of callbacks and the action picks the kind. For
				// example, ROLE_SG with ACTION_TCP_NOTALLOW calls onSGFailConnected.
				boolean refused = ACTION_TCP_NOTALLOW.equals(action);
				if (role == ROLE_CLOUD) {
					if (refused) connectionCallback.onCloudFailConnected(); else connectionCallback.onCloudDisconnected();
				} else if (role == ROLE_SG) {
					if (refused) connectionCallback.onSGFailConnected(); else connectionCallback.onSGDisconnected();
				} else {
					if (refused) connectionCallback.onWIFIFailConnected(); else connectionCallback.onWIFIDisconnected();
				}
			} else if (ACTION_TCP_INTERRUPT.equals(action)) {
				adapterConnectedFlag = false;
				connectionCallback.onTCPInterrupted();
			} else if (ACTION_ADAPTER_PROGRAM.equals(action)) {
				// The default 0 matches no case, so a program broadcast without a flag is ignored.
				switch (intent.getIntExtra(ADAPTER_PROGRAM_FLAG, 0)) {
					case PROGRAM_STATE:
						ArrayList<Integer> s = intent.getIntegerArrayListExtra(ADAPTER_PROGRAM_STATE);
						// Needs at least seven elements. BluetoothLeService sends this list only
						// when the data holds at least 7 bytes; an eighth element is dropped here.
						connectionCallback.onReceiveProgramState(new SAProgramState(s.get(0), s.get(1), s.get(2), s.get(3), s.get(4), s.get(5), s.get(6)));
						break;
					case PROGRAM_DEVTYPE:
						// Only the first element of the device type list is used.
						connectionCallback.onReceiveDeviceType(intent.getIntegerArrayListExtra(ADAPTER_PROGRAM_DEVTYPE).get(0));
						break;
					case PROGRAM_TRAINTARGET:
						connectionCallback.onReceiveTrainTarget(intent.getIntExtra(ADAPTER_PROGRAM_TRAINTARGET, 0));
						break;
				}
			} else if (ACTION_DATA_AVAILABLE.equals(action)) {
				// A cardio list needs all 14 slots and a strength list at least 7, or get throws
				// IndexOutOfBoundsException.
				connectionCallback.onReceiveWorkoutValueData(toWorkoutValueData(intent.getIntegerArrayListExtra(WORKOUT_DATA)));
			}
		}
	};

	/**
	 * The 14 slots: count, devType, duration (s), distance (1/100), calories, avgHR, speed (1/10),
	 * incline (1/10), gPower, MechPower, Time500M, Stroke, SPM, Floors; null where the machine has
	 * no such value, and only the others get their has-flag.
	 */
	private static SAWorkoutValueData toWorkoutValueData(ArrayList<Integer> data) {
		// Slot 1, the device type, selects the layout, using the same threshold as
		// BluetoothLeService.handleWorkoutData.
		if (data.get(1) >= STRENGTH_EQUIREMENT_MACHINE_START) {
			// a strength machine's slots: count, devType, round, repetitions, minute, second, weight (1/10)
			SAWorkoutValueData strength = new SAWorkoutValueData(true);
			strength.setId(data.get(0));
			strength.setDeviceType(data.get(1));
			strength.setStrengthRound(data.get(2));
			strength.setStrengthWorkoutActionCount(data.get(3));
			strength.setStrengthWorkoutMinute(data.get(4));
			strength.setStrengthWorkoutSecond(data.get(5));
			strength.setStrengthWorkoutWeight(data.get(6));
			return strength;
		}
		SAWorkoutValueData valueData = new SAWorkoutValueData();
		// Slots 0 to 6 are unboxed, so they must not be null; only slots 7 to 13 may be.
		valueData.setId(data.get(0));
		valueData.setDeviceType(data.get(1));
		valueData.setDuration(data.get(2));
		valueData.setDistance(data.get(3).intValue());
		valueData.setCalories(data.get(4));
		valueData.setAvgHR(data.get(5));
		valueData.setSpeed(data.get(6).intValue());
		if (data.get(7) != null) {
			valueData.setIncline(data.get(7));
			valueData.setHasIncline();
		}
		if (data.get(8) != null) {
			valueData.setRawGreenPower(data.get(8));
			valueData.setHasGreenPower();
		}
		if (data.get(9) != null) {
			valueData.setMechEnergy(data.get(9));
			valueData.setHasMechEnergy();
		}
		if (data.get(10) != null) {
			valueData.setTime500m(data.get(10));
			valueData.setHasTime500m();
		}
		if (data.get(11) != null) {
			valueData.setStroke(data.get(11));
			valueData.setHasStroke();
		}
		if (data.get(12) != null) {
			valueData.setSPM(data.get(12));
			valueData.setHasSPM();
		}
		if (data.get(13) != null) {
			valueData.setFloors(data.get(13));
			valueData.setHasFloors();
		}
		return valueData;
	}

	/**
	 * Lists the eight actions that onReceive handles.
	 */
	private static IntentFilter makeMachineUpdateIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GATT_CONNECTED);
		intentFilter.addAction(ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(ACTION_DATA_AVAILABLE);
		intentFilter.addAction(ACTION_ADAPTER_PROGRAM);
		intentFilter.addAction(ACTION_TCP_CONNECTED);
		intentFilter.addAction(ACTION_TCP_DISCONNECTED);
		intentFilter.addAction(ACTION_TCP_INTERRUPT);
		intentFilter.addAction(ACTION_TCP_NOTALLOW);
		return intentFilter;
	}

	public void listenBroadcast(Activity activity) {
		// From API 33 an export flag can be passed, and apps targeting API 34 or later must pass
		// one. RECEIVER_NOT_EXPORTED lets in only broadcasts from this app, which is where the
		// services' broadcasts come from.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(mMachineUpdateReceiver, makeMachineUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(mMachineUpdateReceiver, makeMachineUpdateIntentFilter());
		}
	}

	/**
	 * Pairs with listenBroadcast and must be given the same activity.
	 */
	public void stopListenBroadcast(Activity activity) {
		// unregistering a receiver that is not registered throws
		try {
			activity.unregisterReceiver(mMachineUpdateReceiver);
		} catch (Exception e) {
			Log.d(TAG, "Receiver is not registered.");
		}
	}
}
