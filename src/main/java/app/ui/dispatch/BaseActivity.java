package app.ui.dispatch;

import androidx.appcompat.app.AppCompatActivity;

/** Common base of the app's screens: an AppCompatActivity (fragments, back dispatcher, material theme). */
public class BaseActivity extends AppCompatActivity {
}
