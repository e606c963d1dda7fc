/*
 * Bundles five results the home page needs, a user profile, a profile photo bitmap, a goal, and
 * cardio and strength sums, into one object so they travel together. Values are set once in the
 * constructor and read back through getters; no setters exist.
 */
package com.brinenia.sawellplus.homePage.element;

import com.brinenia.api.resultObject.BitmapResult;
import com.brinenia.api.resultObject.GoalResult;
import com.brinenia.api.resultObject.SumOfCardioResult;
import com.brinenia.api.resultObject.SumOfStrengthResult;
import com.brinenia.api.resultObject.UserProfileResult;

public class HomeQueryCollection {
    /**
     * The fields are package-private, so code in this package can still reassign them directly.
     */
    UserProfileResult profileResult;
    BitmapResult profilePhotoResult;
    GoalResult goalResult;
    SumOfCardioResult sumOfCardioResult;
    SumOfStrengthResult sumOfStrengthResult;

    public HomeQueryCollection(
            UserProfileResult profileResult,
            BitmapResult profilePhotoResult,
            GoalResult goalResult,
            SumOfCardioResult sumOfCardioResult,
            SumOfStrengthResult sumOfStrengthResult) {
        // References are stored as given, with no null checks, so a getter returns null for any
        // result passed as null.
        this.profileResult = profileResult;
        this.profilePhotoResult = profilePhotoResult;
        this.goalResult = goalResult;
        this.sumOfCardioResult = sumOfCardioResult;
        this.sumOfStrengthResult = sumOfStrengthResult;
    }

    public UserProfileResult getProfileResult() {
        return profileResult;
    }

    public BitmapResult getProfilePhotoResult() {
        return profilePhotoResult;
    }

    public GoalResult getGoalResult() {
        return goalResult;
    }

    public SumOfCardioResult getSumOfCardioResult() {
        return sumOfCardioResult;
    }

    public SumOfStrengthResult getSumOfStrengthResult() {
        return sumOfStrengthResult;
    }
}
