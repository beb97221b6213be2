package app.ui.publish;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import app.home.HomeFragment;

import java.util.function.BiConsumer;

/**
 * What a picker hands back, by kind: 0 a category picked on the publish screen (selected there
 * and the form moves on), 1 a start time (hour, minute) on the publish screen, 2 a category
 * picked on the home page (the publish screen opens with it).
 */
public final class PublishResultCallback implements BiConsumer<Object, Object> {
    public final int kind;
    public final Object target;

    public PublishResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object first, Object second) {
        switch (kind) {
            case 0: {
                PublishActivity a = (PublishActivity) target;
                a.selectCategory(((Category) first).id, ((Category.Sub) second).id, true);
                return;
            }
            case 1: {
                PublishActivity a = (PublishActivity) target;
                a.startHour = (Integer) first;
                a.startMinute = (Integer) second;
                // A chosen start makes it a scheduled service, whose date row is shown from now on.
                a.immediateService = false;
                a.dateSection.setVisibility(View.VISIBLE);
                // The end follows from the chosen duration.
                a.setDuration(a.durationMinutes);
                a.markDirty();
                return;
            }
            default: {
                HomeFragment fragment = (HomeFragment) target;
                fragment.startActivity(new Intent(fragment.requireContext(), PublishActivity.class)
                        .putExtra("majorId", ((Category) first).id)
                        .putExtra("subId", ((Category.Sub) second).id));
            }
        }
    }
}
