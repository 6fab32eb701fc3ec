/*
 * Shows a dialog with a bookmark's two page images, its page-focus indicators and an editable name
 * field. newInstance packs the list position and bookmark into the fragment arguments, onCreate
 * unpacks them, and onCreateDialog builds the view from them. The rename button and the keyboard's
 * done action reach saveBookmark through DialogClickListener or EditorActionListener, and
 * saveBookmark hands the renamed bookmark and its position to the hosting BookmarkActivity.
 */
package com.calnovo.mobile.android.reader.bookmarks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.BookmarkActivity;

public class EditBookmarkDialog extends DialogFragment {
    private Bookmark bookmark;
    private int position;
    private DialogInterface.OnClickListener clickListener = new DialogClickListener(this);
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
    EditText editText;

    /**
     * Arguments are used because the framework keeps a fragment's arguments when it re-creates the
     * fragment; Bookmark is Serializable so it can be stored in the Bundle.
     */
    public static EditBookmarkDialog newInstance(int position, Bookmark bookmark) {
        EditBookmarkDialog dialog = new EditBookmarkDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        arguments.putSerializable("bookmark", bookmark);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edit_bookmark, null);
        editText = (EditText) view.findViewById(R.id.edit_bookmark_name);
        ImageView leftPage = (ImageView) view.findViewById(R.id.dialog_bookmark_left);
        ImageView rightPage = (ImageView) view.findViewById(R.id.dialog_bookmark_right);
        View leftIndicator = view.findViewById(R.id.indicator_left);
        View rightIndicator = view.findViewById(R.id.indicator_right);
        editText.setText(bookmark.getName());
        editText.setOnEditorActionListener(editorActionListener);
        // Selects the whole current name so typing replaces it.
        editText.selectAll();
        // Decodes the thumbnails at full size here, unlike the adapter's half-size decode.
        leftPage.setImageBitmap(BitmapFactory.decodeFile(bookmark.getLeftPagePath()));
        rightPage.setImageBitmap(BitmapFactory.decodeFile(bookmark.getRightPagePath()));

        // Same focus rules as the adapter rows, but hidden indicators use GONE, so they take no
        // space.
        if (bookmark.getPageFocus() == 0 || bookmark.getPageFocus() == 2) {
            leftIndicator.setVisibility(View.GONE);
        } else {
            leftIndicator.setVisibility(View.VISIBLE);
        }

        if (bookmark.getPageFocus() == 1 || bookmark.getPageFocus() == 2) {
            rightIndicator.setVisibility(View.GONE);
        } else {
            rightIndicator.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.bookmark_edit_title);
        builder.setView(view);
        builder.setPositiveButton(R.string.bookmark_edit_rename_button, clickListener);
        builder.setNegativeButton(R.string.cancel_button, clickListener);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for the soft keyboard to open with the dialog, so the name can be typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        bookmark = (Bookmark) getArguments().getSerializable("bookmark");
    }

    /**
     * Only changes the name on this dialog's Bookmark instance, and storing it is left to
     * BookmarkActivity.updateBookmark. The cast requires the host activity to be a
     * BookmarkActivity.
     */
    final void saveBookmark() {
        bookmark.setName(editText.getText().toString());
        ((BookmarkActivity) getActivity()).updateBookmark(position, bookmark);
    }
}
