/*
 * Exposes the dialogs of PickerUtils under the method names callers use. Each method except
 * setupSheet passes its arguments unchanged to a single PickerUtils method and adds no logic of
 * its own. Several names reach the same target: showDialog, the eight-argument showConfirm and
 * showConfirmDialog all call showMessageDialog, and showPicker and showOptionSheet both call
 * showChoiceDialog. setupSheet instead attaches a SheetExpandListener itself.
 */
package app.support;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import app.ui.publish.PublishResultCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.function.Consumer;

/**
 * The app's dialogs. They are built by PickerUtils (same dialogs, same tracked currentDialog and
 * categoryDialog); the callers reach them through this name and several of them under other
 * method names, which are kept here as the PickerUtils call they stand for.
 */
public abstract class DialogUtils extends PickerUtils {

    /** Read by callers only to make sure this class is loaded; nothing is kept in them. */
    public static final WeakReference activityRef = new WeakReference<>(null);
    public static final WeakReference dialogRefs = new WeakReference<>(null);

    /**
     * Converts dp to pixels through the inherited dpToPx, for callers that use the short name.
     */
    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * setTitle and styleTitle both go straight to bindTitle, so they cannot differ in effect.
     */
    public static void setTitle(TextView titleView, String title) {
        bindTitle(titleView, title);
    }

    public static void styleTitle(TextView titleView, String title) {
        bindTitle(titleView, title);
    }

    /**
     * Takes a BackDismissDialog and passes skipCollapse as configureDialog's second argument. A
     * plain BottomSheetDialog goes through setupSheet below instead.
     */
    public static void configureSheet(BackDismissDialog dialog, boolean skipCollapse) {
        configureDialog(dialog, skipCollapse);
    }

    /** For sheets built outside this class: expands the sheet when it shows. */
    public static void setupSheet(BottomSheetDialog dialog, boolean hideable) {
        // A Dialog keeps a single OnShowListener, so this replaces any show listener already set
        // on the sheet.
        dialog.setOnShowListener(new SheetExpandListener(hideable));
    }

    public static void showAlert(Context context, String presetId, String title, String body) {
        showInfoDialog(context, presetId, title, body);
    }

    public static void showDialog(Context context, String presetId, String title, String body,
                                  String primaryText, String secondaryText, boolean dangerPrimary, Runnable onConfirm) {
        showMessageDialog(context, presetId, title, body, primaryText, secondaryText, dangerPrimary, onConfirm);
    }

    public static void showConfirm(Context context, String presetId, String title, String body,
                                   String primaryText, String secondaryText, boolean dangerPrimary, Runnable onConfirm) {
        showMessageDialog(context, presetId, title, body, primaryText, secondaryText, dangerPrimary, onConfirm);
    }

    /**
     * With no secondaryText, this resolves to the seven-argument showConfirmDialog inherited from
     * PickerUtils. This class declares only the eight-argument one.
     */
    public static void showConfirm(Context context, String presetId, String title, String body,
                                   String primaryText, boolean dangerPrimary, Runnable onConfirm) {
        showConfirmDialog(context, presetId, title, body, primaryText, dangerPrimary, onConfirm);
    }

    /** Asks for the face-recognition consent, then runs onAgree. */
    public static void showConfirm(Context context, Runnable onAgree) {
        requestFaceConsent(context, onAgree);
    }

    /**
     * The eight-argument showConfirmDialog behaves exactly like showDialog and the eight-argument
     * showConfirm.
     */
    public static void showConfirmDialog(Context context, String presetId, String title, String body,
                                         String primaryText, String secondaryText, boolean dangerPrimary, Runnable onConfirm) {
        showMessageDialog(context, presetId, title, body, primaryText, secondaryText, dangerPrimary, onConfirm);
    }

    /**
     * showPicker and showOptionSheet are interchangeable. callback is a raw Consumer and receives
     * whatever showChoiceDialog hands back.
     */
    public static void showPicker(Context context, String title, String subtitle, List items, Consumer callback) {
        showChoiceDialog(context, title, subtitle, items, callback);
    }

    public static void showOptionSheet(Context context, String title, String subtitle, List items, Consumer callback) {
        showChoiceDialog(context, title, subtitle, items, callback);
    }

    public static void showReasonInput(Context context, String title, String hint, String defaultText,
                                       List suggestions, Consumer callback) {
        showInputWithSuggestions(context, title, hint, defaultText, suggestions, callback);
    }

    /**
     * owner is forwarded to showQuoteDialog as is. currentPrice and etaMinutes are boxed, so null
     * can pass through to it.
     */
    public static void showPriceDialog(Context context, androidx.fragment.app.DialogAction owner, Double currentPrice,
                                       Integer etaMinutes, String remark) {
        showQuoteDialog(context, owner, currentPrice, etaMinutes, remark);
    }

    /**
     * No comparison happens here: marketPrice, currentPrice, confirmText and callback all go to
     * showPublishPriceDialog unchanged.
     */
    public static void showLowPriceWarning(PublishActivity context, double marketPrice, double currentPrice,
                                           String confirmText, ValueCallback callback) {
        showPublishPriceDialog(context, marketPrice, currentPrice, confirmText, callback);
    }

    /**
     * The category list, the current id and the PublishResultCallback go to showCategoryPicker
     * unchanged.
     */
    public static void showResultDialog(Context context, List<Category> categories, int currentCategoryId,
                                        PublishResultCallback callback) {
        showCategoryPicker(context, categories, currentCategoryId, callback);
    }
}
