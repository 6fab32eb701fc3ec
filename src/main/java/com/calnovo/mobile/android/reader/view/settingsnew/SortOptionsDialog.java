package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;

/**
 * Displays options for sorting.
 * 
 */
public final class SortOptionsDialog extends CachedDialog {

    // listener for the OK button:
    private DialogInterface.OnClickListener positiveListener = new SortOptionClickListener(this);
    
    // listener for when the dialog is shown
    private DialogInterface.OnShowListener showListener = new OwnerShowListener(this);

    // listener for items clicked within
    // in the dialog's list view:
    private AdapterView.OnItemClickListener itemClickListener = new ItemCheckListener(this);

    
    /**
     * Builds only the title, buttons and content view. The list rows are filled later by
     * populateList().
     */
    @Override
    protected final AlertDialog createDialog(Context context) {

        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.sort_options);
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        // Cancel has no listener, so it closes the dialog and leaves the sort setting untouched.
        builder.setNegativeButton(android.R.string.cancel, null);

        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.sort_options, null);
        builder.setView(content);                

        AlertDialog answer = builder.create();
        
        // The builder sets no show listener, so it is attached to the created dialog here.
        answer.setOnShowListener(showListener);
        
        return answer;

    }
    

    /**
     * Looks the ListView up through dialog, so this must run only after the dialog's content is
     * installed. Otherwise findViewById returns null and setAdapter fails.
     */
    final void populateList() {

        // get our ListView:
        ListView list = (ListView) dialog.findViewById(R.id.sort_options);

        // now fill in the entries
        // of the ListView:
        ListAdapter adapter = new ChoiceAdapter(dialog.getContext(), 
                                          android.R.layout.simple_list_item_1);

        // Each call installs a new adapter, so every run rebuilds the list.
        list.setAdapter(adapter);
        
        // and listen for clicks:            
        list.setOnItemClickListener(itemClickListener);

    }
    
}
