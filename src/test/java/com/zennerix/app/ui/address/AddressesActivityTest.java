/*
 * Drives the saved-address screen end to end. Each test signs in its own phone and reaches
 * AddressesActivity through MainActivity's mine tab and its 地址管理 entry, using Screens. open
 * returns the screen only after the first load ends. The tests then work the add, edit and delete
 * dialogs and check each step twice: once against the rows the screen draws, and once against the
 * stored list that saved reads straight from Api.addressList. fields depends on the order of the
 * dialog's EditTexts.
 */
package com.zennerix.app.ui.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.StandIn;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.Screens;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The saved addresses, from My page → 地址管理: list, add, edit and delete, and the checks of the address dialog. */
@RunWith(RobolectricTestRunner.class)
public class AddressesActivityTest {
    /**
     * Each test passes a phone of its own, so the list it checks belongs to that user alone; the
     * first test asserts that this list starts empty.
     */
    private static AddressesActivity open(String phone) throws Exception {
        StandIn.signIn(phone, "user");
        MainActivity main = Screens.main();
        main.findViewById(R.id.nav_mine).performClick();
        // The mine tab builds its entries after the click, so the test waits for 地址管理 to appear
        // first; Screens.tap would throw if the entry were missing.
        assertTrue(StandIn.until(() -> Screens.text(main.getWindow().getDecorView(), "地址管理") != null));
        Screens.tap(main.getWindow().getDecorView(), "地址管理");
        AddressesActivity addresses = Screens.opened(main, AddressesActivity.class);
        // A GONE progress bar marks the end of the first load; the empty-view checks made before
        // this point could catch the screen while it is still loading.
        assertTrue(StandIn.until(() -> addresses.progressBar.getVisibility() == View.GONE));
        return addresses;
    }

    /** The name, phone and detail fields of the address dialog, in that order. */
    private static List<EditText> fields(View dialog) {
        // Order follows the depth-first walk of Screens.all, so indexes 0, 1 and 2 stand for name,
        // phone and detail only while the layout declares the fields in that order.
        return Screens.all(dialog).stream().filter(v -> v instanceof EditText).map(v -> (EditText) v).collect(Collectors.toList());
    }

    private static JsonArray saved() {
        return Api.addressList().getAsJsonArray("list");
    }

    @Test public void addEditAndDeleteAnAddress() throws Exception {
        AddressesActivity addresses = open("13910130001");
        RecyclerView list = addresses.findViewById(R.id.recycler);
        assertEquals(View.VISIBLE, addresses.emptyView.getVisibility());
        assertTrue(Screens.shows(addresses.emptyView, "还没有常用地址"));

        addresses.findViewById(R.id.btnAdd).performClick();
        View dialog = Screens.dialog();
        Screens.tap(dialog, "公司");
        List<EditText> f = fields(dialog);
        f.get(0).setText("王五");
        f.get(1).setText("13912345670");
        f.get(2).setText("黄浦区人民大道 200 号 12 楼");
        Screens.tap(dialog, "保存");
        // pendingItems reaching size 1 shows that the save has come back, so the row lookup that
        // follows will find the row already bound.
        assertTrue(StandIn.until(() -> addresses.pendingItems.size() == 1));
        View row = Screens.row(list, "黄浦区人民大道 200 号 12 楼");
        assertTrue(Screens.shows(row, "公司"));
        // The row masks the phone number: 13912345670 keeps its first three and last four digits,
        // which gives 139****5670.
        assertTrue(Screens.shows(row, "王五  139****5670"));
        JsonObject stored = saved().get(0).getAsJsonObject();
        assertEquals("公司", stored.get("label").getAsString());
        assertEquals("13912345670", stored.get("phone").getAsString());

        // Tapping the row opens the same dialog in edit mode, which the 编辑地址 title confirms.
        row.performClick();
        dialog = Screens.dialog();
        assertTrue(Screens.shows(dialog, "编辑地址"));
        fields(dialog).get(2).setText("静安区南京西路 1686 号 3 楼");
        Screens.tap(dialog, "保存");
        assertTrue(StandIn.until(() -> Screens.text(list, "静安区南京西路 1686 号 3 楼") != null));
        // An edit changes the address in place: one address is still stored, and it now holds the
        // new detail.
        assertEquals(1, saved().size());
        assertEquals("静安区南京西路 1686 号 3 楼", saved().get(0).getAsJsonObject().get("detail").getAsString());

        Screens.row(list, "静安区南京西路 1686 号 3 楼").performClick();
        // Deleting asks for confirmation in a second dialog, so the test fetches Screens.dialog()
        // again before tapping 确认.
        Screens.tap(Screens.dialog(), "删除");
        Screens.tap(Screens.dialog(), "确认");
        assertTrue(StandIn.until(() -> addresses.pendingItems.isEmpty()));
        assertEquals(View.VISIBLE, addresses.emptyView.getVisibility());
        assertEquals(0, saved().size());
    }

    @Test public void theDialogRefusesIncompleteAddresses() throws Exception {
        AddressesActivity addresses = open("13910130002");
        addresses.findViewById(R.id.btnAdd).performClick();
        View dialog = Screens.dialog();
        List<EditText> f = fields(dialog);
        // Each tap meets exactly one new fault, in field order: first an empty name, then a
        // ten-digit phone starting with 2, then a detail of only four characters, while the
        // message asks for at least five.
        Screens.tap(dialog, "保存");
        assertTrue(Screens.shows(dialog, "请填写联系人姓名"));
        f.get(0).setText("王五");
        f.get(1).setText("2391234567");
        Screens.tap(dialog, "保存");
        assertTrue(Screens.shows(dialog, "请填写正确的手机号"));
        f.get(1).setText("13912345670");
        f.get(2).setText("人民大道");
        Screens.tap(dialog, "保存");
        assertTrue(Screens.shows(dialog, "详细地址至少5个字"));
        // None of the refused saves reached the backend.
        assertEquals(0, saved().size());
    }
}
