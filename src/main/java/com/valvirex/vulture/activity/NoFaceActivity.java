/*
 * Shows a notice screen whose single button finishes the activity with RESULT_OK. When the
 * launching intent's type is "type_gallery", the button text asks the user to pick again from the
 * gallery instead of showing the layout's default text.
 */
package com.valvirex.vulture.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvirex.vulture.R;

public class NoFaceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_face);

        TextView sureButton = (TextView) findViewById(R.id.sure_button);
        if ("type_gallery".equals(getIntent().getType())) {
            sureButton.setText(R.string.re_pick_from_gallery);
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
