package com.calnovo.mobile.android.reader.view.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.view.util.TextFit;

import java.lang.ref.WeakReference;

/**
 * Utility class to fix text fields that need to have resizable layouts, for when
 * those views need to have bigger text input space for valid entries.
 */
public final class EditTextLayoutFixer implements TextWatcher, ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * Weak, so this fixer does not keep the field alive.
     */
    WeakReference textRef;

    /**
     * Registers itself as both layout and text listener, so callers need not keep a reference.
     */
    public EditTextLayoutFixer(final EditText edit)
    {
        textRef = new WeakReference(edit);

        if(textRef.get() != null)
        {
            ((EditText) textRef.get()).getViewTreeObserver().
                addOnGlobalLayoutListener(this);

            ((EditText) textRef.get()).addTextChangedListener(this);
        }
    }

    /**
     * TextWatcher's method. Sets the edit text layout to vertical orientation
     * in case the changed text doesn't fit in the horizontal layout.
     *
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    @Override
    public final void afterTextChanged(final Editable s)
    {
        boolean resize = false;

        if(textRef == null || textRef.get() == null)
        {
            return;
        }

        EditText edit = (EditText) textRef.get();
        LinearLayout linearLayout = (LinearLayout) edit.getParent();

        // Skip while neither the field nor its parent layout has been measured yet
        if(edit.getMeasuredWidth() - edit.getPaddingLeft() - edit.getPaddingRight() > 0 ||
            linearLayout == null || linearLayout.getMeasuredWidth() > 0)
        {
            if(!TextFit.fitsText(edit, edit.getText().toString()))
            {
                resize = true;
            }

            if(resize)
            {
                // The switch to vertical is one-way. Once switched, text changes are no longer
                // watched and nothing restores horizontal.
                edit.removeTextChangedListener(this);

                setVerticalParent(edit);
            }
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
    }

    /**
     * Once the view has been inflated, measured and drawn. Checks the hint text/
     * text value to see if it fits within the assigned layout space.
     * If text overflows it, changes layout orientation to vertical.
     *
     * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
     */
    @Override
    public final void onGlobalLayout()
    {
        if(textRef == null || textRef.get() == null)
        {
            return;
        }

        EditText edit = (EditText) textRef.get();

        if(edit.getMeasuredWidth() >= 0)
        {
            // Removed before checking, so the first-layout check runs only once.
            edit.getViewTreeObserver().removeGlobalOnLayoutListener(this);

            String textValue = edit.getText().toString();
            // The current text is measured if it is not blank, otherwise the hint.
            String hint = (textValue != null && textValue.trim().length() > 0) ? textValue :
                edit.getHint().toString();

            if(!TextFit.fitsText(edit, hint))
            {
                setVerticalParent(edit);
            }
        }
    }

    /**
     * Only acts when the field has a parent. The parent must be a LinearLayout or the cast fails.
     */
    private static void setVerticalParent(final EditText edit)
    {
        LinearLayout linearLayout = (LinearLayout) edit.getParent();

        if(linearLayout != null)
        {
            linearLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    @Override
    protected final void finalize() throws Throwable
    {
        // Drops the layout listener if the field still exists when this fixer is collected.
        if(textRef != null && textRef.get() != null &&
            ((EditText) textRef.get()).getViewTreeObserver() != null)
        {
            ((EditText) textRef.get()).getViewTreeObserver().
                removeGlobalOnLayoutListener(this);
        }

        super.finalize();
    }
}
