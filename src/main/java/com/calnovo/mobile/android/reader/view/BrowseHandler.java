/*
 * Runs BrowseActivity's UI updates from messages. While the activity is paused, every message is
 * dropped rather than deferred. The what value picks the action: 1 redraws the gallery, 2 shows a
 * dialog, 3 fills thumbnails and 51 updates the title.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

final class BrowseHandler extends Handler {

   final BrowseActivity activity;

   BrowseHandler(BrowseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void handleMessage(Message msg) {
      if (!activity.isPaused()) {
         switch (msg.what) {
            case 1:
               // The gallery adapter may not exist yet; in that case the message has no effect.
               if (activity.galleryAdapter != null) {
                  activity.galleryAdapter.notifyDataSetChanged();
               }
               break;
            case 2:
               // arg1 picks the dialog. 1 is the default error, 12 and 13 are fixed resource
               // messages, 50 is low storage and any other value is the info dialog. Every branch
               // returns, so control never falls into case 3.
               switch (msg.arg1) {
                  case 1:
                     DialogFactory dialogFactory = new DialogFactory(activity);
                     MessageDialog dialog = dialogFactory
                           .buildDefaultErrorDialog();
                     dialog.showWhenActive(activity);
                     return;
                  case 12:
                     DialogFactory dialogFactory1 = new DialogFactory(activity);
                     MessageDialog dialog1 = dialogFactory1
                           .buildResourceMessageDialog(R.string.error_user_mismatch);
                     dialog1.showWhenActive(activity);
                     return;
                  case 13:
                     DialogFactory dialogFactory2 = new DialogFactory(activity);
                     MessageDialog dialog2 = dialogFactory2
                           .buildResourceMessageDialog(R.string.error_tablet_family);
                     dialog2.showWhenActive(activity);
                     return;
                  case 50:
                     DialogFactory dialogFactory3 = new DialogFactory(activity);
                     // For code 50, arg2 carries the storage figure, widened from int to long.
                     MessageDialog dialog3 = dialogFactory3
                           .buildLowStorageDialog((long) msg.arg2);
                     dialog3.showWhenActive(activity);
                     return;
                  default:
                     DialogFactory dialogFactory4 = new DialogFactory(activity);
                     MessageDialog dialog4 = dialogFactory4
                           .buildInfoDialog();
                     dialog4.showWhenActive(activity);
                     return;
               }
            case 3:
               activity.populateThumbnails();
               return;
            case 51:
               activity.updateTitle();
               return;
            default:
               // Unknown what values go to Handler's default handling.
               super.handleMessage(msg);
               return;
         }
      }
   }
}
