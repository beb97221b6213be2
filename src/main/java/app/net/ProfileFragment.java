/*
 * Builds its whole page in code. onCreateView makes an empty vertical LinearLayout inside a
 * ScrollView, and render() clears and refills it from a Profile or null. onViewCreated draws at
 * once from the cached Api.me. onResume, and showing the tab again, call loadProfile, which
 * fetches the profile and renders again only while the fragment is attached. statusView is
 * recreated by every render, so a loading line does not survive a redraw.
 */
package app.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.my.IncomeActivity;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import com.zennerix.app.ui.orders.UserOrdersActivity;

import app.callback.CallbackRouter;
import app.click.LoginDialogs;
import app.grab.ApiRequest;
import app.support.ImageLoader;
import app.ui.util.UiHelper;

/**
 * The "我的" tab of both the user and the worker app: the account header, the user's order
 * shortcuts or the worker's tools, and the common entries. Each entry is a
 * ProfileMenuClickListener with its menu index; the avatar picked from the gallery goes to
 * CallbackRouter kind 13 for upload.
 */
public class ProfileFragment extends Fragment {
    public static final int REQUEST_CODE = 0;

    public final ActivityResultLauncher<String> avatarLauncher;
    public LinearLayout page;
    public TextView statusView;

    public ProfileFragment() {
        // Registered in the constructor because the activity-result API requires registration
        // before the fragment is created. The picked Uri goes to CallbackRouter 13.
        avatarLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new CallbackRouter(13, this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        scroll.setBackgroundColor(0xFFF6F7FB);
        page = new LinearLayout(requireContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(16), dp(16), dp(16), dp(72));
        scroll.addView(page);
        return scroll;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        UiHelper.applyWindowInsets(requireActivity(), page, 16);
        // Draws at once from the cached Api.me, which may be null. onResume runs after this and
        // starts the fresh fetch.
        render(Api.me);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment skips the fetch. onHiddenChanged fetches when the tab is shown again.
        if (!isHidden()) loadProfile();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The isAdded check matters because render calls requireContext, which throws once the
        // fragment has left its activity.
        if (!hidden && isAdded()) loadProfile();
    }

    /** Fetches the signed-in profile again and redraws the page; signed out, draws the login prompt. */
    public final void loadProfile() {
        // Only a session for Api.roleMode counts. A session held under the other role still leads
        // to the login prompt.
        if (!Api.hasSession(Api.roleMode)) {
            render(null);
            return;
        }
        // Whatever ApiRequest(0) returns is cast to Profile in ok, so any other result type would
        // throw there.
        Api.run(new ApiRequest(0), new Api.Cb<Object>() {
            @Override
            public void ok(Object profile) {
                // The reply can arrive after the tab was left. isAdded keeps render from running
                // on a detached fragment.
                if (isAdded()) render((Profile) profile);
            }

            @Override
            public void fail(String message) {
                // On failure the page is redrawn from the cached Api.me rather than left blank.
                if (isAdded()) render(Api.me);
            }
        });
    }

    /** The header: signed out, login; signed in, a new avatar from the gallery. */
    public final void openProfile() {
        // Either a missing cached profile or a missing session leads to login. ProfileRunnable 3
        // then reloads this page if the fragment is still attached.
        if (Api.me == null || !Api.hasSession(Api.roleMode)) {
            LoginDialogs.showLoginDialog(requireActivity(), Api.roleMode, new ProfileRunnable(this, 3), null);
            return;
        }
        // The MIME filter limits the picker to images. The chosen Uri, or null when the user
        // cancels, goes to CallbackRouter 13.
        avatarLauncher.launch("image/*");
    }

    /** One of the user's order lists: 1 to pay, 2 in progress, 3 history, 4 after-sale. */
    public final void openSection(int section) {
        startActivity(new Intent(requireContext(), UserOrdersActivity.class).putExtra("tab", section));
    }

    public final void showMessage(String message) {
        // The attachment check is needed because callbacks such as ProfileCallback call this after
        // their request, when the user may have left.
        if (isAdded()) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    public final void showError(String message) {
        if (isAdded()) UiHelper.showErrorTip(requireContext(), message);
    }

    /** Shows what is being done (an upload) under the account header until hideLoading(). */
    public final void showLoading(String message) {
        // statusView exists only after the first render. A message shown before that is dropped.
        if (statusView == null) return;
        statusView.setText(message);
        statusView.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        if (statusView != null) statusView.setVisibility(View.GONE);
    }

    public final void render(Profile me) {
        // page is null until onCreateView runs, so an early render from a callback does nothing.
        if (page == null) return;
        // Everything is rebuilt, including a new statusView, so a loading line shown before the
        // redraw disappears.
        page.removeAllViews();
        // The layout follows Api.roleMode rather than the profile, so it picks the right set of
        // cards even when me is null.
        boolean worker = "worker".equals(Api.roleMode);

        LinearLayout header = UiHelper.createCard(requireContext());
        LinearLayout top = UiHelper.createRow(requireContext());
        top.addView(avatarView(me), new LinearLayout.LayoutParams(dp(56), dp(56)));
        LinearLayout names = new LinearLayout(requireContext());
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(dp(12), 0, 0, 0);
        TextView nick = UiHelper.createBoldText(requireContext(), me == null ? "登录 / 注册" : me.nick, 18);
        // Only a signed-in nickname gets its own click (entry 22). When signed out, a tap goes to
        // the header row's listener.
        if (me != null) nick.setOnClickListener(new ProfileMenuClickListener(this, 22));
        names.addView(nick);
        // For example, phone 13812345678 for a verified worker gives "138****5678 · 师傅 · 已实名".
        String sub = me == null ? "登录后查看订单与钱包" : maskPhone(me.phone) + (worker ? " · 师傅" : " · 用户") + (me.verified ? " · 已实名" : " · 未实名");
        TextView subView = UiHelper.createText(requireContext(), sub, 12, 0xFF767E94);
        subView.setPadding(0, dp(6), 0, 0);
        names.addView(subView);
        // Width 0 with weight 1 makes the names fill the space between the avatar and the arrow.
        top.addView(names, new LinearLayout.LayoutParams(0, -2, 1f));
        top.addView(UiHelper.createText(requireContext(), "›", 20, 0xFFC0C4D4));
        top.setOnClickListener(new ProfileMenuClickListener(this, worker ? 11 : 0));
        header.addView(top);
        statusView = UiHelper.createText(requireContext(), "", 12, 0xFF009E7E);
        statusView.setPadding(0, dp(8), 0, 0);
        statusView.setVisibility(View.GONE);
        header.addView(statusView);
        page.addView(header);

        if (worker) {
            LinearLayout tools = card("接单工具");
            entry(tools, "去接单", 28);
            entry(tools, "我的技能类目", 12);
            entry(tools, "接单设置", 13);
            entry(tools, "新单强提醒", 23);
            entry(tools, "保证金", 16);
            // These two rows start their screens directly instead of going through a menu index.
            entryTo(tools, "收入明细", IncomeActivity.class);
            entryTo(tools, "师傅中心", WorkerCenterActivity.class);
            entry(tools, "我的评价", 20);
            entry(tools, "消息通知", 21);
            LinearLayout grow = card("成长");
            entry(grow, "师傅培训", 14);
            entry(grow, "技能学堂", 15);
            entry(grow, "激励活动", 17);
            entry(grow, "排行榜", 18);
            entry(grow, "师傅商城", 19);
        } else {
            LinearLayout orders = card("我的订单");
            LinearLayout row = new LinearLayout(requireContext());
            String[] labels = {"待支付", "进行中", "已完成", "售后"};
            // The labels map to indices 1 to 4 through i + 1, the same numbering that openSection
            // documents: 待支付 is 1 and 售后 is 4.
            for (int i = 0; i < labels.length; i++) {
                TextView item = UiHelper.createText(requireContext(), labels[i], 13, 0xFF1A1D29);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, dp(10), 0, dp(10));
                item.setOnClickListener(new ProfileMenuClickListener(this, i + 1));
                // Equal weights split the row into four equal columns.
                row.addView(item, new LinearLayout.LayoutParams(0, -2, 1f));
            }
            orders.addView(row);
            entry(orders, "开具发票", 10);
            LinearLayout services = card("我的服务");
            entry(services, "钱包", 29);
            entry(services, "地址管理", 7);
            entry(services, "邀请有礼", 8);
            entry(services, "平台公告", 9);
            entry(services, "信誉分", 27);
            entry(services, "信息服务", 24);
        }
        LinearLayout more = card("更多");
        // A worker's tools card has no wallet row, so it is added here. Users get it under 我的服务
        // instead.
        if (worker) entry(more, "钱包", 29);
        entry(more, "我的工单", 5);
        entry(more, "在线客服", 6);
        entry(more, "实验室", 26);
        entry(more, "设置", 25);
    }

    private View avatarView(Profile me) {
        String avatar = "";
        try {
            // The avatar URL comes from the saved profile JSON for the role, not from the Profile
            // argument. Any parse or type exception leaves it empty.
            JsonObject json = JsonParser.parseString(Prefs.get().profileJson(Api.roleMode)).getAsJsonObject();
            avatar = UiHelper.optString("avatar", json);
        } catch (Exception ignored) {
        }
        // The picture is used only when signed in, so a saved avatar never shows on the login
        // prompt.
        if (me != null && !avatar.isEmpty()) {
            ImageView image = new ImageView(requireContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(avatar, image, 28f);
            return image;
        }
        // Falls back to the first character of the nickname, or 我 when signed out or the nickname
        // is empty. For example, 张三 shows 张.
        TextView letter = UiHelper.createBoldText(requireContext(), me == null || me.nick == null || me.nick.isEmpty() ? "我" : me.nick.substring(0, 1), 22);
        letter.setTextColor(0xFFFFFFFF);
        letter.setGravity(Gravity.CENTER);
        letter.setBackgroundColor(0xFF009E7E);
        return letter;
    }

    private static String maskPhone(String phone) {
        // Values shorter than 7 characters are shown whole, and null is shown as empty. For
        // example, 13812345678 becomes 138****5678.
        if (phone == null || phone.length() < 7) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private LinearLayout card(String title) {
        LinearLayout card = UiHelper.createCard(requireContext());
        card.addView(UiHelper.createTitle(requireContext(), title));
        // Each card is appended as it is created, so the order of calls in render sets the order
        // on screen.
        page.addView(card);
        return card;
    }

    private LinearLayout row(LinearLayout card, String title) {
        LinearLayout row = UiHelper.createRow(requireContext());
        row.setPadding(0, dp(11), 0, dp(11));
        // The weighted title pushes the › arrow to the right edge.
        row.addView(UiHelper.createText(requireContext(), title, 15, 0xFF1A1D29), new LinearLayout.LayoutParams(0, -2, 1f));
        row.addView(UiHelper.createText(requireContext(), "›", 18, 0xFFC0C4D4));
        card.addView(row);
        return row;
    }

    private void entry(LinearLayout card, String title, int index) {
        row(card, title).setOnClickListener(new ProfileMenuClickListener(this, index));
    }

    private void entryTo(LinearLayout card, String title, Class<?> screen) {
        // The class is captured in the lambda, and each tap starts a new instance of that screen.
        row(card, title).setOnClickListener(v -> startActivity(new Intent(requireContext(), screen)));
    }

    private int dp(int value) {
        return UiHelper.dpToPxInt(requireContext(), value);
    }
}
