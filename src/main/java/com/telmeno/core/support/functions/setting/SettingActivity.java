/*
 * Binds two controls: the personalisation switch starts from IndividuationInfo.load, and each
 * change is saved at once through IndividuationInfo.save. The logout button calls AppEnv.logout
 * and then closes the screen.
 */
package com.telmeno.core.support.functions.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.telmeno.core.R;

import unnamed.AppEnv;
import unnamed.IndividuationInfo;

/**
 * The SDK's settings screen: the personalised-content switch and logging out.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssdk_activity_setting);
        CompoundButton individuation = findViewById(R.id.ssdk_setting_individuation);
        // The stored value is set before the listener is attached, so restoring it does not
        // trigger a save.
        individuation.setChecked(IndividuationInfo.load(this));
        individuation.setOnCheckedChangeListener((button, checked) -> IndividuationInfo.save(this, checked));
        findViewById(R.id.ssdk_setting_logout).setOnClickListener(v -> {
            AppEnv.logout(this);
            finish();
        });
    }
}
