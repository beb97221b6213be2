/*
 * Span for the three agreement links: kind picks one fixed title and address pair, and a click
 * opens that pair in the document screen.
 */
package app.click;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zennerix.app.ui.common.DocActivity;

/** 登录与开通页中《用户协议》《隐私政策》《信息服务协议》链接：kind 选协议，点击打开文档页。 */
public final class LinkSpan extends ClickableSpan {
    public final Activity activity;
    public final int kind;

    public LinkSpan(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View widget) {
        // 0 is the user agreement, 1 the privacy policy, any other kind the information-service
        // agreement.
        if (kind == 0) {
            // Each branch passes DocActivity a fixed title and a fixed address, so changing one
            // pair leaves the other kinds untouched.
            activity.startActivity(DocActivity.newIntent(activity, "用户协议", "https://app.example/agreement"));
        } else if (kind == 1) {
            activity.startActivity(DocActivity.newIntent(activity, "隐私政策", "https://app.example/privacy"));
        } else {
            activity.startActivity(DocActivity.newIntent(activity, "信息服务协议", "https://app.example/information-service"));
        }
    }
}
