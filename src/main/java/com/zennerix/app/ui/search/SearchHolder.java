package com.zennerix.app.ui.search;

import android.content.Context;

/** 搜索结果列表的宿主：行点击从这个 context 打开下一个页面。 */
public final class SearchHolder {
    public final Context context;

    public SearchHolder(Context context) {
        this.context = context;
    }
}
