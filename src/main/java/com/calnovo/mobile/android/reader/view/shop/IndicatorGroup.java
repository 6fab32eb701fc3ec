package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.R;

/**
 * Page indicators showing which page
 * of a multi-page view is selected.
 * 
 */
public class IndicatorGroup extends LinearLayout implements PageCountListener {
    
    /**
     * May hold an index outside the current children; then no indicator is lit.
     */
    private int selectedIndex;
    private int count = 0;
    
    public IndicatorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    /**
     * Updates the number of indicators shown.
     * @param newCount The new number of indicator ovals
     * @param newSelection The new selection
     */
    public final void setIndicators(int newCount, int newSelection) {
        
        count = newCount;
        selectedIndex = newSelection;
        
        // With one page or none, the indicators are hidden. INVISIBLE still takes up layout space.
        if (count > 1) {
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.INVISIBLE);
        }
        
        // clear out existing indicators
        removeAllViews();
        
        // fill the indicators:
        for (int i = 0; i < count; i++) {            
            // Attaching on inflate appends the new view, so getChildAt(i) is the one just added.
            // This only holds if the indicator layout adds exactly one child.
            LayoutInflater.from(getContext()).inflate(R.layout.indicator, this, true);
            getChildAt(i).setBackgroundResource((i == selectedIndex) ? R.drawable.indicator_on : R.drawable.indicator_off);
        }
        
    }
    

    /**
     * Selects which page is currently active/shown.
     * @param selection The index of the selected page
     */
    public final void setSelectedIndex(int selection) {
        // Out-of-range indexes are skipped on both sides, but the new index is stored anyway.
        if ((selectedIndex >= 0) && (selectedIndex < getChildCount()))
            // turn off current selection:
            (getChildAt(selectedIndex)).setBackgroundResource(R.drawable.indicator_off);
        if ((selection >= 0) && (selection < getChildCount()))
            // turn on new selection:
            (getChildAt(selection)).setBackgroundResource(R.drawable.indicator_on);
        selectedIndex = selection;
    }
    

    @Override
    public final void onPageCountChanged(int newCount) {
        // A new page count always resets the selection to the first page.
        setIndicators(newCount, 0);
    }

    
    public final void resetSelectedIndex(int index) {
        selectedIndex = 0;
    }


}
