/*
 * Checks SAWellManager's workout calls against the HTTPS server. Each test starts from a fresh
 * account by calling CloudAccountTest.newUser, so its history holds only the records it adds.
 * Records go in through the addCardio and addStrength helpers. They are then read back through
 * history, detail, sum, chart, sync and ranking queries, and the assertions work out the expected
 * totals from those few records.
 */
package com.brinenia.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.brinenia.StandIns;
import com.brinenia.api.element.CardioChartData;
import com.brinenia.api.element.CardioData;
import com.brinenia.api.element.LocationData;
import com.brinenia.api.element.RankData;
import com.brinenia.api.element.StrengthData;
import com.brinenia.api.element.StrengthDetailData;
import com.brinenia.api.element.SumOfCardioData;
import com.brinenia.api.element.WeightData;
import com.brinenia.api.resultObject.CardioChartDataListResult;
import com.brinenia.api.resultObject.HistoryProfileResult;
import com.brinenia.api.resultObject.RankingSummaryResult;
import com.brinenia.api.resultObject.StrengthChartDataListResult;
import com.brinenia.api.resultObject.SyncDataResult;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Workout upload, edit, history, chart, sync and ranking calls of SAWellManager against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudWorkoutTest {

    private final SAWellManager manager = SAWellManager.getInstance();

    @BeforeClass
    public static void startCloud() {
        StandIns.cloud();
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... values) {
        // Builds a mutable ArrayList, the type that the manager's set lists and routes take.
        return new ArrayList<>(Arrays.asList(values));
    }

    // a 20-minute indoor cardio record
    private void addCardio(String date, String time, String workout, double distance, double calories) {
        // Each record lasts 20 minutes, which the time sums below add up: two records make 40.
        assertTrue(manager.addCardio(0, date, time, workout, 0, "00:20:00", distance, calories, 10, 20, 9, 120, null, 0, 0, 0));
    }

    private void addStrength(String date) {
        // Two sets give 20 x 10 + 25.5 x 8 = 200 + 204 = 404, the total weight and heft checked in
        // later tests.
        assertTrue(manager.addStrength(1, date, "09:00:00", "90", 0, list(20.0, 25.5), list(10, 8), list("00:01:00", "00:01:10")));
    }

    @Test
    public void addAndUpdateCardio() {
        CloudAccountTest.newUser();
        addCardio("2024-05-01", "08:10:00", "01", 4.5, 349);
        // get(0) finds the record added above because the fresh account holds no other.
        CardioData added = (CardioData) manager.getAllHistoryData("2024-05-01", "2024-05-31").get(0);
        assertEquals(349, added.getCalories(), 0);
        // Moves the record to 05-02, which stays inside the queried month.
        assertTrue(manager.updateCardio(added.getID(), 1, "2024-05-02", "09:00:00", "03", 0, "00:25:00", 5.0, 400, 15, 25, 12, 130));
        CardioData edited = (CardioData) manager.getAllHistoryData("2024-05-01", "2024-05-31").get(0);
        assertEquals("03", edited.getWorkout());
        assertEquals("2024-05-02", edited.getDate());
        assertEquals(400, edited.getCalories(), 0);
        assertEquals(130, edited.getHeartbeat(), 0);
    }

    @Test
    public void addAndUpdateStrength() {
        CloudAccountTest.newUser();
        addStrength("2024-05-02");
        StrengthData added = (StrengthData) manager.getAllHistoryData("2024-05-01", "2024-05-31").get(0);
        assertEquals(2, added.getSet());
        assertEquals(404, added.getTotalWeight(), 0); // 20 x 10 + 25.5 x 8
        // The update replaces both sets with a single one, so the detail list shrinks to one
        // entry.
        assertTrue(manager.updateStrength(added.getID(), 1, "2024-05-02", "09:00:00", "S2", 0, list(30.0), list(12), list("00:02:00")));
        ArrayList<StrengthDetailData> sets = manager.getStrengthDetail(added.getID()).getDetailDataList();
        assertEquals(1, sets.size());
        assertEquals(30.0, sets.get(0).getWeight(), 0);
        assertEquals(12, sets.get(0).getReps());
    }

    @Test
    public void addOutdoorCardioWithRoute() {
        CloudAccountTest.newUser();
        ArrayList<LocationData> route = list(new LocationData(25.0, 121.5, 2.5f, 1000L), new LocationData(25.1, 121.6, 2.5f, 2000L));
        assertTrue(manager.addOutdoorCardio("2024-05-03", "18:10:00", "D1", 0, "00:30:00", 5.2, 300.5, 10.4, route));
        CardioData run = (CardioData) manager.getAllHistoryData("2024-05-01", "2024-05-31").get(0);
        assertEquals(1, run.getOutdoor());
        assertEquals(5.2, run.getDistance(), 0);
        // A record with a route gets an HTTPS tracker URL from the server.
        assertTrue(run.getTrackerURL().startsWith("https://"));
    }

    @Test
    public void historyCountsAndSums() {
        CloudAccountTest.newUser();
        addCardio("2024-05-01", "08:00:00", "01", 3.0, 300);
        addCardio("2024-05-02", "08:00:00", "02", 2.0, 200);
        addStrength("2024-05-02");
        HistoryProfileResult month = manager.getHistoryDataProfile("2024-05-01", "2024-05-31");
        assertEquals("2", month.getCardioCount());
        assertEquals("1", month.getStrengthCount());
        // 300 + 200 = 500: the strength record adds no calories.
        assertEquals(500, month.getCaloriesSum(), 0);
        // From 05-02 on, only the second cardio record and the strength record remain.
        assertEquals(2, manager.getAllHistoryData("2024-05-02", "2024-05-31").size());
        SumOfCardioData week = manager.getSumOfCardio("0", "2024-05-01", "2024-05-07").getSumData();
        // 3.0 + 2.0 km, and the duration is two 20-minute records.
        assertEquals(5.0f, week.getDistance(), 0.001f);
        assertEquals(40, week.getDurationMinute());
        assertEquals(404.0, manager.getSumOfStrength("0", "2024-05-01", "2024-05-07").getSumData().getHeft(), 0.001);
    }

    @Test
    public void cardioStrengthAndWeightCharts() {
        CloudAccountTest.newUser();
        addCardio("2024-05-01", "08:00:00", "01", 3.0, 300);
        ArrayList<LocationData> route = new ArrayList<>();
        assertTrue(manager.addOutdoorCardio("2024-05-01", "18:00:00", "D1", 0, "00:30:00", 5.0, 100, 10, route));
        addStrength("2024-05-02");
        // With these arguments the chart has one bucket per month, so index 4 is May; indoor 300
        // and outdoor 100 give the total 400.
        CardioChartDataListResult calories = manager.getCardioChartData("0", 2, 0, "2024-01-01", "2024-12-31");
        CardioChartData may = calories.getCardioChartDataList().get(4);
        assertEquals(12, calories.getCardioChartDataList().size());
        assertEquals(300, may.getIndoorValue(), 0);
        assertEquals(100, may.getOutdoorValue(), 0);
        assertEquals(400, Double.valueOf(calories.getTotal()), 0);
        // From 04-28 to 05-04 the chart has one bucket per day: 28, 29, 30, then 05-01 at index 3.
        // The total 0:50 is 20 indoor plus 30 outdoor minutes, written as h:mm.
        CardioChartDataListResult time = manager.getCardioChartData("0", 0, 0, "2024-04-28", "2024-05-04");
        assertEquals(20, time.getCardioChartDataList().get(3).getIndoorValue(), 0); // minutes on 05/01
        assertEquals("0:50", time.getTotal());
        // From 2015 to 2024 the buckets are years, so index 9 is 2024; the 404 of the strength
        // record sits in the outdoor value.
        StrengthChartDataListResult strength = manager.getStrengthChartData("0", 0, "2015-01-01", "2024-12-31");
        assertEquals(404, strength.getStrengthChartDataList().get(9).getOutdoorValue(), 0.001);
        float weight = 0;
        // The window of three days either side of today covers the sign-up that newUser made
        // moments earlier.
        for (WeightData w : manager.getBodyWeightChartData(2, LocalDate.now().minusDays(3).toString(), LocalDate.now().plusDays(3).toString()).getWeightChartDataList())
            weight = Math.max(weight, w.getWeight());
        assertEquals(60.5f, weight, 0.001f); // the sign-up weight
    }

    @Test
    public void syncDataAndStatus() {
        CloudAccountTest.newUser();
        addCardio("2024-05-01", "08:00:00", "01", 3.0, 300);
        addStrength("2024-05-02");
        // Both records of the fresh account are still unsynced; after updateSyncStatus the next
        // query succeeds with empty lists.
        SyncDataResult sync = manager.getSyncData();
        assertEquals(1, sync.getCardioDataList().size());
        assertEquals(1, sync.getStrengthDataList().size());
        assertTrue(manager.updateSyncStatus());
        sync = manager.getSyncData();
        assertTrue(sync.getQueryStatus() && sync.getCardioDataList().isEmpty() && sync.getStrengthDataList().isEmpty());
    }

    @Test
    public void rankingListAndSummary() {
        CloudAccountTest.newUser();
        // A random day among about 3000 from 2018 on makes it unlikely that other accounts on the
        // same server ranked on that day, so the two records here take ranks 1 and 2.
        String day = LocalDate.of(2018, 1, 1).plusDays(new Random().nextInt(3000)).toString();
        // Both records use workout 0E, so they fall in the same game, as the game IDs compared
        // below confirm.
        addCardio(day, "08:00:00", "0E", 9.0, 300);
        addCardio(day, "09:00:00", "0E", 4.0, 200);
        ArrayList<RankData> ranks = manager.getUserGameRankingList(day, day).getRankDataList();
        assertEquals(2, ranks.size());
        assertEquals(1, ranks.get(0).getRank());
        assertEquals(2, ranks.get(1).getRank());
        assertEquals(ranks.get(0).getGameID(), ranks.get(1).getGameID());
        RankingSummaryResult summary = manager.getUserRankingSummary();
        // The summary counts one first place and one second place for this user.
        assertEquals(1, summary.getRankSummaryByRankIndex(1).getCount());
        assertEquals(1, summary.getRankSummaryByRankIndex(2).getCount());
    }
}
