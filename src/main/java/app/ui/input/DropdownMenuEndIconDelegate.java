/*
 * Runs the end icon of an exposed dropdown, whose field must be an AutoCompleteTextView. Icon
 * clicks, touches and accessibility events toggle the popup through toggleDropdown, which flips
 * dropdownShowing and shows or dismisses the list. dropdownDismissed and lastTouchTime work
 * together so that one toggle arriving within 300 ms of a recorded dismissal is skipped. setUp
 * creates the fade animators and the AccessibilityManager. setDropdownShowing,
 * onPopulateAccessibilityEvent and afterEditTextChanged dereference these, so setUp has to run
 * before any of them.
 */
package app.ui.input;

import app.accessibility.NodeInfoWrapper;
import app.anim.Interpolators;
import app.click.ClickHandler;
import app.food.callback.FocusChangeHandler;
import app.shop.callbacks.SummaryCallback;
import app.callback.CallbackRouter;
import app.drawable.AnimatorEndListener;
import app.home.TagSelectListener;
import app.support.AnimatorUpdateRouter;
import app.theme.ThemeAttrs;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

public final class DropdownMenuEndIconDelegate extends EndIconDelegate {

  /**
   * Both durations read one theme attribute, falling back to 67 ms for fade-in and 50 ms for
   * fade-out.
   */
  public final int fadeInDuration;
  public final int fadeOutDuration;
  public final TimeInterpolator fadeInterpolator;

  public final ClickHandler clickListener = new ClickHandler(21, this);
  public final FocusChangeHandler focusChangeListener = new FocusChangeHandler(3, this);
  public final CallbackRouter callbackRouter = new CallbackRouter(21, this);

  public AutoCompleteTextView autoCompleteTextView;
  /**
   * When true, the next toggleDropdown call within 300 ms of lastTouchTime only clears this flag
   * and does not toggle.
   */
  public boolean dropdownDismissed;
  public boolean dropdownFocused;
  /**
   * Tracks whether the popup is meant to be open. isIconChecked reports it, and setDropdownShowing
   * is the only place in this class that writes it.
   */
  public boolean dropdownShowing;
  public AccessibilityManager accessibilityManager;
  public ValueAnimator fadeInAnimator;
  public ValueAnimator fadeOutAnimator;

  /**
   * Starts at Long.MAX_VALUE, so the first difference now minus lastTouchTime is negative and the
   * first toggle is never blocked.
   */
  public long lastTouchTime = Long.MAX_VALUE;

  public DropdownMenuEndIconDelegate(EndCompoundLayout inputLayout) {
    super(inputLayout);

    fadeInDuration =
        ThemeAttrs.resolveInteger(
            inputLayout.getContext(),
            2130903849,
            67);
    fadeOutDuration =
        ThemeAttrs.resolveInteger(
            inputLayout.getContext(),
            2130903849,
            50);
    fadeInterpolator =
        ThemeAttrs.resolveInterpolator(
            inputLayout.getContext(),
            2130903858,
            Interpolators.FADE_INTERPOLATOR);
  }

  @Override
  public boolean isModeSupported(int endIconMode) {
    // Any end-icon mode except 0 is accepted.
    return endIconMode != 0;
  }

  @Override
  public int getIconContentDescriptionResource() {
    return 2131755059;
  }

  @Override
  public int getIconDrawableResource() {
    return 2131166113;
  }

  @Override
  public View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
    return focusChangeListener;
  }

  @Override
  public View.OnClickListener getOnIconClickListener() {
    return clickListener;
  }

  @Override
  public CallbackRouter getCallbackRouter() {
    return callbackRouter;
  }

  @Override
  public boolean isIconChecked() {
    return dropdownShowing;
  }

  @Override
  public boolean isIconActivated() {
    return dropdownFocused;
  }

  @Override
  public void onEditTextAttached(EditText editText) {
    // Any other EditText type fails at once, because the popup, threshold and dismiss-listener
    // calls below belong to AutoCompleteTextView.
    if (!(editText instanceof AutoCompleteTextView)) {
      throw new RuntimeException(
          "EditText needs to be an AutoCompleteTextView if an Exposed Dropdown Menu is being used.");
    }
    autoCompleteTextView = (AutoCompleteTextView) editText;
    autoCompleteTextView.setOnTouchListener(
        new TagSelectListener(1, this));
    autoCompleteTextView.setOnDismissListener(new DropdownDismissListener(this));
    autoCompleteTextView.setThreshold(0);

    // Remove the error icon.
    textInputLayout.setErrorIconDrawable(null);

    // A non-editable field under touch exploration keeps the end icon out of accessibility.
    if (!ThemeAttrs.isEditable(editText) && accessibilityManager.isTouchExplorationEnabled()) {
      endIconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    textInputLayout.setEndIconVisible(true);
  }

  @Override
  public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
    // Only non-editable dropdowns react here, and only while accessibility is enabled.
    if (!accessibilityManager.isEnabled() || ThemeAttrs.isEditable(autoCompleteTextView)) {
      return;
    }
    // A click, or accessibility focus while the popup is expected but not showing, toggles the dropdown.
    boolean isDropdownPopupDismissed =
        event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED
            && dropdownShowing
            && !autoCompleteTextView.isPopupShowing();
    if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED || isDropdownPopupDismissed) {
      // After the toggle, the flag and timestamp are set, so the next toggleDropdown call within
      // 300 ms is skipped instead of undoing this one.
      toggleDropdown();
      dropdownDismissed = true;
      lastTouchTime = System.currentTimeMillis();
    }
  }

  @Override
  public void onInitializeAccessibilityNodeInfo(NodeInfoWrapper info) {
    // A non-editable field is announced with the Spinner class name. The hint is cleared whenever
    // the node reports it as showing, read through the platform API from Android O onward and
    // through a node property before that.
    if (!ThemeAttrs.isEditable(autoCompleteTextView)) {
      info.setClassName(Spinner.class.getName());
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? info.nodeInfo.isShowingHintText()
        : info.getBooleanProperty(4)) {
      info.setHintText(null);
    }
  }

  @Override
  public void afterEditTextChanged() {
    // Under touch exploration, an editable field whose icon lacks focus has its popup dismissed on
    // every text change; the posted callback then runs from the field's queue.
    if (accessibilityManager.isTouchExplorationEnabled()
        && ThemeAttrs.isEditable(autoCompleteTextView)
        && !endIconView.hasFocus()) {
      autoCompleteTextView.dismissDropDown();
    }
    autoCompleteTextView.post(new SummaryCallback(10, this));
  }

  @Override
  public void setUp() {
    // Both fade animators feed the same update router; only the fade-out animator also has an end
    // listener.
    fadeInAnimator = ValueAnimator.ofFloat(0f, 1f);
    fadeInAnimator.setInterpolator(fadeInterpolator);
    fadeInAnimator.setDuration(fadeInDuration);
    fadeInAnimator.addUpdateListener(
        new AnimatorUpdateRouter(3, this));

    fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f);
    fadeOutAnimator.setInterpolator(fadeInterpolator);
    fadeOutAnimator.setDuration(fadeOutDuration);
    fadeOutAnimator.addUpdateListener(
        new AnimatorUpdateRouter(3, this));
    fadeOutAnimator.addListener(
        new AnimatorEndListener(11, this));

    accessibilityManager =
        (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
  }

  @Override
  public void tearDown() {
    if (autoCompleteTextView != null) {
      autoCompleteTextView.setOnTouchListener(null);
      autoCompleteTextView.setOnDismissListener(null);
    }
  }

  public void toggleDropdown() {
    if (autoCompleteTextView == null) {
      return;
    }
    // A dismissal recorded more than 300 ms ago (or in the future) no longer blocks the toggle.
    long dt = System.currentTimeMillis() - lastTouchTime;
    boolean shouldToggle = dt < 0 || dt > 300;
    if (shouldToggle) {
      dropdownDismissed = false;
    }

    if (!dropdownDismissed) {
      setDropdownShowing(!dropdownShowing);
      if (dropdownShowing) {
        // The field takes focus before the list is shown.
        autoCompleteTextView.requestFocus();
        autoCompleteTextView.showDropDown();
      } else {
        autoCompleteTextView.dismissDropDown();
      }
    } else {
      dropdownDismissed = false;
    }
  }

  public void setDropdownShowing(boolean isShowing) {
    // Calls that repeat the current value do nothing. On a real change, fade-in is cancelled and
    // fade-out is started, whichever direction the change goes.
    if (dropdownShowing != isShowing) {
      dropdownShowing = isShowing;
      fadeInAnimator.cancel();
      fadeOutAnimator.start();
    }
  }
}
