package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Message codes: 1 refreshes the list, 2 opens an entitlement, 3 shows the scan error, 4 updates
 * an entitlement, 5 updates the sort mode, 6 handles an entitlement. Other codes are ignored.
 * Codes 2, 4 and 6 need an Entitlement in msg.obj.
 */
final class LibraryHandler extends Handler
{
  final LibraryActivity activity;
  
  LibraryHandler(LibraryActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {    
    switch (msg.what)
    {
      case 1:
        if (this.activity.adapter != null)
        {
          this.activity.adapter.notifyDataSetChanged();
        }
        // The timestamp is set even when there is no adapter yet.
        this.activity.lastUpdateTime = System.currentTimeMillis();
        break;
        
      case 2:
      {
        Entitlement ent = (Entitlement)msg.obj;
        if (ent.isViewable())
        {
          this.activity.openEntitlement(ent);
        }
        else
        {
          View emptyStateView = this.activity.findViewById(R.id.empty);
          if (emptyStateView != null)
          {
            emptyStateView.setVisibility(View.INVISIBLE);
          }
        }
      }
      break;
        
      case 3:
        this.activity.dismissActivityProgressDialog();
        DialogFactory dialog = new DialogFactory(this.activity);
        dialog
          .buildResourceMessageDialog(R.string.error_scan_deep).buildProgressDialog(this.activity);
        break;
        
      case 4:
        this.activity.updateEntitlement((Entitlement) msg.obj);
        break;
        
      case 5:
        this.activity.updateSortMode();
        break;
        
      case 6:
      {
        Entitlement entitlement = (Entitlement)msg.obj;
        this.activity.handleEntitlement(entitlement);
      }
      break;
        
      default:
        break;
    }
  }
}
