package com.brinenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinenia.StandIns;
import com.brinenia.api.element.GoalData;
import com.brinenia.api.element.UserData;
import com.brinenia.api.resultObject.WorkoutListResult;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Account, profile, goal, text and catalogue calls of SAWellManager against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudAccountTest {

    /**
     * This is the same singleton that newUser logs in, so the calls below act for the latest
     * account.
     */
    private final SAWellManager manager = SAWellManager.getInstance();

    @BeforeClass
    public static void startCloud() {
        // Runs once for the class; StandIns starts no second server when one already listens on
        // that port.
        StandIns.cloud();
    }

    /** Signs up a new account and logs in with it, as the register form does. */
    static String newUser() {
        SAWellManager.initialize(RuntimeEnvironment.getApplication());
        // Eight characters of a random UUID give an unused address, so signUp answers 1 for a new
        // account; a taken one gives 2, as signUpThenLogIn shows.
        String account = "u" + UUID.randomUUID().toString().substring(0, 8) + "@test.example";
        assertEquals(1, SAWellManager.getInstance().signUp(account, "pw1", "Ann", "Lee", "1990-06-15", 0, 0, 165f, 60.5f));
        assertTrue(SAWellManager.getInstance().login(account, "pw1"));
        return account;
    }

    @Test
    public void signUpThenLogIn() {
        String account = newUser();
        assertEquals("Ann", manager.getFirstName());
        assertEquals(165f, manager.getHeight(), 0.01f);
        // Signing up again with the same account returns 2 and leaves the first password in force,
        // as the login with pw1 below proves.
        assertEquals(2, manager.signUp(account, "pw9", "Al", "Ma", "1980-01-01", 1, 0, 180f, 80f));
        assertFalse(manager.login(account, "wrong"));
        assertTrue(manager.login(account, "pw1"));
    }

    @Test
    public void profileAndPhotoUpdate() {
        newUser();
        assertTrue(manager.updateProfile("pw2", "Bea", "Lee", "1991-02-03", 1, 1, 5.11f, 150f));
        UserData user = manager.getProfile().getUserData();
        assertEquals("Bea", user.getFirstName());
        assertEquals(5.11f, user.getHeight(), 0.001f);
        assertEquals(71, manager.getHeightForWorkout()); // 5 ft 11 in, from the refreshed login
        Bitmap photo = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        assertTrue(manager.uploadProfilePhoto("me.jpg", photo));
        Bitmap back = manager.getProfilePhoto().getResultBitmap();
        // The 480 x 240 upload comes back as 240 x 120: halved, with its 2:1 shape kept.
        assertEquals(240, back.getWidth());
        assertEquals(120, back.getHeight());
        // The check uses a margin above 200 rather than an exact 255, so it still passes if the
        // round trip shifts the colour a little.
        assertTrue(Color.red(back.getPixel(5, 5)) > 200);
    }

    @Test
    public void forgetPasswordChecksTheAccount() {
        String account = newUser();
        assertTrue(manager.forgetPassword(account));
        // Prefixing x yields an address that was never signed up, so the server refuses it.
        assertFalse(manager.forgetPassword("x" + account));
    }

    @Test
    public void sessionLogoutAndDelete() {
        String account = newUser();
        assertTrue(manager.checkSession());
        assertTrue(manager.logout());
        // logout clears the local login state as well as the server session that checkSession asks
        // about.
        assertFalse(manager.getLoginHandler().isLogin());
        assertFalse(manager.checkSession());
        assertTrue(manager.login(account, "pw1"));
        assertTrue(manager.DeleteAccount());
        assertFalse(manager.getLoginHandler().isLogin());
        // After DeleteAccount the same credentials no longer log in.
        assertFalse(manager.login(account, "pw1"));
    }

    @Test
    public void goalSetAndRead() {
        newUser();
        assertTrue(manager.updateGoal(1, 2, 3, 500, "1:30", 12, 2500.5));
        GoalData goal = manager.getGoal().getGoalData();
        assertTrue(goal.isStrengthGoalSpecies() && goal.isDistanceGoal() && goal.isHeftGoal());
        assertEquals(500f, goal.getCaloriesGoal(), 0f);
        assertEquals("1:30", goal.getDurationGoal());
        assertEquals(12f, goal.getDistanceGoal(), 0f);
        assertEquals(2500.5, goal.getHeftGoal(), 0);
    }

    @Test
    public void textPagesComeFromTheServer() throws Exception {
        String[] pages = {manager.getAbout(), manager.getPolicy(), manager.getTermOfService(), manager.getAHA()};
        String[] files = {"about.html", "policy.html", "terms.html", "aha.html"};
        // Each page must equal the matching file in stubs/cloud/data after trimming, in the same
        // order as the files array.
        for (int i = 0; i < files.length; i++)
            assertEquals(Files.readString(Paths.get("stubs/cloud/data", files[i])).trim(), pages[i]);
    }

    @Test
    public void workoutCatalogues() {
        WorkoutListResult cardio = manager.getCardioWorkoutInfo();
        // Index 0 of each catalogue holds the "all" entry, so the first real outdoor workout, D0,
        // sits at index 1.
        assertEquals("0", cardio.getWorkoutByIndex(0).getID()); // the "all" entry comes first
        assertEquals(6, cardio.getWorkoutByID("05").getFormat());
        assertTrue(manager.getStrengthWorkoutInfo().getWorkoutDataList().size() > 1);
        assertEquals("D0", manager.getOutdoorWorkoutInfo().getWorkoutByIndex(1).getID());
    }
}
