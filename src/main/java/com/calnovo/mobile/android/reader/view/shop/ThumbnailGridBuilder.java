package com.calnovo.mobile.android.reader.view.shop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

import java.util.ArrayList;

/**
 * Populates a common grid view of shop items.
 * The view is a vertical linear layout,
 * with weighted horizontal layouts of the same weight.
 * Note that a title, if given, is placed in the first slot
 * of the first row.
 * 
 * If there are no items, or no root view, nothing is changed.
 * If the root view is not laid out yet, the grid is populated
 * once it is.
 * 
 */
final public class ThumbnailGridBuilder {

    /**
     * 
     * 
     * @param items the ShopEntity items (magazines, articles) to show. Required.
     * 
     * @param root The LinearLayout to populate with the grid. Required.
     * 
     * @param title optional Title of the category, tag, or search result. If given, and if there is at least one 
     * item to show, it will be placed as the first label in the grid, itself a table data cell
     * 
     * @param fontSize font size of the optional title, in dp. Only used if a title is given.
     * 
     * @param childContext The android Context of the child cells to create. Required.
     * 
     * @param columnCount how many columns should be visible. Required.
     * 
     * @param itemClickListener Some Android View.OnClickListener to attach as a click listener to each item cell shown
     */
    public static void populateGrid(final ArrayList items, final LinearLayout root, final String title, final float fontSize, Context childContext, final int columnCount, final View.OnClickListener itemClickListener) {

        // Returns without touching root, so any existing grid stays as it is.
        if ((root == null) || (items == null) || (items.isEmpty())) {
            return;
        }
        
        // This is 0 until root has been measured.
        final int rootWidth = root.getMeasuredWidth();
        
        // do we have a title to show?
        final boolean hasTitle = (title != null);
        
        // Defers by adding a listener that calls populateGrid again with the same arguments. Each
        // call made before layout adds one more listener.
        if (rootWidth <= 0) {
            // the view is not laid out, so listen for when
            // it is laid out and then populate:
            root.addOnLayoutChangeListener(new GridRelayoutListener(root, items, title, fontSize, childContext, columnCount, itemClickListener));
        }
        else {
        
            // With a title, 7 items in 4 columns need ceil(8/4) = 2 rows.
            root.removeAllViews();
        
            // the title takes up one cell of the grid:
            int rowCount = (int) Math.ceil((double) (items.size() + (hasTitle ? 1 : 0)) / columnCount);

            // define some subviews:
            final LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            );           
            
            // margin on each side of a cell, in dp:
            final float marginSize;
            
            // This margin only shrinks the thumbnail width. It is never applied as a layout
            // margin.
            marginSize = 10;
            
            // figure out an optimal size for the thumbnail,
            // based on the aspect ratio of the cover
            // images (0.7657658) and the size of the root container
            // minus margins:
            final Resources resources = App.getContext().getResources();
            // Column width minus both margins. For example, a 1080 px root in 3 columns at density
            // 3 gives 360 - 60 = 300 px.
            final int thumbWidth = (int) ((((float) rootWidth) / columnCount) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f * (marginSize), resources.getDisplayMetrics()));
            // Height follows the cover aspect ratio, so a width of 300 gives about 391 px.
            final int thumbHeight = (int) (thumbWidth / 0.7657658f);

            // extra height below the cover, in dp:
            final float tagHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, resources.getDisplayMetrics());
            
            // so the height of a cell is the height of an issue thumbnail
            // plus the extra height below it:
            final int cellHeight = (int) (tagHeight + thumbHeight); 
            
            // At density 3 this is 144 + 391 = 535 px. Width 0 with weight 1 against a weight sum
            // of columnCount makes every cell one column wide.
            final LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(0, cellHeight);
            
            // note the weight will be respected
            // in the x direction for each cell:
            cellLayoutParams.weight = 1f;

            // center items in the cell:
            cellLayoutParams.gravity = Gravity.CENTER;
            
            // Shared by thumbnails and the title cell, so the title gets the same box as a cover.
            final FrameLayout.LayoutParams thumbLayoutParams = new FrameLayout.LayoutParams(thumbWidth, thumbHeight);
            thumbLayoutParams.gravity =  Gravity.CENTER;
            final ImageManager imageCache = ImageManager.getInstance();
            final Drawable bgDrawable = App.getContext().getResources().getDrawable(R.drawable.magazine_background);
            
            // Every row gets columnCount cells, and empty cells keep the remaining items at full
            // column width.
            for (int row = 0; row < rowCount; row++) {
                LinearLayout rowLayout = new LinearLayout(childContext);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                // and we'll use a weighted horizontal layout for the row:
                rowLayout.setWeightSum(columnCount);
                for (int col = 0; col < columnCount; col++) {
                    FrameLayout cellLayout = new FrameLayout(childContext);
                    rowLayout.addView(cellLayout, cellLayoutParams);
                    // The title takes row 0, column 0, which shifts every item one slot later.
                    if ((hasTitle) && (row == 0) && (col == 0)) {
                        // we have a title to populate:
                        TextView titleView = new TextView(childContext);
                        titleView.setText(title);
                        // explicitly specify the units of the text size:
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                        // assume that the thumbnail layout params are OK
                        // to use for the title (they are based on an even grid!):
                        cellLayout.addView(titleView, thumbLayoutParams);
                    }
                    else {
                        // calculate which individual index of the items
                        // should be placed into this slot in the grid:
                        int index = (row * columnCount) + col - (hasTitle ? 1 : 0);
                        // With a title in 4 columns, row 1 column 0 is item 3. Slots past the last
                        // item stay empty.
                        if (index < items.size()) {
                            // create drop shadow:
                            View child = new View(childContext);
                            child.setBackgroundDrawable(bgDrawable);
                            cellLayout.addView(child);
                            // create thumbnail itself:
                            ImageView productImageView = new ImageView(childContext);
                            cellLayout.addView(productImageView, thumbLayoutParams);
                            // load the image:
                            imageCache.loadImage(((ShopEntity) items.get(index)).getThumbnailUrl(), productImageView);                                
                            // tell the cell layout about its data item:
                            cellLayout.setTag(items.get(index));
                            cellLayout.setOnClickListener(itemClickListener);
                        }
                    }
                }
                root.addView(rowLayout, rowLayoutParams);
            }              

        }
        
    }
    
    
    /**
     * 
     * 
     * @param items the ShopEntity items (magazines, articles) to show. Required.
     * 
     * @param root The LinearLayout to populate with the grid. Required.
     * 
     * @param childContext The android Context of the child cells to create. Required.
     * 
     * @param columnCount how many columns should be visible. Required.
     * 
     * @param itemClickListener Some Android View.OnClickListener to attach as a click listener to each item cell shown
     */
    public static void populateGrid(final ArrayList items, LinearLayout root, Context childContext, final int columnCount, final View.OnClickListener itemClickListener) {
        // Passes no title, so fontSize 0 is never used.
        populateGrid(items, root, null, 0, childContext, columnCount, itemClickListener);        
    }
    

}
