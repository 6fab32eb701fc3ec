/*
 * Switches the user's newsstand when a different store is tapped in InternationalStoresFragment's
 * list. It marks the row, saves the new newsstand to SessionManager, deletes the shop and explore
 * folders under the image cache along with their XML files, clears IssueController's issue list
 * and broadcasts a widget update.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.calnovo.mobile.android.reader.api.model.Newsstand;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.service.FilePaths;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.util.AppStorage;

import java.io.File;

final class InternationalStoreItemClickListener
    implements AdapterView.OnItemClickListener {

  InternationalStoreItemClickListener (InternationalStoresFragment f) {
    fragment = f;
  }

  private final InternationalStoresFragment fragment;

  @Override
  public final void onItemClick (AdapterView<?> parent, View v, int pos, long id) {
    // Only do something if it's a different newsstand.
    if (!TextUtils.equals(fragment.stores.get(pos).getId(), SessionManager.getInstance().getNewsstandId())) {
      // TextUtils.equals treats two nulls as equal, so tapping the current store, or a store with
      // no id while no newsstand id is set, changes nothing. Both the list's checked item and the
      // adapter's own selectedPosition are set, because the adapter draws its radio buttons from
      // the latter.
      fragment.storeList.setItemChecked(pos, true);
      fragment.storeAdapter.setSelectedPosition(pos);
      final Newsstand n = fragment.stores.get(pos);
      // Save the new newsstand ID to the SessionManager.
      SessionManager.setUserNewsstandId(n.getId(), n.getLexiconCode());
      // Delete any cached shop data.
      AppStorage.deleteRecursively(AppStorage.joinPath(FileStorage.getImageCacheDir() + "/shop"));
      new File(FilePaths.shopXmlPath(null)).delete();
      // Delete any cached explore data.
      AppStorage.deleteRecursively(AppStorage.joinPath(FileStorage.getImageCacheDir() + "/explore"));
      new File(FilePaths.exploreXmlPath(null)).delete();
      IssueController.getInstance().setIssueList(null);
      // Announce the newsstand change.
      SessionManager.broadcastWidgetUpdate();
    }
  }
}
