package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.PublicationListResponse;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.shop.cart.StatusListener;

import java.util.ArrayList;

/**
 * A composite control
 * that comprises a search box,
 * a search icon, a progress bar and a clear button.
 * 
 * 
 */

public class SearchBarLayout extends RelativeLayout implements StatusListener {
    
    // the search input:
    SearchAutoCompleteView searchInput;
 
    // progress bar when it is searching
    ProgressBar progressBar;
    
    // the magnifying glass:
    ImageView icon;
    
    // a small button next to the searchbox
    Button clearButton;
    
    // listener fired when text in the search box changes
    private final TextWatcher textWatcher = new SearchTextWatcher(this);
    
    // listener that happens when the clear button is clicked    
    private final View.OnClickListener clickListener = new ClearSearchClickListener(this);

    // true until the first results or suggestions arrive
    private boolean awaitingLoad;

    
    /**
     * Each constructor runs init() once, so each instance registers with ShopManager once.
     */
    public SearchBarLayout(Context context) {
        super(context);
        init();
    }
    
    
    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    

    /**
     * Registers before any search starts. The registration is dropped after the first results or
     * suggestions arrive, so later loads do not reach this bar unless it registers again.
     */
    private void init() {
        ShopManager.getInstance().addListener(this);
        awaitingLoad = true;
        LayoutInflater.from(getContext()).inflate(R.layout.search_bar, this, true);
        searchInput = (SearchAutoCompleteView) findViewById(R.id.search_input);
        icon = (ImageView) findViewById(R.id.search_bar_icon);
        progressBar = (ProgressBar) findViewById(R.id.search_bar_spinner);
        clearButton = (Button) findViewById(R.id.search_bar_clear_button);

        // Typing and the clear button drive the search through their own listeners.
        searchInput.addTextChangedListener(textWatcher);  
        clearButton.setOnClickListener(clickListener);
    }    
    
    
    @Override
    public final void onResultsLoaded(PublicationListResponse plr) {
        // Results only end the listening. The icon, spinner and suggestions are left as they are.
        ShopManager.getInstance().removeListener(this);
        awaitingLoad = false;
    }
    
    
    @Override
    public final void onSuggestionsLoaded(PublicationListResponse plr) {
        ShopManager.getInstance().removeListener(this);
        awaitingLoad = false;
        // Loaded suggestions bring back the magnifying glass and hide the spinner.
        icon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        // A response without autocomplete matches keeps the suggestions already shown.
        ArrayList suggestions = plr.getAutocompleteMatches();
        if (suggestions != null) {
            searchInput.setSuggestions(suggestions);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ShopManager keeps a listener once, so the bar registered by init is not added twice.
        if (awaitingLoad) {
            ShopManager.getInstance().addListener(this);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        ShopManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

}
