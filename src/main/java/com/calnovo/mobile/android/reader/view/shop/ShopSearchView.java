package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.PublicationListResponse;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.shop.cart.StatusListener;

import java.util.ArrayList;

/**
 * Composite control for searching
 * the shop.
 * It comprises a small header with
 * the search icon and an EditText
 * as well as two panels (one for suggestions,
 * one for featured matches).
 * The featured matches section (marked 'results_panel'
 * in the layout) is only shown
 * when onResultsLoaded() brings any.
 * 
 */

public class ShopSearchView extends FrameLayout implements StatusListener {
    
    // displays empty-result messages from searches
    private View emptyView;
    private TextView emptyText;
    private View resultsPanel;
    
    // location where matched results should be populated:
    private LinearLayout gridLayout;
    
    // panel with suggestion entries
    private LinearLayout listLayout;
    
    // EditText for the user typing search queries
    EditText searchField;

    // past search query,
    // kept statically across instances
    private static String lastQuery;

    // click listener for
    // when an item from the suggestions,
    // or from the featured grid, is clicked
    private View.OnClickListener itemClickListener;
    
    /**
     * A single shared loader, used for every thumbnail in the featured grid.
     */
    private final ImageManager imageCache = ImageManager.getInstance();
    
    
    public ShopSearchView(Context context) {
        super(context);
        init();
    }

    
    public ShopSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    
    /**
     * Inflation uses the application context, while rows and cells built later use getContext().
     */
    private void init() {
        
        // make the whole view clickable:
        setClickable(true);
        
        LayoutInflater.from(App.getContext()).inflate(R.layout.shop_search, this, true);

        // precache several
        // commonly used views:
        listLayout = (LinearLayout) findViewById(R.id.shop_search_list);
        gridLayout = (LinearLayout) findViewById(R.id.products_grid);
        emptyView = findViewById(R.id.empty);
        emptyText = (TextView) findViewById(R.id.empty_result_label);
        resultsPanel = findViewById(R.id.results_panel);

        searchField = (EditText) findViewById(R.id.shop_search_input);
        // Every edit passes through SearchInputFilter before the text changes, so the watcher only
        // sees filtered text.
        InputFilter[] filters = { new SearchInputFilter(this) };
        searchField.setFilters(filters);
        searchField.addTextChangedListener(new ShopSearchTextWatcher(this));
        ImageView magnifyingGlass = (ImageView) findViewById(R.id.shop_search_graphic);
        magnifyingGlass.setOnClickListener(new SearchButtonClickListener(this));        
        ImageView cancelButton = (ImageView) findViewById(R.id.shop_search_cancel_button);
        cancelButton.setOnClickListener(new SearchCancelClickListener(this));

        // One listener serves both suggestion rows and grid cells. Each clickable view carries its
        // ShopEntity as its tag.
        itemClickListener = new ShopSearchClickListener(this);
        
    }
    
    
    /**
     * Drops the ShopManager registration if the view is collected while still registered.
     * setVisibility() handles it in normal use.
     */
    @Override
    protected void finalize() throws Throwable {
        ShopManager.getInstance().removeListener(this);
        super.finalize();
    }

    
    @Override
    public final void onResultsLoaded(PublicationListResponse results) {        
        // Title matches refill the suggestion list on every results load, whether or not there are
        // featured items.
        populateSuggestions(results.getTitleMatches(), results.getSearchKey());
        // A null or empty featured list removes the panel entirely with GONE, freeing its space.
        if ((results.getFeatured() != null) && (results.getFeatured().size() != 0)) {
            resultsPanel.setVisibility(View.VISIBLE);
            final ArrayList matches = results.getFeatured();
            gridLayout.removeAllViews();
            if ((matches == null) || (matches.size() == 0)) {
                // no results
            }
            else {
                // we have stuff to show:
                int count = 4;
                // Portrait uses 4 columns and landscape uses 6.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    count = 6;
                }
                // Rows round up. For example, 9 matches in portrait give ceil(9/4) = 3 rows, the
                // last holding one item and three empty cells.
                int rowCount = (int) Math.ceil((double) matches.size() / count);
                
                // define some subviews:
                final LinearLayout.LayoutParams productRowLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                
                // Cell height is a fixed 270 pixels. Width 0 with equal weights (0.25 each in
                // portrait) splits the row evenly.
                final LinearLayout.LayoutParams productCellLayoutParams = new LinearLayout.LayoutParams(0, 270);
                // note the weight will be respected
                // in the x direction for each cell:
                productCellLayoutParams.weight = (float) (1.0 / count);
                // define some margins around each cell:
                productCellLayoutParams.rightMargin = 10;
                // Margins are raw pixels, 10 on each side of every cell.
                productCellLayoutParams.leftMargin = 10;
                productCellLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                
                // Thumbnails are a fixed 170 by 222 pixels, centered in the cell. These are not dp
                // values.
                final LinearLayout.LayoutParams thumbLayoutParams = new LinearLayout.LayoutParams(170, 222);
                thumbLayoutParams.gravity = Gravity.CENTER;
        
                // One drawable instance is shared by every drop-shadow view in the grid.
                final Drawable bgDrawable = App.getContext().getResources().getDrawable(R.drawable.magazine_background);
                
                for (int row = 0; row < rowCount; row++) {
                    LinearLayout rowLayout = new LinearLayout(getContext());
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Every row gets count cells, including empty ones past the last match, so
                    // items in a short row keep the same width as in full rows.
                    for (int col = 0; col < count; col++) {
                        FrameLayout cellLayout = new FrameLayout(getContext());
                        rowLayout.addView(cellLayout, productCellLayoutParams);
                        // Cells map to matches row by row. In portrait, row 2 column 0 is match 8.
                        if (row * count + col < matches.size()) {
                            // create drop shadow:
                            View child = new View(getContext());
                            child.setBackgroundDrawable(bgDrawable);
                            cellLayout.addView(child);
                            // create thumbnail itself:
                            ImageView productImageView = new ImageView(getContext());
                            cellLayout.addView(productImageView, thumbLayoutParams);
                            // load the image:
                            imageCache.loadImage(((ShopEntity) matches.get(row * count + col)).getThumbnailUrl(), productImageView);                                
                            // tell the cell layout about its data item:
                            cellLayout.setTag(matches.get(row * count + col));
                            cellLayout.setOnClickListener(itemClickListener);
                        }
                    }
                    gridLayout.addView(rowLayout, productRowLayoutParams);
                }
                
            }
            
        }
        else {
            // Also hidden when a response has no featured list at all.
            resultsPanel.setVisibility(View.GONE);
        }
    }


    @Override
    public final void onSuggestionsLoaded(PublicationListResponse results) {        

        // hide the results panel:
        resultsPanel.setVisibility(View.GONE);

        // Suggestions always hide the featured panel first, so stale featured items never sit
        // under new suggestions.
        populateSuggestions(results.getAutocompleteMatches(), results.getSearchKey());
    }
    

    /**
     * Rebuilds the whole list on every call. A null or empty list shows the empty message with the
     * query instead.
     */
    private void populateSuggestions(ArrayList entities, String query) {

        // Margin sizes in pixels. Each row gets 1 pixel above and below, and the text is inset 20
        // from the left and 15 top and bottom.
        final int horizontalRowPadding = 20, topBottomRowPadding = 15, topBottomOffset = 1, rightLeftOffset=0;
        // clear existing suggestions:
        listLayout.removeAllViews();

        // if there are actual entities to show
        if ((entities != null) && (entities.size() != 0)) {
            // hide no results found warning:
            emptyView.setVisibility(View.INVISIBLE);
            for (Object o: entities) {
                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // add a small margin between each row:
                rowLayoutParams.setMargins(rightLeftOffset, topBottomOffset, rightLeftOffset, topBottomOffset);
                LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                textLayoutParams.setMargins(horizontalRowPadding, topBottomRowPadding, 0, topBottomRowPadding);
                LinearLayout rowLayout = new LinearLayout(getContext());
                // Opaque near-black background on each row, so the 1-pixel gaps between rows show
                // through as separators.
                rowLayout.setBackgroundColor(0xFF101010);
                rowLayout.setTag(o);
                rowLayout.setOnClickListener(itemClickListener);
                listLayout.addView(rowLayout, rowLayoutParams);            

                LinearLayout textLayout = new LinearLayout(getContext());
                rowLayout.addView(textLayout, textLayoutParams);
                
                String name = ((ShopEntity) o).getDisplayName();
                String text = TextUtils.htmlEncode(name);
                
                // highlight the part of the name that matches the search:
                int offset = (name.toLowerCase()).indexOf(query.toLowerCase());
                // Matching ignores case. For a query "vog" in "Vogue", offset 0 selects the
                // original-case slice "Vog" from the name. The loop then wraps every occurrence
                // of that slice, not just the first.
                if (offset >= 0 && query.length() > 0) {
                    String boldMarkup = name.substring(offset, offset + query.length());
                    StringBuilder sb = new StringBuilder();
                    int from = 0, at;
                    while ((at = name.indexOf(boldMarkup, from)) >= 0) {
                        sb.append(TextUtils.htmlEncode(name.substring(from, at)))
                            .append("<font color=0xE1E1E1>").append(TextUtils.htmlEncode(boldMarkup)).append("</font>");
                        from = at + boldMarkup.length();
                    }
                    sb.append(TextUtils.htmlEncode(name.substring(from)));
                    text = sb.toString();
                }
                
                TextView textField = new TextView(getContext());
                textField.setGravity(Gravity.LEFT);
                // The escaped name is parsed as HTML so the font tag colors the matched part.
                textField.setText(Html.fromHtml(text));
                textField.setTextSize(20);
                textField.setTextColor(0xFF939393);
                textLayout.addView(textField, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ));

            }
        }
        else {
            // show no results found message:
            emptyView.setVisibility(View.VISIBLE);
            // The query is shown in single quotes, for example 'vogue'.
            emptyText.setText("'" + query + "'");
        }
        
    }
    

    /**
     * INVISIBLE keeps the space of the empty view and the results panel. Only onResultsLoaded and
     * onSuggestionsLoaded set the panel to GONE.
     */
    final void resetViews() {
        emptyView.setVisibility(View.INVISIBLE);
        // hide the result set
        resultsPanel.setVisibility(View.INVISIBLE);
        // clear existing suggestions:
        listLayout.removeAllViews();
    }
    
    
    final void clearSearchText() {
        searchField.setText("");
    }


    public final void hideSearch() {
        // The text is cleared while the view is still registered, so the text watcher runs before
        // setVisibility unregisters the view.
        clearSearchText();
        setVisibility(View.INVISIBLE);
        // dismiss the keyboard:
        InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }
    
    
    /**
     * lastQuery is static, so this restores the query saved by whichever instance last called
     * saveQuery().
     */
    public final void restoreQuery() {
        searchField.setText(lastQuery);
        searchField.requestFocus();
    }
    
    
    public final void saveQuery() {
        lastQuery = searchField.getText().toString();
    }
    
    
    @Override
    public void setVisibility(int newVisibility) {
        // ShopManager events reach this view only while it is VISIBLE. Both INVISIBLE and GONE
        // unregister it.
        if (newVisibility == View.VISIBLE) {
            // if showing a search bar, listen for when it hits
            // or gets autocomplete suggestions:
            ShopManager.getInstance().addListener(this);
        }
        else {
            // otherwise we don't care until another search view
            // is re-shown.
            ShopManager.getInstance().removeListener(this);
        }
        // The parent's visibility changes only after the listener state is updated.
        super.setVisibility(newVisibility);
    }
    
    
    public static void noOp() {
    }

}
