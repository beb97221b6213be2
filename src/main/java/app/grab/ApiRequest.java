package app.grab;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

/**
 * One backend call of the user and worker screens, picked by kind:
 * 0 refreshes the signed-in profile, 1 and 6 load the announcements, 3 starts a face liveness
 * check (its token), 4 refreshes the profile after going on or off line, 7 looks up the city of
 * the device, 8 loads the home banners, 14 loads the conversations, 27 marks the notices read,
 * 29 loads the notification preferences.
 */
public final class ApiRequest implements Callable<Object> {
    public final int kind;

    public ApiRequest(int kind) {
        this.kind = kind;
    }

    @Override
    public Object call() throws Exception {
        switch (kind) {
            case 0:
            case 4:
                return Api.refreshMe();
            case 1:
            case 6:
                return Api.announcements();
            case 3:
                return Api.liveness();
            case 7:
                return Api.request("GET", "/api/geo/city", null);
            case 8:
                return Api.request("GET", "/api/banners?role=" + Api.roleMode, null);
            case 14:
                return Api.conversations();
            case 27:
                return Api.request("POST", "/api/notices/read", null);
            case 29:
                return Api.request("GET", "/api/me/notify-prefs", null);
            default:
                throw new IllegalArgumentException("unknown request " + kind);
        }
    }
}
