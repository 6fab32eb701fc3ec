/*
 * Fills a ranked most-read list by inflating its own layout into itself and adding one row per
 * ShopEntity. Landscape uses a single whole-width column. Portrait splits the items between left
 * and right columns. Each column is cleared and given a loading image before rows are appended.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;

import java.util.ArrayList;
import java.util.Iterator;

public class MostReadView extends LinearLayout
{
	private View.OnClickListener itemClickListener = new MostReadClickListener(this);

	public MostReadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public final void populateItems(ArrayList items)
	{
		LinearLayout leftColumn = null;
		LinearLayout rightColumn = null;
		LinearLayout wholeColumn = null; //for landscape mode when it's not split by 2

		// Orientation is read once and decides both which columns are prepared and where each row
		// goes.
		int oRequired = getResources().getConfiguration().orientation;
		// Attaches the most_read layout to this view on every call, so the column lookups below
		// find the views just inflated.
		LayoutInflater.from(App.getContext()).inflate(R.layout.most_read, this, true);

		if (oRequired == Configuration.ORIENTATION_LANDSCAPE)
		{
			wholeColumn = (LinearLayout) findViewById(R.id.column_whole);
			if (wholeColumn != null)
			{
				wholeColumn.removeAllViews();
				ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(R.drawable.loading_small);
				wholeColumn.addView(imageView);
			}

		}
		else
		{
			leftColumn = (LinearLayout) findViewById(R.id.column_left);
			rightColumn = (LinearLayout) findViewById(R.id.column_right);

			if (leftColumn != null)
			{
				leftColumn.removeAllViews();
				ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(R.drawable.loading_small);
				leftColumn.addView(imageView);
			}
			if (rightColumn != null)
			{
				rightColumn.removeAllViews();
				ImageView imageView = new ImageView(getContext());
				imageView.setImageResource(R.drawable.loading_small);
				rightColumn.addView(imageView);
			}

		}
		
		// With null items the columns keep only their loading images.
		if (items != null)
		{
			int counter = 1;
			LayoutInflater inflater = (LayoutInflater)App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Iterator i = items.iterator();
			while(i.hasNext())
			{
				// Every element must be a ShopEntity; anything else throws ClassCastException
				// here.
				ShopEntity entry = (ShopEntity)i.next();
				View v = inflater.inflate(R.layout.most_read_list_item, null);

				// The row carries its entity as its tag, and all rows share one click listener.
				v.setTag(entry);
				v.setOnClickListener(itemClickListener);

				TextView tv = null;
				// number
				tv = (TextView)v.findViewById(R.id.counter);
				if (tv != null)
				{
					// The 1-based rank, in list order.
					tv.setText( String.format("%d", counter) );
				}

				// item title
				tv = (TextView)v.findViewById(R.id.title);
				if (tv != null)
				{
					tv.setText( entry.getDisplayName() );
				}

				// date
				tv = (TextView)v.findViewById(R.id.activeDate);
				if (tv != null)
				{
					tv.setText("Dec 2012 - no data");
				}

				if (oRequired == Configuration.ORIENTATION_LANDSCAPE)
				{
					if (wholeColumn != null)
					{
						wholeColumn.addView(v);
					}
				}
				else
				{
					// The first ceil(n / 2) items go left: with 5 items ceil(2.5) = 3, so items 1
					// to 3 go left and 4 to 5 go right.
					if (counter <= Math.ceil(items.size() / 2.0))
					{
						if (leftColumn != null)
						{
							leftColumn.addView(v);
						}
					}
					else
					{
						if (rightColumn != null)
						{
							rightColumn.addView(v);
						}
					}
				}
				counter++;
			}                
		}    	
	}	
}
