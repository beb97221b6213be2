/*
 * Runs one detail-screen action chosen by kind, so a single Runnable class can be handed to
 * dialogs and callbacks. Some kinds chain. Kind 1 asks for face consent and then runs kind 2,
 * which starts the face check. Kind 16 waits on runAfterLocate and then runs kind 15, which
 * submits the done report. Kinds 10, 12, 13 and 14 open the camera into a fresh cache file whose
 * URI is stored on the activity before launch. The other kinds start a request, open a photo
 * picker, start delivery, or show the payment sheet.
 */
package app.detail.click;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

import app.support.DialogUtils;
import app.support.PaymentSheet;

import java.io.File;

public final class DetailActionRunnable implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 16 reaches the default payment branch.
     */
    public final int kind;

    public final DetailActivity activity;

    public DetailActionRunnable(DetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        DetailActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.startActivity(new Intent(activity, VerifyActivity.class));
                return;
            }
            case 1: {
                // The face check does not start here; it starts only when the consent dialog runs
                // the kind 2 runnable.
                DialogUtils.requestFaceConsent(activity, new DetailActionRunnable(activity, 2));
                return;
            }
            case 2: {
                Api.run(new com.zennerix.app.data.ApiTask(14), new FaceCheckStartCallback(activity));
                return;
            }
            case 3: {
                activity.showDonePhotoPicker();
                return;
            }
            case 4: {
                activity.showPickupPhotoPicker();
                return;
            }
            case 5: {
                activity.showDeliverPhotoPicker();
                return;
            }
            case 6: {
                activity.startDelivery();
                return;
            }
            case 7: {
                // The confirm, accept and done submissions go through submitOnce with their own
                // key strings, while kinds 2, 9 and 11 call Api.run directly.
                activity.submitOnce(new DetailOrderRequest(activity, 6), new ConfirmDoneCallback(activity), "confirm");
                return;
            }
            case 8: {
                activity.submitOnce(new DetailOrderRequest(activity, 8), new AcceptOrderCallback(activity), "accept");
                return;
            }
            case 9: {
                Api.run(new DetailOrderRequest(activity, 7), new DetailLoadCallback(activity));
                return;
            }
            case 10: {
                Intent intent3 = new Intent("android.media.action.IMAGE_CAPTURE");
                // Checking for a camera app first means no cache file or URI is created when
                // nothing can take the picture, and the user is pointed to the gallery instead.
                if (intent3.resolveActivity(activity.getPackageManager()) == null) {
                    activity.showToast("未找到相机应用，请从相册选择");
                    return;
                }
                try {
                    File dir = new File(activity.getCacheDir(), "images");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The millisecond timestamp gives each capture its own file name, so a retake
                    // does not overwrite an earlier photo.
                    File gfile = new File(dir, "done_" + System.currentTimeMillis() + ".jpg");
                    // The authority is the package name plus ".fileprovider"; if no matching
                    // provider is configured, getUriForFile throws and the catch below runs.
                    Uri fileProviderUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", gfile);
                    // The URI is kept on the activity because the camera writes the image to the
                    // "output" location rather than handing it back, so code handling the result
                    // needs this URI to find the photo.
                    activity.imageUri = fileProviderUri;
                    intent3.putExtra("output", fileProviderUri);
                    intent3.addFlags(3);
                    activity.galleryLauncher.launch(intent3);
                } catch (Exception ex) {
                    // Clearing the stored URI on failure keeps a later result from pointing at a
                    // file that was never written.
                    activity.imageUri = null;
                    activity.showToast("相机启动失败，请从相册选择");
                }
                return;
            }
            case 11: {
                Api.run(new DetailOrderRequest(activity, 9), new DetailActionCallback(activity));
                return;
            }
            case 12: {
                Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent2.resolveActivity(activity.getPackageManager()) == null) {
                    activity.showToast("未找到相机应用，请从相册选择");
                    return;
                }
                try {
                    File dir = new File(activity.getCacheDir(), "images");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Same flow as kind 10 with a pickup_ prefix, storing into cameraUri and
                    // launching through cameraLauncher.
                    File gfile = new File(dir, "pickup_" + System.currentTimeMillis() + ".jpg");
                    Uri fileProviderUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", gfile);
                    activity.cameraUri = fileProviderUri;
                    intent2.putExtra("output", fileProviderUri);
                    intent2.addFlags(3);
                    activity.cameraLauncher.launch(intent2);
                } catch (Exception ex) {
                    activity.cameraUri = null;
                    activity.showToast("相机启动失败，请从相册选择");
                }
                return;
            }
            case 13: {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    activity.showToast("未找到相机应用，请从相册选择");
                    return;
                }
                try {
                    File dir = new File(activity.getCacheDir(), "images");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Same flow again with a deliver_ prefix, storing into avatarUri and launching
                    // through locationLauncher.
                    File gfile = new File(dir, "deliver_" + System.currentTimeMillis() + ".jpg");
                    Uri fileProviderUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", gfile);
                    activity.avatarUri = fileProviderUri;
                    intent.putExtra("output", fileProviderUri);
                    intent.addFlags(3);
                    activity.locationLauncher.launch(intent);
                } catch (Exception ex) {
                    activity.avatarUri = null;
                    activity.showToast("相机启动失败，请从相册选择");
                }
                return;
            }
            case 14:
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    activity.showToast("未找到相机应用，请从相册选择");
                } else {
                    try {
                        File dir = new File(activity.getCacheDir(), "images");
                        // Unlike the other camera kinds, this one goes on only if the directory
                        // exists or was just created, and otherwise stops with its own toast.
                        if (dir.exists() || dir.mkdirs()) {
                            File gfile = new File(dir, "mat_" + System.currentTimeMillis() + ".jpg");
                            Uri fileProviderUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", gfile);
                            activity.photoUri = fileProviderUri;
                            intent.putExtra("output", fileProviderUri);
                            intent.addFlags(3);
                            activity.showToast("正在打开相机…");
                            activity.launcher.launch(intent);
                        } else {
                            activity.showToast("无法创建暂存目录，请从相册选择");
                        }
                    } catch (Exception ex) {
                        activity.photoUri = null;
                        // The toast shows the exception message, or the exception's simple class
                        // name when the message is null.
                        activity.showToast("相机启动失败：" + (ex.getMessage() == null ? ex.getClass().getSimpleName() : ex.getMessage()));
                    }
                }
                return;
            case 15:
                activity.submitOnce(new DetailOrderRequest(activity, 11), new SubmitOrderCallback(activity), "done");
                return;
            case 16:

                // The kind 15 submission is wrapped so it runs only when runAfterLocate invokes
                // it.
                activity.runAfterLocate(new DetailActionRunnable(activity, 15));
                return;
            default:
                Order o = activity.order;
                // The payment sheet opens only when an order is loaded and has a reward; otherwise
                // the action does nothing.
                if (o != null && o.reward != null) {
                    DetailResultCallback optionCallback = new DetailResultCallback(activity, 7);
                    PaymentSheet.showPaySheet(activity, o, optionCallback);
                }
                return;
        }
    }
}
