/*
 * Shows a list of shop entities handed over in the launching intent, with optional header views
 * inflated from layout ids in the same intent. onCreate reads every extra, adds the headers, then
 * picks one of two adapter and click-listener pairs from the name-only flag: plain display-name
 * rows or rows built by ShopItemAdapter. onPause cancels any pending price tasks in ShopManager
 * when the screen is left.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.shop.cart.ShopEntity;
import com.calnovo.mobile.android.reader.shop.cart.ShopManager;
import com.calnovo.mobile.android.reader.view.shop.ShopItemAdapter;

import java.util.ArrayList;

/**
 * Activity for shop content that features issues in a list based setup.
 * 
 */
public class ShopGenericIssueListActivity extends BaseActivity implements ShopCallbacks {

  private final String TAG = "ShopGenericIssueListActivity";

  ArrayList items;
  private ArrayList headerIds;
  boolean isNameOnly;
  private ListView listView;
  /**
   * Used only with ShopItemAdapter rows; the name-only path uses the listener below, so the two
   * are never attached together.
   */
  private AdapterView.OnItemClickListener itemClickListener = new ShopGenericIssueItemClickListener(this);
  private AdapterView.OnItemClickListener nameOnlyClickListener = new ShopGenericIssueListClickListener(this);

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shop_genericlist);

    // The warning dialog is only shown, and setup continues, so the list is still built without a
    // connection.
    if (!DeviceInfo.hasConnection()) {
      showWarnDialog(R.string.dialog_attention, R.string.small_screen_body);
    }

    // getExtras() is dereferenced directly, so starting this activity without extras throws; in
    // name-only mode every element must be a ShopEntity, or the cast below throws
    // ClassCastException.
    items = (ArrayList) getIntent().getExtras().get("shop_generic_items_id");
    headerIds = getIntent().getExtras().getIntegerArrayList("shop_generic_header_id");
    
    final String title = getIntent().getExtras().getString("action.bar.title");

    listView = (ListView) findViewById(R.id.generic_list);
    isNameOnly = getIntent().getExtras().getBoolean("shop_generic_is_name_only_id");

    getActionBar().setTitle(title);

    // Headers are added before setAdapter, which older ListView versions require; each id is
    // inflated without a parent.
    if (headerIds != null) {
      for (Integer id : (ArrayList<Integer>) headerIds) {// this is my header id list
        listView.addHeaderView(LayoutInflater.from(this).inflate(id, null));
      }
    }

    if (items != null) {
      // The flag defaults to false when the extra is absent, which selects the ShopItemAdapter
      // path.
      if (isNameOnly) {
        ArrayList<String> names = new ArrayList<String>();

        for (Object obj : items) {
          ShopEntity item = (ShopEntity) obj;
          names.add(item.getDisplayName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, names);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(nameOnlyClickListener);
      } else {
        ShopItemAdapter adapter = new ShopItemAdapter(this, android.R.layout.simple_list_item_1,
                items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Cancels outstanding price lookups so they do not keep running for a list that is no longer
    // shown.
    ShopManager.getInstance().cancelPriceTasks();
  }
}
