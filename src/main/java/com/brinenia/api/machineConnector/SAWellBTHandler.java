/*
 * Runs a Bluetooth Low Energy scan from an Android activity and keeps the devices it finds,
 * through a lazily created process-wide singleton. startScanningBluetoothDevice asks the user to
 * enable Bluetooth if it is off. Unless SAWellMachineConnectManager reports the adapter connected,
 * it then starts a scan that stops itself after 30 seconds. Each scan result is added to a
 * de-duplicated list on the UI thread, and the activity callback runs when SAWellScanManager's
 * comparison reports a match. getBLEDeviceWithQRScan matches an address against that list and
 * records it in SAGlobal. The activity, adapter, callbacks and list are shared fields, so each new
 * start replaces what an earlier caller stored.
 */
package com.brinenia.api.machineConnector;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.brinenia.api.commonElement.SACallback;
import com.brinenia.api.machineData.SAGlobal;
import com.brinenia.protocol.BrineNia;

import java.util.ArrayList;

public class SAWellBTHandler implements BrineNia {
	private static SAWellBTHandler instance = null;
	
	//Bluetooth Scan
	private static final int REQUEST_ENABLE_BT = 1;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * A no-argument Handler binds to the Looper of the thread that first calls getInstance, which
	 * must have one. The 30-second timeout runs on that thread.
	 */
	private Handler scanHandler = new Handler();
	private boolean scanningFlag;
	
	//Bluetooth Scan Activity
	private Activity scanBluetoothActivity;
	private SACallback onScanActivityCallback;
	private SACallback onScanTimeoutCallback;
	
	//Bluetooth Scan Device
	private ArrayList<BluetoothDevice> bluetoothDeviceList;
	
	/**
	 * Only the device list is created here. The adapter and activity are set when a scan starts or
	 * stops.
	 */
	protected SAWellBTHandler() {
		bluetoothDeviceList = new ArrayList<BluetoothDevice>();
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized SAWellBTHandler getInstance() {
		if (null == instance) {
			instance = new SAWellBTHandler();
		}
		return instance;
	}
	
	//-------------- Manager Operation ----------------
	public void startScanningBluetoothDevice(Activity bluetoothActivity, SACallback ActivityCallback, SACallback timeoutCallback) {
		this.scanBluetoothActivity = bluetoothActivity;
		
		// Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
		// BluetoothAdapter through BluetoothManager.
		final BluetoothManager bluetoothManager = (BluetoothManager) scanBluetoothActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
		// fire an intent to display a dialog asking the user to grant permission to enable it.
		if (!bluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			scanBluetoothActivity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		
		// A scan starts only when the connect manager reports no connected adapter. Otherwise the
		// callbacks passed in are never stored.
		if (!SAWellMachineConnectManager.getInstance().isAdapterConnected()) {
			startScanLeDevice(scanBluetoothActivity, ActivityCallback, timeoutCallback);
		}
	}
	
	public void stopScanningBluetoothDevice(Activity scanActivity) {
		stopScanLeDevice(scanActivity);
	}
	
	private void startScanLeDevice(Activity scanActivity, SACallback ActivityCallback, SACallback TimeoutCallback) {
		onScanActivityCallback = ActivityCallback;
		onScanTimeoutCallback = TimeoutCallback; 
		
		// The adapter is looked up again through the activity field set by
		// startScanningBluetoothDevice, not through the scanActivity parameter.
		final BluetoothManager bluetoothManager = (BluetoothManager) scanBluetoothActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		// Stops scanning after 30 seconds.
		scanHandler.removeCallbacks(doStopScanLeDevice);
		scanHandler.postDelayed(doStopScanLeDevice, 30000);
		
		scanningFlag = true;
		// After this, the list holds only devices reported since the latest start.
		bluetoothDeviceList.clear();
		bluetoothAdapter.startLeScan(onBluetoothScanCallback);
		
		scanBluetoothActivity.invalidateOptionsMenu();
	}
	
	/**
	 * A manual stop cancels the pending timer so it cannot fire later. Unlike the timeout path, it
	 * does not run the timeout callback.
	 */
	private void stopScanLeDevice(Activity scanActivity){
		this.scanBluetoothActivity = scanActivity;
		final BluetoothManager bluetoothManager = (BluetoothManager) scanActivity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		
		scanningFlag = false;
		bluetoothAdapter.stopLeScan(onBluetoothScanCallback);
		scanHandler.removeCallbacks(doStopScanLeDevice);
		
		scanBluetoothActivity.invalidateOptionsMenu();
	}
	
	/**
	 * Returns false on an empty list or when nothing matches. String.equals is case-sensitive, so
	 * the input must use the same letter case as getAddress().
	 */
	public boolean getBLEDeviceWithQRScan(String sAddress) {
		if(bluetoothDeviceList.isEmpty()) {
			return false;
		}
		Log.i("bluetoothDeviceList.length", String.valueOf(bluetoothDeviceList.size()));
		
		for (BluetoothDevice device : bluetoothDeviceList) {
			if(device.getAddress().equals(sAddress)) {
				Log.i("getBLEDeviceWithQRScan", "match: " + device.getAddress());
				
				// The first match's address is stored in SAGlobal and the search ends there.
				SAGlobal.getInstance().setBLEDeviceAddress(device.getAddress());
				return true;
			}
		}
		return false;
	}
	
	//Operation
	private Runnable doStopScanLeDevice = new Runnable(){
		// Timeout path: stops the scan and, if a timeout callback was given, runs it on the
		// handler's thread before refreshing the menu.
		@Override
		public void run() {
			scanningFlag = false;
			bluetoothAdapter.stopLeScan(onBluetoothScanCallback);
			
			if(onScanTimeoutCallback!=null) {
				//has been stopped
				onScanTimeoutCallback.runCallback();
			}
	        scanBluetoothActivity.invalidateOptionsMenu();
	    }
	};
	
	
	//Operation
	private BluetoothAdapter.LeScanCallback onBluetoothScanCallback =
		    new BluetoothAdapter.LeScanCallback() {
		        // Work is handed to the activity's UI thread, so list updates and the activity
		        // callback run there, not on the thread that delivers scan results.
		        @Override
		        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
		        	scanBluetoothActivity.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	Log.i("onBluetoothScanCallback", "onBluetoothScanCallback");
		                	Log.i("device", device.getAddress());
		                	// BluetoothDevice equality compares addresses, so repeated
		                	// advertisements from one device add a single entry.
		                	if(!bluetoothDeviceList.contains(device)){
		                		bluetoothDeviceList.add(device);
		                	}
		                	//notify the activity only once the input address is among the scanned devices
		                	if(onScanActivityCallback!=null) {
		                		// The comparison runs on every scan result, so the callback runs
		                		// each time it returns true, not only the first time.
		                		if(SAWellScanManager.getInstance().compareInputAddressWithScannedBLEDevice()) {
		                			onScanActivityCallback.runCallback();
		                		}
		                	}
		                }
		            } );
		            
		        }
	};
	
	
}
