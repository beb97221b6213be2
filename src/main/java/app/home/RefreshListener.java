/*
 * Runs on a pull-down. It reloads the categories, whose callback stops the spinner, and it
 * requests banners only when the banner flipper exists, so a screen without a carousel skips that
 * call.
 */
package app.home;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;

import app.grab.ApiRequest;

/** 首页下拉刷新：重新拉取分类和横幅，分类结果结束刷新动画。 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final HomeFragment fragment;

    public RefreshListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        Categories.refresh(new CategoriesCallback(fragment));
        if (fragment.bannerFlipper != null) {
            Api.run(new ApiRequest(8), new BannerCallback(fragment));
        }
    }
}
