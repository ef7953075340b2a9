package com.eldevex.scanner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the barcode scanner's capture screen: there is no camera here, so the person types the code.
 * OK finishes with {@link Activity#RESULT_OK} and the code as String extra {@link #SCAN_RESULT}; back finishes
 * with {@link Activity#RESULT_CANCELED}. The views are built in code: the field has id {@code android.R.id.edit},
 * the button {@code android.R.id.button1}.
 */
public class BarcodeCaptureActivity extends Activity {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    private EditText codeView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);

        codeView = new EditText(this);
        codeView.setId(android.R.id.edit);
        codeView.setSingleLine(true);
        codeView.setHint("Code");

        final Button okButton = new Button(this);
        okButton.setId(android.R.id.button1);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                submit();
            }
        });

        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(codeView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(okButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private void submit() {
        final String code = codeView.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            codeView.setError("Enter the code");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, code));
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
