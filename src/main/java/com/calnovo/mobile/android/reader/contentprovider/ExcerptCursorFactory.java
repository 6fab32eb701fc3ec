package com.calnovo.mobile.android.reader.contentprovider;

import android.database.Cursor;
import android.database.MatrixCursor;

import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.api.ApiErrorException;
import com.calnovo.mobile.android.reader.api.model.CategoryResponse;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.IssueEntry;

import java.util.ArrayList;

public class ExcerptCursorFactory
{
	private static final String tag = ExcerptCursorFactory.class.getSimpleName();

	/**
	 * Build a cursor whose rows contain the excerpts that fall
	 * under the desired categories.
	 *
	 * @param currentEdition The current product edition.
	 * @param categories Array of category ids.
	 * @return Cursor of excerpts, or null if the categories could not be fetched.
	 */
	static Cursor buildExcerptCursor(String currentEdition, String[] categories)
	{
		MatrixCursor results = null;
		try
		{
			CategoryResponse rsp = ApiClient.fetchCategories(currentEdition);
			if (rsp != null)
			{
				// Construct return result object.
				String[] cols = { "categoryId", "categoryUrl", "excerptId", "leftImage", "rightImage", "name", "lead", "excerptIndex", "pubName", "issueTitle" };
				results = new MatrixCursor(cols);

				// Create a new array with the current edition cat id in 1st position.
				ArrayList<IssueDetails> details = rsp.getCategories();
				if (details != null && details.size() > 0)
				{
					// The title of the first returned category is used as the current edition's id
					// and placed ahead of the caller's categories.
					String currentCatalogId = details.get(0).getTitle();

					// For example, categories {"a", "b"} becomes {title, "a", "b"}; only the local
					// reference is replaced, not the caller's array.
					String[] tmp = new String[categories.length + 1];
					tmp[0] = currentCatalogId; // Current edition is 1st.

					for (int counter = 0; counter < categories.length; counter++)
					{
						tmp[counter + 1] = categories[counter];
					}
					categories = tmp;
				}
				
				// Rows follow this order. Ids that findCategory does not match are skipped without
				// a row.
				for (String category: categories)
				{
					IssueDetails issue = rsp.findCategory(category);
					if (issue != null)
					{
						CategoryResponse excerpts = ApiClient.fetchCategory(category, issue.getCatalog().getDay());
						if (excerpts != null && excerpts.getCategories() != null && !excerpts.getCategories().isEmpty())
						{
							ArrayList<IssueEntry> entries = ((IssueDetails) excerpts.getCategories().get(0)).getArticles();
							if (entries != null && entries.size() > 0)
							{
								// excerptIndex restarts at 0 for every category and is stored as
								// text: "0", "1", "2"...
								int index = 0;
								for (IssueEntry entry: entries)
								{
									results.addRow(new Object[] { category, issue.getCatalog().getDay(), entry.getSlug(),
																  entry.getEdition().getPdf().getDay(),
																  entry.getEdition().getExtraOne().getDay(), entry.getLabel(),
																  entry.getDate(), String.format("%s", index++),
																  entry.getPublisher().getSubtitle(),
																  entry.getPublisher().getDetails().getMediaType() });
								}
							}
						}
					}
				}
			}
		}
		catch (ApiErrorException e)
		{
			// Any API error drops the rows already added and returns null.
			e.printStackTrace();
			results = null;
		}

		return results;
	}
}
