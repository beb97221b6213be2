package pickers;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches a ready-made image picker intent and returns the picked images as a list of Uris, empty
 * when the picker was cancelled. With multiple set (1) every item of a multi-selection is returned;
 * otherwise only the first image.
 */
public final class PickContract extends ActivityResultContract<Intent, List<Uri>> {
    public final int multiple;

    public PickContract(int multiple) {
        this.multiple = multiple;
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public List<Uri> parseResult(int resultCode, Intent intent) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return uris;
        }
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && intent.getData() != null) {
            uris.add(intent.getData());
        }
        if (multiple == 0 && uris.size() > 1) {
            return new ArrayList<>(uris.subList(0, 1));
        }
        return uris;
    }
}
