/*
 * Turns an issue packing-list XML response into one IssueDetails object. The base handler calls
 * handleElement for every start and end tag and handleText for character data. The boolean in*
 * flags record which elements are open, so that text and child tags reach the right field or model
 * object. Pages, objects, actions, groups, controls and animations are built in the current*
 * fields between a start tag and its end tag, then attached to their parent, usually at the end
 * tag. IssueDetails is assembled only when the service-response element closes, and two encrypted
 * values are decoded on the way through decryptValue.
 */
package com.calnovo.mobile.android.reader.content;

import android.graphics.RectF;
import android.util.Base64;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.model.XmlHandler;

import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xml.sax.Attributes;

/**
 * Nothing in the class clears its flags, lists or counters once parsing starts, so each document
 * needs its own handler instance.
 */
public class IssuePackingListHandler extends XmlHandler {
    private static String className = IssuePackingListHandler.class.getSimpleName();
    private String version;
    private String labelType;
    private boolean inPackingList;
    private boolean inLabelType;
    private boolean inSingleIssue;
    private boolean inAssetToken;
    private boolean inNumberOfPages;
    private boolean inExcerpt;
    private boolean inPackageSize;
    private boolean inHostName;
    private boolean inIssueAssetDir;
    private boolean inImageSizeJpeg;
    private boolean inThumbnailSizeJpeg;
    private boolean inPdfPassword;
    private boolean inTrackingCode;
    private String trackingCodeInit;
    private boolean inAssetKey;
    private boolean inTrackingKey;
    private String trackingKeyInit;
    private boolean inPages;
    private boolean inPage;
    private boolean inObject;
    private boolean inControlObject;
    private boolean inImageObject;
    private boolean inTransitionableImageObject;
    private boolean inTransition;
    private boolean inParam;
    private boolean inArea;
    private boolean inAsset;
    private boolean inReflowableAssets;
    private boolean inArticles;
    private boolean inArticle;
    private boolean inImg;
    private boolean inAction;
    private boolean inNotify;
    private boolean inOnView;
    private boolean inFade;
    private boolean inScale;
    private boolean inMove;
    private boolean inRotate;
    private boolean inGroup;
    private boolean inMember;
    /**
     * ContentItem objects built from control elements, in document order, and handed to
     * IssueDetails as layers once the response closes.
     */
    private List controls;
    private boolean inControl;
    private boolean inVideoControl;
    private boolean inInsetHtmlControl;
    private boolean inHtmlControl;
    private boolean inAudioButtonControl;
    private boolean inButtonControl;
    private boolean inImageScrollerControl;
    private boolean inJavascript;
    private boolean inToc;
    private boolean inLowResEncrypted;
    private boolean inBinding;
    /**
     * Text of the excerpt element. When it is true and the first listed page has index 1, the last
     * page is moved to the front as the packing list closes.
     */
    private boolean excerptValue;
    /**
     * Stays null until a pages start tag creates it. It must exist before any page tag and before
     * the packing list closes, because both read it.
     */
    private List pageList;
    /**
     * File names collected from asset hrefs or values, article names and img names, in document
     * order and with duplicates kept.
     */
    private List assetNames;

    private boolean lowResEncrypted;
    private boolean rightBinding;

    /**
     * Counts pages whose type is insert. These pages are not added to pageList and are subtracted
     * from numberOfPages, e.g. 40 pages with 2 inserts gives 38.
     */
    private int insertPageCount;
    /**
     * Both token times are read from the pages start tag and copied into every Page created
     * afterwards.
     */
    private String tokenStartTime;
    private String tokenStopTime;

    /**
     * Read when each Page is constructed, so a page carries the token only if the assetToken text
     * was parsed before that page tag.
     */
    private String assetToken;
    /**
     * Becomes true as soon as a trackingCode or pdfPassword tag is seen, whether or not it has any
     * text.
     */
    private boolean needsPassword = false;

    private String hostName;
    private String issueAssetDir;
    /**
     * IssueDetails gets thumbnailSizeJpeg when it is positive and falls back to this value
     * otherwise.
     */
    private int imageSizeJpeg;
    private int thumbnailSizeJpeg;

    private int numberOfPages;

    /**
     * Filled either as plain text from assetKey or as decrypted text from trackingKey; whichever
     * text is parsed last wins.
     */
    private String assetKey;
    private long packageSize;

    /**
     * Filled either as plain text from pdfPassword or decrypted from trackingCode; whichever text
     * is parsed last wins.
     */
    private String trackingCode;

    private String javascriptName;
    /**
     * Page that objects, groups, areas and onView animations attach to. It keeps pointing at the
     * last page after that page's end tag.
     */
    private Page currentPage;
    private Link currentNotify;
    private FadeEffect currentFade;
    private ScaleEffect currentScale;
    private RotateEffect currentRotate;
    private ActionEffect onViewTransition;
    private TranslateTransition currentMove;
    /**
     * Element built by the open object tag. Params, assets, actions and areas inside the object
     * modify it until the end tag adds it to the page.
     */
    private PageElement currentObject;
    private Scene currentAction;
    private Transition currentTransition;

    /**
     * Reset at every page start, so computeRect only uses a width or height that the current page
     * declared itself.
     */
    private boolean hasPageWidth;
    private boolean hasPageHeight;
    private int pageHeight;
    private int pageWidth;

    private ItemList currentGroup;

    private Page tocPage = null; // saves the last item that is tagged toc
    /**
     * Receives params and assets until the control end tag appends it to controls.
     */
    private ContentItem currentControl;
    private IssueDetails issueData;
    private String tocName;
    private String articlePackageName;

    /**
     * Both parts feed four characters each into the AES key built in decryptValue.
     */
    static String keyPartOne = "@~Nr";
    static String keyPartTwo = "M_#>";

    /**
     * Only the two collections and the two flags get explicit starting values. pageList waits for
     * the pages tag.
     */
    public IssuePackingListHandler() {
        controls = new ArrayList();
        assetNames = new ArrayList();
        pageList = null;
        lowResEncrypted = false;
        rightBinding = false;
    }

    /**
     * Dispatches on the tag name, with startTag telling an opening tag from a closing one. Apart
     * from the null-checked trackingKey and trackingCode branches, att is read only on start tags.
     */
    @Override
    protected final void handleElement (String tag, Attributes att, final boolean startTag) {

        if (tag.equals("issuePackingList")) {
            inPackingList = startTag;
            if (inPackingList) {
                // Only the opening tag carries the version, which is later passed to IssueDetails.
                version = att.getValue("version");
            } else {
                // Excerpt reordering. With pages indexed 1, 2, 3 followed by an excerpt page E and
                // excerpt true, the list becomes E, 1, 2, 3, and the next step appends E again.
                if (pageList.size() > 0) {
                    if ((((Page) pageList.get(0)).getPageIndex() == 1) && excerptValue) {
                        int length = pageList.size();
                        Page excerptPage = (Page) pageList.get(length - 1);
                        pageList.remove(length - 1);
                        pageList.add(0, excerptPage);
                    }
                    // The same Page reference is appended, not a copy, so the list holds one more
                    // entry than the pages read.
                    pageList.add(pageList.get(0)); //Add the first page again at the end
                }
            }
        } else if (tag.equals("labelType")) {
            inLabelType = startTag;
        } else if (tag.equals("calnovoServiceResponse")) {
            if (!startTag) {
                // Runs only at the closing response tag, so every value parsed earlier is captured
                // here. For example, thumbnail 0 and image 1024 passes 1024, while thumbnail 256
                // passes 256.
                issueData = new IssueDetails(version, numberOfPages - insertPageCount, hostName,issueAssetDir,
                                             (thumbnailSizeJpeg > 0 ? thumbnailSizeJpeg : imageSizeJpeg), pageList,
                                             tocPage, articlePackageName, assetNames, tocName, packageSize,
                                             assetKey, trackingCode, javascriptName, lowResEncrypted, rightBinding,
                                             needsPassword, assetToken, labelType);
                // Controls become layers in the order their elements appeared.
                Iterator it = controls.iterator();
                while (it.hasNext()) {
                    issueData.addLayer((ContentItem) it.next());
                }
            }
        } else if (tag.equals("singleIssue")) {
            inSingleIssue = startTag;
        } else if (tag.equals("assetToken")) {
            inAssetToken = startTag;
        } else if (tag.equals("numberOfPages")) {
            inNumberOfPages = startTag;
        } else if (tag.equals("excerpt")) {
            inExcerpt = startTag;
        } else if (tag.equals("packageSize")) {
            inPackageSize = startTag;
        } else if (tag.equals("hostName")) {
            inHostName = startTag;
        } else if (tag.equals("issueAssetDir")) {
            inIssueAssetDir = startTag;
        } else if (tag.equals("imageSizeJPEG")) {
            inImageSizeJpeg = startTag;
        } else if (tag.equals("thumbnailSizeJPEG")) {
            inThumbnailSizeJpeg = startTag;
        } else if (tag.equals("assetKey")) {
            inAssetKey = startTag;
        } else if (tag.equals("trackingKey")) {
            inTrackingKey = startTag;
            // The init attribute holds the Base64 IV that decryptValue uses for this element's
            // text.
            if (att != null) {
                trackingKeyInit = att.getValue("init");
            }
        } else if (tag.equals("trackingCode")) {
            inTrackingCode = startTag;
            // Set on both the start and end tag, so only the tag's presence matters.
            needsPassword = true;
            if (att != null) {
                trackingCodeInit = att.getValue("init");
            }
        } else if (tag.equals("pdfPassword")) {
            inPdfPassword = startTag;
            needsPassword = true;
        } else if (tag.equals("control")) {
            inControl = startTag;
            if (inControl) {
                // The type attribute chooses the ContentItem subclass and sets the flag that later
                // param and asset branches check. Matching ignores case.
                String controlName = att.getValue("type");
                if (controlName != null) {
                    if ("video".equalsIgnoreCase(controlName)) {
                        inVideoControl = true;
                        currentControl = new Options();
                    }
                    if ("inset-html".equalsIgnoreCase(controlName)) {
                        inInsetHtmlControl = true;
                        currentControl = new ArticleMetadata();
                    }
                    if ("html".equalsIgnoreCase(controlName)) {
                        inHtmlControl = true;
                        currentControl = new PlainContentItem();
                    }
                    if ("audio-button".equalsIgnoreCase(controlName)) {
                        inAudioButtonControl = true;
                        currentControl = new ImageItem();
                    }
                    if ("button".equalsIgnoreCase(controlName)) {
                        inButtonControl = true;
                        currentControl = new TextItem();
                    }
                    if ("image-scroller".equalsIgnoreCase(controlName)) {
                        inImageScrollerControl = true;
                        currentControl = new ReaderSettings();
                    }
                }
                // The key attribute becomes the control's text.
                if (att.getValue("key") != null) {
                    currentControl.setText(att.getValue("key"));
                }
            } else {
                // At the end tag the control is stored and every type flag is cleared, so params
                // after this point no longer reach it.
                controls.add(currentControl);
                inVideoControl = false;
                inInsetHtmlControl = false;
                inHtmlControl = false;
                inAudioButtonControl = false;
                inButtonControl = false;
                inImageScrollerControl = false;
            }
        } else if (tag.equals("param")) {
            inParam = startTag;
            // background-color is honoured for every control type, while the other keys depend on
            // the type flag set at the control start.
            if (inParam && inControl) {
                String paramName = att.getValue("key");
                if (paramName != null) {
                    if ("background-color".equalsIgnoreCase(paramName) && (att.getValue("value") != null)) {
                        currentControl.setBackgroundColor(att.getValue("value"));
                    }
                    // new Boolean(value) is true only for "true" in any case, so values like "yes"
                    // or "1" give false.
                    if (inVideoControl) {
                        // EmbeddedVideoLayer and VideoLayer read auto-start as isFitWidth, loop as
                        // isScrollable and hide-controls as isTwoPage
                        String value = att.getValue("value") ;
                        if ("auto-start".equalsIgnoreCase(paramName) && (value != null)) {
                            ((Options) currentControl).setFitWidth(new Boolean(value).booleanValue());
                        }
                        if ("loop".equalsIgnoreCase(paramName) && (value != null)) {
                            ((Options) currentControl).setScrollable(new Boolean(value).booleanValue());
                        }
                        if ("hide-controls".equalsIgnoreCase(paramName) && (value != null)) {
                            ((Options) currentControl).setTwoPage(new Boolean(value).booleanValue());
                        }
                        if ("close-on-finish".equalsIgnoreCase(paramName) && (value != null)) {
                            ((Options) currentControl).setCloseOnFinish(new Boolean(value).booleanValue());
                        }
                    }
                    if (inInsetHtmlControl) {
                        // HtmlControlLayer reads inset-rect as getCoverUrl and close-center as
                        // getDescription; SlideshowLayer reads preview-image as getPublisher and
                        // HtmlControlLayer close-image as getAuthor
                        String value = att.getValue("value") ;
                        if ("curtain-color".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ArticleMetadata) currentControl).setCurtainColor(value);
                        }
                        if ("inset-rect".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ArticleMetadata) currentControl).setCoverUrl(value);
                        }
                        if ("background-stretch-cap".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ArticleMetadata) currentControl).setBackgroundStretchCap(value);
                        }
                        if ("content-padding".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ArticleMetadata) currentControl).setContentPadding(value);
                        }
                        if ("close-center".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ArticleMetadata) currentControl).setDescription2(value);
                        }
                    }
                    if (inAudioButtonControl) {
                        // no params are read for this control
                    }
                    if (inButtonControl) {
                        // no params are read for this control
                    }
                    if (inImageScrollerControl) {
                        String value = att.getValue("value") ;
                        if ("hide-horizontal-indicator".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ReaderSettings) currentControl).setHideHorizontalIndicator(new Boolean(value).booleanValue());
                        }
                        if ("hide-vertical-indicator".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ReaderSettings) currentControl).setHideVerticalIndicator(new Boolean(value));
                        }
                        // Values other than default, black or white, and a missing value, leave
                        // the indicator style as it was.
                        if ("indicator-style".equalsIgnoreCase(paramName)) {
                            if ("default".equalsIgnoreCase(value) && (value != null)) {
                                ((ReaderSettings) currentControl).setIndicatorStyle(Theme.DEFAULT);
                            }
                            if ("black".equalsIgnoreCase(value) && (value != null)) {
                                ((ReaderSettings) currentControl).setIndicatorStyle(Theme.BLACK);
                            }
                            if ("white".equalsIgnoreCase(value) && (value != null)) {
                                ((ReaderSettings) currentControl).setIndicatorStyle(Theme.WHITE);
                            }
                        }
                        if ("paging-enabled".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ReaderSettings) currentControl).setPagingEnabled(new Boolean(value).booleanValue());
                        }
                    }
                    if (inHtmlControl) {
                        // no params are read for this control
                    }
                }
            }
            // Inside an object only control objects read a param, and it stores the control key
            // through setAction.
            if (inParam && inObject) {
                String paramName = att.getValue("key");
                if (paramName != null) {
                    if (inControlObject) {
                        String value = att.getValue("value") ;
                        if ("control".equalsIgnoreCase(paramName) && (value != null)) {
                            ((ControlElement) currentObject).setAction(value);
                        }
                    }
                    if (inImageObject) {
                        // no params are read for this object
                    }
                    if (inTransitionableImageObject) {
                        // no params are read for this object
                    }
                }
            }
            // The notify param's value is parsed as an integer index, so a non-numeric value
            // throws NumberFormatException.
            if (inParam && inNotify && (att.getValue("value") != null)) {
                currentNotify.setIndex(Integer.parseInt(att.getValue("value")));
            }
        } else if (tag.equals("asset")) {
            inAsset = startTag;
            // In controls the key attribute names the asset's role. Inset-html reads the file from
            // href, while audio-button and button read it from value.
            if (inAsset && inControl) {
                String assetName = att.getValue("key");
                if (assetName != null) {
                    if (inVideoControl) {
                        // no assets are read for this control
                    }
                    if (inInsetHtmlControl) {
                        String value = att.getValue("href") ;
                        if ("preview-image".equalsIgnoreCase(assetName) && (value != null)) {
                            ((ArticleMetadata) currentControl).setPublisher(value);
                        }
                        if ("close-image".equalsIgnoreCase(assetName) && (value != null)) {
                            ((ArticleMetadata) currentControl).setAuthor(value);
                        }
                        if ("background-image".equalsIgnoreCase(assetName) && (value != null)) {
                            ((ArticleMetadata) currentControl).setBackgroundImage(value);
                        }
                        // Any non-null href goes into assetNames, even when the key matched none
                        // of the roles above.
                        if (value != null) {
                            assetNames.add(value);
                        }
                    }
                    if (inAudioButtonControl) {
                        String value = att.getValue("value") ;
                        if ("play-button".equalsIgnoreCase(assetName) && (value != null)) {
                            ((ImageItem) currentControl).setPlayButton(value);
                        }
                        if ("stop-button".equalsIgnoreCase(assetName) && (value != null)) {
                            ((ImageItem) currentControl).setStopButton(value);
                        }
                        if (value != null) {
                            assetNames.add(value);
                        }
                    }
                    if (inButtonControl) {
                        String value = att.getValue("value") ;
                        if ("normal".equalsIgnoreCase(assetName) && (value != null)) {
                            ((TextItem) currentControl).setNormalImage(value);
                        }
                        if ("highlighted".equalsIgnoreCase(assetName) && (value != null)) {
                            ((TextItem) currentControl).setHighlightedImage(value);
                        }
                        if (value != null) {
                            assetNames.add(value);
                        }
                    }
                    if (inImageScrollerControl) {
                        // no assets are read for this control
                    }
                    if (inHtmlControl) {
                        // no assets are read for this control
                    }
                }
            }
            // In objects the key attribute names the role and href holds the file. Every non-null
            // href is recorded in assetNames for all three object kinds.
            if (inAsset && inObject) {
                String value = att.getValue("key") ;
                if (value != null) {
                    if (inControlObject) {
                        // the layers read media-url as getTooltip and offline-media-url as getName
                        String assetName = att.getValue("href");
                        if ("media-url".equalsIgnoreCase(value) && (assetName != null)) {
                            ((ControlElement) currentObject).setTooltip(assetName);
                        }
                        if ("offline-media-url".equalsIgnoreCase(value) && (assetName != null)) {
                            ((ControlElement) currentObject).setName(assetName);
                        }
                        if (assetName != null) {
                            assetNames.add(assetName);
                        }
                    }
                    if (inImageObject) {
                        String assetName = att.getValue("href");
                        if ("image".equalsIgnoreCase(value) && (assetName != null)) {
                            ((ImageElement) currentObject).setPath(assetName);
                        }
                        if (assetName != null) {
                            assetNames.add(assetName);
                        }
                    }
                    if (inTransitionableImageObject) {
                        String assetName = att.getValue("href");
                        // Any key containing "image", e.g. "image1" and "image2", appends one more
                        // frame in document order.
                        if (value.contains("image") && (assetName != null)) {
                            ((TransImageElement) currentObject).addImage(assetName);
                        }
                        if (assetName != null) {
                            assetNames.add(assetName);
                        }
                    }
                }
            }
        } else if (tag.equals("pages")) {
            inPages = startTag;
            if (inPages) {
                // Each pages start replaces the list, so only the last pages element's pages
                // survive.
                pageList = new ArrayList(); //grows as pages are added, including the repeated first page
                tokenStartTime = att.getValue("tokenStartTime");
                tokenStopTime = att.getValue("tokenStopTime");
            }
        } else if (tag.equals("page")) {
            inPage = startTag;
            if (inPage) {
                String bookmarkName = att.getValue("bookmark");
                String tocString = att.getValue("folio");
                String mediaName = att.getValue("media");
                // Sizes reset to -1 with their flags cleared, so values from the previous page
                // never carry into computeRect.
                pageHeight = -1;
                pageWidth = -1;
                hasPageHeight = false;
                hasPageWidth = false;
                String heightString = att.getValue("height");
                String widthString = att.getValue("width");
                if (heightString != null) {
                    pageHeight = Integer.parseInt(heightString);
                    hasPageHeight = true;
                }
                if (widthString != null) {
                    pageWidth = Integer.parseInt(widthString);
                    hasPageWidth = true;
                }
                // The number attribute is required: Integer.parseInt throws NumberFormatException
                // when it is absent or non-numeric.
                int number = Integer.parseInt(att.getValue("number"));
                String type = att.getValue("type");
                currentPage = new Page(bookmarkName, tocString, mediaName, number, type, tokenStartTime, tokenStopTime,
                                        assetToken);
                RectF home = new RectF(0.32617188f, 0.5104167f, 0.9707031f, 0.9296875f);
                if ("toc".equals(bookmarkName)) {
                    tocPage = currentPage; // no need to check null, it's the last toc found that matters
                }
                // The type attribute is required here. Insert pages are still built and can be the
                // tocPage, but they only increase insertPageCount.
                if (!type.equals("insert")) {
                    pageList.add(currentPage);
                } else {
                    insertPageCount++;
                }
            }
        } else if (tag.equals("object")) {
            inObject = startTag;
            if (inObject) {
                // The type chooses the element subclass and its flag. The flags are cleared at the
                // end tag so the next object starts clean.
                String objectType = att.getValue("type");
                if (objectType != null) {
                    if ("control".equalsIgnoreCase(objectType)) {
                        inControlObject = true;
                        currentObject = new ControlElement();
                    }
                    if ("image".equalsIgnoreCase(objectType)) {
                        inImageObject = true;
                        currentObject = new ImageElement();
                    }
                    if ("transitionable-image".equalsIgnoreCase(objectType)) {
                        inTransitionableImageObject = true;
                        currentObject = new TransImageElement();
                    }
                    String coords = att.getValue("coords");
                    String origin = att.getValue("origin");
                    String size = att.getValue("size");
                    // Since && binds tighter than ||, bounds are set from coords alone or from
                    // origin and size together. Coords "x,y,width,height" are used as given, e.g.
                    // "10,20,100,50" gives left 10, top 20, right 110, bottom 70, while origin and
                    // size are made page-relative by computeRect.
                    if ((coords != null) || (origin != null) && (size != null)) {
                        RectF bbox;
                        if (coords != null) {
                            float x;
                            float y;
                            float width;
                            float height;
                            String[] values = coords.split(",");
                            x = Float.parseFloat(values[0]);
                            y = Float.parseFloat(values[1]);
                            width = Float.parseFloat(values[2]);
                            height = Float.parseFloat(values[3]);
                            bbox = new RectF(x,y, x + width, y + height);
                        } else {
                            bbox = computeRect(origin, size);
                        }
                        currentObject.setBounds(bbox);
                        // The origin is stored even when coords supplied the bounds, in which case
                        // it may be null.
                        currentObject.setLabel(origin); // LayerFactory reads the origin as getLabel
                    }
                    // ElementLayer reads the alpha as getMinScale
                    String alpha = att.getValue("alpha");
                    if (alpha != null) {
                        // A missing alpha means fully opaque.
                        currentObject.setMinScale(Float.parseFloat(alpha));
                    } else {
                        currentObject.setMinScale(1.0f);
                    }
                    String rotation = att.getValue("angle");
                    if (rotation != null) {
                        currentObject.setAngle(Float.parseFloat(rotation));
                    }
                    String elementKey = att.getValue("key");
                    if (elementKey != null) {
                        currentObject.setId(att.getValue("key"));
                    }
                }
            } else {
                // The finished element is added both as a page element and wrapped with its bounds
                // as a drawable element; both refer to the same object.
                currentPage.addPageElement(currentObject);
                currentPage.addElement(new ShapeWrapper(currentObject, currentObject.getBounds()));
                inControlObject = false;
                inImageObject = false;
                inTransitionableImageObject = false;
            }
        } else if (tag.equals("action")) {
            inAction = startTag;
            // Actions count only inside an object. The Scene is attached at the start tag, so
            // transitions and notifies nested later still reach it through currentAction.
            if (inAction && inObject) {
                currentAction = new Scene();
                if (att.getValue("type") != null) {
                    currentAction.setName(att.getValue("type"));
                }
                currentObject.addDecoration(currentAction);
            }
        } else if (tag.equals("transition")) {
            inTransition = startTag;
            if (inTransition) {
                // Inside an action the transition is collected for the Scene. Inside onView it is
                // kept separately and attached to the page at its end tag.
                if (inAction) {
                    currentTransition = new ActionEffect();
                    if (att.getValue("type") != null) {
                        ((ActionEffect) currentTransition).setType(att.getValue("type"));
                    }
                    if (att.getValue("subtype") != null) {
                        ((ActionEffect) currentTransition).setSubtype(att.getValue("subtype"));
                    }
                    applyAnimationAttributes(att, currentTransition);
                }
                if (inOnView) {
                    onViewTransition = new ActionEffect();
                    applyAnimationAttributes(att, onViewTransition);
                    if (att.getValue("type")!=null) {
                        onViewTransition.setType(att.getValue("type"));
                    }
                    if (att.getValue("subtype")!=null) {
                        onViewTransition.setSubtype(att.getValue("subtype"));
                    }
                }
            } else {
                // End tag: the built transition is attached to whichever container is open.
                if (inAction) {
                    currentAction.addAnimation(currentTransition);
                }
                if (inOnView) {
                    currentPage.addAnimation(onViewTransition);
                }
            }
        } else if (tag.equals("notify")) {
            inNotify = startTag;
            if (inNotify) {
                // A new Link for each notify, configured from its attributes and attached at the
                // end tag.
                currentNotify = new Link();
                String actionType = att.getValue("type");
                if (att.getValue("type") != null) {
                    if ("select".equals(actionType)) {
                        currentNotify.setAction(ActionType.SELECT);
                    }
                    // unselect and deselect both map to UNSELECT. An unknown type leaves the
                    // action unset.
                    if ("unselect".equals(actionType) || "deselect".equals(actionType)) {
                        currentNotify.setAction(ActionType.UNSELECT);
                    }
                    if ("show".equals(actionType)) {
                        currentNotify.setAction(ActionType.SHOW);
                    }
                    if ("hide".equals(actionType)) {
                        currentNotify.setAction(ActionType.HIDE);
                    }
                    if ("transition".equals(actionType)) {
                        currentNotify.setAction(ActionType.TRANSITION);
                    }
                }
                // LayerRegistry reads the target element as getLabel and the target group as getTarget
                if (att.getValue("target") != null) {
                    currentNotify.setLabel(att.getValue("target"));
                }
                if (att.getValue("groupTarget")!=null) {
                    currentNotify.setTarget(att.getValue("groupTarget"));
                }
                if (att.getValue("selfIncluded")!=null) {
                    currentNotify.setSelfIncluded(new Boolean(att.getValue("selfIncluded")).booleanValue());
                }
            } else {
                // If the notify is inside both an action and onView, it is attached to both.
                if (inAction) {
                    currentAction.addEvent(currentNotify);
                }
                if (inOnView) {
                    currentPage.addLink(currentNotify);
                }
            }
        } else if (tag.equals("onView")) {
            inOnView = startTag;
        } else if (tag.equals("fade")) {
            inFade = startTag;
            // Since && binds tighter than ||, this builds the effect on a start tag inside onView
            // or an action. On the end tag onView takes priority over the action.
            if (inFade && inOnView || inFade && inAction) {
                currentFade = new FadeEffect();
                applyAnimationAttributes(att, currentFade);
                if (att.getValue("fromAlpha") != null) {
                    currentFade.setFromAlpha(Float.parseFloat(att.getValue("fromAlpha")));
                }
                if (att.getValue("toAlpha") != null) {
                    currentFade.setToAlpha(Float.parseFloat(att.getValue("toAlpha")));
                }
            } else {
                if (inOnView) {
                    currentPage.addAnimation(currentFade);
                } else if (inAction) {
                    currentAction.addAnimation(currentFade);
                }
            }
        } else if (tag.equals("scale")) {
            inScale = startTag;
            if (inScale && inOnView || inScale && inAction) {
                currentScale = new ScaleEffect();
                applyAnimationAttributes(att, currentScale);
                if (att.getValue("fromScale") != null) {
                    // The scale factors go into the X setters only.
                    currentScale.setFromX(Float.parseFloat(att.getValue("fromScale")));
                }
                if (att.getValue("toScale") != null) {
                    currentScale.setToX(Float.parseFloat(att.getValue("toScale")));
                }
                if (att.getValue("popToScale") != null) {
                    currentScale.setPopToScale(Float.parseFloat(att.getValue("popToScale")));
                }
                if (att.getValue("popToTime") != null) {
                    currentScale.setPopToTime(Float.parseFloat(att.getValue("popToTime")));
                }
            } else {
                if (inOnView) {
                    currentPage.addAnimation(currentScale);
                } else if (inAction) {
                    currentAction.addAnimation(currentScale);
                }
            }
        } else if (tag.equals("move")) {
            inMove = startTag;
            if (inMove && inOnView || inMove && inAction) {
                currentMove = new TranslateTransition();
                applyAnimationAttributes(att, currentMove);
                if (att.getValue("fromOrigin") != null) {
                    currentMove.setOffset(att.getValue("fromOrigin"));
                }
                if (att.getValue("toOrigin") != null) {
                    currentMove.setTarget(att.getValue("toOrigin"));
                }
            } else {
                if (inOnView) {
                    currentPage.addAnimation(currentMove);
                } else if (inAction) {
                    currentAction.addAnimation(currentMove);
                }
            }
        } else if (tag.equals("rotate")) {
            inRotate = startTag;
            if (inRotate && inOnView || inRotate && inAction) {
                currentRotate = new RotateEffect();
                applyAnimationAttributes(att, currentRotate);
                if (att.getValue("axis") != null) {
                    currentRotate.setAxis(att.getValue("axis"));
                }
                if (att.getValue("fromAngle") != null) {
                    // Both angles drop their fraction toward zero. fromAngle is cast from float,
                    // while toAngle is cut at the dot, e.g. "-45.5" becomes "-45", which gives
                    // -45.
                    currentRotate.setFromDegrees((int) Float.parseFloat(att.getValue("fromAngle")));
                }
                if (att.getValue("toAngle") != null) {
                    String toAngle = att.getValue("toAngle");
                    if (toAngle.indexOf(".") != -1) {
                        toAngle = toAngle.substring(0,toAngle.indexOf("."));
                    }
                    currentRotate.setToDegrees(Integer.parseInt(toAngle));
                }
            } else {
                if (inOnView) {
                    currentPage.addAnimation(currentRotate);
                } else if (inAction) {
                    currentAction.addAnimation(currentRotate);
                }
            }
        } else if (tag.equals("onSettle")) {
            // onSettle is ignored

        } else if (tag.equals("group")) {
            inGroup = startTag;
            // A group is built only inside a page and is added to the current page at its end tag.
            if (inGroup && inPage) {
                currentGroup = new ItemList();
                if (att.getValue("key") != null) {
                    currentGroup.setName(att.getValue("key"));
                }
            } else {
                currentPage.addIndex(currentGroup);
            }
        } else if (tag.equals("member")) {
            inMember = startTag;
            if (inMember) {
                // Member targets are recorded by name in the open group.
                if ((inGroup) && (att.getValue("target") != null)) {
                    currentGroup.addItem(att.getValue("target"));
                }
            }
        } else if (tag.equals("area")) {
            inArea = startTag;
            if (inArea) {
                String coords = att.getValue("coords");
                String ref = att.getValue("href");
                String action = att.getValue("onPageLoadEffect");
                String hitTestMode = att.getValue("shape");
                String actionType = att.getValue("type");
                String controlHref = att.getValue("control");
                String origin = att.getValue("origin");
                String size = att.getValue("size");
                // Same bounds rules as objects: coords taken as given, or origin and size scaled
                // by computeRect.
                if ((coords != null) || (origin != null) && (size != null)) {
                    RectF bbox;
                    if (coords != null) {
                        float x;
                        float y;
                        float width;
                        float height;
                        String[] values = coords.split(",");
                        x = Float.parseFloat(values[0]);
                        y = Float.parseFloat(values[1]);
                        width = Float.parseFloat(values[2]);
                        height = Float.parseFloat(values[3]);
                        bbox = new RectF(x, y, x + width, y + height);
                    } else {
                        bbox = computeRect(origin, size);
                    }
                    // Inside an object the area becomes that object's hotspot. Otherwise its
                    // onPageLoadEffect decides what the page receives.
                    if (inObject) {
                        currentObject.addHotspot(new Hotspot(bbox,action, hitTestMode,
                                                    new Destination(actionType, ref), controlHref));
                    } else {
                        if ("Inline".equals(action)) {
                            // An Inline area becomes a link zone on the page instead of a hotspot.
                            LinkZone linkZone = new LinkZone(controlHref, bbox, ref, ExternalResource.of(ref));
                            currentPage.addElement(linkZone);
                        } else if ("WhiteBallGlow".equals(action)) {
                            // draw a glow over the area that fades in and out
                            ImageElement glow = new ImageElement();
                            // The bounds string serves as the glow's id and as both fades' names,
                            // so the fades target this glow.
                            glow.setBounds(bbox);
                            glow.setId(bbox.toString());
                            // The glow starts invisible, so it shows only through the fades below.
                            glow.setMinScale(0.0f);
                            glow.setIconResId(R.drawable.image_item_glow);
                            currentPage.addPageElement(glow);

                            // Timing: the fade-in starts at 1.0 and ends at 2.5, while the
                            // fade-out starts at 2.0 and ends at 3.0, so the two overlap between
                            // 2.0 and 2.5.
                            FadeEffect glowFadeIn = new FadeEffect();
                            glowFadeIn.setName(bbox.toString());
                            glowFadeIn.setFromAlpha(0.0f);
                            glowFadeIn.setToAlpha(1.0f);
                            glowFadeIn.setStartDelay(1.0f);
                            glowFadeIn.setDuration(1.5f);
                            currentPage.addAnimation(glowFadeIn);

                            FadeEffect glowFadeOut = new FadeEffect();
                            glowFadeOut.setName(bbox.toString());
                            glowFadeOut.setFromAlpha(1.0f);
                            glowFadeOut.setToAlpha(0.0f);
                            glowFadeOut.setStartDelay(2.0f);
                            glowFadeOut.setDuration(1.0f);
                            currentPage.addAnimation(glowFadeOut);

                            currentPage.addElement(new ShapeWrapper(glow,glow.getBounds()));
                            // The glowing area still gets an ordinary hotspot, just as the
                            // fallback case does.
                            currentPage.addHotspot(new Hotspot(bbox,action, hitTestMode, new Destination(actionType, ref),
                                    controlHref));
                        } else { //default fallback
                            currentPage.addHotspot(new Hotspot(bbox,action, hitTestMode, new Destination(actionType, ref),
                                    controlHref));
                        }
                    }
                }
            }
        } else if (tag.equals("reflowableAssets")) {
            inReflowableAssets = startTag;
        } else if (tag.equals("articles")) {
            inArticles = startTag;
        } else if (tag.equals("article")) {
            inArticle = startTag;
            if (inArticle) {
                // Article and img names go into assetNames alongside the control and object
                // assets.
                String articleName = att.getValue("name");
                if (articleName != null) {
                    assetNames.add(articleName);
                }
            }
        } else if (tag.equals("img")) {
            inImg = startTag;
            if (inImg) {
                String imgName = att.getValue("name");
                if (imgName != null) {
                    assetNames.add(imgName);
                }
            }
        } else if (tag.equals("articlePackage")) {
            if (startTag) {
              // Only the opening tag carries the name.
              articlePackageName = att.getValue("name");
            }
        } else if (tag.equals("javascript")) {
            inJavascript = startTag;
            if (inJavascript) {
                javascriptName = att.getValue("name");
            }
        } else if (tag.equals("toc")) {
            inToc = startTag;
            if (inToc) {
                tocName = att.getValue("name");
            }
        } else if (tag.equals("lowResEncrypted")) {
            inLowResEncrypted = startTag;
        } else if (tag.equals("binding")) {
            inBinding = startTag;
        }
    }

    @Override
    protected final void handleText (String text) {
        // Text is used only inside both the packing list and singleIssue, apart from labelType
        // text, which is read only outside the packing list. The else-if order decides which open
        // flag receives the text.
        if (inPackingList) {
            if (inSingleIssue) {
                if (inNumberOfPages) {
                    numberOfPages =  Integer.parseInt(text);
                } else if (inExcerpt){
                    excerptValue =  Boolean.parseBoolean(text);
                } else if (inPackageSize) {
                    packageSize = Long.parseLong(text);
                } else if (inHostName) {
                    hostName = text;
                } else if (inIssueAssetDir) {
                    issueAssetDir = text;
                } else if (inImageSizeJpeg) {
                    imageSizeJpeg = Integer.parseInt(text);
                } else if (inThumbnailSizeJpeg) {
                    thumbnailSizeJpeg = Integer.parseInt(text);
                } else if (inPdfPassword) {
                    // The pdfPassword text is stored as the tracking code unchanged, while
                    // trackingCode text is decrypted with its init IV.
                    trackingCode = text;
                } else if (inTrackingCode) {
                    trackingCode = decryptValue(text, trackingCodeInit);
                } else if (inAssetKey) {
                    assetKey = text;
                } else if (inTrackingKey) {
                    // The decrypted trackingKey text fills assetKey, replacing any plain assetKey
                    // text read earlier.
                    assetKey = decryptValue(text, trackingKeyInit);
                } else if (inPages) {
                    if (inPage) {
                        // page text is not used
                    }
                } else if (inReflowableAssets) {
                    if (inArticles) {
                        if (!inArticle && !inToc) {
                            if (inJavascript) {
                                // javascript text is not used
                            }
                        }
                    }
                } else if (inLowResEncrypted) {
                    // Any non-zero integer means encrypted, e.g. "1" gives true and "0" gives
                    // false. Non-numeric text throws.
                    lowResEncrypted = (Integer.parseInt(text) != 0);
                } else if (inBinding) {
                    // "right" in any case selects right binding; any other text gives left.
                    rightBinding = text.equalsIgnoreCase("right");
                } else if (inAssetToken) {
                    assetToken = text;
                }
            }
        } else if (inLabelType) {
            labelType = text;
        }
    }

    /**
     * AES/CBC/PKCS7 decryption through the provider registered as BC. The key takes four
     * characters each from keyPartOne, the device locale key, keyPartTwo and the installation
     * UUID, and the IV comes from the Base64 init value. It returns an empty string when the
     * provider is absent or decryption throws.
     */
    private static String decryptValue(String value, String init) {
        String result;
        if (Security.getProvider("BC") != null) {
            String locale = DeviceInfo.localeKey;
            String uuid = App.getInstallationUuid();

            // derive the key from four characters of each part
            char tempKey[] = new char[16];

            keyPartOne.getChars(0, 4, tempKey, 0);

            locale.getChars(0, 4, tempKey, 4);

            keyPartTwo.getChars(0, 4, tempKey, 8);
            uuid.getChars(0, 4, tempKey, 12);

            // The locale key and UUID must each have at least four characters, or substring throws
            // before the try block.
            StringBuilder builder = new StringBuilder();
            builder.append(keyPartOne.substring(0, 4));
            builder.append(locale.substring(0, 4));
            builder.append(keyPartTwo.substring(0, 4));
            builder.append(uuid.substring(0, 4));

            char[] key = builder.toString().toCharArray();
            // The 16-character string gives a 128-bit AES key when every character encodes to one
            // byte in the default charset.
            SecretKeySpec skeySpec = new SecretKeySpec(new String(key).getBytes(), "AES");
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
                // The decoded init value is the CBC IV, which AES requires to be 16 bytes.
                byte[] encrypted = Base64.decode(init, Base64.DEFAULT);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(encrypted));
                byte[] decrypted = cipher.doFinal(Base64.decode(value.getBytes(), Base64.DEFAULT));
                result = new String(decrypted);
            } catch (Exception e) {
                // Any decryption failure, such as a wrong key, bad padding or bad Base64, yields
                // an empty string instead of an exception.
                e.printStackTrace();
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Null until the service-response end tag has been handled.
     */
    public final IssueDetails getIssueData (){
        return issueData;
    }

    /**
     * Returns the same object as getIssueData.
     */
    public final IssueDetails getDetails (){
        return issueData;
    }

    /**
     * Converts origin "x,y" and size "w,h" into a page-relative RectF. For example, origin
     * "57.6,78.3" and size "288,391.5" on the default 576 by 783 page give 0.1, 0.1, 0.6, 0.6.
     */
    private RectF computeRect (String origin, String size) {
        float wOrigin = 0.0f;
        float hOrigin = 0.0f;
        float wSize = 0.0f;
        float hSize = 0.0f;

        String[] originVals = origin.split(",");
        String[] sizeVals = size.split(",");

        float pageWidth = 576.0f;
        float pageHeight = 783.0f;
        // Outside an open page, or when the page gave no size, the default dimensions are used.
        if (inPage) {
            // use the page's own size where it was given
            if (hasPageHeight && this.pageHeight != -1) {
                pageHeight = this.pageHeight;
            }
            if (hasPageWidth && this.pageWidth != -1) {
                pageWidth = this.pageWidth;
            }
        }

        // scale to page-relative coordinates
        wOrigin = Float.parseFloat(originVals[0]) / pageWidth;
        hOrigin = Float.parseFloat(originVals[1]) / pageHeight;
        wSize = Float.parseFloat(sizeVals[0]) / pageWidth + wOrigin;
        hSize = Float.parseFloat(sizeVals[1]) / pageHeight + hOrigin;

        return new RectF(wOrigin, hOrigin, wSize, hSize);
    }

    /**
     * Copies the shared timing attributes onto any Transition; attributes that are absent leave
     * the existing values alone.
     */
    private static void applyAnimationAttributes(Attributes attributes, Transition transition) {
        String repeat = attributes.getValue("repeat");
        if (repeat != null) {
            // A positive repeat count turns repeating on, e.g. "3" gives count 3. Zero, negative
            // or empty values give count 0 and no repeating.
            if (!"".equals(repeat)) {
                int rCount = Integer.parseInt(repeat);
                if (rCount > 0) {
                    transition.setRepeatCount(rCount);
                    transition.setRepeating(true);
                } else {
                    transition.setRepeatCount(0);
                    transition.setRepeating(false);
                }
            } else {
                transition.setRepeatCount(0);
                transition.setRepeating(false);
            }
        }

        if (attributes.getValue("curve") != null) {
            transition.setCurve(attributes.getValue("curve"));
        }

        if (attributes.getValue("delay")!=null) {
            transition.setStartDelay(Float.parseFloat(attributes.getValue("delay")));
        }

        String duration = attributes.getValue("duration");
        if (duration != null) {
            // A leading dot gets a zero prefix, e.g. ".5" becomes "0.5", before parsing.
            if (duration.startsWith(".")) {
                duration = "0" + duration;
            }
            transition.setDuration(Float.parseFloat(duration));
        }

        // LayerController applies a transition to the element whose id equals its name
        if (attributes.getValue("target")!=null) {
            transition.setName(attributes.getValue("target"));
        }
    }
}
