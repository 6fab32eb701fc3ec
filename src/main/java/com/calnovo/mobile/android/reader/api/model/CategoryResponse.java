/*
 * Collects the IssueDetails categories built by ExcerptCategoryParser and can look one up by
 * title.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.loader.IssueDetails;

import java.util.ArrayList;
import java.util.Iterator;

public final class CategoryResponse extends ServiceResponse {

   private ArrayList categories;

   public final void addCategory(IssueDetails value) {

      // The list is created on the first add, so getCategories returns null until a category has
      // been added.
      if (categories == null)
         categories = new ArrayList();
      categories.add(value);
   }

   public final ArrayList getCategories() {

      return categories;
   }

   public final IssueDetails findCategory(String title) {
      // Linear search that returns the first category whose title equals the argument; a null
      // title, or no match, returns null.
      if (title != null)
      {
         for (Iterator iter = categories.iterator(); iter.hasNext();)
         {
            IssueDetails entry = (IssueDetails)iter.next();
            if (title.equals(entry.getTitle()))
               return entry;
         }
      }
      return null;
   }
}
