/*
 * Shows a live workout screen for an exercise machine reached over Bluetooth, direct WiFi, an SG
 * link or the cloud. The connection manager reports events through connectionCallback, and
 * receiveWorkoutData turns each sample into the metric rows, the goal progress bar and the device
 * name. Connect, disconnect and failure events redraw the link icon, rebuild the options menu and
 * open dialogs. Two flags stop the dialogs from repeating. currentMode records the last transport
 * so onResume can report a dropped link. A separate Handler/Runnable loop can feed made-up samples
 * through the same UI methods.
 */
package com.brinenia.bluetooth.le;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.SAConnectionCallback;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.api.machineConnector.SAWellMachineConnectManager;
import com.brinenia.api.machineConnector.SAWellSGHandler;
import com.brinenia.api.machineConnector.SAWellScanManager;
import com.brinenia.api.machineData.SAGlobal;
import com.brinenia.api.machineData.SAProgramState;
import com.brinenia.api.machineData.SATrainTarget;
import com.brinenia.api.machineData.SAWorkoutResult;
import com.brinenia.api.machineData.SAWorkoutValueData;
import com.brinenia.api.resultObject.WorkoutListResult;
import com.brinenia.protocol.BrineNia;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonUI.LoadingUI;

public class WorkoutProgressActivity extends Activity implements BrineNia {

	/**
	 * Log tag used by updateUIWorkoutDataValue; the other log calls pass literal tags.
	 */
	private static final String TAG = WorkoutProgressActivity.class
			.getSimpleName();

	/**
	 * Transport codes that drawModeIcon stores in currentMode and uses to pick the mode icon.
	 * MODE_WIFI_SG also selects the reconnect dialog in displayWorkoutInterrupted and the extra
	 * receiver check in onResume.
	 */
	private static final int MODE_BLUETOOTH = 0;
	private static final int MODE_WIFI_DIRECTLY = 1;
	private static final int MODE_WIFI_SG = 2;
	private static final int MODE_WIFI_CLOUD = 3;

	TextView deviceTypeText;
	TextView seqNumberText;

	TextView heartRateValueText;
	TextView speedValueText;
	TextView timeValueText;
	TextView caloriesValueText;
	TextView distanceValueText;
	TextView InclineValueText;
	TextView greenPowerValueText;
	TextView mechEnergyValueText;
	TextView floorsValueText;
	TextView strokeValueText;
	TextView time500mValueText;
	TextView spmValueText;

	TextView heartRateUnitText;
	TextView speedUnitText;
	TextView timeUnitText;
	TextView caloriesUnitText;
	TextView distanceUnitText;
	TextView greenpowerUnitText;
	TextView mechenergyUnitText;

	LinearLayout InclineContainer;
	LinearLayout greenPowerContainer;
	LinearLayout mechEnergyContainer;
	LinearLayout floorsContainer;
	LinearLayout strokeContainer;
	LinearLayout time500mContainer;
	LinearLayout spmContainer;

	TextView achieveValueText;
	TextView goalValueText;
	TextView achieveUnitText;
	TextView goalUnitText;

	ImageView goalTypeImage;
	ImageView btConnStateImage;

	TextView programStatusText;
	TextView programTitleText;

	TextView spmUnitText;
	TextView time500mUnitText;
	TextView strokeUnitText;
	TextView floorsUnitText;

	private GlobalVariable globalVariable;
	private ProgressBar archieveProgress;
	private RelativeLayout doneButtonFrame;

	private Activity activity;
	/**
	 * Compared against each sample's device type to decide whether to look the name up again. No
	 * code in this class assigns it after this initializer.
	 */
	private int mDevType = 0x00;
	/**
	 * Elapsed seconds of the most recent sample taken while the goal type was not 17. The
	 * cool-down branch of updateUIAchievement counts down from this point.
	 */
	private int mCoolDownTimeStamp = 0;
	/**
	 * Set by killRunningHandle and read by updateThread. When true, the next run returns without
	 * sending a message, which ends the demo loop.
	 */
	private volatile boolean killMe = false;
	/**
	 * Shared guard for displayWorkoutComplete and displayWorkoutNotAllow. Once either dialog has
	 * been shown, neither appears again on this instance.
	 */
	private boolean isWorkoutEndMsgDisplay = false;
	MenuItem endConnMenuItem;
	/**
	 * Keeps more than one SG reconnect dialog from opening at a time. Both of that dialog's
	 * buttons clear it.
	 */
	private boolean isReconnectDialogShown;

	/**
	 * -2 until onCreate runs and -1 afterwards, meaning no transport has connected yet. Otherwise
	 * it holds the MODE_* value drawn last. onResume only reports an interruption for a non-SG
	 * link when this is not -1.
	 */
	private int currentMode = -2;

	// test
	private int mSeqNumber = 0;
	/**
	 * Cycles 1..17 so the demo walks through device types. It wraps back to 1 when it reaches 18.
	 */
	int devtype_test_count = 0;

	/**
	 * Demo sink: every field is derived from the tick number in msg.arg1. The handler renders the
	 * sample and then reposts updateThread, so the two objects form a loop of one sample per run.
	 */
	Handler updateSalesDemoHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Seq number, time, energy, incline, mech energy and green power all simply equal the
			// tick. At tick 250, time is 250 s, distance 2.5 and speed 25.0.
			int SeqNo = msg.arg1;
			int deviceType = msg.arg1;
			int appTime = msg.arg1; // test
			float appDistance = (float) (msg.arg1 * 0.01);
			int appEnergy = msg.arg1; // TEST
			// Stays within 90..94. For example, tick 7 gives 7 % 5 + 90 = 92.
			int appHeartRate = msg.arg1 % 5 + 90;
			float appSpeed = (float) (msg.arg1 * 0.1);
			boolean isExistIncline = true;
			int appIncline = msg.arg1;
			boolean isExistMechEnergy = true;
			int appMechEnergy = msg.arg1;
			boolean isExistGreenPower = true;
			int appGreenPower = msg.arg1;
			// These ints fill the time500m, stroke, spm and floors value slots of
			// updateUIWorkoutDataValue, not its flags. Because the four trailing true arguments
			// are the flags, those rows appear with value 0.
			int isExistTime500m = 0; // TEST
			int isExistStroke = 0; // TEST
			int isExistSPM = 0; // TEST
			int isExistFloors = 0; // TEST

			// Replaces the arg1-based device type, so each tick shows the next type in 1..17,
			// which drives updateUIDeviceType.
			devtype_test_count++;
			if (devtype_test_count == (18)) {
				devtype_test_count = 1;
			}
			deviceType = devtype_test_count;

			// Goes through the same two UI methods as real data, so demo output matches what a
			// live machine would produce.
			updateUIWorkoutDataValue(SeqNo, deviceType, appTime, appDistance,
					appEnergy, appHeartRate, appSpeed, isExistIncline,
					appIncline, isExistMechEnergy, appMechEnergy,
					isExistGreenPower, appGreenPower, isExistTime500m,
					isExistStroke, isExistSPM, isExistFloors, true, true, true,
					true);

			updateUIAchievement(SeqNo, appTime, appEnergy, appDistance);
			updateSalesDemoHandler.post(updateThread);
		}
	};

	/**
	 * Producer half of the demo loop. It counts ticks, waits one second, then hands the tick to
	 * updateSalesDemoHandler, whose handleMessage posts this Runnable again.
	 */
	Runnable updateThread = new Runnable() {
		int tick = 0;

		@Override
		public void run() {

			// Checked before the message is built, so setting killMe stops the loop on the next
			// run.
			if (killMe)
				return;

			tick++;
			Message msg = updateSalesDemoHandler.obtainMessage();
			msg.arg1 = tick;

			// The one-second pause happens before sendMessage, so that pause sets the demo's
			// sample rate.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The message is sent before the tick-1000 check, so tick 1000 is still delivered to
			// the handler.
			updateSalesDemoHandler.sendMessage(msg);
			if (tick == 1000)
				updateSalesDemoHandler.removeCallbacks(updateThread);
		}
	};

	/**
	 * Event sink registered with SAWellMachineConnectManager in onCreate. Connect events redraw
	 * the link icon, rebuild the menu and draw the transport icon. Disconnects show the completion
	 * dialog once. Failures offer only a way back to QRCodeMainActivity. Data events are forwarded
	 * to the receive* methods.
	 */
	private SAConnectionCallback connectionCallback = new SAConnectionCallback() {
		@Override
		public void onBLEConnected() {
			Log.i("connectionCallback", "onBLEConnected");
			updateUIBTConnState();
			invalidateOptionsMenu();
		}

		// Unlike the other disconnect events, this one also draws the Bluetooth mode icon. That
		// sets currentMode to MODE_BLUETOOTH even if Bluetooth never connected.
		@Override
		public void onBLEDisconnected() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			displayWorkoutComplete();
			drawModeIcon(MODE_BLUETOOTH);
		}

		@Override
		public void onBLEFailConnected() {
		}

		// invalidateOptionsMenu asks Android to rebuild the menu through onCreateOptionsMenu,
		// which makes the end-connection item visible again.
		@Override
		public void onWIFIConnected() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			drawModeIcon(MODE_WIFI_DIRECTLY);
		}

		@Override
		public void onWIFIDisconnected() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			displayWorkoutComplete();
		}

		// The dialog's only button goes up to QRCodeMainActivity. It shares isWorkoutEndMsgDisplay
		// with the completion dialog, so only the first of the two ever shows.
		@Override
		public void onWIFIFailConnected() {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					Intent intent = new Intent().setClass(activity,
							QRCodeMainActivity.class);
					NavUtils.navigateUpTo(activity, intent);
				}
			};
			displayWorkoutNotAllow(dialogClickListener);
		}

		@Override
		public void onCloudConnected() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			drawModeIcon(MODE_WIFI_CLOUD);
		}

		@Override
		public void onCloudDisconnected() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			displayWorkoutComplete();
		}

		@Override
		public void onCloudFailConnected() {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent().setClass(activity,
							QRCodeMainActivity.class);
					NavUtils.navigateUpTo(activity, intent);
				}
			};
			displayWorkoutNotAllow(dialogClickListener);
		}

		@Override
		public void onSGConnected() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			drawModeIcon(MODE_WIFI_SG);
		}

		@Override
		public void onSGDisconnected() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			displayWorkoutComplete();
		}

		@Override
		public void onSGFailConnected() {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent().setClass(activity,
							QRCodeMainActivity.class);
					NavUtils.navigateUpTo(activity, intent);
				}
			};
			displayWorkoutNotAllow(dialogClickListener);
		}

		// Unlike the disconnect events, this goes through displayWorkoutInterrupted. That method
		// ignores isWorkoutEndMsgDisplay and offers a reconnect when the mode is SG.
		@Override
		public void onTCPInterrupted() {
			updateUIBTConnState();
			invalidateOptionsMenu();
			displayWorkoutInterrupted();
		}

		@Override
		public void onManualDisconnected() {

		}

		// Only the status code reaches the UI; see receiveProgramState.
		@Override
		public void onReceiveProgramState(SAProgramState state) {
			receiveProgramState(state);
		}

		// The goal type argument is not used. updateUIWorkoutUnit reads the target and unit type
		// from SAGlobal, so it relies on those having been updated before this call.
		@Override
		public void onReceiveTrainTarget(int goalType) {
			Log.i("@@@@@@@@", "onReceiveTrainTarget");
			updateUIWorkoutUnit();
		}

		// A device type that arrives on its own triggers the same name lookup that data samples
		// trigger.
		@Override
		public void onReceiveDeviceType(int deviceType) {
			Log.i("@@@@@@@", "onReceiveDeviceType");
			receiveProgramDevType(deviceType);
		}

		@Override
		public void onReceiveWorkoutValueData(SAWorkoutValueData valueData) {
			receiveWorkoutData(valueData);
		}

		@Override
		public void onBLEPacketLoss(int lossCount, int windowCount,
				int currentSeq, int neighborSeq, int maxSeq) {

		}
	};

	/**
	 * Fields are set before super.onCreate so the callback and helpers can use activity and
	 * globalVariable at once. Layout inflation must come before drawDoneButton and the
	 * findViewById calls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity = this;
		globalVariable = (GlobalVariable) activity.getApplicationContext();
		currentMode = -1;
		isReconnectDialogShown = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workout_progress);
		Intent intent = getIntent();

		Log.i("onCreate", "onCreate");
		// The callback is installed before startService so that early connection events reach this
		// screen.
		SAWellMachineConnectManager.getInstance().setupCallback(
				connectionCallback);
		SAWellMachineConnectManager.getInstance().startService(this, false);

		mCoolDownTimeStamp = 0;
		// Needs the title bar from setContentView. It also stores the created frame in
		// doneButtonFrame.
		drawDoneButton();
		setupBackButtonClickEvent();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// setting UI element
		deviceTypeText = (TextView) findViewById(R.id.workout_equipment_device_type);
		// Stays "none" until a sample or device-type event calls updateUIDeviceType.
		deviceTypeText.setText(R.string.workout_equipment_none);
		seqNumberText = (TextView) findViewById(R.id.workout_sequence_value);

		InclineContainer = (LinearLayout) findViewById(R.id.workout_incline);
		greenPowerContainer = (LinearLayout) findViewById(R.id.workout_greenpower);
		mechEnergyContainer = (LinearLayout) findViewById(R.id.workout_mechenergy);
		time500mContainer = (LinearLayout) findViewById(R.id.workout_time500m);
		strokeContainer = (LinearLayout) findViewById(R.id.workout_stroke);
		spmContainer = (LinearLayout) findViewById(R.id.workout_spm);
		floorsContainer = (LinearLayout) findViewById(R.id.workout_floors);

		heartRateValueText = (TextView) findViewById(R.id.workout_heartrate_value);
		speedValueText = (TextView) findViewById(R.id.workout_speed_value);
		timeValueText = (TextView) findViewById(R.id.workout_time_value);
		caloriesValueText = (TextView) findViewById(R.id.workout_calories_value);
		distanceValueText = (TextView) findViewById(R.id.workout_distance_value);
		InclineValueText = (TextView) findViewById(R.id.workout_incline_value);
		greenPowerValueText = (TextView) findViewById(R.id.workout_greenpower_value);
		mechEnergyValueText = (TextView) findViewById(R.id.workout_mechenergy_value);

		heartRateUnitText = (TextView) findViewById(R.id.workout_heartrate_unit);
		speedUnitText = (TextView) findViewById(R.id.workout_speed_unit);
		timeUnitText = (TextView) findViewById(R.id.workout_time_unit);
		caloriesUnitText = (TextView) findViewById(R.id.workout_calories_unit);
		distanceUnitText = (TextView) findViewById(R.id.workout_distance_unit);
		greenpowerUnitText = (TextView) findViewById(R.id.workout_greenpower_unit);
		mechenergyUnitText = (TextView) findViewById(R.id.workout_mechenergy_unit);

		time500mValueText = (TextView) findViewById(R.id.workout_time500m_value);
		strokeValueText = (TextView) findViewById(R.id.workout_stroke_value);
		spmValueText = (TextView) findViewById(R.id.workout_spm_value);
		floorsValueText = (TextView) findViewById(R.id.workout_floors_value);

		achieveValueText = (TextView) findViewById(R.id.workout_achievement_value);
		achieveUnitText = (TextView) findViewById(R.id.workout_achievement_unit);
		goalValueText = (TextView) findViewById(R.id.workout_goal_value);
		goalUnitText = (TextView) findViewById(R.id.workout_goal_unit);

		goalTypeImage = (ImageView) findViewById(R.id.workout_achievement_icon);
		btConnStateImage = (ImageView) findViewById(R.id.workout_bt_connection_icon);
		programStatusText = (TextView) findViewById(R.id.workout_program_status_value);
		programTitleText = (TextView) findViewById(R.id.workout_program_status_title);

		// test
		seqNumberText.setVisibility(View.INVISIBLE);
		// Sequence number and program status are hidden, so the texts that updateUIGoalValueUnit
		// and updateUIProgStatus write to programStatusText are not seen.
		programStatusText.setVisibility(View.INVISIBLE);
		programTitleText.setVisibility(View.INVISIBLE);

		archieveProgress = (ProgressBar) findViewById(R.id.workout_achievement_progressBar);
		archieveProgress.setProgress(0);

		// Sets unit labels from the current program unit type before any data arrives. onResume
		// and onReceiveTrainTarget refresh them again.
		updateUIWorkoutDataUnit();

		// For prevent the screen auto turn off
		globalVariable.setScreenAutoOnOff(activity);

	}

	/**
	 * Makes the end-connection item visible and keeps a reference to it. onOptionsItemSelected
	 * disables it after a manual disconnect until the menu is rebuilt.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.workout_menu, menu);
		menu.findItem(R.id.workout_menu_end_conn).setVisible(true);
		endConnMenuItem = menu.findItem(R.id.workout_menu_end_conn);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-initialised on every resume, before the connection manager is queried. onPause stops
		// the broadcast listener again.
		SAWellManager.initialize(this.getApplication());
		activity = this;
		// For prevent the screen auto turn off
		globalVariable.setScreenAutoOnOff(activity);
		SAWellMachineConnectManager.getInstance().listenBroadcast(this);

		Log.i("onResume mode: ", String.valueOf(currentMode));

		// In SG mode the WiFi receiver must be running as well as the adapter being connected. If
		// either is missing, the user gets the reconnect dialog.
		if (currentMode == MODE_WIFI_SG) {
			Log.i("isWifiReceiverRunning ", String
					.valueOf(SAWellMachineConnectManager.getInstance()
							.isWifiReceiverRunning()));
			if (!SAWellMachineConnectManager.getInstance()
					.isWifiReceiverRunning()) {
				displayWorkoutInterrupted();
			} else {
				Log.i("isAdapterConnected 1 ", String
						.valueOf(SAWellMachineConnectManager.getInstance()
								.isAdapterConnected()));
				if (SAWellMachineConnectManager.getInstance()
						.isAdapterConnected()) {
					updateUIWorkoutUnit();
				} else {
					displayWorkoutInterrupted();
				}
			}
		} else {
			Log.i("isAdapterConnected2 ", String
					.valueOf(SAWellMachineConnectManager.getInstance()
							.isAdapterConnected()));
			// When connected, it refreshes units and goal, since the target may have changed while
			// paused. When not connected and currentMode is -1, no transport has connected yet, so
			// nothing is reported.
			if (SAWellMachineConnectManager.getInstance().isAdapterConnected()) {
				updateUIWorkoutUnit();
			} else {
				// connection is gone: report the interruption unless nothing
				// has been connected yet
				if (currentMode != -1) {
					displayWorkoutInterrupted();
				}
			}
		}

		// Always runs, whichever branch was taken, so the link icon matches the adapter state
		// after resuming.
		updateUIBTConnState();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// For disable the screen on/off control
		globalVariable.disableScreenAutoOnOff(activity);

		// Paired with listenBroadcast in onResume, so broadcasts are only received while the
		// screen is in the foreground.
		SAWellMachineConnectManager.getInstance().stopListenBroadcast(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// For disable the screen on/off control
		globalVariable.disableScreenAutoOnOff(activity);

		// Pairs with startService in onCreate.
		SAWellMachineConnectManager.getInstance().destroyService(this);

		// Clears the guard for both one-shot end dialogs.
		isWorkoutEndMsgDisplay = false;
	}

	/**
	 * Does not call super. Back, the title back button, the home item and the done button all go
	 * up to QRCodeMainActivity instead.
	 */
	@Override
	public void onBackPressed() {
		NavUtils.navigateUpTo(this,
				new Intent(this, QRCodeMainActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		switch (id) {
		case R.id.workout_menu_end_conn:
			// This screen only asks for the disconnect. Any resulting disconnect event arrives
			// through connectionCallback, and the item stays disabled until the menu is rebuilt.
			SAWellMachineConnectManager.getInstance().manualDisconnect();
			item.setEnabled(false);
			return true;

		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Converts one machine sample into the arguments of updateUIWorkoutDataValue and
	 * updateUIAchievement. Incline, mech energy and green power stay 0 unless the sample says they
	 * are present.
	 */
	private void receiveWorkoutData(SAWorkoutValueData workoutData) {

		int SeqNo = workoutData.getId();
		int deviceType = workoutData.getDeviceType();
		int appTime = (int) workoutData.getDuration();
		float appSpeed = (float) workoutData.getSpeed();
		float appDistance = (float) workoutData.getDistance();
		int appEnergy = workoutData.getCalories();
		int appHeartRate = workoutData.getAvgHR();

		int time500m = (int) workoutData.getTime500m();
		int stroke = (int) workoutData.getStroke();
		int spm = (int) workoutData.getSPM();
		// Holds the floors count itself, read without checking hasFloors. The presence flag is
		// isExistFloors below, and both go into updateUIWorkoutDataValue.
		int isExistFLoors = workoutData.getFloors();
		float appIncline = 0;
		float appMechEnergy = 0;
		float appGreenPower = 0;

		boolean isExistTime500m = workoutData.hasTime500m();
		boolean isExistStroke = workoutData.hasStroke();
		boolean isExistSPM = workoutData.hasSPM();
		boolean isExistFloors = workoutData.hasFloors();

		boolean isExistIncline = workoutData.hasIncline();
		if (isExistIncline) {
			appIncline = (float) workoutData.getIncline();
		}
		boolean isExistMechEnergy = workoutData.hasMechEnergy();
		if (isExistMechEnergy) {
			appMechEnergy = workoutData.getMechEnergy();
		}
		boolean isExistGreenPower = workoutData.hasGreenPower();
		if (isExistGreenPower) {
			// Passes the raw green power value; updateUIWorkoutDataValue scales it by 0.01 for
			// display.
			appGreenPower = workoutData.getRawGreenPower();
		}

		updateUIWorkoutDataValue(SeqNo, deviceType, appTime, appDistance,
				appEnergy, appHeartRate, appSpeed, isExistIncline, appIncline,
				isExistMechEnergy, appMechEnergy, isExistGreenPower,
				appGreenPower, time500m, stroke, spm, isExistFLoors,
				isExistTime500m, isExistStroke, isExistSPM, isExistFloors);

		updateUIAchievement(SeqNo, appTime, appEnergy, appDistance);

	}

	/**
	 * Records the transport in currentMode and adds a new frame holding one icon to modeFrame.
	 * Each call adds another frame and icon; earlier ones are not removed. Codes outside MODE_*
	 * leave the new icon without a background.
	 */
	private void drawModeIcon(int currentMode) {
		this.currentMode = currentMode;
		RelativeLayout modeFrame = (RelativeLayout) activity
				.findViewById(R.id.modeFrame);

		// The frame fills modeFrame and the icon is centred in it, with its width and height both
		// set to back_button_height.
		RelativeLayout controlFrame = new RelativeLayout(activity);
		controlFrame.setId(globalVariable.generateViewID());
		RelativeLayout.LayoutParams controlFrameParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		controlFrameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		controlFrame.setLayoutParams(controlFrameParams);
		modeFrame.addView(controlFrame);

		ImageView modeIconImage = new ImageView(activity);
		modeIconImage.setId(globalVariable.generateViewID());
		RelativeLayout.LayoutParams deleteImageParams = new RelativeLayout.LayoutParams(
				(int) activity.getResources().getDimension(
						R.dimen.back_button_height),
				(int) activity.getResources().getDimension(
						R.dimen.back_button_height));
		deleteImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		modeIconImage.setScaleType(ScaleType.FIT_XY);
		modeIconImage.setLayoutParams(deleteImageParams);
		modeIconImage.setAdjustViewBounds(true);

		if (currentMode == MODE_BLUETOOTH) {
			modeIconImage.setBackgroundResource(R.drawable.mode_ble);
		} else if (currentMode == MODE_WIFI_DIRECTLY) {
			modeIconImage.setBackgroundResource(R.drawable.mode_wifi);
		} else if (currentMode == MODE_WIFI_SG) {
			modeIconImage.setBackgroundResource(R.drawable.mode_sg);
		} else if (currentMode == MODE_WIFI_CLOUD) {
			modeIconImage.setBackgroundResource(R.drawable.mode_cloud);
		}

		controlFrame.addView(modeIconImage);
	}

	/**
	 * Builds the End button in code: a frame on the right of the title bar holds an image, and a
	 * text label is stretched over that image with ALIGN_* rules so the caption sits on top of it.
	 */
	private void drawDoneButton() {
		RelativeLayout titleBar = (RelativeLayout) activity
				.findViewById(R.id.title_bar);
		RelativeLayout buttonFrame = new RelativeLayout(activity);
		buttonFrame.setId(globalVariable.generateViewID());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) activity.getResources().getDimension(R.dimen.back_button_width),
				(int) activity.getResources().getDimension(R.dimen.back_button_height));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		// Margins are given in raw pixels (top 5, right 10), not dp.
		params.setMargins(0, 5, 10, 0);
		buttonFrame.setLayoutParams(params);
		titleBar.addView(buttonFrame);

		ImageView doneButtonImage = new ImageView(activity);
		doneButtonImage.setId(globalVariable.generateViewID());
		doneButtonImage
				.setBackgroundResource(R.drawable.normal_button00);
		RelativeLayout.LayoutParams addImageParams = new RelativeLayout.LayoutParams(
				(int) activity.getResources().getDimension(R.dimen.back_button_width),
				(int) activity.getResources().getDimension(R.dimen.back_button_height));
		doneButtonImage.setScaleType(ScaleType.FIT_XY);
		doneButtonImage.setLayoutParams(addImageParams);
		doneButtonImage.setAdjustViewBounds(true);

		buttonFrame.addView(doneButtonImage);

		TextView buttonText = new TextView(activity);
		buttonText.setId(globalVariable.generateViewID());
		RelativeLayout.LayoutParams buttonTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonText.setGravity(Gravity.CENTER);
		// All four ALIGN rules refer to the image's id, which is why generateViewID is called
		// before the rules are built.
		buttonTextParams.addRule(RelativeLayout.ALIGN_LEFT, doneButtonImage.getId());
		buttonTextParams.addRule(RelativeLayout.ALIGN_RIGHT, doneButtonImage.getId());
		buttonTextParams.addRule(RelativeLayout.ALIGN_TOP, doneButtonImage.getId());
		buttonTextParams.addRule(RelativeLayout.ALIGN_BOTTOM, doneButtonImage.getId());
		buttonText.setLayoutParams(buttonTextParams);

		buttonText.setText((String) activity.getResources().getText(R.string.workout_End));
		buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				activity.getResources().getDimension(R.dimen.text_signup_button));

		buttonText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));

		buttonFrame.addView(buttonText);

		// Keeps a reference to the frame in the field; the click handler uses its own final
		// parameter.
		doneButtonFrame = buttonFrame;

		setupDoneButtonClickEvent(buttonFrame);
	}

	private void setupBackButtonClickEvent() {
		ImageView backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Navigates up first, then dims the frame to 40% opacity and disables it so repeated taps do
	 * nothing while the screen closes.
	 */
	private void setupDoneButtonClickEvent(final RelativeLayout doneButtonFrame) {
		doneButtonFrame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
				doneButtonFrame.setAlpha((float) 0.4);
				doneButtonFrame.setEnabled(false);
			}
		});
	}

	/**
	 * Writes one sample into the metric rows. Each optional row is shown with its value when its
	 * flag is set and hidden (GONE) otherwise. It also records the cool-down start time and looks
	 * up the device name. Note the argument order: isExistFLoors carries the floors count, and
	 * isExistFLoors2 is the floors flag.
	 */
	private void updateUIWorkoutDataValue(int SeqNo, int deviceType,
			int appTime, float appDistance, int appEnergy, int appHeartRate,
			float appSpeed, boolean isExistIncline, float appIncline,
			boolean isExistMechEnergy, float appMechEnergy,
			boolean isExistGreenPower, float appGreenPower, int time500m,
			int stroke, int spm, int isExistFLoors, boolean isExistTime500m,
			boolean isExistStroke, boolean isExistSPM, boolean isExistFLoors2) {
		Log.d(TAG, String.format(
				"BLE UI Seq No[%d] DevType[%d] HR[%d] speed[%f] calories[%d] distance[%f] ",
				SeqNo, deviceType, appHeartRate, appSpeed, appEnergy,
				appDistance));
		// Both unit types are only logged here; unit labels are set in updateUIWorkoutDataUnit.
		int displayUnitType = globalVariable.getUnit();
		int programUnitType = SAGlobal.getInstance().getUnitType();

		Log.i("displayUnitType: ", String.valueOf(displayUnitType));
		Log.i("displayUnitType: ", String.valueOf(displayUnitType));

		seqNumberText.setText(String.valueOf(SeqNo));

		heartRateValueText.setText(String.valueOf(appHeartRate));
		speedValueText.setText(String.valueOf(appSpeed));
		caloriesValueText.setText(String.valueOf(appEnergy));
		distanceValueText.setText(String.valueOf(appDistance));
		// appTime is in seconds and is formatted by SAWorkoutResult.parseDurationToMMSS. Speed and
		// distance are shown as String.valueOf(float), without rounding.
		timeValueText
				.setText(SAWorkoutResult.parseDurationToMMSS(appTime));

		if (isExistIncline) {
			InclineContainer.setVisibility(View.VISIBLE);
			InclineContainer.setAlpha(1);
			InclineValueText.setText(String.valueOf(appIncline));
		} else {
			InclineContainer.setVisibility(View.GONE);
		}

		if (isExistMechEnergy) {
			mechEnergyContainer.setVisibility(View.VISIBLE);
			mechEnergyContainer.setAlpha(1);
			mechEnergyValueText.setText(String.valueOf(appMechEnergy));
		} else {
			mechEnergyContainer.setVisibility(View.GONE);
		}

		if (isExistGreenPower) // GreenPower get value
		{
			greenPowerContainer.setVisibility(View.VISIBLE);
			greenPowerContainer.setAlpha(1);
			// A raw value of 1234 is shown as 12.34.
			greenPowerValueText.setText(String.valueOf((float) (appGreenPower * 0.01)));
		} else {
			greenPowerContainer.setVisibility(View.GONE);
		}

		if (isExistTime500m == true) {
			time500mContainer.setVisibility(View.VISIBLE);
			time500mContainer.setAlpha(1);
			time500mValueText
					.setText(SAWorkoutResult.parseDurationToMMSS(time500m));
		} else {
			// When the row is hidden, its minimum width is set to 0 sp converted to pixels, which
			// is always 0 px, so the hidden column takes no space.
			time500mContainer.setVisibility(View.GONE);
			// ====Resize column space
			int unit = TypedValue.COMPLEX_UNIT_SP;
			int size = 0;
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int pixels = (int) TypedValue.applyDimension(unit, size, metrics);
			time500mContainer.setMinimumWidth(pixels);
		}

		if (isExistStroke == true) {
			strokeContainer.setVisibility(View.VISIBLE);
			strokeContainer.setAlpha(1);
			strokeValueText.setText(String.valueOf(stroke));
		} else {
			strokeContainer.setVisibility(View.GONE);
			// ====Resize column space
			int unit = TypedValue.COMPLEX_UNIT_SP;
			int size = 0;
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int pixels = (int) TypedValue.applyDimension(unit, size, metrics);
			strokeContainer.setMinimumWidth(pixels);
		}

		if (isExistSPM == true) {
			spmContainer.setVisibility(View.VISIBLE);
			spmContainer.setAlpha(1);
			spmValueText.setText(String.valueOf(spm));
		} else {
			spmContainer.setVisibility(View.GONE);
			// ====Resize column space
			int unit = TypedValue.COMPLEX_UNIT_SP;
			int size = 0;
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int pixels = (int) TypedValue.applyDimension(unit, size, metrics);
			spmContainer.setMinimumWidth(pixels);
		}

		if (isExistFLoors2 == true) {
			floorsContainer.setVisibility(View.VISIBLE);
			floorsContainer.setAlpha(1);
			floorsValueText.setText(String.valueOf(isExistFLoors));
		} else {
			floorsContainer.setVisibility(View.GONE);
			// ====Resize column space
			int unit = TypedValue.COMPLEX_UNIT_SP;
			int size = 0;
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			int pixels = (int) TypedValue.applyDimension(unit, size, metrics);
			floorsContainer.setMinimumWidth(pixels);
		}

		// remember the elapsed time until the cool down phase (goal type 17)
		// starts
		if (SAGlobal.getInstance().getTrainTarget().getGoalType() != 17)
			updateCoolDownStartTime(appTime);

		// mDevType keeps its initial 0, so the name lookup runs for every sample whose device type
		// is not 0, including repeats of the same type.
		if (mDevType != deviceType) {
			this.updateUIDeviceType(deviceType);
		}

	}

	/**
	 * Fills the progress bar and the remaining or elapsed value for the current goal type. The
	 * goal value and type come from SAGlobal's train target, which the connection manager updates,
	 * so this reflects whichever target was received last.
	 */
	private void updateUIAchievement(int SeqNo, int appTime, int appEnergy,
			float appDistance) {
		float goalValue = (float) SAGlobal.getInstance().getTrainTarget()
				.getGoalValue();
		int goalType = SAGlobal.getInstance().getTrainTarget().getGoalType();

		Log.i("============: ", "============:");

		Log.i("goalType: ", String.valueOf(goalType));

		switch (goalType) {
		// Time goal in minutes. With a goal of 30 and appTime 450 s, progress is 450*100/1800 = 25
		// and the remaining time is 1800-450 = 1350 s. The division is in float, so a goal of 0
		// gives infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		case 1:
			Log.i("timeElapsed: ", String.valueOf(appTime));
			Log.i("goalValue: ", String.valueOf(goalValue));
			int timeElapsed2 = (int) (goalValue * 60) - appTime;
			updateUIAchievementProgress((int) (appTime * 100 / (goalValue * 60)));
			Log.i("timeElapsed 2: ", String.valueOf(timeElapsed2));
			achieveValueText.setText(SAWorkoutResult
					.parseDurationToMMSS(timeElapsed2));
			break;
		// Distance goal. With a goal of 5.0 and distance 1.25, progress is 25 and the text is
		// "3.75". Once the goal is passed, the text goes negative.
		case 2:
			updateUIAchievementProgress((int) (appDistance * 100 / goalValue));
			achieveValueText.setText(String.format("%.02f", (goalValue
					- appDistance)));
			break;
		// Calorie goal. With a goal of 200 and 50 kcal burned, progress is 25 and 150 remains.
		// goalValue is truncated before the subtraction.
		case 3:
			int calories = (int) goalValue - appEnergy;
			updateUIAchievementProgress((int) (appEnergy * 100 / goalValue));
			achieveValueText.setText(String.valueOf(calories));
			break;
		// Cool-down goal. The bar is pinned at 100 and the value counts down from the stored start
		// time. With a start time of 1200 s, a goal of 5 and appTime 1350, the remaining time is
		// 1200+300-1350 = 150 s. The cast binds to goalValue alone, so 2.5 minutes counts as 120
		// s. Without a start time, the elapsed time is shown instead.
		case 17:
			updateUIAchievementProgress(100);
			int reminingCdTime = (mCoolDownTimeStamp > 0) ? mCoolDownTimeStamp
					+ (int) goalValue * 60 - appTime : appTime;
			// Clamps overrun to 0 so the countdown never shows a negative duration.
			reminingCdTime = (reminingCdTime >= 0) ? reminingCdTime : 0; // prevent
																			// minus
																			// value
			achieveValueText.setText(SAWorkoutResult
					.parseDurationToMMSS(reminingCdTime));
			break;
		// Types 0, 32 and any other type leave the progress bar as it was and show elapsed time.
		default:
			Log.i("timeElapsed", String.valueOf(appTime));
			achieveValueText.setText(SAWorkoutResult
					.parseDurationToMMSS(appTime));
			break;
		}

	}

	private void updateUIAchievementProgress(int value) {
		archieveProgress.setProgress(value);

	}

	/**
	 * Maps a numeric device type to a display name, using the cardio workout list when that query
	 * succeeded and the offline table otherwise. Only the last two hex digits are used as the key.
	 */
	private void updateUIDeviceType(int deviceType) {

		WorkoutListResult dataList = SAWellManager.getInstance()
				.getCardioWorkoutInfo();
		if (dataList.getQueryStatus() == true) {
			// "%2s" left-pads the hex string to at least two characters and the spaces become
			// zeros. Type 5 becomes "05" and 0x1A3 becomes "1a3", whose last two characters "a3"
			// are the key.
			String hexString = String.format("%2s",
					Integer.toHexString(deviceType)).replace(' ', '0');
			Log.i("hexString:", hexString);
			String deviceID = hexString.substring((hexString.length() - 2));
			Log.i("deviceCode:", deviceID);
			List<WorkoutData> workoutList = dataList.getWorkoutDataList();

			boolean isFoundDeviceTypeValue = false;
			for (WorkoutData workout : workoutList) {
				// The match is a regex match on lowercased strings. For two-digit hex keys, that
				// amounts to case-insensitive equality.
				if (workout.getID().toLowerCase()
						.matches(deviceID.toLowerCase())) {
					deviceTypeText.setText(workout.getName());
					isFoundDeviceTypeValue = true;
					break;
				}
			}
			// No entry with that id leaves "unknown" on screen instead of the previous name.
			if (isFoundDeviceTypeValue == false) {
				deviceTypeText.setText(R.string.workout_equipment_unknown);
			}
		} else {
			// offline: look up the name locally
			Log.i("updateUIDeviceType", "deviceType: "
					+ String.valueOf(deviceType));
			String hexString = String.format("%2s",
					Integer.toHexString(deviceType)).replace(' ', '0');
			Log.i("hexString:", hexString);
			String deviceID = hexString.substring((hexString.length() - 2));
			Log.i("deviceCode:", deviceID);

			// The offline table is keyed by the uppercase form of the same two-digit code.
			String workoutName = globalVariable
					.getOfflineCardioWorkoutNameByID(deviceID.toUpperCase());
			Log.i("workoutName:", workoutName);
			deviceTypeText.setText(workoutName);

		}

	}

	/**
	 * Refreshes both the metric unit labels and the goal panel. onResume and onReceiveTrainTarget
	 * use it after the target or unit type may have changed.
	 */
	private void updateUIWorkoutUnit() {
		updateUIWorkoutDataUnit();
		updateUIGoalValueUnit();
	}

	private void updateUIWorkoutDataUnit() {
		int displayUnitType = globalVariable.getUnit();
		int programUnitType = SAGlobal.getInstance().getUnitType();

		heartRateUnitText.setText(R.string.goalunit_heartrate);
		caloriesUnitText.setText(R.string.goalunit_calories);
		timeUnitText.setText(R.string.goalunit_time);
		// Heart rate, calories, time, green power and mech energy always get the same labels. Only
		// speed and distance switch, with program unit type 0 meaning metric and anything else
		// English.
		greenpowerUnitText.setText(R.string.goalunit_greenpower_metric);
		mechenergyUnitText.setText(R.string.goalunit_mechenergy_metric);

		if (programUnitType == 0) {
			speedUnitText.setText(R.string.goalunit_speed_metric);
			distanceUnitText.setText(R.string.goalunit_distance_metric);
		} else {
			speedUnitText.setText(R.string.goalunit_speed_english);
			distanceUnitText.setText(R.string.goalunit_distance_english);
		}
	}

	/**
	 * Sets the goal panel's icon, goal number, units and status label from the train target's goal
	 * type. Time and calorie goals show the goal as a whole number, and distance goals show it as
	 * a float.
	 */
	private void updateUIGoalValueUnit() {
		int goalType = SAGlobal.getInstance().getTrainTarget().getGoalType();
		int programUnitType = SAGlobal.getInstance().getUnitType();

		// updateGoalValue
		float goalValue = (float) SAGlobal.getInstance().getTrainTarget()
				.getGoalValue();

		Log.i("goalType", String.valueOf(goalType));
		Log.i("unitType", String.valueOf(programUnitType));

		Log.i("goalType", String.valueOf(goalType));
		Log.i("goalType", String.valueOf(goalType));

		// Type 0 and unknown types change nothing, so the panel keeps whatever an earlier call
		// wrote.
		switch (goalType) {
		case 1:
			goalUnitText.setText(R.string.goalunit_minute);
			achieveUnitText.setText("");
			goalTypeImage.setImageResource(R.drawable.home_time);
			goalValueText.setText(Integer.toString((int) goalValue));
			programStatusText.setText("Time");
			break;
		case 2:
			if (programUnitType == 0) {
				goalUnitText.setText(R.string.goalunit_distance_metric);
				achieveUnitText.setText(R.string.goalunit_distance_metric);
			} else {
				goalUnitText.setText(R.string.goalunit_distance_english);
				achieveUnitText.setText(R.string.goalunit_distance_english);
			}
			goalTypeImage.setImageResource(R.drawable.home_km);
			goalValueText.setText(Float.toString(goalValue));
			programStatusText.setText("Distance");
			break;
		case 3:
			goalUnitText.setText(R.string.goalunit_calories);
			achieveUnitText.setText(R.string.goalunit_calories);
			goalTypeImage.setImageResource(R.drawable.home_cal);
			goalValueText.setText(Integer.toString((int) goalValue));
			programStatusText.setText("Calories");
			break;
		case 0:
			break;
		// Cool-down and quick-start blank the goal number and units, since updateUIAchievement
		// shows a countdown or elapsed time for them instead.
		case 17:
			goalTypeImage.setImageResource(R.drawable.home_time);
			achieveUnitText.setText("");
			goalUnitText.setText("");
			goalValueText.setText("");
			programStatusText.setText("CoolDown");
			break;
		case 32:
			goalTypeImage.setImageResource(R.drawable.home_time);
			achieveUnitText.setText("");
			goalUnitText.setText("");
			goalValueText.setText("");
			programStatusText.setText("QuickStart");
			break;
		default:
			break;
		}

	}

	/**
	 * Called for device-type events; it uses the same lookup as samples.
	 */
	private void receiveProgramDevType(int deviceType) {
		updateUIDeviceType(deviceType);
	}

	/**
	 * Only the status code is used; the timestamp fields are read but nothing else is done with
	 * them.
	 */
	private void receiveProgramState(SAProgramState state) {
		int status = state.getStatus();
		int year = state.getYear();
		int month = state.getMonth();
		int day = state.getDay();
		int hour = state.getHour();
		int minute = state.getMinute();
		int second = state.getSecond();
		Time currentTime = new Time();

		updateUIProgStatus(status);

	}

	/**
	 * Maps status 0..3 to IDLE, START, PAUSE or END; any other code blanks the label. This writes
	 * into the same view as updateUIGoalValueUnit, so whichever runs last wins.
	 */
	private void updateUIProgStatus(int status) {
		String statusText = new String();
		switch (status) {
		case 0:
			statusText = "IDLE";
			break;
		case 1:
			statusText = "START";
			break;
		case 2:
			statusText = "PAUSE";
			break;
		case 3:
			statusText = "END";
			break;
		default:
			break;
		}
		programStatusText.setText(statusText);
	}

	/**
	 * Called from updateUIWorkoutDataValue on every sample outside cool-down, so the stored value
	 * is the last elapsed time before goal type 17 began.
	 */
	private void updateCoolDownStartTime(int timeStamp) {
		mCoolDownTimeStamp = timeStamp;
	}

	/**
	 * A connected adapter shows the WiFi icon unless the last scanned QR type is 0, which shows
	 * Bluetooth. Any disconnected state shows the Bluetooth "off" icon, whatever the transport.
	 */
	private void updateUIBTConnState() {
		if (SAWellMachineConnectManager.getInstance().isAdapterConnected()) {

			int qrCodeType = SAWellScanManager.getInstance()
					.getLatestQRScannedType(false);
			if (qrCodeType == 0) {
				btConnStateImage
						.setBackgroundResource(R.drawable.bluetooth_connection_01);
			} else {
				btConnStateImage
						.setBackgroundResource(R.drawable.wifi_connection_01);
			}
		} else {
			btConnStateImage
					.setBackgroundResource(R.drawable.bluetooth_connection_00);
		}

	}

	/**
	 * Resets the shared target only when resetFlag is true; false leaves it untouched.
	 */
	private void resetTraintarget(boolean resetFlag) {
		SATrainTarget target = SAGlobal.getInstance().getTrainTarget();
		if (resetFlag) {
			target.reset();
			SAGlobal.getInstance().setTrainTarget(target);
		}
	}

	/**
	 * Starts demo mode. It installs a fixed train target and marks the adapter connected so the
	 * link icon shows connected, then posts updateThread to start the one-second sample loop.
	 */
	private void initialSalesDemo() {
		SATrainTarget target = SAGlobal.getInstance().getTrainTarget();
		target.setTarget(1, 1, 30, 100);
		SAGlobal.getInstance().setTrainTarget(target);
		SAWellMachineConnectManager.getInstance().enableAdapterConnected();
		updateUIBTConnState();
		updateSalesDemoHandler.post(updateThread);
	}

	/**
	 * Stops the demo loop when updateThread next runs; a message already queued is still handled.
	 */
	private void killRunningHandle() {
		killMe = true;
	}

	/**
	 * Shows the given timestamp in a long toast prefixed with "Date: ".
	 */
	private void displayWorkoutDate(String lastWorkoutTimestamp) {
		String message1 = String.format("Date: %s", lastWorkoutTimestamp);
		Toast.makeText(this, message1, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the cancelable "not allowed" dialog once. The caller's listener handles the End
	 * button, and the shared flag then also suppresses the completion dialog.
	 */
	private void displayWorkoutNotAllow(DialogInterface.OnClickListener dialogClickListener) {
		if (isWorkoutEndMsgDisplay)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.workout_connection_not_allow);
		builder.setTitle(R.string.app_name);
		builder.setPositiveButton(R.string.workout_End, dialogClickListener);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();

		// The flag is set after show(), so a second failure event that arrives later is ignored.
		isWorkoutEndMsgDisplay = true;
	}

	/**
	 * Shown once per activity instance, whichever transport disconnected first.
	 */
	private void displayWorkoutComplete() {
		if (isWorkoutEndMsgDisplay) {
			return;
		}
		displayMessage(R.string.workout_progress_complete);
		isWorkoutEndMsgDisplay = true;
	}

	/**
	 * In SG mode the user can reconnect. Yes restarts UDP, shows a loading view and calls
	 * startService with true after 3 s. No reopens QRCodeMainActivity without animation and
	 * finishes. Other modes show a plain message, and this method does not check
	 * isWorkoutEndMsgDisplay.
	 */
	private void displayWorkoutInterrupted() {

		if (currentMode == MODE_WIFI_SG) {
			if (!isReconnectDialogShown) {
				isReconnectDialogShown = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.workout_progress_inerrrupted_asking);
				builder.setTitle(R.string.app_name);
				builder.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isReconnectDialogShown = false;
								SAWellSGHandler.getInstance().restartUDP();
								final LoadingUI loadingCTRLer = new LoadingUI(
										activity);
								loadingCTRLer
										.showLoading(
												"",
												(String) activity
														.getResources()
														.getText(
																R.string.qrcode_wifi_connecting_title),
												false);
								// This Handler is bound to the thread running the click, and the
								// 3000 ms delay gives the UDP restart time before the service is
								// started again.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										SAWellMachineConnectManager.getInstance().startService(
												activity, true);
										loadingCTRLer.dismissOnUIThread(null);
									}
								}, 3000);
							}
						});
				builder.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isReconnectDialogShown = false;
								Intent intent = new Intent();
								intent.setClass(activity,
										QRCodeMainActivity.class);
								activity.startActivity(intent);
								activity.overridePendingTransition(0, 0);
								// Finishing after startActivity removes this screen from the back
								// stack, so back from the QR screen does not return here.
								activity.finish();
							}
						});
				builder.setCancelable(true);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		} else {
			// This message has no guard flag, so each interruption event shows another dialog.
			displayMessage(R.string.workout_progress_inerrrupted);
		}
	}

	/**
	 * Shows a cancelable dialog with one OK button that just closes it. The builder is returned
	 * after show(), and every caller ignores it.
	 */
	private AlertDialog.Builder displayMessage(int resID) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(resID);
		builder.setTitle(R.string.app_name);
		builder.setPositiveButton(R.string.workout_OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
		return builder;
	}
}
