/*
 * Handler that runs library messages on its looper's thread, routing each code to a
 * LibraryActivity method.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

/**
 * Message codes: 1 refreshes the list, 2 opens an entitlement, 3 shows the scan error, 4 updates
 * an entitlement's row, 5 redraws the visible rows, 6 updates an entitlement's cover. Other codes
 * are ignored. Codes 2, 4 and 6 need an Entitlement in msg.obj.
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
        // The refresh time is recorded even when there is no adapter yet.
        this.activity.lastRefreshTime = System.currentTimeMillis();
        break;
        
      case 2:
      {
        Entitlement ent = (Entitlement)msg.obj;
        // A non-viewable entitlement is not opened; the empty-state view, if present, is made
        // invisible instead.
        if (ent.isViewable())
        {
          this.activity.openIssue(ent);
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
        // The activity's progress dialog is dismissed before the scan error dialog is built.
        this.activity.dismissActivityProgressDialog();
        DialogFactory dialog = new DialogFactory(this.activity);
        dialog
          .buildResourceMessageDialog(R.string.error_scan_deep).buildProgressDialog(this.activity);
        break;
        
      case 4:
        // The row update is delegated to the activity, which decides when to apply it.
        this.activity.refreshIssueDelayed((Entitlement) msg.obj);
        break;
        
      case 5:
        this.activity.refreshVisibleItems();
        break;
        
      case 6:
      {
        Entitlement entitlement = (Entitlement)msg.obj;
        this.activity.updateIssueMarker(entitlement);
      }
      break;
        
      default:
        break;
    }
  }
}
