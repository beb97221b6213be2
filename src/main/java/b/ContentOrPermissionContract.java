package b;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Activity result contract picked by kind: 0 picks content of a MIME type (String in, Uri out),
 * 1 requests one runtime permission (String in, Boolean out).
 */
public final class ContentOrPermissionContract extends ActivityResultContract<String, Object> {
    public final int kind;
    private final ActivityResultContract delegate;

    public ContentOrPermissionContract(int kind) {
        this.kind = kind;
        this.delegate = kind == 0 ? new ActivityResultContracts.GetContent() : new ActivityResultContracts.RequestPermission();
    }

    @Override
    public Intent createIntent(Context context, String input) {
        return delegate.createIntent(context, input);
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return delegate.parseResult(resultCode, intent);
    }

    @Override
    public SynchronousResult<Object> getSynchronousResult(Context context, String input) {
        return delegate.getSynchronousResult(context, input);
    }
}
