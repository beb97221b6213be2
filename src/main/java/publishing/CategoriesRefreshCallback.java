package publishing;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.List;

/** Takes the freshly loaded categories into the publish form and redraws its summary from them. */
public final class CategoriesRefreshCallback implements Api.Cb {
    public final PublishActivity activity;

    public CategoriesRefreshCallback(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object categories) {
        if (activity.isFinishing()) return;
        activity.categories = (List<Category>) categories;
        activity.refreshSummary();
    }

    /** The form keeps working with the cached categories. */
    @Override
    public void fail(String message) {
    }
}
