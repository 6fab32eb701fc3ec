/*
 * Caches the child views of one issue row so they are looked up once, and records which issue and
 * list position the row currently shows; the constructor also resets those views to a blank
 * starting state.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.Entitlement;

/**
 * IssueViewHolder holds the sub-elements within an issue row together with
 * the issue shown in it.
 */
final class IssueViewHolder {
	
	private final TextView label;
	private final ImageView coverImage;
	private final ImageView badgeImage;
	private final ImageView overlayImage;
	private final Button primaryButton;
	private final Button secondaryButton;
	private final ProgressBar progressBar;
	private final View container;
	private final ProgressBar loadingBar;

	/**
	 * Stays null until setIssue is called, so getIssue on a fresh holder returns null.
	 */
	private Entitlement issue = null;
	private int position;

	IssueViewHolder(View row) {
		primaryButton = (Button) row.findViewById(R.id.primaryButton);
		coverImage = (ImageView) row.findViewById(R.id.coverImage);
		// Full opacity and cleared badge and overlay images give each new holder the same starting
		// look, whatever the inflated layout set.
		coverImage.setAlpha(255);
		badgeImage = (ImageView) row.findViewById(R.id.badgeImage);
		badgeImage.setImageBitmap(null);
		overlayImage = (ImageView) row.findViewById(R.id.overlayImage);
		overlayImage.setImageBitmap(null);
		label = (TextView) row.findViewById(R.id.label);
		secondaryButton = (Button) row.findViewById(R.id.secondaryButton);
		secondaryButton.setVisibility(View.INVISIBLE);
		container = row.findViewById(R.id.container);
		// The progress and loading bars are null-checked because a row layout may omit them, so
		// their getters can return null; the other views are used without checks and must exist in
		// the layout.
		progressBar = (ProgressBar) row.findViewById(R.id.progress);
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		loadingBar = (ProgressBar) row.findViewById(R.id.loading_bar);
		if (loadingBar != null) {
			loadingBar.setVisibility(View.INVISIBLE);
		}
	}

	final Entitlement getIssue() {
		return issue;
	}

	public final ProgressBar getLoadingBar() {
		return loadingBar;
	}

	final void setIssue(Entitlement newIssue) {
		issue = newIssue;
	}

	final TextView getLabel() {
		return label;
	}

	final ImageView getCoverImage() {
		return coverImage;
	}

	final ImageView getBadgeImage() {
		return badgeImage;
	}

	final ImageView getOverlayImage() {
		return overlayImage;
	}

	final Button getSecondaryButton() {
		return secondaryButton;
	}

	final Button getPrimaryButton() {
		return primaryButton;
	}

	final ProgressBar getProgressBar() {
		return progressBar;
	}

	public final View getContainer() {
		return container;
	}

	final void setPosition(int newPosition) {
		position = newPosition;
	}

	public final int getPosition() {
		return position;
	}
	
}
