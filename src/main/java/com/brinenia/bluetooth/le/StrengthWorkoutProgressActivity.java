/*
 * Shows live strength-training progress from a connected machine as one list row per round.
 * onCreate registers a connection callback with the shared connect manager and starts its service.
 * The callback passes workout values, program state and device type to private handlers, which
 * fill four parallel lists shown through a WeightListAdapter. Connection events refresh
 * mBLEConnected, which blocks back navigation while true, and several disconnect paths and program
 * status 3 raise a completion dialog. Broadcast listening follows onResume/onPause, and the
 * service is destroyed in onDestroy.
 */
package com.brinenia.bluetooth.le;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinenia.api.commonElement.SAConnectionCallback;
import com.brinenia.api.machineConnectService.BluetoothLeService;
import com.brinenia.api.machineConnector.SAWellMachineConnectManager;
import com.brinenia.api.machineData.SAGlobal;
import com.brinenia.api.machineData.SAProgramState;
import com.brinenia.api.machineData.SAWorkoutValueData;
import com.brinenia.protocol.BrineNia;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.weightworkout.WeightListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StrengthWorkoutProgressActivity extends Activity implements BrineNia {
    
	private final static String TAG = WorkoutProgressActivity.class.getSimpleName();

	private BluetoothLeService mBluetoothLeService;
	private int mQRScannedType = 0;
	/**
	 * Refreshed only by updateUIBTConnState from the manager's isAdapterConnected; while true,
	 * onBackPressed refuses to leave.
	 */
	private boolean mBLEConnected = false;
	private int mTimeInterval = 0;
	private Activity activity;
	private ListView listView;
	private WeightListAdapter adapter;
	private TextView deviceTypeText;
	private GlobalVariable globalVariable; // for auto screen on setup

	private TextView txtProgramStartDateTime;
	private TextView txtUnitWeight;
	
    private String progStartDateString;
	
	MenuItem endConnMenuItem;

    /**
     * Parallel lists: index i of each holds one round's number, repetition count, weight and
     * "m:ss" duration, and the entry at index i is round i+1. The adapter is built with these same
     * list objects and is notified after each change.
     */
    private int currSeqNum=0;
	private List<Integer> round = new ArrayList<Integer>();
	private List<Integer> count = new ArrayList<Integer>();
	private List<Double> weight = new ArrayList<Double>();
	private List<String> duration = new ArrayList<String>();



    /**
     * Every connect or disconnect event refreshes the connection flag and rebuilds the options
     * menu; the cloud, BLE-fail and packet-loss events are ignored here.
     */
    private SAConnectionCallback connectionCallback = new SAConnectionCallback() {
		@Override
		public void onBLEConnected() {
			updateUIBTConnState();	
			invalidateOptionsMenu();
		}

		@Override
		public void onBLEDisconnected() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			// Losing any of the BLE, SG or WIFI links is reported to the user as a completed
			// workout.
			displayWorkoutComplete();
		}
        @Override
        public void onSGConnected() {
            updateUIBTConnState();
            invalidateOptionsMenu();
        }
        @Override
        public void onSGDisconnected() {
            updateUIBTConnState();
            invalidateOptionsMenu();
            displayWorkoutComplete();
        }
        @Override
        public void onWIFIConnected() {
            updateUIBTConnState();
            invalidateOptionsMenu();
        }
        @Override
        public void onWIFIDisconnected() {
            updateUIBTConnState();
            invalidateOptionsMenu();
            displayWorkoutComplete();
        }
        @Override
        public void onCloudConnected() {
		  
        }
        @Override
        public void onCloudDisconnected() {
          
        }

        @Override
        public void onTCPInterrupted() {
            updateUIBTConnState();
            invalidateOptionsMenu();
            // A TCP interruption shows the interrupted message rather than the completion one.
            displayWorkoutInterrupted();
        }
		@Override
		public void onBLEFailConnected() {
		}
        @Override
        public void onSGFailConnected() {
            // A failed SG or WIFI connection shows the completion dialog and then returns to
            // QRCodeMainActivity.
            displayWorkoutComplete();
            Intent intent = new Intent(activity, QRCodeMainActivity.class);
			NavUtils.navigateUpTo(activity, intent);
        }
        @Override
        public void onWIFIFailConnected() {
            displayWorkoutComplete();
            Intent intent = new Intent(activity, QRCodeMainActivity.class);
            NavUtils.navigateUpTo(activity, intent);
        }
        @Override
        public void onCloudFailConnected() {

        }
		@Override
		public void onManualDisconnected() {
			displayWorkoutComplete();
		}

		@Override
		public void onReceiveProgramState(SAProgramState state) {
			receiveProgramState(state);
		}

		@Override
		public void onReceiveDeviceType(int type) {
			receiveProgramDevType(type);
		}

		@Override
		public void onReceiveTrainTarget(int target) {
			// The target value itself is not used; the event only re-applies the current weight
			// unit to the list.
			updateUIWorkoutUnit();
		}

	    @Override
	    public void onReceiveWorkoutValueData(SAWorkoutValueData data) {
            receiveWorkoutData(data);     
	    }

		@Override
		public void onBLEPacketLoss(int awayPacketNO, int towardsPacketNO, int awayErrorNO, int RSSINO, int connectIntervalNO) {
		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.strength_workout_progress);

        globalVariable = (GlobalVariable) getApplicationContext();
        globalVariable.setScreenAutoOnOff(this);

        // The callback is registered before the service is started, and the same manager singleton
        // is used by every lifecycle method below.
        SAWellMachineConnectManager.getInstance().setupCallback(connectionCallback);
        SAWellMachineConnectManager.getInstance().startService(this, false);

        // Sets up UI references.
        getActionBar().setTitle(R.string.workout_progress_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Set portrait, no matter what user's screen rotation is.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	        listView = (ListView) this.findViewById(R.id.listWeightRound);
	        deviceTypeText = (TextView) this.findViewById(R.id.txtStrengthEquipment);
	    	txtProgramStartDateTime = (TextView) this.findViewById(R.id.txtProgramStartDateTime);
	    	txtUnitWeight = (TextView) this.findViewById(R.id.txtUnitWeight);
	        
	        adapter = new WeightListAdapter(this, this.round, this.count, this.weight, this.duration);
            listView.setAdapter(adapter);
            // Falls back to 0 when the launching intent carries no QR code type extra.
            mQRScannedType = getIntent().getIntExtra("com.brinenia.wifi.EXTRA_QRCODE_TYPE", 0);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
 		getMenuInflater().inflate(R.menu.workout_menu, menu);
		menu.findItem(R.id.workout_menu_end_conn).setVisible(true);
		// Keeps a handle on the End item that onOptionsItemSelected disables.
		endConnMenuItem = menu.findItem(R.id.workout_menu_end_conn);
        return true;
	}
    @Override
	protected void onResume() {
		super.onResume();
		globalVariable.setScreenAutoOnOff(this);

        SAWellMachineConnectManager.getInstance().listenBroadcast(this);

        // The weight unit is only re-read when the adapter already reports a connection; otherwise
        // it is updated later by onReceiveTrainTarget.
        if (SAWellMachineConnectManager.getInstance().isAdapterConnected()) {
            updateUIWorkoutUnit();
        }

		updateUIBTConnState();
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		globalVariable.disableScreenAutoOnOff(this);

        SAWellMachineConnectManager.getInstance().stopListenBroadcast(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
		globalVariable.disableScreenAutoOnOff(this);
        Log.i("Destroy", "destroyService!!!!");
        SAWellMachineConnectManager.getInstance().destroyService(this);
        mBluetoothLeService = null;
    }

	public void onBackPressed() {
		Intent intent = new Intent(this, QRCodeMainActivity.class);

		// While connected, back only shows a toast, so the user must end the connection through
		// the menu first.
		if (mBLEConnected) {
			Toast.makeText(this, "Please press \"End\" button before your quit.", Toast.LENGTH_SHORT).show();
		} else {
			NavUtils.navigateUpTo(this, intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		case R.id.workout_menu_end_conn:
            // The item is disabled to stop repeated presses; it stays so until
            // invalidateOptionsMenu from a connection callback rebuilds the menu.
            SAWellMachineConnectManager.getInstance().manualDisconnect();
			item.setEnabled(false);
			return true;
	    default:
	        return super.onOptionsItemSelected(item);
	}
	}

	private void updateUIWorkoutUnit() {
		updateUIWorkoutDataUnit();		
	}

	private void updateUIWorkoutDataUnit() {
		int unitType = SAGlobal.getInstance().getUnitType();
    	adapter.setWeightUnit(unitType);		
	}
	
	/**
	 * Only updates the flag; nothing on screen changes here.
	 */
	private void updateUIBTConnState() {
		mBLEConnected = SAWellMachineConnectManager.getInstance().isAdapterConnected();
    }
	
    private void receiveWorkoutData(SAWorkoutValueData data) {

		int id = data.getId();
		int round = data.getStrengthRound();
		int workoutActionCount = data.getStrengthWorkoutActionCount();
		int workoutMinute = data.getStrengthWorkoutMinute();
		int workoutSecond = data.getStrengthWorkoutSecond();

		int workoutWeight = data.getStrengthWorkoutWeight();
        // The machine reports weight in tenths, so a raw 725 is shown as 72.5.
        double displayWeight = ((double) workoutWeight) / (double)10.0;
		// only one id, so it is not used.
        addWeightRecord(round, workoutActionCount, displayWeight, workoutMinute, workoutSecond);
	}
    
    private void receiveProgramState(SAProgramState data) {
		int status = data.getStatus();
		int timeYear = data.getYear();
		int timeMonth = data.getMonth();
		int timeDay = data.getDay();
		int timeHour = data.getHour();
		int timeMinute = data.getMinute();
		int timeSecond = data.getSecond();

        // Time comes first, then the date: hour 9 and minute 5 give "09:05", followed by a
        // four-wide year and zero-padded month and day.
        progStartDateString = String.format("%02d:%02d %4d-%02d-%02d", timeHour, timeMinute, timeYear, timeMonth, timeDay);
    	txtProgramStartDateTime.setText(progStartDateString);


    	updateUIProgStatus(status);		
	}
    
    private void updateUIProgStatus(int status){
    	String strStatus = new String();
		
        // Status 3 is the only value acted on, and it opens the completion dialog.
        if(status == 3){
            displayWorkoutComplete();
        }
    }
    
    private void receiveProgramDevType(int type) {
		updateUIDeviceType(type);		
	}
    
    private void updateUIDeviceType(int type){		
		getResources();
        Resources res = this.getResources();
        String text = (String) res.getText(R.string.strength_equipment);
        String[] strings = text.split(",");
		// The equipment string resource is split on commas; entry 0 is the fallback, and type 0x90
		// maps to entry 1, 0x91 to entry 2 and so on. With five entries, types 0x90 to 0x93 pick
		// entries 1 to 4, while 0x94 or anything below 0x90 shows entry 0.
		if (type >= 0x90 && (type - 0x90) + 1 < strings.length){
			int index = (type - 0x90)+1;
			deviceTypeText.setText(strings[index]);
		} else {
            deviceTypeText.setText(strings[0]);
        }
    }

    
    private void displayWorkoutComplete() {
        displayMessage(R.string.workout_progress_complete);
	}
	
    private void displayWorkoutInterrupted() {
		displayMessage(R.string.workout_progress_inerrrupted);
	}
	
    /**
     * Builds a cancelable dialog titled with the app name whose OK button only dismisses it; each
     * call stacks a new dialog, so several events can show several dialogs.
     */
    private void displayMessage(int stringResourceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(stringResourceId);

        builder.setTitle(R.string.app_name);

        builder.setPositiveButton(R.string.workout_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.setCancelable(true);
        builder.create().show();
    }


    /**
     * Returns false and changes nothing for a round of 0 or less. A round past the end of the list
     * appends rows up to it, with zero-filled rows for any skipped rounds; a round already present
     * overwrites its row in place. For example, with one row stored, round 4 adds rows 2 and 3 as
     * zeros and row 4 with the given values.
     */
    public boolean addWeightRecord(int round, int count, double weight, int minute, int second) {

       if (round <= 0) {
           return false;
       }

       if (round > this.round.size()) { // round number is a new round // set default value.
           for (int i = this.round.size() + 1; i <= round; i++) {
               if (i == round) { // new round record.
                   createNewWeightRecord(round, count, weight, minute, second);
               }
               else { // set all previous round value all zero.
                   createNewWeightRecord(i, 0, 0, 0, 0);
               }
           }
       }
       else {   // update round number,
           // Round numbers start at 1, so round r is stored at index r-1.
           modifyWeightRecord(round-1, round, count, weight, minute, second);
       }
        return true;
    }

    public void modifyWeightRecord(int index, int round, int count, double weight, int minute, int second) {

        this.round.set(index, round);
        this.count.set(index, count);
        this.weight.set(index, weight);

        // Minutes are unpadded and seconds padded to two digits, so minute 3 and second 7 give
        // "3:07".
        String time = String.format("%d:%02d", minute, second);
        this.duration.set(index, time);
        adapter.notifyDataSetChanged();
    }

    public void createNewWeightRecord(int round, int count, double weight, int minute, int second) {

        this.round.add(round);
        this.count.add(count);
        this.weight.add(weight);

        String time = String.format("%d:%02d", minute, second);
        this.duration.add(time);
        adapter.notifyDataSetChanged();
    }



}
