package com.zennerix.app.ui.my;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;

import java.util.ArrayList;

import app.click.ClickHandler;
import app.net.ApiRequest;
import app.net.TrainingRefreshCallback;
import app.scroll.TypedAdapter;
import app.ui.util.UiHelper;

/**
 * 师傅培训：必修课进度和课程列表。点开一门课阅读满规定秒数后可提交学完（ActionClickListener2
 * kind 26、CountdownTicker），必修课学完才能上线接单。
 */
public class TrainingActivity extends PageActivity {
    public static final int DEFAULT_TAB = 0;
    public static final int DEFAULT_MODE = 0;

    public final ArrayList<JsonObject> courses = new ArrayList<>();
    public TextView progressView;
    public TypedAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.applyLightStatusBar(this);
        LinearLayout root = page(0xFFF6F7FB, "师傅培训", new ClickHandler(13, this));
        progressView = UiHelper.createText(this, "加载中…", 13, 0xFF0C8A76);
        progressView.setPadding(dp(16), dp(12), dp(16), dp(8));
        root.addView(progressView);

        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TypedAdapter(this, 12);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        UiHelper.applyWindowInsets(this, root.getChildAt(0), 8);

        Api.run(new ApiRequest(5), new TrainingRefreshCallback(this));
    }
}
