/*
 * Builds an ExcerptResponse for one excerpt from SAX-style callbacks. handleElement flips one
 * boolean per element name, and on some start or end tags it creates or attaches objects.
 * handleText routes character data according to which flags are set. The constructor builds the
 * article, its publisher and the publisher's details up front, so both handlers can walk that
 * chain without null checks. A link or media element is first built in currentLink or currentMedia
 * and is attached only at its end tag, where the enclosing flags decide its target.
 */
package com.calnovo.mobile.android.reader.api.model;

import com.calnovo.mobile.android.reader.api.ErrorInfo;
import com.calnovo.mobile.android.reader.loader.ArticleInfo;
import com.calnovo.mobile.android.reader.loader.DateLabel;
import com.calnovo.mobile.android.reader.loader.DateSpec;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.IssueSummary;
import com.calnovo.mobile.android.reader.loader.LayoutSet;

import org.xml.sax.Attributes;

public final class ArticleParser extends ServiceResponseParser {

    /**
     * Link under construction: created at each link start tag and attached at its end tag to the
     * media set, the issue details or the publisher.
     */
    private DateSpec currentLink;
    /**
     * Image set opened by a media start tag, filled by the links inside it, and attached when the
     * media end tag arrives.
     */
    private LayoutSet currentMedia;

    /**
     * One flag per element name, set true on its start tag and false on its end tag. Nesting of
     * the same name is not counted, so an inner end tag clears the flag for the outer element too.
     */
    private boolean
    inDisplayName,
    inLead,
    inArticlePageUrl,
    inLeftThumbnail,
    inRightThumbnail,
    inLeftLargeImage,
    inRightLargeImage,
    inSpreadPageImage,
    inThumbnail,
    inRating,
    inDescription,
    inTitle,
    inYear,
    inMonth,
    inIssue,
    inPublication,
    inExcerpt,
    inMedia,
    inCoverDate;



    public ArticleParser()
    {
        // getExcerptResponse creates the response lazily here. The three setters then give the
        // article a publisher and the publisher an ArticleInfo, which the issue, publication and
        // coverDate branches below dereference directly.
        super();
        getExcerptResponse().setArticle(new IssueEntry());
        getExcerptResponse().getArticle().setPublisher(new IssueSummary());
        getExcerptResponse().getArticle().getPublisher().setDetails(new ArticleInfo());
    }

    @Override
    public final ErrorInfo getErrorInfo() {

        return getExcerptResponse();
    }

    @Override
    public final ServiceResponse getResponse() {

        return getExcerptResponse();
    }



    @Override
    protected final void handleElement(String element, Attributes attributes, boolean start) {

        // The base handler runs first for every element, before any flag in this class changes.
        super.handleElement(element, attributes, start);

        if (element.equals("displayName"))
           inDisplayName = start;
        else if (element.equals("lead"))
            inLead = start;
        else if (element.equals("articlePageURL"))
            inArticlePageUrl = start;
        else if (element.equals("leftThumbnail"))
            inLeftThumbnail = start;
        else if (element.equals("rightThumbnail"))
            inRightThumbnail = start;
        else if (element.equals("leftLargeImage"))
            inLeftLargeImage = start;
        else if (element.equals("rightLargeImage"))
            inRightLargeImage = start;
        else if (element.equals("spreadPageImage"))
            inSpreadPageImage = start;
        else if (element.equals("thumbnail"))
            inThumbnail = start;
        else if (element.equals("rating"))
            inRating = start;
        else if (element.equals("description"))
            inDescription = start;
        else if (element.equals("title"))
            inTitle = start;
        else if (element.equals("year"))
            inYear = start;
        else if (element.equals("month"))
            inMonth = start;
        else if (element.equals("issue"))
        {
           inIssue = start;
           // The id attribute of the issue start tag becomes the details name; nothing is recorded
           // at the end tag.
           if (inIssue)
              getExcerptResponse().getArticle().getPublisher().getDetails().setName(attributes.getValue("id"));
        }
        else if (element.equals("publication"))
        {
           inPublication = start;
           if (inPublication)
              getExcerptResponse().getArticle().getPublisher().setTitle(attributes.getValue("id"));
        }
        else if (element.equals("excerpt"))
        {
           inExcerpt = start;
           if (inExcerpt)
              getExcerptResponse().getArticle().setSlug(attributes.getValue("id"));
        }
        else if (element.equals("link"))
        {
           if (start)
           {
              // Attributes map onto the DateSpec setters as rel to setYear, type to setMonth and
              // href to setDay. An absent attribute gives null from getValue, so that slot stays
              // null.
              currentLink = new DateSpec();
              currentLink.setYear(attributes.getValue("rel"));
              currentLink.setMonth(attributes.getValue("type"));
              currentLink.setDay(attributes.getValue("href"));
           }
           else
           {
              // At the link end tag a media set takes precedence, and within it the first set
              // image flag in this order picks the slot. A link in media under none of these flags
              // is dropped. Outside media, issue is checked before publication, so a link seen
              // while both flags are set goes to the issue details section.
              if (inMedia)
              {
                  if (inLeftThumbnail)
                      currentMedia.setArticle(currentLink);
                  else if (inRightThumbnail)
                      currentMedia.setExternalResource(currentLink);
                  else if (inLeftLargeImage)
                      currentMedia.setPdf(currentLink);
                  else if (inRightLargeImage)
                      currentMedia.setExtraOne(currentLink);
                  else if (inSpreadPageImage)
                      currentMedia.setExtraTwo(currentLink);
                  else if (inThumbnail)
                      currentMedia.setCover(currentLink);
              }
              else if (inIssue) //for issue
                 getExcerptResponse().getArticle().getPublisher().getDetails().setSection(currentLink);
              else if (inPublication) //for publication
                 getExcerptResponse().getArticle().getPublisher().setLayout(currentLink);
           }
        }
        else if (element.equals("media"))
        {
           inMedia = start;
           // Each media start replaces currentMedia, so a media set never collects links from an
           // earlier one.
           if (inMedia)
              currentMedia = new LayoutSet();
           else
           {
              // The media set goes to the issue details when the issue flag is set, otherwise to
              // the article edition inside an excerpt; outside both it is discarded.
              if (inIssue)
                 getExcerptResponse().getArticle().getPublisher().getDetails().setOwner(currentMedia);
              else if (inExcerpt)
                 getExcerptResponse().getArticle().setEdition(currentMedia);

          }
        }
        else if (element.equals("coverDate"))
        {
           inCoverDate = start;
           // The DateLabel must exist before year or month text arrives, because handleText writes
           // into getSettings() without creating it.
           if (inCoverDate)
              getExcerptResponse().getArticle().getPublisher().getDetails().setSettings(new DateLabel());
        }
    }

    @Override
    protected final void handleText(String text) {

        super.handleText(text);
        // Text counts only inside an excerpt; everything else, including a publication outside any
        // excerpt, is ignored.
        if (inExcerpt)
        {
            // The !inPublication test keeps a publication's display name from overwriting the
            // article label. For example, displayName text inside both excerpt and publication
            // skips this branch and lands in the publisher subtitle below. Lead and articlePageURL
            // are tested before the publication flag, so their text always goes to the article.
            if (inDisplayName && !inPublication)
                getExcerptResponse().getArticle().setLabel(text);
            else if (inLead)
                getExcerptResponse().getArticle().setDate(text);
            else if (inArticlePageUrl)
                getExcerptResponse().getArticle().setDescription(text);
            else if (inPublication)
               if (inDisplayName)
                  getExcerptResponse().getArticle().getPublisher().setSubtitle(text);
               else if (inRating)
                  getExcerptResponse().getArticle().getPublisher().setDate(text);
               else if (inDescription)
                  getExcerptResponse().getArticle().getPublisher().setDescription(text);
               else if (inIssue)
               {
                  // Within an issue, title text becomes the details media type, and year or month
                  // text counts only inside coverDate.
                  if (inTitle)
                     getExcerptResponse().getArticle().getPublisher().getDetails().setMediaType(text);
                  else if (inCoverDate)
                  {
                     if (inYear)
                        getExcerptResponse().getArticle().getPublisher().getDetails().getSettings().setYear(text);
                     else if (inMonth)
                          getExcerptResponse().getArticle().getPublisher().getDetails().getSettings().setMonth(text);
                  }
               }

        }
    }

    private ExcerptResponse getExcerptResponse() {

        // response is the inherited field. It is created on first use and cast back, so both
        // public accessors and the constructor work on the same ExcerptResponse.
        if (response == null) {
            response = new ExcerptResponse();
        }
        return (ExcerptResponse)response;
    }
}
