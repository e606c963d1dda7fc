package com.brinenia.bluetooth.le;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.commonElement.SACallback;
import com.brinenia.api.commonElement.SACallbackInterface;
import com.brinenia.api.machineConnector.SAWellScanManager;
import com.brinenia.api.resultObject.AnalyzeScanResult;
import com.brinenia.protocol.BrineNia;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonUI.DrawTab;
import com.brinenia.sawellplus.mainPage.MainOfflinePage;
import com.renritor.decoder.sawellplus.FunDecodeSurfaceView;

/**
 * Indoor workout entry. The camera preview decodes a machine's QR code and hands the text to
 * SAWellScanManager, which looks for the machine over BLE or Wi-Fi. When it is found, the cardio
 * or strength workout progress activity opens and connects.
 */
public class QRCodeMainActivity extends Activity implements BrineNia, FunDecodeSurfaceView.OnDecodeListener {

	private static final int TAG_CODE_PERMISSION_CAMERA = 103;

	private Activity activity;
	private GlobalVariable globalVariable;
	private FunDecodeSurfaceView decodeView;
	/**
	 * Set when a workout activity is started, so repeated match callbacks start only one.
	 */
	private boolean workoutStarting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		globalVariable = (GlobalVariable) getApplicationContext();
		setContentView(R.layout.qrcode_main);
		DrawTab.show_tab(activity, globalVariable, (RelativeLayout) findViewById(R.id.qrcode_tab), 1);

		decodeView = (FunDecodeSurfaceView) findViewById(R.id.qrcode_preview);
		decodeView.setOnDecodeListener(this);

		// Offline there is no tab bar; the stored workouts are reached from here.
		View historyButton = findViewById(R.id.qrcode_offline_history);
		historyButton.setVisibility(globalVariable.isOffline() ? View.VISIBLE : View.GONE);
		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, MainOfflinePage.class));
			}
		});

		SACallback matchCallback = new SACallback(new SACallbackInterface() {
			@Override
			public void call(ObjectCollection arg) {
				startWorkoutProgress();
			}
		});
		SACallback notFoundCallback = new SACallback(new SACallbackInterface() {
			@Override
			public void call(ObjectCollection arg) {
				machineNotFound();
			}
		});
		// The BLE scan ends after 30 s; before a code is scanned it is simply started again.
		SACallback bleTimeoutCallback = new SACallback(new SACallbackInterface() {
			@Override
			public void call(ObjectCollection arg) {
				if (SAWellScanManager.getInstance().hasInputAddress()) {
					machineNotFound();
				} else {
					SAWellScanManager.getInstance().startBluetoothScanning(activity);
				}
			}
		});
		SAWellScanManager.getInstance().setupOnScanMatchCallback(matchCallback, matchCallback,
				bleTimeoutCallback, notFoundCallback, notFoundCallback);
		// The Wi-Fi receiver stays registered while this activity lives, so a reconnect from the
		// workout screen still reaches the UDP service.
		SAWellScanManager.getInstance().startWifiScanning(activity);

		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, TAG_CODE_PERMISSION_CAMERA);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SAWellManager.initialize(getApplication());
		globalVariable.setScreenAutoOnOff(activity);
		workoutStarting = false;
		SAWellScanManager.getInstance().resetInputAddress();
		SAWellScanManager.getInstance().startBluetoothScanning(activity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		globalVariable.disableScreenAutoOnOff(activity);
		SAWellScanManager.getInstance().stopBluetoothScanning(activity);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SAWellScanManager.getInstance().stopWifiScanning(activity, false);
		SAWellScanManager.getInstance().stopWifiScanning(activity, true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == TAG_CODE_PERMISSION_CAMERA && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			decodeView.startCamera();
		}
	}

	/**
	 * A valid machine code starts the search; the match callback then opens the workout. Any
	 * other code is answered and decoding goes on; the purchase site opens in the browser.
	 */
	@Override
	public void onDecode(String text) {
		SAWellScanManager.getInstance().resetInputAddress();
		AnalyzeScanResult result = SAWellScanManager.getInstance().analyzeScannedObject(activity, text);
		if (!result.isValid()) {
			if (result.isSAWellWebAddressScanned()) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
			} else {
				Toast.makeText(activity, R.string.qrcode_invalid, Toast.LENGTH_SHORT).show();
			}
			decodeView.restartDecode();
		}
	}

	private void startWorkoutProgress() {
		if (workoutStarting)
			return;
		workoutStarting = true;
		SAWellScanManager.getInstance().stopBluetoothScanning(activity);
		AnalyzeScanResult result = SAWellScanManager.getInstance().getLatestScanResult();
		Intent intent = new Intent(activity, result.isStrengthMachine()
				? StrengthWorkoutProgressActivity.class : WorkoutProgressActivity.class);
		intent.putExtra(EXTRA_QRCODE_TYPE, result.getScannedAddressType());
		startActivity(intent);
	}

	private void machineNotFound() {
		Toast.makeText(activity, R.string.qrcode_machine_not_found, Toast.LENGTH_LONG).show();
		SAWellScanManager.getInstance().resetInputAddress();
		SAWellScanManager.getInstance().startBluetoothScanning(activity);
		decodeView.restartDecode();
	}
}
