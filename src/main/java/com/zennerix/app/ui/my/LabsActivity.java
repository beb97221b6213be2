package com.zennerix.app.ui.my;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.ApiTask;

import java.util.ArrayList;
import java.util.List;

import app.click.ActionClickListener2;
import app.click.ClickHandler;
import app.support.CallbackRegistry;
import app.support.RequestCallback;
import app.support.VisibilityState;
import app.ui.util.UiHelper;

/**
 * 实验室：列出后台已开放（或在测试通道开放）的功能开关，点一项进入对应功能（ActionClickListener2
 * kind 22）。开关变化时 CallbackRegistry 通知本页重排（UiActionRunnable kind 19）。
 */
public class LabsActivity extends PageActivity {
    /** Each feature the screen can list: {switch key, title, description}. */
    public static final List<String[]> ITEMS = List.of(
            new String[]{"coupon", "优惠券", "领券下单立减"},
            new String[]{"order_pay", "在线支付", "订单在线支付与钱包"},
            new String[]{"insurance", "保障服务", "购买接单保障，意外有赔付"},
            new String[]{"deposit", "接单保证金", "缴纳保证金，提升接单优先级"},
            new String[]{"invoice", "电子发票", "为已完成的订单开具发票"},
            new String[]{"incentive", "激励活动", "完成任务领取奖励"});
    /** The keys of ITEMS shown now, in list order. */
    public static final List<String> VISIBLE_KEYS = new ArrayList<>();

    public LinearLayout listLayout;
    public final Runnable featuresListener = new androidx.activity.UiActionRunnable(19, this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(0xFFF6F7FB, "实验室", new ClickHandler(9, this));
        listLayout = scrollList(root, 16, 12, 16, 16);
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);

        refreshList();
        CallbackRegistry.addListener(featuresListener);
        Api.run(new ApiTask(11), new RequestCallback());
    }

    @Override
    public void onDestroy() {
        CallbackRegistry.listeners.remove(featuresListener);
        super.onDestroy();
    }

    /** Lists the features whose switch is open, with "测试中" on those open only for testing. */
    public final void refreshList() {
        VISIBLE_KEYS.clear();
        listLayout.removeAllViews();
        for (String[] item : ITEMS) {
            VisibilityState state = CallbackRegistry.stateOf(item[0]);
            if (state == VisibilityState.HIDDEN) continue;
            VISIBLE_KEYS.add(item[0]);
            LinearLayout card = UiHelper.createCard(this);
            LinearLayout top = UiHelper.createRow(this);
            top.addView(UiHelper.createBoldText(this, item[1], 15), new LinearLayout.LayoutParams(0, -2, 1f));
            if (state == VisibilityState.TEST_ONLY) top.addView(UiHelper.createTagView(this, 0xFFB26A00, "测试中"));
            card.addView(top);
            TextView desc = UiHelper.createText(this, item[2], 12, 0xFF767E94);
            desc.setPadding(0, dp(6), 0, 0);
            card.addView(desc);
            card.setOnClickListener(new ActionClickListener2(22, this, item[0]));
            listLayout.addView(card);
        }
        if (VISIBLE_KEYS.isEmpty()) {
            TextView empty = UiHelper.createText(this, "暂无开放体验的功能", 13, 0xFF767E94);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, dp(48), 0, 0);
            listLayout.addView(empty, new LinearLayout.LayoutParams(-1, -2));
        }
    }
}
