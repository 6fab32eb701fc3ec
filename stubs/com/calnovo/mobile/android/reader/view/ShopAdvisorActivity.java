/*
 * Stand-in for the shopping-helper ("shop advisor") screen, whose service the app does not hold:
 * it names the folio it was opened for (extras pub_id, issue_id, folio).
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

public class ShopAdvisorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getString(R.string.shop_advisor_folio, getIntent().getStringExtra("folio")));
        setContentView(text);
    }
}
