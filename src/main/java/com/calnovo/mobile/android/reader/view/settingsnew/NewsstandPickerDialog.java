/*
 * Shows a newsstand picker and switches the session's newsstand when the user confirms a different
 * one. Showing the dialog calls loadConfig, which either loads session config asynchronously or
 * reports it ready at once. Either way, PickerConfigListener runs populateList on the UI thread.
 * populateList fills the list from SessionManager.getLocaleEntries, checks the current newsstand's
 * row and lets taps move the check. On OK, PickerConfirmListener calls selectNewsstand only if the
 * checked row differs from the current one.
 */
package com.calnovo.mobile.android.reader.view.settingsnew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.service.FilePaths;
import com.calnovo.mobile.android.reader.session.ConfigListener;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.util.AppStorage;

import java.io.File;
import java.util.List;

public class NewsstandPickerDialog extends CachedDialog {

    private DialogInterface.OnClickListener confirmListener = new PickerConfirmListener(this);
    private DialogInterface.OnShowListener showListener = new PickerShowListener(this);
    private ConfigListener configListener = new PickerConfigListener(this);
    
    @Override
    protected final AlertDialog createDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.select_newsstand);
        // OK uses a DialogInterface listener, so the dialog closes after it runs; Cancel just
        // closes.
        builder.setPositiveButton(android.R.string.ok, confirmListener);
        
        builder.setNegativeButton(android.R.string.cancel, null);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.newsstand_dialog, null);
        builder.setView(view);
        
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(showListener);
        return dialog;
    }

    final void loadConfig() {
        // Without a current user, the list waits for loadConfigAsync. With one, onConfigLoaded is
        // called directly, and because onShow runs on the UI thread, runOnUiThread then runs the
        // refresh at once.
        boolean dataRequired = !SessionManager.getInstance().hasCurrentUser();
        if(dataRequired) {
            SessionManager.getInstance().addListener(configListener);
            SessionManager.getInstance().loadConfigAsync();
        } else {
            configListener.onConfigLoaded();
        }
    }
    
    /**
     * Needs the dialog to be shown, since it looks up the list view inside it. A new adapter is
     * built on every call, so a second config load rebuilds the rows.
     */
    final void populateList() {
        ListView listView = (ListView)dialog.findViewById(R.id.list_view);
        List newsstandEntries = SessionManager.getLocaleEntries();
        NewsstandAdapter adapter = new NewsstandAdapter(dialog.getContext(), android.R.layout.simple_list_item_1, newsstandEntries);
        listView.setAdapter(adapter);
        // Checking must come after setAdapter, because getSelectedIndex reads rows through the
        // list; when the current id is missing, row 0 is checked.
        listView.setItemChecked(getSelectedIndex(listView), true);
        listView.setOnItemClickListener(itemClickListener);
    }
    
    /**
     * Only moves the list's check; nothing is saved until OK.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new PickerItemClickListener(this);
    
    static final String TAG = NewsstandPickerDialog.class.getSimpleName();
    
    /**
     * Returns the position of the current newsstand id among the list's rows, or 0 when it is
     * absent or the list is empty. Example: rows A, B, C with C current gives 2.
     */
    static final int getSelectedIndex(ListView listView) {
        int selectedIndex = 0;
        String newsstandId = SessionManager.getInstance().getNewsstandId();
        for(int i = 0; i < listView.getCount(); i++) {
            Newsstand newsstand = (Newsstand)listView.getItemAtPosition(i);
            if(newsstand.getId().equals(newsstandId)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }
    
    /**
     * Stores the new newsstand, then deletes the cached shop and explore images and XML, and drops
     * the explore list held in memory, so none from the previous newsstand remain.
     */
    static final void selectNewsstand(Newsstand newsstand) {
        SessionManager.setUserNewsstandId(newsstand.getId(), newsstand.getLexiconCode());
        //Clear cached shop files
        String shopImages = FileStorage.getImageCacheDir() + "/shop";
        AppStorage.deleteRecursively(AppStorage.joinPath(shopImages));
        File shopConfig = new File(FilePaths.shopXmlPath(null));
        // File.delete returns false when the file does not exist. The result is not checked, so a
        // missing file is not an error.
        shopConfig.delete();
        String exploreImages = FileStorage.getImageCacheDir() + "/explore";
        AppStorage.deleteRecursively(AppStorage.joinPath(exploreImages));
        File exploreConfig = new File(FilePaths.exploreXmlPath(null));
        exploreConfig.delete();
        IssueController.getInstance().setIssueList(null);
        SessionManager.broadcastWidgetUpdate();
    }

}
