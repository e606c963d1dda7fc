/*
 * Runs the login screen, where the user signs in, registers, recovers a password, reads the terms
 * and privacy texts, or falls back to offline mode. Each network action follows one pattern: a
 * click shows a loading dialog, a worker thread does the blocking call, and the result travels
 * back in an ObjectCollection inside a Message to a Handler. That Handler was created on the UI
 * thread, so it can dismiss the dialog and open the next view. The registration,
 * forgotten-password, terms and license forms all reuse the same popupPanel and pop-up animations
 * built in onCreate. The activity also receives the camera or gallery result that sets the profile
 * photo held in GlobalVariable.
 */
package com.brinenia.sawellplus.loginPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.bluetooth.le.QRCodeMainActivity;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonElement.NetTask;
import com.brinenia.sawellplus.commonElement.Utils;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.commonUI.TransparentPanel;
import com.brinenia.sawellplus.mainPage.MainPage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class LoginPage extends Activity {
	private EditText accountField, passwordField;
	private CheckBox rememberMe;
	private Button registerButton, loginButton;
	/**
	 * Shared overlay that every pop-up form view draws into. It stays hidden until one of those
	 * forms shows it.
	 */
	private TransparentPanel popupPanel;
	private Animation poppupShowAnimation, poppupHideAnimation;
	/**
	 * Application-wide state, cast from the application context, holding the online flag, offline
	 * credentials, the selected photo and the profile image view.
	 */
	private GlobalVariable globalVariable;
	/**
	 * Alias of this activity, so anonymous listener classes can reach it without writing
	 * LoginPage.this.
	 */
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_main);
		// The manager is initialized before any listener can call getInstance() on it, and again
		// in onResume.
		SAWellManager.initialize(getApplication());
		globalVariable = (GlobalVariable) getApplicationContext();

		popupPanel = (TransparentPanel) findViewById(R.id.popup_window);
		// Hidden at start, so nothing overlaps the login form until a form view takes over the
		// panel.
		popupPanel.setVisibility(View.GONE);
		// Must run before the click handlers are set up, because every form view receives the two
		// animations when it is built.
		initAnimationObject();
		accountField = (EditText) super.findViewById(R.id.userid);
		passwordField = (EditText) super.findViewById(R.id.password);
		rememberMe = (CheckBox) super.findViewById(R.id.remember_account_check);
		registerButton = (Button) super.findViewById(R.id.register_button);
		loginButton = (Button) super.findViewById(R.id.login_button);
		setupLoginButtonClickEvent();
		setupRegisterButtonClickEvent();
		// Runs after the fields are looked up, because it writes saved values straight into them.
		setAccountPasswordIfRememberMe();
		addVersion();
		addPolicyAndServiceButton();
		setupQuestionButtionClickEvent();
		setupForgetPasswordButtonClickEvent();
		globalVariable.setScreenAutoOnOff(this);
	}

	/**
	 * Builds the line "terms of service", "and", "privacy policy" at runtime and places each text
	 * to the right of the one before it. Only the two outer texts get click handlers.
	 */
	private void addPolicyAndServiceButton() {
		RelativeLayout policyAndServiceFrame = (RelativeLayout) this
				.findViewById(R.id.login_policy_frame);

		// loginpage_terms_of_service
		TextView service = new TextView(this);
		// The id must be set before the next view's RIGHT_OF rule reads it through getId().
		// Without it the chain of rules has nothing to anchor to.
		service.setId(globalVariable.generateViewID());

		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

		service.setLayoutParams(layoutParams1);
		service.setText((String) this.getResources().getText(
				R.string.loginpage_terms_of_service));
		service.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				this.getResources().getDimension(
						R.dimen.text_login_policy));
		service.setTextColor(getResources().getColor(
				R.drawable.color_login_policy_button));
		policyAndServiceFrame.addView(service);

		// and
		TextView and = new TextView(this);
		and.setId(globalVariable.generateViewID());

		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Placed right of the terms text, so the three texts read as a single line.
		layoutParams2.addRule(RelativeLayout.RIGHT_OF, service.getId());

		and.setLayoutParams(layoutParams2);
		and.setText((String) this.getResources().getText(
				R.string.loginpage_note_and));
		and.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.getResources().getDimension(
						R.dimen.text_login_policy));
		and.setTextColor(getResources().getColor(R.drawable.color_login_policy));
		policyAndServiceFrame.addView(and);

		// loginpage_privacy_policy
		TextView privacy = new TextView(this);
		privacy.setId(globalVariable.generateViewID());

		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.RIGHT_OF, and.getId());

		privacy.setLayoutParams(layoutParams3);
		privacy.setText((String) this.getResources().getText(
				R.string.loginpage_privacy_policy));
		privacy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.getResources().getDimension(
						R.dimen.text_login_policy));
		privacy.setTextColor(getResources().getColor(
				R.drawable.color_login_policy_button));
		policyAndServiceFrame.addView(privacy);

		setupServiceClickEvent(service);
		setupPolicyClickEvent(privacy);
	}
	
	private void setupForgetPasswordButtonClickEvent() {
		TextView forgetPassword = (TextView) super
				.findViewById(R.id.login_forget_password);
		forgetPassword.setTextColor(getResources().getColor(
				R.drawable.color_home_name));

		// Captured so the anonymous listener can give the form view this activity as its
		// controller.
		final LoginPage loginPageCTRLer = this;
		forgetPassword.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPasswordFormView forgetPasswordFormView = new ForgetPasswordFormView(
						loginPageCTRLer, globalVariable, popupPanel,
						poppupShowAnimation, poppupHideAnimation);
				// Each click builds a new form view over the shared popup panel and starts it.
				forgetPasswordFormView.Init();
			}
		});
	}
	
	private void setupQuestionButtionClickEvent() {
		ImageView questionIcon = (ImageView) super
				.findViewById(R.id.login_question);
		questionIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Defaults to the English FAQ page. The locale string decides whether to swap it.
				Intent defaultUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/app/FAQ_EN.html"));
				// Locale.toString() produces forms such as "zh_TW" or "en_US". The value is only
				// logged, and the substring checks below pick the page.
				String language = Locale.getDefault().toString();
				Log.i("Local", language);
				Intent traditionalUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/app/FAQ_zh-TW.html"));
				Intent simplifiedUrl = new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/app/FAQ_zh-CN.html"));
				
				// For example, "zh_TW" selects the traditional page, "en_US" keeps the default,
				// and "zh_CN" selects the simplified page. The simplified check runs second, so it
				// wins if both were to match.
				if (language.contains("zh_TW")) {
					defaultUrl = traditionalUrl;
				}
				if (language.contains("zh_CN")) {
					defaultUrl = simplifiedUrl;
				}
				startActivity(defaultUrl);
			}
		});
	}

	private void setupServiceClickEvent(TextView service) {
		final LoginPage loginPageCTRLer = this;
		service.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so it stays up until the handler dismisses it.
				final LoadingUI loadingCTRLer = new LoadingUI(activity);
				loadingCTRLer.showLoading("",
						(String) activity.getResources().getText(
								R.string.generalusage_loading_lialog_content),
						false);
				// The Handler is built inside onClick, on the UI thread, so handleMessage runs on
				// that thread and may touch views.
				final Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ObjectCollection objectCollection = (ObjectCollection) msg.obj;
						String result = (String) objectCollection
								.getObject("result");
						ServiceFormView serviceFormView = new ServiceFormView(
								loginPageCTRLer, globalVariable, popupPanel,
								poppupShowAnimation, poppupHideAnimation);
						loadingCTRLer.dismiss();
						serviceFormView.Init(result);
					}
				};
				new Thread() {
					@Override
					public void run() {
						try {
							// The blocking fetch of the terms text runs on this worker thread.
							String result = SAWellManager.getInstance().getTermOfService();
							// In order to return the Object to mHandler, we put
							// the information on
							// ObjectCollection and Message.
							ObjectCollection objectCollection = new ObjectCollection();
							objectCollection.putObject("result", result);
							Bundle data = new Bundle();
							Message msg = new Message();
							msg.obj = objectCollection;
							msg.setData(data);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
	}

	private void setupPolicyClickEvent(TextView privacy) {
		final LoginPage loginPageCTRLer = this;
		privacy.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the terms link, except the worker fetches the policy text and
				// LicenseFormView shows it.
				final LoadingUI loadingCTRLer = new LoadingUI(activity);
				loadingCTRLer.showLoading("",
						(String) activity.getResources().getText(
								R.string.generalusage_loading_lialog_content),
						false);
				final Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ObjectCollection objectCollection = (ObjectCollection) msg.obj;
						String result = (String) objectCollection
								.getObject("result");
						LicenseFormView licenseFormView = new LicenseFormView(
								loginPageCTRLer, globalVariable, popupPanel,
								poppupShowAnimation, poppupHideAnimation);
						loadingCTRLer.dismiss();
						licenseFormView.Init(result);
					}
				};
				new Thread() {
					@Override
					public void run() {
						try {
							String result = SAWellManager.getInstance().getPolicy();
							// In order to return the Object to mHandler, we put
							// the information on
							// ObjectCollection and Message.
							ObjectCollection objectCollection = new ObjectCollection();
							objectCollection.putObject("result", result);
							Bundle data = new Bundle();
							Message msg = new Message();
							msg.obj = objectCollection;
							msg.setData(data);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Shows the version label followed by the versionName from the package manifest.
	 */
	private void addVersion() {
		TextView versionLabel = (TextView) super
				.findViewById(R.id.login_version);
		String versionName;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
			versionLabel.setText((String) getResources().getText(
					R.string.settingpage_version)
					+ versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void setAccountPasswordIfRememberMe() {
		// Mode 0 is MODE_PRIVATE. doLogin writes to the same "Account_Record" file with the same
		// keys.
		final SharedPreferences settings = getSharedPreferences(
				"Account_Record", 0);
		// Saved values are restored only when the remember flag is true. If an account or password
		// key is missing, null is passed to setText, which shows an empty field.
		if (settings.getBoolean("remember", false)) {
			accountField.setText(settings.getString("account", null));
			passwordField.setText(settings.getString("password", null));
			rememberMe.setChecked(true);
		}
	}

	private void setupRegisterButtonClickEvent() {
		// Captured so the registration form can call back into this activity.
		final LoginPage registerFormViewCTRLer = this;
		registerButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Registration first checks that the server is reachable, using the same
				// worker-and-handler flow as login.
				final LoadingUI loadingUICTRLer = new LoadingUI(activity);
				loadingUICTRLer
						.showLoading(
								(String) activity
										.getResources()
										.getText(
												R.string.loginpage_network_check_dialog_title),
								(String) activity
										.getResources()
										.getText(
												R.string.loginpage_network_check_dialog_content),
								false);
				final Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ObjectCollection objectCollection = (ObjectCollection) msg.obj;
						boolean checkConnectableResult = (Boolean) objectCollection
								.getObject("result");
						loadingUICTRLer.dismiss();
						// If the server is reachable, online mode is set and the registration form
						// opens. If not, only the flag is cleared and no message is shown.
						if (checkConnectableResult) {
							globalVariable.setOnlineMode(true);
							RegisterFormView registerFormView = new RegisterFormView(
									registerFormViewCTRLer, globalVariable,
									popupPanel, poppupShowAnimation,
									poppupHideAnimation);
							registerFormView.Init();
						} else {
							globalVariable.setOnlineMode(false);
						}
					}
				};
				new Thread() {
					@Override
					public void run() {
						try {
							// Blocks on the network check. That is only acceptable because this
							// runs off the UI thread.
							boolean checkConnectableResult = checkSAWellConnectable();
							// In order to return the Object to mHandler, we put
							// the information on
							// ObjectCollection and Message.
							ObjectCollection objectCollection = new ObjectCollection();
							objectCollection.putObject("result",
									checkConnectableResult);
							Bundle data = new Bundle();
							Message msg = new Message();
							msg.obj = objectCollection;
							msg.setData(data);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
	}

	private void setupLoginButtonClickEvent() {
		loginButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loading dialog covers the reachability check only. doLogin opens its own
				// dialog for the credential check.
				final LoadingUI loadingUICTRLer = new LoadingUI(activity);
				loadingUICTRLer
						.showLoading(
								(String) activity
										.getResources()
										.getText(
												R.string.loginpage_network_check_dialog_title),
								(String) activity
										.getResources()
										.getText(
												R.string.loginpage_network_check_dialog_content),
								false);
				final Handler mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						ObjectCollection objectCollection = (ObjectCollection) msg.obj;
						boolean checkConnectableResult = (Boolean) objectCollection
								.getObject("result");
						loadingUICTRLer.dismiss();
						// If the server is reachable, the credentials are checked. If not, the
						// user is offered offline mode instead.
						if (checkConnectableResult) {
							doLogin();
						} else {
							showCannotLoginForOffline();
						}
					}
				};
				new Thread() {
					@Override
					public void run() {
						try {
							// Runs on the worker thread because checkSAWellConnectable waits on
							// NetTask.get().
							boolean checkConnectableResult = checkSAWellConnectable();
							// In order to return the Object to mHandler, we put
							// the information on
							// ObjectCollection and Message.
							ObjectCollection objectCollection = new ObjectCollection();
							objectCollection.putObject("result",
									checkConnectableResult);
							Bundle data = new Bundle();
							Message msg = new Message();
							msg.obj = objectCollection;
							msg.setData(data);
							mHandler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		});
	}

	/**
	 * Loads the show and hide animations once, then passes them to every form view built from this
	 * page.
	 */
	private void initAnimationObject() {
		poppupShowAnimation = AnimationUtils.loadAnimation(this,
				R.anim.popup_show);
		poppupHideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.popup_hide);
		poppupShowAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});
	}

	/**
	 * Validates the two fields in order, saves or clears the remember choice, and then verifies
	 * the credentials on a worker thread. Only one error dialog can appear per click, and the
	 * account is checked first.
	 */
	private void doLogin() {
		// An empty account stops here, before the password is looked at or anything is saved.
		if (accountField.getText().toString().equals("")) {
			new AlertDialog.Builder(this)
					.setTitle(
							(String) getResources()
									.getText(
											R.string.loginpage_account_error_dialog_title))
					.setMessage(
							(String) getResources()
									.getText(
											R.string.loginpage_account_error_dialog_content))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		} else if (passwordField.getText().toString().equals("")) {
			new AlertDialog.Builder(this)
					.setTitle(
							(String) getResources()
									.getText(
											R.string.loginpage_password_error_dialog_title))
					.setMessage(
							(String) getResources()
									.getText(
											R.string.loginpage_password_error_dialog_content))
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
		} else {
			final SharedPreferences settings = getSharedPreferences(
					"Account_Record", 0);
			SharedPreferences.Editor editor = settings.edit();
			// When unchecked, only the flag is reset. Any previously stored account and password
			// stay in the file, but setAccountPasswordIfRememberMe ignores them while the flag is
			// false.
			if (rememberMe.isChecked()) {
				editor.putBoolean("remember", true);
				editor.putString("account", accountField.getText().toString());
				editor.putString("password", passwordField.getText().toString());
			} else {
				editor.putBoolean("remember", false);
			}
			// commit() writes synchronously, so the remember choice is stored before the network
			// call starts, even if that call fails.
			editor.commit();
			
			final LoadingUI loadingUICTRLer = new LoadingUI(this);
			loadingUICTRLer
					.showLoading(
							(String) getResources().getText(
									R.string.loginpage_login_check_dialog_title),
							(String) getResources().getText(
									R.string.loginpage_login_check_dialog_content),
							false);
			final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					ObjectCollection objectCollection = (ObjectCollection) msg.obj;
					boolean loginResult = (Boolean) objectCollection
							.getObject("result");
					loadingUICTRLer.dismiss();

					// After a successful login, the earlier photo selection is cleared before
					// switching to the main page.
					if (loginResult) {
						globalVariable.setSelectedPhoto(null);
						globalVariable.setSelectedPhotoName(null);
						gotoMainPage();
					} else {
						// LoginPage.this is used here because plain this inside the Handler would
						// refer to the Handler.
						new AlertDialog.Builder(LoginPage.this)
								.setTitle(
										(String) getResources()
												.getText(
														R.string.loginpage_login_failed_dialog_title))
								.setMessage(
										(String) getResources()
												.getText(
														R.string.loginpage_login_failed_dialog_content))
								.setPositiveButton(
										(String) getResources()
												.getText(
														R.string.loginpage_login_failed_dialog_button),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
											}
										}).show();
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					try {
						// The field text is read again here, on the worker thread, rather than
						// captured on the UI thread.
						String account = accountField.getText().toString();
						String password = passwordField.getText().toString();

						// The blocking login call. Its boolean result is boxed into the collection
						// and unboxed by the handler.
						boolean loginResult = SAWellManager.getInstance()
								.login(account, password);
						// In order to return the Object to mHandler, we put
						// the information on
						// ObjectCollection and Message.
						ObjectCollection objectCollection = new ObjectCollection();
						objectCollection.putObject("result", loginResult);
						Bundle data = new Bundle();
						Message msg = new Message();
						msg.obj = objectCollection;
						msg.setData(data);
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		}
	}

	/**
	 * Asks the user whether to go back or continue offline. Only the negative button acts. The
	 * positive one just closes the dialog.
	 */
	private void showCannotLoginForOffline() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(
				(String) getResources().getText(
						R.string.loginpage_offline_select_title)).setMessage(
				(String) getResources().getText(
						R.string.loginpage_offline_select_content));
		builder.setPositiveButton(
				(String) getResources().getText(
						R.string.loginpage_offline_back_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.setNegativeButton(
				(String) getResources().getText(
						R.string.loginpage_offline_offline_button),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						swithToOfflinePage();
					}
				});
		builder.show();
	}

	private void swithToOfflinePage() {
		// matches("") is true only for an empty string. Offline entry is refused only when both
		// stored values are empty, so one stored value is enough to continue.
		if (globalVariable.getAccount().matches("")
				&& globalVariable.getPassword().matches("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(
					(String) getResources().getText(
							R.string.loginpage_offline_error_title)).setMessage(
					(String) getResources().getText(
							R.string.loginpage_offline_error_content));
			builder.setPositiveButton((String) getResources().getText(
					R.string.loginpage_offline_error_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					});
			builder.show();
		} else {
			// Offline mode is set first. The two offline workouts are then seeded from string
			// resources with an id, a name and a format.
			globalVariable.setOnlineMode(false);
			globalVariable.initOfflineCardioWorkout((String) activity
					.getResources().getText(
							R.string.offline_cardio_workout_id), (String) activity
					.getResources()
					.getText(R.string.offline_cardio_workout_name),
					(String) activity
							.getResources()
							.getText(R.string.offline_cardio_workout_format));
			globalVariable
					.initOfflineStrengthWorkout((String) activity
							.getResources().getText(
									R.string.offline_strength_workout_id),
							(String) activity
									.getResources()
									.getText(
											R.string.offline_strength_workout_name),
							(String) activity
									.getResources()
									.getText(
											R.string.offline_strength_workout_format));
			Intent it_to_RMP = new Intent();
			it_to_RMP.setClass(this, QRCodeMainActivity.class);
			startActivity(it_to_RMP);
			// Finishing removes the login page from the back stack, so Back from the QR screen
			// does not return here.
			finish();
		}
	}

	/**
	 * Called from worker threads because it waits on the NetTask result. It returns false when the
	 * device has no connection, and before any request is made in that case.
	 */
	public boolean checkSAWellConnectable() {
		if (!Utils.isOnTheInternet(this)) {
			return false;
		} else {
			try {
				String url = "https://portal.example/app/";
				NetTask netTask = new NetTask();
				// execute(url).get() blocks the calling thread until the task finishes.
				String result = netTask.execute(url).get();
				if (result == "true") {
					return true;
				} else {
					return false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			} catch (ExecutionException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Finishing here removes the login page, so Back from the main page leaves the app instead of
	 * returning to login.
	 */
	private void gotoMainPage() {
		Intent it_to_MPage = new Intent();
		it_to_MPage.setClass(this, MainPage.class);
		startActivity(it_to_MPage);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each disable matches the enable in onCreate or onResume, so the screen setting does not
		// outlive this page.
		globalVariable.disableScreenAutoOnOff(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		globalVariable.disableScreenAutoOnOff(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Initialization is repeated on every resume, and the screen setting is enabled again
		// after onPause turned it off.
		SAWellManager.initialize(getApplication());
		globalVariable.setScreenAutoOnOff(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// user is returning from capturing or picking an image
		if (resultCode == Activity.RESULT_OK) {
			// Request code 1 marks the photo request. Any other code, or a result other than OK,
			// is ignored.
			if (requestCode == 1) {
				boolean isCamera;
				// The source is inferred from the result intent. No intent means the camera wrote
				// to the stored output URI. An intent without an action is treated as a gallery
				// pick. Otherwise the action must be ACTION_IMAGE_CAPTURE.
				if (data == null) {
					isCamera = true;
				} else {
					String action = data.getAction();
					if (action == null) {
						isCamera = false;
					} else {
						isCamera = action
								.equals(MediaStore.ACTION_IMAGE_CAPTURE);
					}
				}

				Uri selectedImageUri = null;
				if (isCamera) {
					// For a camera capture, the image is read from the file URI that
					// GlobalVariable kept from the earlier request.
					selectedImageUri = globalVariable.getOutputFileURI();
				} else {
					if (data != null) {
						selectedImageUri = data.getData();
					} else {
						selectedImageUri = null;
					}
				}
				globalVariable
						.setSelectedPhoto(getCapturedPhotoByCamera(selectedImageUri));

				globalVariable
						.setSelectedPhotoName("img_"
								+ System.currentTimeMillis() + ".jpg");
				// Both checks are needed. The view exists only when a profile form registered one,
				// and the bitmap is null if loading failed.
				if (globalVariable.getProfileImageView() != null && globalVariable.getSelectedPhoto() != null) {
					ImageView Imageview = globalVariable.getProfileImageView();
					Imageview.setImageBitmap(globalVariable.getSelectedPhoto());
					// The bitmap just set is read back from the view's drawable, given rounded
					// corners, and set again, so the view ends up showing the rounded copy.
					Bitmap facePhotoBitmap = ((BitmapDrawable) Imageview
							.getDrawable()).getBitmap();
					facePhotoBitmap = Utilities.getRoundedShape(facePhotoBitmap);
					Imageview.setImageBitmap(facePhotoBitmap);
				}
			}
		}
	}

	/**
	 * Loads the bitmap behind the URI and straightens it using its EXIF orientation. If an I/O
	 * error happens, it returns null or the unrotated bitmap loaded so far.
	 */
	private Bitmap getCapturedPhotoByCamera(Uri imgURL) {
		Bitmap capturedPhoto = null;
		// Despite its name, this holds the EXIF orientation constant, not degrees. The switch
		// below maps that constant to an angle.
		int imageRotationDegree = 0;
		try {
			ExifInterface pictureData = Utils.getPictureData(this, imgURL);
			// If no EXIF data is available, the value stays 0 and no case matches, so the bitmap
			// is used as loaded.
			if (pictureData != null)
				imageRotationDegree = pictureData.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			capturedPhoto = android.provider.MediaStore.Images.Media.getBitmap(getContentResolver(), imgURL);
			// Only the three pure rotations are handled. For example, ORIENTATION_ROTATE_90 turns
			// the image 90 degrees. Normal, undefined and mirrored orientations fall through
			// unchanged.
			switch (imageRotationDegree) {
				case ExifInterface.ORIENTATION_ROTATE_90:	// Rotate 90°
					capturedPhoto = Utils.rotateImage(capturedPhoto, 90);
					break;
		
				case ExifInterface.ORIENTATION_ROTATE_180:	// Rotate 180°
					capturedPhoto = Utils.rotateImage(capturedPhoto, 180);
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:	// Rotate 270°
					capturedPhoto = Utils.rotateImage(capturedPhoto, 270);
					break;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		return capturedPhoto;
	}
	
    /**
     * Consumes a click without doing anything, so a view wired to it does not pass the tap to
     * views beneath it.
     */
    public void preventClicks(View v) {
        // Eat up all click events
        return;
    }

}
