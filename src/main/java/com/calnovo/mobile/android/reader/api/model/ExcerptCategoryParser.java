/*
 * Parses excerpt categories into a CategoryResponse, building each category as a tree. A category
 * holds a list of excerpts, each excerpt a publication, and each publication an issue with a cover
 * date, with media sets and links at several levels. handleElement opens and closes categories and
 * forwards other tags to handleElement2 only while a category is open, so content outside a
 * category is dropped. Objects are created at start tags, kept in fields and attached to their
 * parent at end tags. handleText writes text into whichever open object the flags select first.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.loader.ArticleInfo;
import com.calnovo.mobile.android.reader.loader.Country;
import com.calnovo.mobile.android.reader.loader.DateLabel;
import com.calnovo.mobile.android.reader.loader.DateSpec;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.IssueSummary;
import com.calnovo.mobile.android.reader.loader.LayoutSet;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public class ExcerptCategoryParser extends ServiceResponseParser
{
   /**
    * Current link and media set, each replaced at its start tag and attached at its end tag.
    */
   private DateSpec link;
   private LayoutSet media;

   /**
    * Objects under construction, one per level. Each start tag replaces its field, so only the
    * most recently opened object at each level is tracked.
    */
   protected IssueDetails excerptCategory;
   private IssueSummary publication;
   private ArrayList excerpts;
   private IssueEntry excerpt;
   private ArticleInfo issue;
   private DateLabel coverDate;

   /**
    * Open-element flags, set true at start tags and false at end tags; the cover year, month and
    * day flags follow the plain year, month and day element names.
    */
   private boolean inExcerptCategory, 
   inLeftThumbnail, 
   inRightThumbnail, 
   inLeftLargeImage, 
   inRightLargeImage, 
   inSpreadPageImage, 
   inCoverYear, 
   inCoverMonth, 
   inCoverDay, 
   inPublicationTag, 
   inExcerpts, 
   inExcerpt, 
   inIssue, 
   inMedia, 
   inThumbnail, 
   inLandscapeWallpaper, 
   inPortraitWallpaper, 
   inDisplayName, 
   inLead, 
   inUpsellUrl, 
   inArticlePageUrl, 
   inRating, 
   inDescription, 
   inTitle, 
   inAppStoreProductId, 
   inCoverDate;

   private final String tag = ExcerptCategoryParser.class.getSimpleName();

   @Override
   public final ErrorInfo getErrorInfo()
   {
      return getCategoryResponse();
   }

   @Override
   public final ServiceResponse getResponse()
   {
      return getCategoryResponse();
   }

   /**
    * This method is called when an element is parsed. The name of the XML
    * element is passed in, along with any attribute information for that
    * element, and a flag indicating if this callback is from an opening or a
    * closing XML element.
    */
   @Override
   protected final synchronized void handleElement(String element,
                                                   Attributes attributes,
                                                   boolean start)
   {
      super.handleElement(element, attributes, start);

      if (element.equals("excerptCategory"))
      {
         // On the end tag the flag is cleared before the check below, so handleElement2 receives
         // the excerptCategory start tag, which it ignores, but not its end tag. The finished
         // category is added to the response only at that end tag.
         inExcerptCategory = start;
         if (inExcerptCategory)
         {
            excerptCategory = new IssueDetails();
            excerptCategory.setTitle(attributes.getValue("id"));
         }
         else
            getCategoryResponse().addCategory(excerptCategory);
      }

      if (inExcerptCategory)
         handleElement2(element, attributes, start);
   }

   private synchronized void handleElement2(String element,
                                                   Attributes attributes,
                                                   boolean start)
   {
      // Each name sets its own flag. thumbnail and categoryThumbnail share inThumbnail, so a link
      // under either fills the cover slot.
      if (element.equals("displayName"))
         inDisplayName = start;

      else if (element.equals("lead"))
         inLead = start;

      else if (element.equals("upsellURL"))
         inUpsellUrl = start;

      else if (element.equals("articlePageURL"))
         inArticlePageUrl = start;

      else if (element.equals("thumbnail") || element.equals("categoryThumbnail"))
         inThumbnail = start;

      else if (element.equals("landscapeWallpaper"))
         inLandscapeWallpaper = start;

      else if (element.equals("portraitWallpaper"))
         inPortraitWallpaper = start;

      else
      if (element.equals("leftThumbnail"))
         inLeftThumbnail = start;

      else if (element.equals("rightThumbnail"))
         inRightThumbnail = start;

      else if (element.equals("leftLargeImage"))
         inLeftLargeImage = start;

      else if (element.equals("rightLargeImage"))
         inRightLargeImage = start;

      else if (element.equals("spreadPageImage"))
         inSpreadPageImage = start;

      else if (element.equals("rating"))
         inRating = start;

      else if (element.equals("description"))
         inDescription = start;

      else if (element.equals("appStoreProductIdentifier"))
         inAppStoreProductId = start;

      else if (element.equals("title"))
         inTitle = start;

      else if (element.equals("year"))
         inCoverYear = start;

      else if (element.equals("month"))
         inCoverMonth = start;

      else if (element.equals("day"))
         inCoverDay = start;

      else if (element.equals("link"))
      {
         if (start)
         {
            // Attributes map onto DateSpec as rel to setYear, type to setMonth and href to setDay.
            link = new DateSpec();
            link.setYear(attributes.getValue("rel"));
            link.setMonth(attributes.getValue("type"));
            link.setDay(attributes.getValue("href"));
         }
         else
         {
            // Routing at the link end tag: inside media, the first set image flag in this order
            // chooses the slot. Outside media, issue beats publication, and any other link becomes
            // the category catalog. For example, a link inside media and thumbnail becomes the
            // cover even if a wallpaper flag is also set.
            if (inMedia)
            {
               if (inThumbnail)
                  media.setCover(link);
               else if (inLandscapeWallpaper)
                  media.setImage(link);
               else if (inPortraitWallpaper)
                  media.setThumbnail(link);
               else if (inLeftThumbnail)
                  media.setArticle(link);
               else if (inRightThumbnail)
                  media.setExternalResource(link);
               else if (inLeftLargeImage)
                  media.setPdf(link);
               else if (inRightLargeImage)
                  media.setExtraOne(link);
               else if (inSpreadPageImage)
                  media.setExtraTwo(link);
            }
            else if (inIssue)
               issue.setSection(link);
            else if (inPublicationTag)
               publication.setLayout(link);
            else
               excerptCategory.setCatalog(link);
         }
      }

      else if (element.equals("media"))
      {
         inMedia = start;
         if (inMedia)
            media = new LayoutSet();
         else
         {
           // Media in an issue goes to the issue owner, otherwise media in an excerpt goes to the
           // excerpt edition, and otherwise it goes to the category itself.
           if (inIssue)
              issue.setOwner(media);
           else if (inExcerpt)
              excerpt.setEdition(media);
           else
              excerptCategory.setEdition(media);
         }
      }

      else if (element.equals("publication"))
      {
         inPublicationTag = start;
         if (inPublicationTag)
         {
            // A new IssueSummary per publication, with its id as title and a Country built from
            // the country attribute. It is attached to the current excerpt at the end tag, which
            // relies on an excerpt having been started earlier.
            publication = new IssueSummary();
            publication.setTitle(attributes.getValue("id"));
            publication.setCountry(new Country(attributes.getValue("country")));
         }
         else
            excerpt.setPublisher(publication);
      }

      else if (element.equals("excerpts"))
      {
         inExcerpts = start;
         // Each excerpts start tag begins a fresh list, which is handed to the category at the end
         // tag.
         if (inExcerpts)
            excerpts = new ArrayList();
         else
            excerptCategory.setArticles(excerpts);
      }

      else if (element.equals("excerpt")) //excerpt start/end
      {
         inExcerpt = start;
         // Attributes map as index to setCode, id to setSlug and type to setCoverUrl. At the end
         // tag the excerpt is appended only while an excerpts list is open; an excerpt outside one
         // is built but not kept.
         if (inExcerpt)
         {
            excerpt = new IssueEntry();
            excerpt.setCode(attributes.getValue("index"));
            excerpt.setSlug(attributes.getValue("id"));
            excerpt.setCoverUrl(attributes.getValue("type"));
         }
         else if (inExcerpts)
            excerpts.add(excerpt);
      }

      else if (element.equals("issue"))
      {
         inIssue = start;
         if (inIssue)
         {
            // The issue id becomes the ArticleInfo name, and the issue is attached to the current
            // publication at its end tag.
            issue = new ArticleInfo();
            issue.setName(attributes.getValue("id"));
         }
         else
            publication.setDetails(issue);
      }

      else if (element.equals("coverDate"))
      {
         inCoverDate = start;
         // The cover date is attached to the current issue only at its end tag, after year, month
         // and day text has filled it.
         if (inCoverDate)
            coverDate = new DateLabel();
         else
            issue.setSettings(coverDate);
      }

   }

   /**
    * This method is called when text is parsed within an XML element.
    */
   @Override
   protected final void handleText(String text)
   {
      super.handleText(text);

      // Text goes to one object by fixed priority: cover date, then issue, then publication, then
      // excerpt, then the category display name. For example, displayName text inside a
      // publication inside an excerpt sets the publication subtitle, not the excerpt label,
      // because the publication test comes first.
      if (inCoverDate) 
      {
         if (inCoverYear)
            coverDate.setYear(text);
         else if (inCoverMonth)
            coverDate.setMonth(text);
         else if (inCoverDay)
            coverDate.setDay(text);
      }
      else if (inIssue)
      {
         // Inside an issue, appStoreProductIdentifier text becomes the sort key and title text
         // becomes the media type.
         if (inAppStoreProductId)
            issue.setSortKey(text);
         else if (inTitle)
            issue.setMediaType(text);
      }
      else if (inPublicationTag)
      {
         if (inDisplayName)
            publication.setSubtitle(text);
         else if (inRating)
            publication.setDate(text);
         else if (inDescription)
            publication.setDescription(text);
      }
      else if (inExcerpt)
      {
         // Excerpt displayName, lead, upsellURL and articlePageURL text fill the label, date,
         // subtitle and description respectively.
         if (inDisplayName)
         {
            excerpt.setLabel(text);
         }
         else if (inLead)
            excerpt.setDate(text);
         else if (inUpsellUrl)
            excerpt.setSubtitle(text);
         else if (inArticlePageUrl)
            excerpt.setDescription(text);

      }
      else if (inDisplayName)
         excerptCategory.setNumber(text);
   }

   private CategoryResponse getCategoryResponse()
   {
      // The inherited response is created lazily as a CategoryResponse, so both accessors and the
      // end-of-category step share one object.
      if (response == null)
      {
         response = new CategoryResponse();
      }
      return (CategoryResponse)response;
   }
}
