package app.ui.dispatch;

/** Base of the screens that were written against the appcompat activity directly; the same as BaseActivity. */
public class CompatBaseActivity extends BaseActivity {
}
