package com.calnovo.mobile.android.reader.view;

import android.view.View;

import com.calnovo.mobile.android.reader.R;

/**
 * The filter buttons set the static hiddenFilter (0 for all, 1 for hidden) and restart the
 * activity with its own intent to apply it. The done button only finishes the activity.
 */
final class LibraryDeleteButtonClickListener implements View.OnClickListener
{
   final LibraryDeleteActivity activity;
   
   LibraryDeleteButtonClickListener(LibraryDeleteActivity activity)
   {
     this.activity = activity;
   }

    @Override
    public final void onClick(View view)
    {
      switch (view.getId())
      {
        case R.id.not_hidden_issues:
          LibraryDeleteActivity.hiddenFilter = 0;
          this.activity.startActivity(this.activity.getIntent());
          this.activity.finish();
        break;
        case R.id.hidden_issues:
          LibraryDeleteActivity.hiddenFilter = 1;
          this.activity.startActivity(this.activity.getIntent());
          this.activity.finish();
        break;
        case R.id.issues_done_button:
          this.activity.finish();
        break;
        default:
        break;
      }
    }
}
