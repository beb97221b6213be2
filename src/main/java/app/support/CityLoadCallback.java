package app.support;

import com.zennerix.app.data.Api;

/**
 * 城市列表预加载的回调。ApiTask 10 已在后台把结果存进 CityRegions，这里没有界面要更新；
 * 失败时缓存保持为空，首页下次创建时会再请求。
 */
public final class CityLoadCallback implements Api.Cb {

    @Override
    public void ok(Object data) {
        // ApiTask 10 has already stored the cities.
    }

    @Override
    public void fail(String msg) {
        // The cache stays empty, so the next home screen asks again.
    }
}
