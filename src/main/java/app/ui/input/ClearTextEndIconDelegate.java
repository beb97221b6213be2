/*
 * Drives a clear-text end icon that should show only while the field or the icon has focus and the
 * field holds text. setUp builds a scale-and-fade-in set and a fade-out animator, and it must run
 * before animateToState, which uses both. Text edits drive the animation only while no suffix text
 * is set, and suffix visibility changes drive it only while one is. The field and the icon share
 * one focus listener.
 */
package app.ui.input;

import app.anim.Interpolators;
import app.click.ClickHandler;
import app.food.callback.FocusChangeHandler;
import app.shop.callbacks.SummaryCallback;
import app.theme.ThemeAttrs;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;

public final class ClearTextEndIconDelegate extends EndIconDelegate {
  public final TimeInterpolator fadeInterpolator;
  public final TimeInterpolator scaleInterpolator;
  /**
   * Both durations read the same theme attribute; only their fallbacks differ, 100 ms for the fade
   * and 150 ms for the scale.
   */
  public final int fadeInDuration;

  public final int scaleInDuration;

  public final ClickHandler endIconClickListener =
      new ClickHandler(20, this);
  public final FocusChangeHandler focusChangeListener = new FocusChangeHandler(2, this);

  public EditText editText;
  public AnimatorSet animatorSet;
  public ValueAnimator animator;

  public ClearTextEndIconDelegate(EndCompoundLayout inputLayout) {
    super(inputLayout);

    fadeInDuration =
        ThemeAttrs.resolveInteger(
            inputLayout.getContext(),
            2130903849,
            100);
    scaleInDuration =
        ThemeAttrs.resolveInteger(
            inputLayout.getContext(),
            2130903849,
            150);
    fadeInterpolator =
        ThemeAttrs.resolveInterpolator(
            inputLayout.getContext(),
            2130903858,
            Interpolators.FADE_INTERPOLATOR);
    scaleInterpolator =
        ThemeAttrs.resolveInterpolator(
            inputLayout.getContext(),
            2130903856,
            Interpolators.SCALE_INTERPOLATOR);
  }

  @Override
  public void afterEditTextChanged() {
    // While suffix text is present, onSuffixVisibilityChanged drives the animation instead, so
    // text edits are ignored here.
    if (endLayout.suffixText != null) {
      return;
    }
    final boolean endIconVisible = shouldShowEndIcon();
    animateToState(endIconVisible);
  }

  /**
   * Returns false until an EditText is attached. A focused but empty field also gives false;
   * typing one character turns it true.
   */
  public boolean shouldShowEndIcon() {
    return editText != null
        && ((editText.hasFocus() || endIconView.hasFocus())
            && editText.getText().length() > 0);
  }

  @Override
  public int getIconContentDescriptionResource() {
    return 2131755055;
  }

  @Override
  public int getIconDrawableResource() {
    return 2131166116;
  }

  @Override
  public View.OnFocusChangeListener getOnEditTextFocusChangeListener() {
    return focusChangeListener;
  }

  @Override
  public View.OnFocusChangeListener getOnIconViewFocusChangeListener() {
    return focusChangeListener;
  }

  @Override
  public View.OnClickListener getOnIconClickListener() {
    return endIconClickListener;
  }

  @Override
  public void onEditTextAttached(EditText editText) {
    this.editText = editText;
    // Sets the starting visibility directly from the field's current focus and text.
    textInputLayout.setEndIconVisible(shouldShowEndIcon());
  }

  @Override
  public void setUp() {
    // On the show path, a 0.8-to-1 value drives the scale and a 0-to-1 value drives the fade,
    // played together; the hide path below runs the fade value back from 1 to 0.
    ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.8f, 1f);
    scaleAnimator.setInterpolator(scaleInterpolator);
    scaleAnimator.setDuration(scaleInDuration);
    scaleAnimator.addUpdateListener(
        new IconUpdateListener(this, 1));

    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
    fadeAnimator.setInterpolator(fadeInterpolator);
    fadeAnimator.setDuration(fadeInDuration);
    fadeAnimator.addUpdateListener(
        new IconUpdateListener(this, 0));

    animatorSet = new AnimatorSet();
    animatorSet.playTogether(scaleAnimator, fadeAnimator);
    animatorSet.addListener(
        new ClearIconAnimatorListener(this, 0));

    animator = ValueAnimator.ofFloat(1F, 0f);
    animator.setInterpolator(fadeInterpolator);
    animator.setDuration(fadeInDuration);
    animator.addUpdateListener(
        new IconUpdateListener(this, 0));
    animator.addListener(
        new ClearIconAnimatorListener(this, 1));
  }

  @Override
  public void tearDown() {
    if (editText != null) {
      // Posted rather than run directly, so it executes from the field's message queue after the
      // current call returns.
      editText.post(
          new SummaryCallback(9, this));
    }
  }

  @Override
  public void onSuffixVisibilityChanged(boolean isEndIconVisible) {
    if (endLayout.suffixText == null) {
      return;
    }
    animateToState(isEndIconVisible);
  }

  public void animateToState(boolean isVisible) {
    // Jump straight to the end when the icon is already in the requested state.
    boolean wasVisible = endLayout.isEndIconVisible() == isVisible;
    // A show request is ignored while the show set is still running, so repeated keystrokes do not
    // restart it. Otherwise the opposite animation is cancelled first. When wasVisible is true,
    // calling end right after start snaps the animation to its final values.
    if (isVisible && !animatorSet.isRunning()) {
      animator.cancel();
      animatorSet.start();
      if (wasVisible) {
        animatorSet.end();
      }
    } else if (!isVisible) {
      animatorSet.cancel();
      animator.start();
      if (wasVisible) {
        animator.end();
      }
    }
  }
}
