/*
 * Runs an introduction screen made of a title box, an icon bar of instruction buttons and a
 * description area, arranged for landscape or portrait. onCreate records the locale and
 * orientation and lays the screen out once. onConfigurationChanged lays it out again only when the
 * orientation actually changes, and adjustLayout restyles the title only while mIsLocaleChanged is
 * set. Icon taps swap the title, image and description in place. onClose either just finishes or
 * first routes to the offer or home screen, depending on the return_to_prev extra.
 */
package com.calnovo.mobile.android.reader.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.navigation.Navigator;

import java.util.Locale;

/**
 * Introduction activity
 * 
 */
public class IntroductionActivity extends BaseActivity {
	/**
	 * Last orientation seen; onConfigurationChanged compares against it so that other
	 * configuration changes don't trigger a relayout.
	 */
	private int mOrientation;
	private boolean mReturnToPrev;

	/**
	 * Pixel widths for the intro box, written straight into its LayoutParams with no density
	 * scaling.
	 */
	private final int LANDSCAPE_WIDTH = 857;
	private final int PORTRAIT_WIDTH = 560;

	private final int LANDSCAPE_ICON_BUTTON_MARGIN = 10;
	private final int PORTRAIT_ICON_BUTTON_MARGIN = 40;

	private final int LANDSCAPE_TAP_TEXT_MARGIN = 10;
	private final int PORTRAIT_TAP_TEXT_MARGIN = 20;

	private final int PORTRAIT_ICON_BAR_HEIGHT = 45;

	/**
	 * Gates setBlueBox in adjustLayout; onCreate sets it to true so the first layout always styles
	 * the title.
	 */
	private boolean mIsLocaleChanged;
	/**
	 * Locale captured in onCreate; onResume compares against it, and setBlueBox, setFontSize and
	 * onIconButtonPress choose language-specific fonts and sizes from it.
	 */
	private Locale mLocale;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to true, in which case onClose only finishes.
		mReturnToPrev = intent.getBooleanExtra("return_to_prev", true);

		Configuration config = getResources().getConfiguration();

		mLocale = config.locale;
		mIsLocaleChanged = true;

		mOrientation = config.orientation;

		setContentView(R.layout.introduction_view);
		adjustLayout();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Configuration config = getResources().getConfiguration();
		// Compared with the locale captured in onCreate, which this method does not replace, so
		// once the locale differs the flag stays set on every resume.
		if (mLocale.equals(config.locale)) {
			mIsLocaleChanged = false;
		} else {
			mIsLocaleChanged = true;
		}

		// Refreshed so that the next onConfigurationChanged compares against the orientation in
		// effect at resume.
		mOrientation = config.orientation;
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Example: a change from portrait to landscape relays out the screen, while a locale or
		// keyboard change with the same orientation is ignored here.
		if (mOrientation != newConfig.orientation) {
			mOrientation = newConfig.orientation;
			adjustLayout();
		}
	}

	@SuppressLint("DefaultLocale")
	private void setBlueBox() {
		Typeface font;
		String language = mLocale.getLanguage();

		// Greek and Russian use the platform serif typeface and every other language uses the
		// bundled asset font; both are then styled italic.
		boolean isNormalFont = !(language.equalsIgnoreCase("el") || language.equalsIgnoreCase("ru"));
		if (isNormalFont) {
			font = Typeface.createFromAsset(this.getAssets(), "fonts/ACaslonPro-SemiboldItalic.otf");
		} else {
			font = Typeface.SERIF;
		}

		TextView textView = (TextView) findViewById(R.id.etIntroTitle);
		textView.setTypeface(font, Typeface.ITALIC);

		// Example: "es" gets 48 dip, "ru" gets 43 dip, and "el" and every other language get 54
		// dip.
		if (language.equalsIgnoreCase("es")) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
		} else if (language.equalsIgnoreCase("ru")) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
		}
	}

	private void adjustLayout() {
		int boxWidth;
		int rootOrientation;
		int margin;
		int height;
		int scrollHeight;

		// Landscape gives an 857 px box, a horizontal root, 10 px side margins per icon, and a bar
		// and text area that fill their parent. Portrait gives a 560 px box, a vertical root, 40
		// px margins, a 45 px bar and a text area that wraps its content.
		if (Navigator.isLandscape()) {
			boxWidth = LANDSCAPE_WIDTH;
			rootOrientation = LinearLayout.HORIZONTAL;
			margin = LANDSCAPE_ICON_BUTTON_MARGIN;
			height = ViewGroup.LayoutParams.MATCH_PARENT;
			scrollHeight = ViewGroup.LayoutParams.MATCH_PARENT;
		} else {
			boxWidth = PORTRAIT_WIDTH;
			rootOrientation = LinearLayout.VERTICAL;
			margin = PORTRAIT_ICON_BUTTON_MARGIN;
			height = PORTRAIT_ICON_BAR_HEIGHT;
			scrollHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		if (mIsLocaleChanged) {
			setBlueBox();
		}
		setFontSize();

		View box = findViewById(R.id.introBox);
		ViewGroup.LayoutParams lp = box.getLayoutParams();
		lp.width = boxWidth;

		LinearLayout root = (LinearLayout) findViewById(R.id.introductionView);
		root.setOrientation(rootOrientation);

		RadioGroup iconBar = (RadioGroup) findViewById(R.id.introIconBar);
		for (int i = 0; i < iconBar.getChildCount(); i++) {
			View child = iconBar.getChildAt(i);
			// The copy keeps the child's width and height, takes the chosen value as left and
			// right margins, and sets top and bottom margins to 0.
			LinearLayout.LayoutParams btlp = new LinearLayout.LayoutParams(child.getLayoutParams());
			btlp.setMargins(margin, 0, margin, 0);
			child.setLayoutParams(btlp);
		}

		View bar = findViewById(R.id.introIconBarBox);
		lp = bar.getLayoutParams();
		lp.height = height;

		lp = findViewById(R.id.introText).getLayoutParams();
		lp.height = scrollHeight;
	}

	private void setFontSize() {
		String language = mLocale.getLanguage();

		TextView tv = (TextView) findViewById(R.id.tapLittleIcon);
		TextView tv2 = (TextView) findViewById(R.id.tapLittleIconGr);

		// The baseline sizes are reapplied on every call, so leaving landscape undoes the Russian
		// reduction.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

		// Only Russian in landscape shrinks the two labels, to 16 and 10 dip.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (language.equalsIgnoreCase("ru")) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
			}
		}
	}

	public void onIconButtonPress(final View v) {
		int id = v.getId();
		int textResId = 0;
		int imageResId = 0;
		int descResId = 0;

		switch (id) {
			case R.id.introIconGesture:
				textResId = R.string.tap_instruction;
				imageResId = R.drawable.flipping_jh;
				descResId = R.string.tap_description;
				break;
			case R.id.introIconLandscape:
				textResId = R.string.landscape_instruction;
				imageResId = R.drawable.landscape_jh;
				descResId = R.string.landscape_description;
				break;
			case R.id.introIconAutorotation:
				textResId = R.string.autorotation_instruction;
				imageResId = R.drawable.autorotation_jh;
				descResId = R.string.autorotation_description;
				break;
			case R.id.close:
				onClose(v);
				return;
			default:
		}

		// Resource ids are positive, so 0 means the id matched no instruction and the screen is
		// left as it was.
		if (textResId > 0) {
			((TextView) findViewById(R.id.etIntroTitle)).setText(textResId);
			((ImageView) findViewById(R.id.introImage)).setImageResource(imageResId);

			TextView tv = ((TextView) findViewById(R.id.introText));
			tv.setText(descResId);

			String language = mLocale.getLanguage();
			// Example: the Russian autorotation text and the Greek landscape text get 16.5 dip;
			// every other pairing gets 17.5 dip.
			if (((descResId == R.string.autorotation_description) && language.equalsIgnoreCase("ru"))
					|| ((descResId == R.string.landscape_description) && language.equalsIgnoreCase("el"))) {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.5f);
			} else {
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f);
			}

			// The icon and description boxes become visible once any instruction is picked.
			findViewById(R.id.introIconBox).setVisibility(View.VISIBLE);
			findViewById(R.id.introDescBox).setVisibility(View.VISIBLE);
		}
	}

	public void onClose(final View v) {
		// When not returning to the previous screen, a carrier-preloaded reader goes to the offer
		// screen and any other reader goes home; finish runs in every case.
		if (!mReturnToPrev) {
			if (OfferActivity.isCarrierPreloadedReader()) {
				goOfferActivity();
			} else {
				goHome(this);
			}
		}

		finish();
	}
}
