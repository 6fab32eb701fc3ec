package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;

import java.util.ArrayList;

/**
 * Search field with autocomplete suggestions.
 * 
 */
public class SearchAutoCompleteView extends AutoCompleteTextView {
    
    private final String tag = "SearchAutoCompleteView";
    
    SearchSuggestionAdapter suggestionAdapter;
    
    // listener for when an item
    // shown below the searchbox is clicked
    private final AdapterView.OnItemClickListener itemClickListener = new SearchSuggestionClickListener(this);
    
    // listener for when the search button is clicked
    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    
    // listener for clicks on the searchbox:
    private final View.OnClickListener clickListener = new SearchBarClickListener(this);
    
    
    public SearchAutoCompleteView(Context context) {
        super(context);
        setup();
    }
    
    
    public SearchAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }
    
    
    /**
     * The adapter is created before setAdapter. Notify-on-change is set before the first filter
     * runs, so later clear and addAll calls refresh the dropdown.
     */
    private void setup() {
        suggestionAdapter = new SearchSuggestionAdapter(getContext(), R.layout.search_suggestion);     
        setOnItemClickListener(itemClickListener);   
        setOnEditorActionListener(editorActionListener);   
        setAdapter(suggestionAdapter);     
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnClickListener(clickListener);
        suggestionAdapter.setNotifyOnChange(true);
        suggestionAdapter.getFilter().filter("");     
        // This sets a plain text input type with the no-suggestions flag, turning off the
        // keyboard's own word suggestions.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }    
    
    
    /**
     * A null list keeps the current suggestions. clearSuggestions() is the way to empty them.
     */
    public final void setSuggestions(ArrayList suggestions) {
        // only replace the suggestions
        // when a list was given:
        if (suggestions != null) {
            suggestionAdapter.clear();
            // Because notify-on-change is set in setup(), clear and addAll each refresh the
            // dropdown.
            suggestionAdapter.addAll(suggestions);
        }
    }
    
    
    public final void clearSuggestions() {
        suggestionAdapter.clear();
    }

    
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // On a back key press, selection and focus are dropped before the IME handles the key. The
        // base onKeyPreIme result is returned for every key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // drop the selection and focus:
                setSelected(false);
                clearFocus();
            }
        }
        return super.onKeyPreIme(keyCode, event);            
    }
    
    
    /**
     * Posted rather than run inline, so the dropdown opens after the focus change has finished.
     */
    final Runnable focusRunnable = new ShowDropDownRunnable(this);
    
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only gaining focus reopens the dropdown. Losing focus is left to the base class.
        if (focused) {
            // show the dropdown list again:
            post(focusRunnable);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    

}
