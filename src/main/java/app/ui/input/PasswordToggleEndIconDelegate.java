/*
 * Provides a password-visibility end icon. Its checked state means the text is shown, that is, the
 * field has no PasswordTransformationMethod. setUp masks the field only when its input type is one
 * of four password variations, while tearDown masks it in every case.
 */
package app.ui.input;

import app.click.ClickHandler;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public final class PasswordToggleEndIconDelegate extends EndIconDelegate {
  /**
   * The default icon, replaced only when the constructor receives a non-zero resource id; passing
   * 0 keeps the default.
   */
  public int endIconResId = 2131165629;

  public final ClickHandler toggleClickListener = new ClickHandler(22, this);

  public EditText editText;

  public PasswordToggleEndIconDelegate(
      EndCompoundLayout inputLayout, int endIconResId) {
    super(inputLayout);
    if (endIconResId != 0) {
      this.endIconResId = endIconResId;
    }
  }

  @Override
  public int getIconContentDescriptionResource() {
    return 2131755178;
  }

  @Override
  public int getIconDrawableResource() {
    return endIconResId;
  }

  @Override
  public void onEditTextAttached(EditText editText) {
    this.editText = editText;
    refreshIconState();
  }

  @Override
  public void beforeEditTextChanged() {
    refreshIconState();
  }

  @Override
  public View.OnClickListener getOnIconClickListener() {
    return toggleClickListener;
  }

  @Override
  public boolean isIconCheckable() {
    return true;
  }

  @Override
  public boolean isIconChecked() {
    // With no field attached this returns true, so the icon reads as checked until a field is set.
    return !(editText != null
        && editText.getTransformationMethod() instanceof PasswordTransformationMethod);
  }

  private void updatePasswordTransformation() {
    if (editText != null
        && (editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD
            || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
            || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            || editText.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
      editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }

  @Override
  public void setUp() {
    updatePasswordTransformation();
  }

  @Override
  public void tearDown() {
    // Masking is restored on tear-down regardless of input type, so the field does not remain
    // readable after the delegate is removed.
    if (editText != null) {
      editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }
}
