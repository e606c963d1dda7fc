/*
 * Runs the app's main tabbed screen. onCreate sets up the API manager, the Facebook SDK and the
 * page layouts held in the shared GlobalVariable, then shows the saved tab. It also connects a
 * Google API client and re-arms the workout reminder alarm. Once the client connects, the user's
 * profile is pushed to the wearable data layer. onResume sends the user to the login screen when
 * the session check fails and otherwise uploads stored offline history, while onActivityResult
 * handles profile photo picks, the Google Fit result and the Facebook callback.
 */
package com.brinenia.sawellplus.mainPage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.resultObject.WorkoutNotifySettingResult;
import com.brinenia.bluetooth.le.QRCodeMainActivity;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonElement.CustomViewPager;
import com.brinenia.sawellplus.commonElement.GoogleFitCTRLer;
import com.brinenia.sawellplus.commonElement.HistoryUploader;
import com.brinenia.sawellplus.commonElement.Utils;
import com.brinenia.sawellplus.commonElement.WorkoutNotifyService;
import com.brinenia.sawellplus.commonUI.DrawTab;
import com.brinenia.sawellplus.loginPage.LoginPage;
import com.brinenia.sawellplus.workoutModePage.WorkoutModeView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class MainPage extends Activity
{
    private GlobalVariable globalVariable;
    private ProgressDialog myDialog;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Counts back presses in this activity instance and is never reset, so any press after the
     * first one closes the screen.
     */
    private int backButtonCount = 0;

    /**
     * Request code that onActivityResult matches to treat a result as a profile photo pick from
     * the camera or the gallery.
     */
    final int REQ_CODE_PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs first, before anything below calls SAWellManager.getInstance().
        SAWellManager.initialize(getApplication());
        globalVariable = ((GlobalVariable) getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());
        // onActivityResult forwards non-OK results and unmatched request codes to this callback
        // manager.
        globalVariable.callbackManager = CallbackManager.Factory.create();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage);
        globalVariable.setScreenAutoOnOff(this);
        // Clears the page list before the layouts below are added, so re-creating the activity
        // does not append a second set of pages.
        globalVariable.resetPageViews();
        globalVariable.insertPageViews(this, R.layout.homepage);
        globalVariable.insertPageViews(this, R.layout.workoutpage);
        globalVariable.insertPageViews(this, R.layout.resultpage);
        globalVariable.insertPageViews(this, R.layout.settingpage);
        globalVariable.insertPageViews(this, R.layout.editprofile);
        globalVariable.insertPageViews(this, R.layout.workoutlogging);
        globalVariable.insertPageViews(this, R.layout.workoutlogginglist);
        globalVariable.insertPageViews(this, R.layout.workoutedit);
        globalVariable.insertPageViews(this, R.layout.cardiodetail);
        globalVariable.insertPageViews(this, R.layout.strengthdetail);
        globalVariable.insertPageViews(this, R.layout.about);
        globalVariable.insertPageViews(this, R.layout.editcardio);
        globalVariable.insertPageViews(this, R.layout.editstrength);
        globalVariable.insertPageViews(this, R.layout.rankdetail);
        globalVariable.insertPageViews(this, R.layout.certainranklist);
        globalVariable.insertPageViews(this, R.layout.weighttrend);
        globalVariable.setOnlineMode(true);
        DrawTab.show_tab(this, globalVariable, (RelativeLayout) findViewById(R.id.main_tab), 0);
        globalVariable.setViewPager((CustomViewPager) findViewById(R.id.main_viewpager));

        globalVariable.setHomePage(this);
        globalVariable.setResultPage(this);
        globalVariable.setSettingPage(this);

        // The stored tab option picks the page to show. Each page's init runs only when
        // GlobalVariable reports it not yet initialised, so a page is not initialised twice.
        switch (globalVariable.getTabOption())
        {
            case 0: // home
                DrawTab.enable_option(this, 0);
                globalVariable.switchViewPager(0, false);
                Log.i("on create", "on create");
                if (!globalVariable.isHomePageInited())
                {
                    globalVariable.getHomePage().Init();
                }
                break;
            case 1: // fitness
                DrawTab.enable_option(this, 1);
                globalVariable.switchViewPager(1, false);
                // The fitness tab opens another activity and finishes this one, but the rest of
                // onCreate (Google client, reminder) still runs before the activity goes away.
                Intent intent = new Intent();
                intent.setClass(MainPage.this, WorkoutModeView.class);
                intent.setClass(MainPage.this, QRCodeMainActivity.class);
                startActivity(intent);
                finish();
                break;
            case 2: // result
                DrawTab.enable_option(this, 2);
                globalVariable.switchViewPager(2, false);
                if (!globalVariable.isResultPageInited())
                {
                    globalVariable.getResultPage().Initial();
                }
                break;
            case 3: // setting
                DrawTab.enable_option(this, 3);
                globalVariable.switchViewPager(3, false);
                if (!globalVariable.isSettingPageInited())
                {
                    globalVariable.getSettingPage().Init();
                }
                break;
        }
        String serverClientIDString = getString(R.string.server_client_id);
        Log.i("serverClientID", serverClientIDString);
        // Asks for the four Google Fit write scopes and a server auth code for the configured
        // server client id, so a backend can exchange that code for its own access.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope("https://www.googleapis.com/auth/fitness.activity.write"), new Scope("https://www.googleapis.com/auth/fitness.body.write"),
                new Scope("https://www.googleapis.com/auth/fitness.nutrition.write"), new Scope("https://www.googleapis.com/auth/fitness.location.write")).requestServerAuthCode(serverClientIDString).build();

        // Only a successful connection does anything: it pushes the profile to the wearable.
        // Suspension and connection failure are ignored.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                {
                    @Override
                    public void onConnected(Bundle bundle)
                    {
                        Log.i("GoogleApiClient", "onConnected");
                        syncWearDataItem();
                    }

                    @Override
                    public void onConnectionSuspended(int i)
                    {

                    }
                }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
        {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult)
            {
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).addApi(Wearable.API).addApi(Fitness.SESSIONS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write")).addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write")).addScope(new Scope("https://www.googleapis.com/auth/fitness.nutrition.write")).addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write")).build();
        // Optional sign-in mode lets the client connect for the Wearable and Fitness APIs even
        // when no Google account is signed in.
        mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        // Stored in GlobalVariable so other classes can use the same connected client, while
        // onDestroy disconnects it.
        globalVariable.setGoogleAPIClient(mGoogleApiClient);
        // Any failure while reading or scheduling the reminder is printed and swallowed, so
        // onCreate still completes.
        try
        {
            WorkoutNotifySettingResult NotifyResult = SAWellManager.getInstance().getWorkoutNotifySetting();
            if (NotifyResult != null && NotifyResult.isDoNotify())
            {
                // The reminder is re-armed only when a setting exists and notifications are on.
                // Otherwise any alarm already set is left as it is.
                reScheduleWorkoutRemainder(NotifyResult.getPeriodicDay(), NotifyResult.getNotifyHour(), NotifyResult.getNotifyMinute());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void syncWearDataItem()
    {
        Log.i("Before", "syncWearDataItem");
        // Reached from onConnected, where the client is already set. The null check only guards
        // other callers.
        if (mGoogleApiClient == null)
        {
            return;
        }
        else
        {
            Log.i("After", "syncWearDataItem");
        }
        // All profile fields go into one data item at this path, so each sync overwrites the
        // previous copy on the wearable side.
        PutDataMapRequest dataMapRequest = PutDataMapRequest.create("/SAWLLPLUS");
        DataMap dataMap = dataMapRequest.getDataMap();
        dataMap.putString("account", globalVariable.getAccount());
        dataMap.putString("password", globalVariable.getPassword());
        dataMap.putString("firstName", globalVariable.getFirstName());
        dataMap.putString("lastName", globalVariable.getLastName());
        dataMap.putString("birthday", globalVariable.getBirthday());
        dataMap.putInt("gender", globalVariable.getGender());
        dataMap.putInt("age", globalVariable.getAge());
        dataMap.putFloat("height", globalVariable.getHeight());
        dataMap.putFloat("weight", globalVariable.getWeight());
        dataMap.putInt("unit", globalVariable.getUnit());
        long now = System.currentTimeMillis();
        // The current time makes each put differ from the last one. The data layer then treats it
        // as a change even when the profile fields are the same.
        dataMap.putLong("Time", now);
        // Both result callbacks are empty, so a failed put is neither retried nor reported.
        Wearable.DataApi.putDataItem(mGoogleApiClient, dataMapRequest.asPutDataRequest()).setResultCallback(new ResultCallbacks<DataApi.DataItemResult>()
        {
            @Override
            public void onSuccess(DataApi.DataItemResult dataItemResult)
            {

            }

            @Override
            public void onFailure(Status status)
            {

            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AppEventsLogger.activateApp(this);
        // Without a valid session the user goes to the login page and this activity finishes. The
        // early return skips the history upload and the screen-on setting.
        if (!SAWellManager.getInstance().checkSession())
        {
            Intent intent = new Intent();
            intent.setClass(MainPage.this, LoginPage.class);
            startActivity(intent);
            if ((myDialog != null) && (myDialog.isShowing()))
            {
                myDialog.dismiss();
            }
            finish();
            // no session: nothing is uploaded
            return;
        }
        // Re-initialised on every resume with a valid session before the upload, which uses the
        // manager.
        SAWellManager.initialize(getApplication());
        reUploadHistory();
        globalVariable.setScreenAutoOnOff(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        globalVariable.disableScreenAutoOnOff(this);
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Only the home and result pages have a pause hook. Fitness and settings need nothing
        // here.
        switch (globalVariable.getTabOption())
        {
            case 0: // home
                globalVariable.getHomePage().pause();
                break;
            case 2: // result
                globalVariable.getResultPage().pause();
                break;
            case 1: // fitness
                break;
            case 3: // setting
                break;
            default:
                break;
        }
        // Undoes the screen-on setting from onCreate and onResume while the activity is not in
        // front.
        globalVariable.disableScreenAutoOnOff(this);
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are only logged. No request code triggers any action.
        String codeString = String.valueOf(requestCode);
        Log.i("requestCode", codeString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        Log.i("onActivityResult", "onActivityResult");
        String resultCodeString = String.valueOf(resultCode);
        Log.i("resultCode", resultCodeString);
        // Any result other than RESULT_OK skips photo and Google Fit handling and goes straight to
        // the superclass and the Facebook callback manager.
        if (resultCode == RESULT_OK)
        {
            String codeString = String.valueOf(requestCode);
            Log.i("requestCode", codeString);
            switch (requestCode)
            {
                case REQ_CODE_PICK_IMAGE:
                    // Tells camera from gallery. No intent, or an intent whose action is
                    // ACTION_IMAGE_CAPTURE, means camera. An intent with no action means a gallery
                    // pick carrying its URI in getData().
                    boolean isCamera;
                    if (imageReturnedIntent == null)
                    {
                        // A camera capture written to the output file returns no intent
                        isCamera = true;
                    }
                    else
                    {
                        String action = imageReturnedIntent.getAction();
                        if (action == null)
                        {
                            isCamera = false;
                        }
                        else
                        {
                            isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                        }
                    }
                    Uri selectedImageUri;
                    if (isCamera)
                    {
                        // The camera wrote its image to the output file URI held in GlobalVariable
                        // rather than returning a URI in the intent.
                        selectedImageUri = globalVariable.getOutputFileURI();
                    }
                    else
                    {
                        selectedImageUri = (imageReturnedIntent == null ? null : imageReturnedIntent.getData());
                    }
                    // The bitmap may be null when the image cannot be opened. The view update
                    // below is then skipped, but the photo name is still set.
                    globalVariable.setSelectedPhoto(getCapturedPhotoByCamera(selectedImageUri));
                    // Names the file from the current time in milliseconds, e.g.
                    // img_1700000000000.jpg, so repeated picks get different names.
                    globalVariable.setSelectedPhotoName("img_" + System.currentTimeMillis() + ".jpg");
                    if (globalVariable.getProfileImageView() != null && globalVariable.getSelectedPhoto() != null)
                    {
                        ImageView imgView = globalVariable.getProfileImageView();
                        imgView.setImageBitmap(globalVariable.getSelectedPhoto());
                        // First shows the plain bitmap, then reads it back from the view's
                        // drawable and replaces it with the rounded version from Utilities.
                        imgView.setImageBitmap(Utilities.getRoundedShape(((BitmapDrawable) imgView.getDrawable()).getBitmap()));
                    }
                    break;
                case 347: // Google Fit permission request
                {
                    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
                    try
                    {
                        // Once permission is granted, retries the cardio workout insert. A failure
                        // shows the Google Fit sync failure toast instead of crashing.
                        GoogleFitCTRLer.getInstance().doInsertCardioWorkoutToGoogleFit();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(this, this.getResources().getText(R.string.sync_googlefit_fail), Toast.LENGTH_LONG).show();
                    }
                }
                break;
                default:
                    super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
                    // Unmatched OK results, such as the Facebook login result, reach the SDK
                    // through the callback manager created in onCreate.
                    globalVariable.callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            globalVariable.callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
    }

    private Bitmap getCapturedPhotoByCamera(Uri imageUri)
    {
        try
        {
            ExifInterface pictureData = Utils.getPictureData(this, imageUri);
            // When no EXIF data can be read, orientation is treated as undefined and the bitmap is
            // returned unrotated.
            int orientation = pictureData == null ? ExifInterface.ORIENTATION_UNDEFINED : pictureData.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            // Turns the bitmap upright from its EXIF tag. For example, ORIENTATION_ROTATE_90
            // yields a copy rotated by 90 degrees. Normal, undefined and flipped tags fall through
            // unchanged.
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = Utils.rotateImage(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = Utils.rotateImage(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = Utils.rotateImage(bitmap, 270);
                    break;
            }
            return bitmap;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Any touch while a view has focus hides the soft keyboard, then the event is dispatched
        // as usual.
        if (getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed()
    {
        // First press only shows the toast. The second press resets the stored tab to home, so the
        // next launch opens there, and then closes the activity.
        if (backButtonCount >= 1)
        {
            globalVariable.setTabToHomePage();
            this.finish();
        }
        else
        {
            Toast.makeText(this, "Press the back button once again to close the application.", Toast.LENGTH_SHORT).show();
            backButtonCount++;
        }
    }

    /** Upload historical data if existing history data. */
    public void reUploadHistory()
    {
        HistoryUploader uploader = new HistoryUploader(this, globalVariable);
        // Each upload needs both stored data of its kind and a network connection. Cardio history
        // and strength logs are checked and pushed separately.
        if (uploader.isDataAvailable() && uploader.isOnTheInternet())
        {
            int uploadNumber = uploader.push();
            String historyUploadedPrompt = (String) getResources().getText(R.string.workout_offline_history_uploaded);
            // Shows the count returned by push before the localized prompt, e.g. 3 uploads give "3
            // " followed by the prompt text.
            String notification = String.format("%d %s", uploadNumber, historyUploadedPrompt);
            Toast.makeText(this, notification, Toast.LENGTH_SHORT).show();
        }
        if (uploader.isStrengthDataAvailable() && uploader.isOnTheInternet())
        {
            int uploadNumber = uploader.pushStrength();
            // Strength uploads get a fixed English message instead of a string resource.
            String notification = String.format("strength log data uploaded %s", uploadNumber);
            Toast.makeText(this, notification, Toast.LENGTH_SHORT).show();
        }
    }

    private void reScheduleWorkoutRemainder(int PeriodicDay, int hour, int minute)
    {
        // Starts from the current date and time with only the hour and minute replaced, so seconds
        // are kept. For example, at the 10th 14:05:17 with hour 8, minute 30 and PeriodicDay 2,
        // the first alarm is the 12th at 08:30:17.
        Date dt = new Date();
        dt.setHours(hour);
        dt.setMinutes(minute);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);

        // PeriodicDay 0 keeps today's date, so the computed time can already be in the past.
        calendar.add(Calendar.DAY_OF_MONTH, PeriodicDay);

        long startTime = calendar.getTimeInMillis();  // Next Time
        Log.i("next remainder", String.valueOf(calendar.getTime()));
        Intent i = new Intent(this, WorkoutNotifyService.class);
        PendingIntent pendingIntent;
        // Both branches use the same request code and intent, so cancel below finds any earlier
        // reminder. The flag only decides whether the existing PendingIntent is updated or
        // replaced.
        if (Build.VERSION.SDK_INT >= 23)
        {
            pendingIntent = PendingIntent.getService(this, 5566, i, PendingIntent.FLAG_UPDATE_CURRENT); // sdk >= 23
        }
        else
        {
            pendingIntent = PendingIntent.getService(this, 5566, i, PendingIntent.FLAG_CANCEL_CURRENT); // sdk < 23
        }
        Context mContext = getApplicationContext();
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Clears any reminder that is already set before the new one is armed.
        am.cancel(pendingIntent);
        am.set(AlarmManager.RTC, startTime, pendingIntent);

        // Setting an alarm with the same PendingIntent replaces the one-shot set above, so only
        // this repeating alarm stays. The interval is PeriodicDay days, at least one day:
        // PeriodicDay 2 repeats every two days, and 0 repeats daily.
        am.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * Math.max(1, PeriodicDay), pendingIntent);
    }
}
