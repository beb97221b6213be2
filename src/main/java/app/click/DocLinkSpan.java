/*
 * Clickable text span that, when tapped, starts the document screen from the held activity with
 * its stored title and address through DocActivity.newIntent.
 */
package app.click;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zennerix.app.ui.common.DocActivity;

/** 协议文案中的可点链接：点击以标题和地址打开文档页。kind 只标明来源页面，不改变行为。 */
public final class DocLinkSpan extends ClickableSpan {
    public final Activity activity;
    public final String title;
    public final String url;
    public final int kind;

    public DocLinkSpan(Activity activity, String title, String url, int kind) {
        this.activity = activity;
        this.title = title;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onClick(View widget) {
        // The span keeps a reference to the activity, so any text holding the span also keeps that
        // activity reachable.
        activity.startActivity(DocActivity.newIntent(activity, title, url));
    }
}
