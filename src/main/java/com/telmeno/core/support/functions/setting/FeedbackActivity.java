/*
 * One screen with a text field and a submit button. A click trims the text, rejects it with a
 * toast when it is empty, and otherwise posts it as {content} to PATH_FEEDBACK; success shows a
 * toast and closes the screen, and failure shows a toast and leaves the screen open.
 */
package com.telmeno.core.support.functions.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.telmeno.core.R;
import com.telmeno.core.base.net.NetWorker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's feedback screen: the user's text is sent to the backend.
 */
public class FeedbackActivity extends Activity {

    public static final String PATH_FEEDBACK = "/api/feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ssdk_activity_feedback);
        EditText content = findViewById(R.id.ssdk_feedback_content);
        findViewById(R.id.ssdk_feedback_submit).setOnClickListener(v -> {
            // Trimming first means text of only spaces counts as empty.
            String text = content.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(this, R.string.ssdk_feedback_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject params = new JSONObject();
            try {
                params.put("content", text);
            } catch (JSONException e) {
                // A non-null key with a string value never makes put throw.
                throw new IllegalStateException(e);
            }
            NetWorker.postJson(this, PATH_FEEDBACK, params, response -> {
                Toast.makeText(this, R.string.ssdk_feedback_sent, Toast.LENGTH_SHORT).show();
                // Finishing only on success keeps the typed text on screen when sending fails, so
                // the user can submit it again.
                finish();
            }, error -> Toast.makeText(this, R.string.ssdk_feedback_failed, Toast.LENGTH_SHORT).show());
        });
    }
}
