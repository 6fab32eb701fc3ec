package com.calnovo.mobile.android.reader.view.settings;

import com.calnovo.mobile.android.reader.view.BaseActivity;

/**
 * Base of the single-pane settings screens: a BaseActivity that hosts one settings fragment.
 */
public class SettingBaseActivity extends BaseActivity {
}
