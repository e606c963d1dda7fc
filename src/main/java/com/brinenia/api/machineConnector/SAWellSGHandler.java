/*
 * Discovers fitness equipment on the local network by binding an Android UDPService that, once
 * connected, starts UDP discovery for SAWellScanManager's input address. A loading dialog and a
 * 5-minute timeout cover the wait. Results arrive as broadcasts to mUdpDiscoverReceiver, which the
 * activity must register through registerReceiver for them to reach this class. A discovery
 * broadcast writes the IP and role into the scan manager's SocketInfo, and the first one since
 * reset dismisses the dialog and hands over the connected callback. TCP-connected and not-found
 * broadcasts stop and unbind the service. The singleton keeps one activity, callback set and
 * dialog at a time, so a new scan replaces the previous scan's state.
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
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.brinenia.api.commonElement.LoadingUI;
import com.brinenia.api.commonElement.SACallback;
import com.brinenia.api.machineWifi.UDPService;
import com.brinenia.protocol.BrineNia;
import com.brinenia.protocol.model.SocketInfo;
import com.brinenia.sawellapi.R;

public class SAWellSGHandler implements BrineNia {
	private static SAWellSGHandler instance = null;
	
	//UDP Scan
	private Handler scanHandler = new Handler();
	private UDPService mUDPService;
	/**
	 * Set by the first discovery so the connected callback is handed over only once; reset()
	 * clears it for a new scan.
	 */
	private boolean wifiDiscoveredFlag = false;
	private Activity scanWifiActivity;
	private SACallback onConnectedActivityCallback;
	private SACallback onScanTimeoutCallback;
	private SACallback onNotFoundCallback;
	/**
	 * A new dialog is made for each scan and set to null once dismissed, so later discovery or
	 * timeout handling skips it.
	 */
	private LoadingUI myLoadingCTRLer = null;
	
	
	protected SAWellSGHandler() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized SAWellSGHandler getInstance() {
		if (null == instance) {
			instance = new SAWellSGHandler();
		}
		return instance;
	}
	
	//Operation
	public void scanWifiDevice(Activity wifiActivity, SACallback connectedCallback, SACallback scanTimeoutCallback, SACallback notFoundCallback) {
		// For discovery broadcasts to be handled, registerReceiver must already have been called
		// on this activity.
		this.startWifiService(wifiActivity, connectedCallback, scanTimeoutCallback, notFoundCallback);
	}
	
	/**
	 * Does nothing until the binding has delivered mUDPService. It re-reads the input address so
	 * the current one is used, and a false result is only logged.
	 */
	public void restartUDP() {
		if(mUDPService == null)
			return;
		String inputAddr = SAWellScanManager.getInstance().getInputAddress();
		Log.e("ContentValues", "mUDPServiceConnection: "+inputAddr);
         if (!mUDPService.StartUDP(inputAddr)) {
         	Log.e("ContentValues", "UDP Service already has been started ");   	
         }
	}
	
	/**
	 * Clearing the flag lets the next discovery run the connected callback again. The reset is
	 * forwarded to the service only if it is bound.
	 */
	public void reset() {
		wifiDiscoveredFlag = false;
		
		if(mUDPService!=null)
			mUDPService.reset();
	}
	
	//Operation
	private final ServiceConnection mUDPServiceConnection = new ServiceConnection() {
	      // Discovery begins here rather than in startWifiService, using the address
	      // SAWellScanManager holds at bind time.
	      @Override
	      public void onServiceConnected(ComponentName className, IBinder service) {
	           mUDPService = ((UDPService.LocalBinder) service).getService();
	           String inputAddr = SAWellScanManager.getInstance().getInputAddress();
	           Log.e("ContentValues", "mUDPServiceConnection: "+inputAddr);
	           if (!mUDPService.StartUDP(inputAddr)) {
	        	   Log.e("ContentValues", "UDP Service already has been started ");   	
	           }            
	      }

	      @Override
	      public void onServiceDisconnected(ComponentName className) {
	    	  // Cleared when the service is lost, so restartUDP, reset and stopWifiService skip
	    	  // it.
	    	  mUDPService = null;
	      }
	};
	
	//Operation
	private void startWifiService(Activity wifiActivity, SACallback connectedCallback, SACallback scanTimeoutCallback, SACallback notFoundCallback) {
		// Each call overwrites the stored activity and callbacks, so an earlier scan's callbacks
		// are no longer reachable.
		this.scanWifiActivity = wifiActivity;
		this.onConnectedActivityCallback = connectedCallback;
		this.onScanTimeoutCallback = scanTimeoutCallback;
		this.onNotFoundCallback = notFoundCallback;
		
		// The dialog stays up until discovery, not-found or timeout handling dismisses it.
		myLoadingCTRLer = new LoadingUI(wifiActivity);
		myLoadingCTRLer.showLoading((String) wifiActivity.getResources().getText(R.string.qrcode_wifi_connecting_title), (String) wifiActivity.getResources().getText(R.string.qrcode_wifi_connecting_wifi), false);
		
		Intent qrIntent = new Intent(wifiActivity, UDPService.class);
		// BIND_AUTO_CREATE creates the service if needed. UDP starts only once onServiceConnected
		// runs.
		wifiActivity.bindService(qrIntent, mUDPServiceConnection, Context.BIND_AUTO_CREATE);
		//Stops scanning after 5 minutes.
		scanHandler.removeCallbacks(doStopScanWifiDevice);
		// 300000 ms is 5 minutes. Any earlier timer is removed first so only one is pending.
		scanHandler.postDelayed(doStopScanWifiDevice, 300000);
	}
	
	/**
	 * Cancels the timeout, stops UDP if bound, then unbinds. The empty catch absorbs the exception
	 * Android throws when this connection is not bound, so a second call does not throw.
	 */
	public void stopWifiService(Activity wifiActivity) {
		scanHandler.removeCallbacks(doStopScanWifiDevice);
		if(mUDPService != null) 
			mUDPService.StopUDP();
		
		Log.i("stopUDPService", "stopUDPService here 1");
		
        try {
			wifiActivity.unbindService(mUDPServiceConnection);
		} catch(Exception e) {
			
		}
	}
	
	//Operation
	private void handleUDPDiscover(Intent intent, int Role) { 
	
    	// Role 3 puts the socket info into cloud access mode, and every other role into general
    	// mode.
    	Log.i("handleUDPDiscover", "handleUDPDiscover");
	   
    	String ip = intent.getStringExtra("com.brinenia.wifi.EXTRA_WIFI_IP");
        SocketInfo temp_sockInfo = SAWellScanManager.getInstance().getWifiSocketInfo();
        // Every discovery overwrites the IP and role, so the latest broadcast wins even after the
        // callback has run.
        temp_sockInfo.SetIP(ip);
        temp_sockInfo.SetRole(Role);
        if(Role==3) {	//cloud access
        	Log.d("setCloudAccessMode", "setCloudAccessMode");
        	temp_sockInfo.setCloudAccessMode();
        } else {
        	temp_sockInfo.setGeneralAccessMode();
        }
        
        SAWellScanManager.getInstance().setWifiSocketInfo(temp_sockInfo);
        
        Log.i("handleUDPDiscover", String.valueOf(Role));
        Log.i("wifiDiscoveredFlag", String.valueOf(wifiDiscoveredFlag));
        
        // Only the first discovery since reset hands the connected callback to the dialog's
        // UI-thread dismissal. If the dialog is already gone, or the callback is null, nothing
        // runs.
        if(!wifiDiscoveredFlag){
			if(onConnectedActivityCallback!=null) {
	        	Log.i("onConnectedActivityCallback", "calling~");
	        	if(myLoadingCTRLer!=null) {
	        		myLoadingCTRLer.dismissOnUIThread(onConnectedActivityCallback);
	        	}
	        	myLoadingCTRLer = null;
			} else {
				Log.i("onConnectedActivityCallback", "is null!!!!!!!!!!!!!!");
			}
        }
        
        // Set even when no callback ran, so later discoveries skip the callback until reset.
        wifiDiscoveredFlag = true;
 	}
	
	//Operation
	private void handleUDPNotFound(Intent intent) { 	
		// Stops and unbinds the service first. Then, if both a not-found callback and the dialog
		// exist, it hands the callback to the dialog's UI-thread dismissal.
		stopWifiService(scanWifiActivity);
		if(onNotFoundCallback!=null) {
			if(myLoadingCTRLer!=null) {
        		myLoadingCTRLer.dismissOnUIThread(onNotFoundCallback);
        	}
        	myLoadingCTRLer = null;
		}
 	}
	
	private Runnable doStopScanWifiDevice = new Runnable(){
		// Runs only if a timeout callback was given: it dismisses the dialog and runs the
		// callback, leaving UDP and the binding as they are.
		@Override
		public void run() {
			if(onScanTimeoutCallback!=null) {
				if(myLoadingCTRLer!=null) {
	        		myLoadingCTRLer.dismiss();
	        	}
	        	myLoadingCTRLer = null;
	
				//has been stopped
				onScanTimeoutCallback.runCallback();
			}
	    }
	};
	
	
	//-------------- UDP Broadcast Receiver ----------------
    private final BroadcastReceiver mUdpDiscoverReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Comparing from the constant side keeps a null action from throwing. Unlisted actions
            // are ignored.
            final String action = intent.getAction();
            Log.i("ContentValues", "mUdpDiscoverReceiver onReceive");
            Log.i("mUdpDiscoverReceiver", String.valueOf(action));
            
            // roles: 3 cloud access, 1 server gateway, 0 machine
            if ("com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD".equals(action)) {
         	   Log.i("ContentValues", "Handle ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD");
         	   handleUDPDiscover(intent, 3);
            } else if ("com.brinenia.wifi.ACTION_UDP_SG_DISCOVERED".equals(action)) {
         	   handleUDPDiscover(intent, 1);
            } else if ("com.brinenia.wifi.ACTION_UDP_MACH_DISCOVERED".equals(action)) {
         	   handleUDPDiscover(intent, 0);
            } else if ("com.brinenia.wifi.ACTION_TCP_CONNECTED".equals(action)) {
          	   // A TCP connection ends discovery: the timer is cancelled and the service stopped
          	   // and unbound, with no callback run.
          	   stopWifiService(scanWifiActivity);
             } else if ("com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_BUT_HAS_RESPONSE".equals(action)) {
          	   handleUDPNotFound(intent);
             }
        }
    };
    
    /* UDP Broadcast Handler */
    private static IntentFilter makeUdpDiscoverIntentFilter() {
    	
   	 	// These five actions must match the strings tested in onReceive. An action missing here
   	 	// never reaches the receiver.
   	 	IntentFilter intentFilter = new IntentFilter();
   	 	intentFilter.addAction("com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_ACCESS_CLOUD");
   	 	intentFilter.addAction("com.brinenia.wifi.ACTION_UDP_SG_DISCOVERED");
   	 	intentFilter.addAction("com.brinenia.wifi.ACTION_UDP_MACH_DISCOVERED");
   	 	intentFilter.addAction("com.brinenia.wifi.ACTION_TCP_CONNECTED");
        intentFilter.addAction("com.brinenia.wifi.ACTION_UDP_NOTHING_DISCOVERED_BUT_HAS_RESPONSE");
        
   	 	return intentFilter;
    }
    
    public void registerReceiver(Activity wifiActivity) {
    	// From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching
    	// this receiver.
    	if (Build.VERSION.SDK_INT >= 33) {
    		wifiActivity.registerReceiver(mUdpDiscoverReceiver, makeUdpDiscoverIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		wifiActivity.registerReceiver(mUdpDiscoverReceiver, makeUdpDiscoverIntentFilter());
    	}
    }
   	
    /**
     * Pair this with registerReceiver on the same activity, since the receiver is registered
     * against that activity.
     */
    public void unregisterReceiver(Activity wifiActivity) {
    	// unregistering a receiver that is not registered throws
    	try {
    		String activityName = wifiActivity.getClass().getSimpleName();
   	        Log.d(activityName, "unregisterReceiver mUdpDiscoverReceiver!");
   	        wifiActivity.unregisterReceiver(mUdpDiscoverReceiver);
    	} catch (Exception e) {
    		String activityName = wifiActivity.getClass().getSimpleName();
   	        Log.d(activityName, "Receiver is not registered.");
    	}
    	
    }
}
