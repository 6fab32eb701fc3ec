package com.calnovo.mobile.android.reader.content;

import com.calnovo.mobile.android.reader.R;

public final class ImageElement extends PageElement {
	private int iconResId;

    private String path;

    public int getIconResId() {
        return iconResId;
    }

    // The argument is ignored; the icon is always the same drawable resource.
    public void setIconResId(int iconResId) {
        this.iconResId = R.drawable.image_item_glow;
    }

    /**
     * Source must be an ImageElement or the casts throw ClassCastException; path and icon id are
     * copied directly, bypassing setIconResId.
     */
    public ImageElement(PageElement pageElement) {
        super(pageElement);
        path = ((ImageElement) pageElement).path;
        iconResId = ((ImageElement) pageElement).iconResId;
    }

    /**
     * Leaves path null and iconResId 0 until a setter runs.
     */
    public ImageElement() {}

    /**
     * @see com.calnovo.mobile.android.reader.content.PageElement#getType()
     */
    @Override
    public ElementType getType() {
        return ElementType.IMAGE;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
