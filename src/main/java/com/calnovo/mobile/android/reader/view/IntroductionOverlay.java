/*
 * Full-screen introduction overlay laid over a BaseActivity's content. showOverlay inflates the
 * layout, wires the icon buttons and dismiss controls, captures the inflated layout params and
 * calls updateLayout. onIconButtonPress fills the detail panel for the pressed icon or hides the
 * overlay for a dismiss control. The host activity must forward configuration changes so
 * updateLayout can switch between landscape and portrait. The selected button id and the
 * keep-action-bar flag are static, so they outlive one instance and are shared with
 * IntroductionDismissListener.
 */
package com.calnovo.mobile.android.reader.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.AppConstants;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.util.AuthUtil;

import java.util.Locale;

public class IntroductionOverlay
{
  /**
   * Landscape container width, 66.953% of DeviceInfo.screenHeight(), computed once at class load;
   * for example 800 gives 535.624, which rounds to 536.
   */
  private static final int wideWidth     = (int) Math.rint(DeviceInfo.screenHeight() * 0.66953f);
  /**
   * Portrait container width, 70% of DeviceInfo.screenHeight() and computed once at class load.
   * Example: 800 gives 560.
   */
  private static final int narrowWidth   = (int) Math.rint(DeviceInfo.screenHeight() * 0.70f);
  private final String simpleName        = IntroductionOverlay.class.getSimpleName();
  /**
   * Name of the private preferences file in which IntroductionDismissListener stores the welcome
   * flag.
   */
  public static final String preferencesName = AppConstants.PACKAGE_NAME + ".introduction";
  /**
   * Static so that a new overlay, such as one built after the activity is recreated, can replay
   * the last icon selection in showOverlay; 0 means no selection.
   */
  private static int     selectedButtonId = 0;
  
  /**
   * One IntroductionDismissListener shared by the dismiss button and the dismiss region.
   */
  private final View.OnClickListener clickListener;

  private View overlayView;

  /**
   * Static because IntroductionDismissListener reads it to decide whether to show the action bar
   * again.
   */
  static boolean keepActionBar = false;
  
  // Activity using this overlay
  BaseActivity activity;

  private IntroductionListener listener;

  private final int smallSpacing   = 10;
  private final int sideSpacing    = 40;
  private final int tinySpacing    = 10;
  private final int mediumSpacing  = 20;
  private final int wideSpacing    = 45;
  private final boolean useCustomFont;
  private int orientation;
  private final Locale locale;

  /**
   * Set by showOverlay and cleared by hideOverlay; onConfigurationChanged only re-lays out while
   * it is true.
   */
  private boolean visible  = false;

  // Heading and detail widths and weights as inflated, restored for the vertical layout.
  private int   headingWidth;
  private float headingWeight;
  private int   detailWidth;
  private float detailWeight;

  /**
   * Reads the locale and orientation once; the locale drives every font and size choice, and the
   * orientation is updated later by onConfigurationChanged.
   */
  public IntroductionOverlay(BaseActivity activity)
  {
    this.activity = activity;

    Configuration config = activity.getResources().getConfiguration();

    this.locale        = config.locale;
    this.useCustomFont = true;
    this.orientation   = config.orientation;
    
    // A stored selection equal to the dismiss region id is cleared so that showOverlay never
    // replays it.
    if (selectedButtonId == R.id.intro_dismiss_region)
    {
      selectedButtonId = 0;
    }
    
    this.clickListener = new IntroductionDismissListener(this);
  }

  public final void setListener(IntroductionListener listener)
  {
    this.listener = listener;
  }

  public final void setShown(boolean shown)
  {
    this.visible = shown;
  }

  /**
   * The argument is stored in the static flag before anything else, so the dismiss listener later
   * sees the same value.
   */
  public final void showOverlay(boolean keepActionBar)
  {
    IntroductionOverlay.keepActionBar = keepActionBar;
    
    if (!keepActionBar)
    {
      // When the action bar is not kept, the overlay appears only for authenticated users;
      // otherwise nothing is inflated, and the shop screen is told the introduction is done.
      if (AuthUtil.isAuthenticated((Activity) this.activity))
      {
        this.activity.getActionBar().hide();
      }
      else
      {
        if (this.activity.getClass() == ShopMainActivity.class)
        {
          ((ShopMainActivity)this.activity).onIntroductionDone();
        }
        
        return;
      }
    }

    // The overlay is added as extra content above the activity's layout, so its views can then be
    // found through activity.findViewById.
    this.activity.removeDialog(0);
    overlayView = this.activity.getLayoutInflater().inflate(R.layout.introduction, null);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    this.activity.addContentView(overlayView, params);
    // Clickable with an 0xCC alpha (about 80% opaque) black background, so taps fall on the
    // overlay rather than the views underneath.
    overlayView.setClickable(true);
    overlayView.setBackgroundColor(0xCC000000);
    
    int[] iconButtonIds = { R.id.intro_login_button, R.id.intro_library_button,
        R.id.intro_store_button };

    // Each icon button gets its own IntroductionIconClickListener.
    for (int id : iconButtonIds)
    {
      Button button = (Button) this.activity.findViewById(id);
      button.setOnClickListener(new IntroductionIconClickListener(this));
    }

    final ImageButton dismissButton = (ImageButton) this.activity.findViewById(R.id.intro_dismiss);
    dismissButton.setOnClickListener(this.clickListener);
    
    LinearLayout linearView = (LinearLayout) this.activity.findViewById(R.id.intro_dismiss_region);
    linearView.setOnClickListener(this.clickListener);

    // Saves the heading and detail widths and weights before updateLayout overwrites them for
    // landscape, so portrait can restore them.
    LinearLayout.LayoutParams inflatedParams =
        (LinearLayout.LayoutParams) this.activity.findViewById(R.id.intro_heading_text).getLayoutParams();
    headingWidth  = inflatedParams.width;
    headingWeight = inflatedParams.weight;
    inflatedParams =
        (LinearLayout.LayoutParams) this.activity.findViewById(R.id.intro_detail_container).getLayoutParams();
    detailWidth  = inflatedParams.width;
    detailWeight = inflatedParams.weight;

    visible = true;
    
    // Replays a selection stored by an earlier overlay, so the same info panel reappears.
    if (selectedButtonId != 0)
    {
      View button = this.activity.findViewById(selectedButtonId);
      onIconButtonPress(button);
    }
    
    // Runs last, after the views exist, to size the container for the current orientation.
    updateLayout();
  }

  /**
   * The view is only set to gone, not removed; the listener is notified before the action bar is
   * shown again.
   */
  private void hideOverlay()
  {
    visible = false;
    this.overlayView.setVisibility(View.GONE);

    if (listener != null)
    {
      listener.onDismiss();
    }

    if (!keepActionBar)
    {
      this.activity.getActionBar().show();
    }
  }

  /**
   * headingId stays -1 for the dismiss ids and for unknown views, so only the three icons update
   * the detail panel; only those three are stored as the selection.
   */
  public void onIconButtonPress(View view)
  {
    int headingId = -1;
    int bodyId = 0;
    int bgId = 0;
    
    switch (view.getId())
    {
      case R.id.intro_login_button:
        selectedButtonId = view.getId();
        headingId = R.string.intro_login_heading;
        bgId      = R.drawable.intro_info_login;
        bodyId    = R.string.intro_login_body;
        break;

      case R.id.intro_library_button:
        selectedButtonId = view.getId();
        headingId = R.string.intro_library_heading;
        bgId      = R.drawable.intro_info_library;
        bodyId    = R.string.intro_library_body;
        break;

      case R.id.intro_store_button:
        bgId       = R.drawable.intro_info_store;
        selectedButtonId = view.getId();
        headingId  = R.string.intro_store_heading;
        bodyId     = R.string.intro_store_body;
        break;

      case R.id.intro_dismiss_region:
        hideOverlay();
        break;
        
      case R.id.intro_dismiss:
        hideOverlay();
        break;
    }

    if (headingId > 0)
    {
      TextView heading = (TextView) this.activity.findViewById(R.id.intro_heading_text);
      heading.setText(headingId);
      
      ImageView bg = (ImageView)this.activity.findViewById(R.id.intro_detail_bg);
      bg.setImageResource(bgId);
      
      TextView text = (TextView) this.activity.findViewById(R.id.intro_detail_text);
      text.setText(bodyId);

      String language = locale.getLanguage();
      
      // Russian store text uses 16.5 dip instead of 17.5 dip.
      if (bodyId == R.string.intro_store_body && language.equalsIgnoreCase("ru"))
      {
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.5f);
      }
      else
      {
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f);      
      }
      
      // The detail panel and the icon highlight become visible on the first icon press and stay
      // visible afterwards.
      this.activity.findViewById(R.id.intro_details).setVisibility(View.VISIBLE);
      this.activity.findViewById(R.id.intro_icon_highlight).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Re-lays out only when the orientation actually changes and the overlay is visible.
   */
  public final void onConfigurationChanged(Configuration config)
  {
    if (orientation != config.orientation)
    {
      orientation = config.orientation;
      
      if (visible)
      {
        updateLayout();
      }
    }
  }

  /**
   * Width and orientation follow Navigator.isLandscape(): landscape gives wideWidth and a
   * horizontal detail row, portrait gives narrowWidth and a vertical column.
   */
  private void updateLayout()
  {
    int width, detailOrient;
    LinearLayout.LayoutParams layoutParams;

    if (Navigator.isLandscape())
    {
      width = wideWidth;
      detailOrient = LinearLayout.HORIZONTAL;
    }
    else
    {
      width = narrowWidth;
      detailOrient = LinearLayout.VERTICAL;
    }

    this.activity.findViewById(R.id.intro_container).getLayoutParams().width = width;

    LinearLayout detailView = (LinearLayout) this.activity.findViewById(R.id.intro_main_layout);
    detailView.setOrientation(detailOrient);

    // Portrait defaults in pixels: line height 45, side margins 40, text right margin 20, body
    // height wrapping its content.
    int innerSpace = wideSpacing;
    int sideSpace  = sideSpacing;
    int classicSpace = mediumSpacing;
    int bodyHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    
    // In landscape the heading and detail split the row by weight (0.65344 + 0.34656 = 1.0), with
    // width 0 so the weights alone size them.
    if (Navigator.isLandscape())
    {
      innerSpace   = ViewGroup.LayoutParams.MATCH_PARENT;
      sideSpace    = 10;
      classicSpace = smallSpacing;
      bodyHeight = ViewGroup.LayoutParams.MATCH_PARENT;
      
      TextView heading = (TextView) this.activity.findViewById(R.id.intro_heading_text);
      layoutParams = (LinearLayout.LayoutParams)heading.getLayoutParams();
      layoutParams.weight = 0.65344f;
      layoutParams.width = 0;
      
      LinearLayout detail = (LinearLayout) this.activity.findViewById(R.id.intro_detail_container);
      layoutParams = (LinearLayout.LayoutParams)detail.getLayoutParams();
      layoutParams.weight = 0.34656f;
      layoutParams.width = 0;
    }
    else
    {
      // Portrait puts back the values captured in showOverlay, undoing the landscape weights.
      layoutParams =
          (LinearLayout.LayoutParams) this.activity.findViewById(R.id.intro_heading_text).getLayoutParams();
      layoutParams.weight = headingWeight;
      layoutParams.width = headingWidth;

      layoutParams =
          (LinearLayout.LayoutParams) this.activity.findViewById(R.id.intro_detail_container).getLayoutParams();
      layoutParams.weight = detailWeight;
      layoutParams.width = detailWidth;
    }

    if (useCustomFont)
    {
      String language = locale.getLanguage();
      
      TextView tv = (TextView) this.activity.findViewById(R.id.intro_heading_text);

      Typeface typeFace;

      // Greek and Russian headings use the system serif face; other languages load the Caslon font
      // from assets on each call.
      if (language.equalsIgnoreCase("el") || language.equalsIgnoreCase("ru"))
      {
        typeFace = Typeface.SERIF;
      }
      else
      {
        typeFace = Typeface.createFromAsset(this.activity.getAssets(),
            "fonts/ACaslonPro-SemiboldItalic.otf");
      }

      tv.setTypeface(typeFace, Typeface.ITALIC);

      // Heading size is 48 dip for Spanish, 43 for Russian and 54 for all others.
      if (language.equalsIgnoreCase("es"))
      {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48f);
      }
      else if (language.equalsIgnoreCase("ru"))
      {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43f);
      }
      else
      {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54f);
      }
    }

    String language = locale.getLanguage();
    
    // Resize text fields based on language and locale.
    int innerSize = 18;
    int detailSize = 13;

    TextView innerView = (TextView) this.activity.findViewById(R.id.intro_details_text);
    TextView detailView2 = (TextView) this.activity.findViewById(R.id.intro_description_text2);
    innerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, innerSize);
    detailView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, detailSize);
    
    // Uses the orientation field rather than Navigator.isLandscape(); Russian in landscape gets 16
    // and 10 dip instead of 18 and 13.
    if (orientation == Configuration.ORIENTATION_LANDSCAPE && 
        language.equalsIgnoreCase("ru"))
    {
      innerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, innerSize - 2f);
      detailView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, detailSize - 3f);
    }

    ViewGroup buttonRow = (RadioGroup) this.activity.findViewById(R.id.intro_buttons);

    // Every button in the row gets equal left and right margins: 40 px in portrait, 10 in
    // landscape.
    for (int i = 0; i < buttonRow.getChildCount(); i++)
    {
      ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) buttonRow.getChildAt(i).getLayoutParams();
      p.setMargins(sideSpace, 0, sideSpace, 0);
    }

    View lineView = this.activity.findViewById(R.id.intro_view_line);
    // The separator line is 45 px tall in portrait and fills its parent in landscape.
    lineView.getLayoutParams().height = innerSpace;

    ViewGroup.MarginLayoutParams vp = (ViewGroup.MarginLayoutParams) this.activity.findViewById(R.id.intro_description_text2)
        .getLayoutParams();
    vp.setMargins(0, 0, classicSpace, 0);

    TextView bodyView = (TextView) this.activity.findViewById(R.id.intro_detail_text);
    bodyView.getLayoutParams().height = bodyHeight;
  }

  protected static void reset()
  {
  }
}
