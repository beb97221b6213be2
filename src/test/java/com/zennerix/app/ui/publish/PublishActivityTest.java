/*
 * Walks the three-step publish form opened from the main screen's publish button, then checks the
 * confirm sheet, the unpaid pay sheet and the backend's order list. open signs in, opens the form,
 * waits for categories and keeps the main screen in the field main for tests that return to it.
 * pickService fills step 1 through the category sheet and waits for the going-rate summary. says
 * polls for a snackbar tip and then lets it time out, so the next tip can show at once. Each test
 * calls open before touching the form, after the @Before hook has dismissed any category sheet
 * still held in PickerUtils.
 */
package com.zennerix.app.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;
import com.zennerix.app.ui.detail.DetailActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.support.PickerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Publishing an order from the main screen's publish button: the three steps, the confirm sheet and the unpaid pay sheet. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {
    /**
     * Set by open and used only after it, to return to the order list.
     */
    private MainActivity main;

    /** A category sheet another test left open on its own screen would keep this one from opening. */
    @Before public void closeLeftSheet() {
        Dialog left = PickerUtils.categoryDialog.get();
        if (left != null) left.dismiss();
    }

    private PublishActivity open(String phone) throws Exception {
        StandIn.signIn(phone, "user");
        main = Screens.main();
        main.findViewById(R.id.fab_contact).performClick();
        PublishActivity p = Screens.opened(main, PublishActivity.class);
        // Until the categories are there the category sheet does not open.
        assertTrue(StandIn.until(() -> !p.categories.isEmpty()));
        return p;
    }

    /** Picks major → sub in the category sheet of step 1; the sheet closes. */
    private static void pickService(PublishActivity p, String major, String sub) throws InterruptedException {
        // The view with id id_0384 opens the category sheet.
        p.findViewById(R.id.id_0384).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.tap(Screens.dialog(), major);
        Screens.tap(Screens.dialog(), sub);
        // The wait lets the sheet finish closing before its isShowing is checked.
        Screens.settle(1000);
        assertFalse(sheet.isShowing());
        // The going rates of the service come in.
        assertTrue(StandIn.until(() -> p.bandSummaryText.getText().toString().startsWith("行情参考")));
    }

    /**
     * Whether the screen's tip (a snackbar) says message. The tip is then let go, as it goes by itself: a tip
     * shown while another is still up waits behind it, held only weakly by the snackbar manager.
     */
    private static boolean says(PublishActivity p, String message) {
        // Up to 40 polls of 100 ms, about 4 s; on a hit a further 2500 ms lets the snackbar go
        // away.
        for (int i = 0; i < 40; i++) {
            if (Screens.text(p.getWindow().getDecorView(), message) != null) {
                Screens.settle(2500);
                return true;
            }
            Screens.settle(100);
        }
        return false;
    }

    @Test public void publishingAnOrderEndsAtTheUnpaidPaySheetAndTheOrderIsListed() throws Exception {
        PublishActivity p = open("13910110001");
        pickService(p, "水电安装", "水管");
        assertEquals("水电安装 · 水管", p.categoryText.getText().toString());
        // With a service picked, submit moves from step 0 to step 1.
        p.submitButton.performClick();
        assertEquals(1, p.currentStepIndex);
        p.pickupAddressEdit.setText("黄浦区人民大道 200 号 5 楼");
        p.fromContactEdit.setText("王先生");
        // The phone field starts with the signed-in user's number.
        assertEquals("13910110001", p.fromPhoneEdit.getText().toString());
        p.submitButton.performClick();
        assertEquals(2, p.currentStepIndex);
        p.rewardEdit.setText("100");
        // Tapping id_034c is what gets submit past the agreement refusal, as the refusal test
        // shows.
        p.findViewById(R.id.id_034c).performClick();
        p.submitButton.performClick();

        View confirm = Screens.dialog();
        // The confirm sheet shows the reward as "¥100".
        assertTrue(Screens.shows(confirm, "¥100"));
        Screens.tap(confirm, "确认发布");
        assertTrue(StandIn.until(() -> Screens.dialogWith(R.id.pay_amount)));
        View pay = Screens.dialog();
        assertEquals("100", ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString());
        TextView submit = pay.findViewById(R.id.pay_submit);
        assertEquals("官方支付暂未开放", submit.getText().toString());
        assertFalse(submit.isEnabled());

        // The order already exists as unpaid while the pay sheet is up.
        List<Order> mine = Api.mine();
        assertEquals(1, mine.size());
        Order order = mine.get(0);
        assertEquals("unpaid", order.status);
        assertEquals(100, order.reward, 0.001);
        assertEquals("黄浦区人民大道 200 号 5 楼", order.location);
        assertEquals("水电安装 · 水管", order.title);
        // The pay sheet's order info contains the new order's id.
        assertTrue(((TextView) pay.findViewById(R.id.pay_order_info)).getText().toString().contains(order.id));
        main.findViewById(R.id.nav_contact).performClick();
        // The list fragment's view may not exist right after the tab tap, so it is checked for
        // null before being searched.
        assertTrue(StandIn.until(() -> main.allOrdersFragment.getView() != null
                && Screens.text(main.allOrdersFragment.getView(), "水电安装 · 水管") != null));
        // Its detail shows the phone typed on publish as the contact phone.
        Screens.tap(main.allOrdersFragment.getView(), "水电安装 · 水管");
        DetailActivity detail = Screens.opened(main, DetailActivity.class);
        assertTrue(StandIn.until(() -> Screens.shows(detail.getWindow().getDecorView(), "联系电话：13910110001")));
    }

    @Test public void eachStepShowsOnlyItsOwnFields() throws Exception {
        PublishActivity p = open("13910110004");
        pickService(p, "家电维修", "空调");
        View self = p.findViewById(R.id.material_self_option);
        // A height above 0 makes sure the material option is laid out, not only present in the
        // tree.
        assertTrue(Screens.shows(self, "我自己准备") && self.getHeight() > 0);
        // Step 1 hides the address and reward fields.
        assertFalse(p.pickupAddressEdit.isShown() || p.rewardEdit.isShown());
        p.submitButton.performClick();
        assertTrue(p.pickupAddressEdit.isShown());
        // Step 2 hides step 1's category and material option as well as step 3's reward.
        assertFalse(p.categoryText.isShown() || self.isShown() || p.rewardEdit.isShown());
        p.pickupAddressEdit.setText("黄浦区人民大道 200 号 5 楼");
        p.fromContactEdit.setText("王先生");
        p.submitButton.performClick();
        // Step 3's panel shows the address typed in step 2.
        assertTrue(p.rewardEdit.isShown() && Screens.shows(p.findViewById(R.id.step_three_panel), "黄浦区人民大道 200 号 5 楼"));
        assertFalse(p.pickupAddressEdit.isShown() || p.categoryText.isShown());
    }

    /** Tomorrow's time picker: the hour tapped on the wheel is the hour kept on 确定, and reopened it stands on that time. */
    @Config(qualifiers = "w411dp-h856dp-xxhdpi") // a phone's sheet is shorter than its peek height: it opens expanded
    @Test public void aTappedHourIsTheHourKept() throws Exception {
        PublishActivity p = open("13910110005");
        pickService(p, "水电安装", "水管");
        p.submitButton.performClick();
        // The view with id id_0385 opens the schedule options; scrolling brings the 明天预约 row into
        // the laid-out rows, so the tap can find it.
        p.findViewById(R.id.id_0385).performClick();
        ((RecyclerView) Screens.dialog().findViewById(R.id.options)).scrollToPosition(3);
        Screens.tap(Screens.dialog(), "明天预约");
        Screens.settle(1000);
        View picker = Screens.dialog();
        RecyclerView hours = picker.findViewById(R.id.hour_list);
        // RecyclerView only holds views for rows near the scroll position, so the hour list is
        // scrolled until the row "14" is bound and can be tapped.
        hours.scrollToPosition(16);
        Screens.tap(hours, "14");
        Screens.tap(picker.findViewById(R.id.minute_list), "30");
        Screens.settle(1000);
        Screens.tap(picker, "确定");
        // The kept hour is 14, and the schedule text starts "明天 14:30".
        assertEquals(14, p.startHour);
        assertTrue(p.scheduleText.getText().toString().startsWith("明天 14:30"));
        // Reopened, the wheels stand on the kept time: 确定 untouched keeps it.
        p.findViewById(R.id.id_0385).performClick();
        Screens.tap(Screens.dialog(), "明天预约");
        Screens.settle(1000);
        Screens.tap(Screens.dialog(), "确定");
        assertTrue(p.scheduleText.getText().toString().startsWith("明天 14:30"));
    }

    @Test public void eachStepRefusesWhatIsMissing() throws Exception {
        PublishActivity p = open("13910110002");
        // Submitting with no service picked is refused and stays on step 0.
        p.submitButton.performClick();
        assertTrue(says(p, "请选择服务类型"));
        assertEquals(0, p.currentStepIndex);
        pickService(p, "水电安装", "电路");
        p.submitButton.performClick();
        // This address has four characters, under the five the message asks for.
        p.pickupAddressEdit.setText("人民大道");
        p.submitButton.performClick();
        assertTrue(says(p, "请填写完整的服务地址（至少5个字）"));
        p.pickupAddressEdit.setText("黄浦区人民大道 200 号");
        p.fromContactEdit.setText("王先生");
        // A ten-digit phone number is refused, and the form stays on step 1.
        p.fromPhoneEdit.setText("1391011000");
        p.submitButton.performClick();
        assertTrue(says(p, "请填写正确的服务联系电话"));
        assertEquals(1, p.currentStepIndex);
        p.fromPhoneEdit.setText("13910110002");
        // The first submit moves on to step 3; the second is refused for the unticked agreement.
        p.submitButton.performClick();
        p.submitButton.performClick();
        assertTrue(says(p, "请先勾选并同意服务协议"));
        p.findViewById(R.id.id_034c).performClick();
        // With the agreement ticked, the empty reward is refused next.
        p.submitButton.performClick();
        assertTrue(says(p, "请设置有效报酬"));
        // No step's refusal leaves an order behind.
        assertEquals(0, Api.mine().size());
    }

    @Test public void theAddressToolsFillTheAddress() throws Exception {
        StandIn.signIn("13910110004", "user");
        // An order published beforehand gives the address record an entry with an address and a
        // contact.
        Api.request("POST", "/api/orders", Map.of("title", "水管", "cat1Id", 4, "cat2Id", 8, "reward", 100,
                "location", "徐汇区漕溪北路 1 号", "contact", "赵女士", "phone", "13910110004"));
        PublishActivity p = open("13910110004");
        pickService(p, "水电安装", "水管");
        p.submitButton.performClick();
        Screens.tap(p.getWindow().getDecorView(), "地址记录");
        Screens.tap(Screens.dialog(), "徐汇区漕溪北路 1 号");
        assertEquals("徐汇区漕溪北路 1 号", p.pickupAddressEdit.getText().toString());
        assertEquals("赵女士", p.fromContactEdit.getText().toString());

        ((ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("地址", "李四 13912345678 静安区南京西路 1686 号"));
        Screens.tap(p.getWindow().getDecorView(), "粘贴识别");
        assertTrue(StandIn.until(() -> "静安区南京西路 1686 号".equals(p.pickupAddressEdit.getText().toString())));
        assertEquals("李四", p.fromContactEdit.getText().toString());

        // Location is allowed first; the click on fixed_price_section then asks for a position,
        // and locatedAt answers it.
        Screens.allowLocation();
        p.findViewById(R.id.fixed_price_section).performClick();
        Screens.locatedAt(31.2317, 121.4726);
        // The answered position turns into an address in the address field.
        assertTrue(StandIn.until(() -> "黄浦区人民大道 120 号".equals(p.pickupAddressEdit.getText().toString())));
    }

    @Test public void aRewardBelowTheGoingRateAsksFirstAndTheBackendWarnsToo() throws Exception {
        PublishActivity p = open("13910110003");
        pickService(p, "水电安装", "水管");
        p.submitButton.performClick();
        p.pickupAddressEdit.setText("黄浦区人民大道 200 号 5 楼");
        p.fromContactEdit.setText("王先生");
        p.submitButton.performClick();
        // A reward of 20 is below the going rate for this service.
        p.rewardEdit.setText("20");
        p.findViewById(R.id.id_034c).performClick();
        p.submitButton.performClick();
        // Nothing is created until the warning is answered.
        assertEquals(0, Api.mine().size());
        // The dialog is laid out first so the quick button's width is real.
        View warning = Screens.laidOut(Screens.dialog());
        // The second child of solid_buttons is a quick price button.
        TextView quick = (TextView) ((LinearLayout) warning.findViewById(R.id.solid_buttons)).getChildAt(1);
        assertTrue(quick.getWidth() > 0);
        quick.performClick();
        // A quick price writes its amount into priceInput: the button reads "¥" plus that amount,
        // and the continue button names the same amount.
        String price = ((EditText) warning.findViewById(R.id.priceInput)).getText().toString();
        assertEquals(quick.getText().toString(), "¥" + price);
        assertTrue(Screens.shows(warning, "改价 ¥" + price + " 并继续"));
        // Keeping ¥20 goes on to the confirm sheet with the low reward.
        Screens.tap(warning, "仍按 ¥20 发布");
        Screens.tap(Screens.dialog(), "确认发布");
        // The pay sheet then offers to pay the low reward of ¥20.
        assertTrue(StandIn.until(() -> Screens.text(Screens.dialog(), "仍按 ¥20 支付") != null));
        // The backend adds its own warning to the stored order.
        assertEquals("低于该类目行情价，可能无人接单", Api.mine().get(0).priceWarn);
    }

    /**
     * Native graphics let the picked PNG decode into a drawable with the picture's real size.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void aPhotoPickedInThePickerShowsOnItsTile() throws Exception {
        PublishActivity p = open("13910110004");
        Screens.tap(p.getWindow().getDecorView(), "添加");
        // Tapping 添加 starts a picker for a result; its intent is kept so the answer can be
        // delivered to it.
        Intent asked = shadowOf(p).getNextStartedActivityForResult().intent;
        // The picker answers a content uri for a picture file (here one the app's own file provider serves).
        File photo = new File(p.getCacheDir(), "picked.png");
        // A 64 × 40 picture is written so its width can be checked on the tile.
        ImageIO.write(new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        Uri picked = FileProvider.getUriForFile(p, p.getPackageName() + ".fileprovider", photo);
        // The picker's answer is delivered as RESULT_OK with the picture's uri as data.
        shadowOf(p).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, p.photoUris.size());
        ImageView tile = (ImageView) ((ViewGroup) p.photoContainer.getChildAt(0)).getChildAt(0);
        // The tile's drawable is 64 wide, the width of the written picture.
        assertEquals(64, tile.getDrawable().getIntrinsicWidth());
        // The photo's tile and the 添加 tile stand side by side.
        Screens.laidOut(p);
        // Child 0 is the photo's tile and child 1 the 添加 tile that follows it.
        View photoTile = p.photoContainer.getChildAt(0), add = p.photoContainer.getChildAt(1);
        assertTrue(photoTile.getRight() <= add.getLeft() && photoTile.getTop() == add.getTop());
    }
}
