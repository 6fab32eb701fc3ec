package com.calnovo.mobile.android.reader;

/**
 * Sets of attribute identifiers.
 */
public final class SwitchAttrs {
	/**
	 * Identifiers of the primary attribute set.
	 */
	public static final int[] attrIdsPrimary = {
			R.attr.primary_drawable, R.attr.secondary_drawable, R.attr.selected_drawable, R.attr.unselected_drawable,
			R.attr.selected_text_color, R.attr.unselected_text_color, R.attr.switch_drawable,
			R.attr.switch_text_before, R.attr.switch_text_after, R.attr.switch_text_color,
			R.attr.primary_text_size, R.attr.secondary_text_size, R.attr.switch_text_size, R.attr.column_items
	};
	/**
	 * Identifiers of the secondary attribute set.
	 */
	public static final int[] attrIdsSecondary = {
			R.attr.text_column, R.attr.text_size, R.attr.text_color, R.attr.text_alignment, R.attr.orientation,
			R.attr.column_weight, R.attr.horizontal_offset, R.attr.vertical_offset
	};
}
