/*
 * Ends the pull-to-refresh spinner whether the call succeeds or fails. On success it reloads
 * HomeFragment.categories and rebuilds the grid. Both methods do nothing once the fragment is
 * detached.
 */
package app.home;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;

/** 分类刷新结果：成功时用最新分类重建首页宫格；无论成败都结束下拉刷新。 */
public final class CategoriesCallback implements Api.Cb {
    public final HomeFragment fragment;

    public CategoriesCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void ok(Object data) {
        if (!fragment.isAdded()) return;
        fragment.refreshLayout.setRefreshing(false);
        // The callback's data argument is ignored; the fresh list is read from the Categories
        // store instead.
        fragment.categories = Categories.get();
        fragment.buildCategoryGrid();
    }

    @Override
    public void fail(String msg) {
        if (!fragment.isAdded()) return;
        // The grid keeps the categories it already shows.
        fragment.refreshLayout.setRefreshing(false);
    }
}
