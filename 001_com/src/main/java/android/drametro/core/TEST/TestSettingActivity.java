/*
 * Shows the stored test address in a text field when the screen is created. The save button writes
 * the trimmed text back to the app preferences, shows a confirmation toast and closes the screen.
 */
package android.drametro.core.TEST;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.R;
import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.common.utils.ToastUtils;
import android.drametro.core.common.widgets.titlebar.TitleBar;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Developer settings of debuggable builds: the test main address that requests use instead of the
 * configured one (kept in the app preferences under {@value #KEY_TEST_MAIN_URL}; empty means the
 * configured address).
 */
public class TestSettingActivity extends Activity {

    /**
     * The string is the stored preference key, so changing it makes any address saved under the
     * old key unreadable.
     */
    public static final String KEY_TEST_MAIN_URL = "key_test_main_url_new";

    private EditText mMainUrl;

    public static void launch(Activity from) {
        from.startActivity(new Intent(from, TestSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_test_setting);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText(R.string.core_test_setting_title);
        titleBar.enableBackFinish(this);

        mMainUrl = (EditText) findViewById(R.id.core_test_setting_main_url);
        // getSharedPrefencesValue gives "" when nothing is stored, so the field starts empty
        // rather than showing null.
        mMainUrl.setText(BaseAppCtx.getBaseInstance().getSharedPrefencesValue(KEY_TEST_MAIN_URL));
        findViewById(R.id.core_test_setting_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming stores whitespace-only input as "", which selects the configured
                // address. The commit is synchronous, so the value is written before finish.
                BaseAppCtx.getBaseInstance().commitSharedPreferences(KEY_TEST_MAIN_URL,
                        mMainUrl.getText().toString().trim());
                ToastUtils.show(TestSettingActivity.this, R.string.core_test_setting_saved);
                finish();
            }
        });
    }
}
