/*
 * Opens worker screens from the mine tab (WorkerUi.start with tab 3) and checks what the backend
 * answers: a deposit payment that fails, a shift sign-up limited to once a day, and the
 * leaderboard after one finished order. Only the leaderboard test runs on a StandIn of its own,
 * set up by WorkerUi.ownStandIn(). The closeOwn() that runs after each test stops that server;
 * when own is null it does nothing.
 */
package app.leaderboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.grab.WorkerUi;

import com.google.gson.JsonObject;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.zennerix.app.ui.gig.LeaderboardActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The worker's deposit, shift sign-up and leaderboard, each opened from the mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class GigTest {
    @After public void closeOwn() {
        WorkerUi.closeOwn();
    }

    @Test public void depositPaymentEndsInTheUnpaidAnswer() throws Exception {
        MainActivity main = WorkerUi.start("13981000101", 3);
        WorkerUi.tap(main, "保证金");
        // The payment prompt is kept so the test can later check that it outlives the failed
        // payment. The confirm tap goes to whatever dialog is latest at that moment.
        Dialog prompt = WorkerUi.dialog();
        StandIn.until(() -> WorkerUi.texts(prompt).contains("缴纳 ¥200.00"));
        WorkerUi.tap(prompt, "缴纳 ¥200.00");
        WorkerUi.tap(WorkerUi.dialog(), "确认冻结缴纳");
        // The wait requires a dialog other than the prompt, so the prompt's own text cannot
        // satisfy it. The result of the wait is not asserted; the checks that follow do that.
        StandIn.until(() -> WorkerUi.dialog() != prompt && WorkerUi.texts(WorkerUi.dialog()).contains("缴纳失败"));
        String answer = WorkerUi.texts(WorkerUi.dialog());
        assertTrue(answer, answer.contains("缴纳失败") && answer.contains("订单未支付"));
        assertTrue(prompt.isShowing());
        JsonObject board = Api.homeboard();
        // The homeboard must still report 0 paid, so a failed payment records no deposit.
        assertEquals(0, board.getAsJsonObject("deposit").get("paid").getAsDouble(), 0);
    }

    @Test public void aShiftIsSignedUpOncePerDay() throws Exception {
        MainActivity main = WorkerUi.start("13981000102", 3);
        WorkerUi.tap(main, "激励活动");
        IncentiveActivity incentives = WorkerUi.next(IncentiveActivity.class);
        StandIn.until(() -> WorkerUi.texts(incentives).contains("立即报名"));
        WorkerUi.tap(incentives, "立即报名");
        StandIn.until(() -> WorkerUi.texts(incentives).contains("今日已报名"));
        String shown = WorkerUi.texts(incentives);
        assertTrue(shown, shown.contains("报名成功") && shown.contains("今日已报名"));
        // mySignup is read as a JSON object from the backend's shift data, which confirms the
        // sign-up was stored there.
        assertTrue(Api.workerShifts().get("mySignup").isJsonObject());
        // The other shift still offers a sign-up, which the stand-in refuses: one shift a day.
        WorkerUi.tap(incentives, "立即报名");
        // The second 立即报名 tap hits the next sign-up button still on screen, and the refusal text
        // 今日已报名班次 must appear.
        StandIn.until(() -> WorkerUi.texts(incentives).contains("今日已报名班次"));
        assertTrue(WorkerUi.texts(incentives).contains("今日已报名班次"));
    }

    @Test public void leaderboardRanksTheWorkerOfAFinishedOrder() throws Exception {
        WorkerUi.ownStandIn();
        // Takes o-s1 through acceptance, the done code, finishing, confirmation and a 5-star
        // review, so the worker has one settled order on this server.
        WorkerUi.finishSampleOrder("13981000103", "o-s1", 5, "准时上门，修得很好");
        MainActivity main = WorkerUi.start("13981000103", 3);
        WorkerUi.tap(main, "排行榜");
        LeaderboardActivity board = WorkerUi.next(LeaderboardActivity.class);
        // The title is waited on first because the board fills in after it opens.
        StandIn.until(() -> "第1名".contentEquals(board.titleText.getText()));
        assertEquals("第1名", board.titleText.getText().toString());
        assertEquals("1 单", board.valueText.getText().toString());
        board.earnTab.performClick();
        StandIn.until(() -> board.valueText.getText().toString().startsWith("¥"));
        // Switching to earnTab changes the value to an amount, ¥72.00. That matches the base fee
        // the income screen in MineTest lists for the same order.
        assertEquals("¥72.00", board.valueText.getText().toString());
    }
}
