/*
 * Dispatches messages by their what code, updating the library manager's library and its issues
 * and telling DownloadObserver listeners. VersionCheckTask's results arrive as 1 (load the library
 * from the database), 2, 10 and 11. Download tokens post 6 for a cover, 4, 5 and 20 for page
 * resources, and 7 for an external resource. Code 3 parses a downloaded TOC and 15 handles a
 * failed TOC download, while 14 reacts to full storage. In library mode, before the library holds
 * any issue, TOC messages are re-posted every 500 ms but page and external resource messages are
 * dropped.
 */
package com.calnovo.mobile.android.reader.library;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.content.CoverResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.content.Toc;
import com.calnovo.mobile.android.reader.content.TocParser;
import com.calnovo.mobile.android.reader.content.ZoomState;
import com.calnovo.mobile.android.reader.resources.download.DownloadToken;
import com.calnovo.mobile.android.reader.resources.download.PageDownloadToken;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.session.SessionManager;
import com.calnovo.mobile.android.reader.view.BaseActivity;
import com.calnovo.mobile.android.reader.view.ContextHolder;
import com.calnovo.mobile.android.reader.view.LibraryActivity;
import com.calnovo.mobile.android.reader.view.ViewState;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Handles the messages posted by the library manager and its download tasks.
 */
final class MessageHandler extends Handler {
    /**
     * Its library, database, handler and listeners are read and replaced by the cases below.
     */
    final LibraryManager manager;

    MessageHandler(LibraryManager manager) {
        this.manager = manager;
    }

    @SuppressWarnings({
            "PMD.CyclomaticComplexity", "PMD.ExcessiveMethodLength",
            "PMD.NcssMethodCount", "PMD.NPathComplexity"
    })
    @Override
    public final void handleMessage(Message msg) { // NOPMD - no need to refactor MessageHandler
        switch (msg.what) {
        case 1:
            // Without a signed-in user the load message is ignored and nothing is reported.
            if (SessionManager.getInstance().hasCurrentUser()) {
                IssueLibrary newLibrary = manager.loadLibraryFromDatabase();
                // A null result from the database keeps an already loaded library in place; when
                // nothing is loaded yet it is reported as an error. An unchanged library only takes
                // the new index, and an empty one is handed to the observers again.
                if (newLibrary != null || manager.library == null) {
                    if (newLibrary == null || (manager.library != null && manager.library.equals(newLibrary))) {
                        if (newLibrary == null) {
                            // Reached only when nothing is loaded and the database gave no
                            // library, so observers get onError.
                            for (DownloadObserver observer : manager.listenersOf(DownloadObserver.class)) {
                                observer.onError();
                            }
                        } else if (manager.library.getCurrentIndex() != newLibrary.getCurrentIndex()) {
                            // An equal library differing only in its index keeps the loaded
                            // instance, and the fresh copy is discarded after clearAll.
                            manager.library.setCurrentIndex(newLibrary.getCurrentIndex());
                            newLibrary.clearAll();
                        } else if (manager.library.getIssues().size() == 0) {
                            for (DownloadObserver observer : manager.listenersOf(DownloadObserver.class)) {
                                observer.onItem(manager.library);
                            }
                        }
                    } else {
                        // We have new data
                        if (manager.library != null) {
                            // The old library stops notifying its listeners before it is replaced.
                            manager.library.clearListeners();
                        }
                        manager.library = newLibrary;
                        manager.library.close();
                        // The manager's singleton becomes the new library's only listener, so that
                        // library's events reach the manager.
                        manager.library.registerListener(LibraryManager.instance);
                        for (DownloadObserver observer : manager.listenersOf(DownloadObserver.class)) {
                            observer.onItem(manager.library);
                        }
                        List<Entitlement> entitlementList = manager.library.sortByDate(IssueVisibility.ALL);
                        // Covers are queued in the reverse of sortByDate's order.
                        Collections.reverse(entitlementList);
                        // Attach the cover resource to every issue
                        for (Entitlement issue : entitlementList) {
                            manager.queueResource(issue, CoverResourceId.getInstance());
                        }
                    }
                    // While the library screen waits for covers, each cover is queued again and
                    // the ones already on disk are counted.
                    if (LibraryActivity.waitingForCovers && manager.library != null) {
                        int coversDownloaded = 0;
                        List<Entitlement> mylibrary = manager.library.sortByDate(IssueVisibility.ALL);
                        try {
                            // The database stays open for the whole loop and is closed in finally,
                            // even when resolving a path throws.
                            manager.database.open();
                            for (Entitlement issue : mylibrary) {
                                manager.queueResource(issue, CoverResourceId.getInstance());

                                String coverPath = ResourcePaths.resolvePath(issue,
                                        CoverResourceId.getInstance());
                                boolean coverDownloaded = FileStorage.fileExists(coverPath);

                                if (coverDownloaded) {
                                    coversDownloaded++;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            manager.database.close();
                        }
                        // Dismiss the progress dialog once about half of the covers are present
                        Context context = ContextHolder.getInstance().getContext();
                        // Integer division sets the threshold: 10 issues need 4 covers, 1 issue
                        // needs 0, and an empty list gives (0 - 1) / 2 = 0, so the dialog is
                        // dismissed at once.
                        if (coversDownloaded >= (mylibrary.size() - 1) / 2 && context instanceof LibraryActivity) {
                            LibraryActivity activity = (LibraryActivity)context;
                            activity.dismissActivityProgressDialog();
                        }
                    }
                }
            }
            break;
        case 11:
            for (DownloadObserver observer : manager.listenersOf(DownloadObserver.class)) {
                // Sent by VersionCheckTask when the API reports the system unavailable with code
                // 0.
                observer.onSystemUnavailable();
            }
            break;
        case 10:
            for (DownloadObserver observer : manager.listenersOf(DownloadObserver.class)) {
                // Sent by VersionCheckTask when the API reports this app version unsupported.
                observer.onVersionNotSupported();
            }
            break;
        case 2:
            for (DownloadObserver observer : manager.listenersOf(DownloadObserver.class)) {
                // Sent by VersionCheckTask when there is no network or the API error is not a
                // known one.
                observer.onError2();
            }
            break;
        case 3:
            // Other queued messages for the same token are removed, so a delayed re-post and a
            // fresh one are not both handled.
            manager.handler.removeMessages(3, msg.obj);
            manager.log("TOC file downloaded. Parsing...");
            DownloadToken tocDT = (DownloadToken) msg.obj;
            String tocPath = tocDT.getResourceFileAddress();
            TocParser tocParser = new TocParser();

            //check if on library mode and library was not loaded yet, check later
            if (ViewState.isLibraryMode()
                    && (manager.library == null || manager.library.getIssues().size() == 0)) {
                manager.log("library == null, retrun.");
                // The same token is re-posted after 500 ms with no retry limit, until the library
                // holds issues or library mode ends.
                manager.handler.sendMessageDelayed(manager.handler.obtainMessage(3, tocDT),
                        500L);
                break;
            }

            Entitlement tocIssue = manager.findEntitlement(tocDT);
            if(tocIssue == null) {
                manager.log("handleMessage() TOC_DOWNLOADED - issue == null, return");
                break;
            }

            try {
                // If parsing fails, the issue still gets a view state and is marked complete. A
                // warning dialog is shown on the library screen, and the issue's init is
                // cancelled.
                LibraryManager.parseFile(tocParser, tocPath, false);
            } catch (Exception e) {
                manager.log("handleMessage() TOC_DOWNLOADED - Exception = " + e.getMessage());
                e.printStackTrace();
                tocIssue.setViewState(manager.computeViewState(tocIssue));
                tocIssue.markComplete();
                Context context = ContextHolder.getInstance().getContext();
                if (context instanceof LibraryActivity) {
                    new DialogFactory(context)
                            .buildResourceMessageDialog(R.string.notTransferedWarning)
                            .buildProgressDialog((LibraryActivity)context);
                }
                manager.cancelIssueInit(tocIssue);
                break;
            }
            Toc parsedToc = tocParser.getToc();

            // The TOC file's size in bytes is stored; File.length gives 0 when the file is
            // missing.
            tocIssue.setOffsetB(new File(tocPath).length());
            if (!ViewState.isLibraryMode()) {   //excerpt mode
                manager.log("TOC ready for excerpt.");
                // In excerpt mode the parsing flag is raised for setToc and the view state, so an
                // issue that is not yet viewable (one opened from the dashboard) takes its view state.
                tocIssue.setActive(true);
                tocIssue.setManifest(parsedToc);

                if (!tocIssue.isViewable()) {
                    if (SessionManager.getInstance().hasCurrentUser()) {
                        tocIssue.setViewState(manager.computeViewState(tocIssue));
                    } else {
                        tocIssue.setViewState(new ZoomState());
                    }
                }
                // The flag is lowered again before leaving, so it is raised only around
                // setManifest and the view state.
                tocIssue.setActive(false);
                break;
            } else {
                manager.log("TOC ready.");

                // In library mode the manifest is set and the view state is always recomputed,
                // whether or not the issue is viewable.
                tocIssue.setManifest(parsedToc);
                tocIssue.setViewState(manager.computeViewState(tocIssue));
            }
            break;
        case 15:
            // Queued duplicates for this token are cleared as in the success case.
            manager.handler.removeMessages(15, msg.obj);
            manager.log("TOC downloading failed.");
            DownloadToken tocFailedDT = (DownloadToken) msg.obj;
            Entitlement tocFailedIssue = manager.findEntitlement(tocFailedDT);
            if(tocFailedIssue == null) {
                manager.log("handleMessage() TOC_DOWNLOADED_FAILED - issue == null, return");
                break;
            }
            // A failed TOC still leaves the issue with a computed view state and marked complete,
            // so it is not left waiting.
            tocFailedIssue.setViewState(manager.computeViewState(tocFailedIssue));
            tocFailedIssue.markComplete();
            break;
        case 6:
            // A cover that arrives before the library has issues is dropped, with no re-post.
            if (manager.library != null && manager.library.getIssues().size() != 0) {
                DownloadToken resourceDT = (DownloadToken) msg.obj;
                // The issue is matched by the token's publication and issue ids.
                Entitlement resourceIssue = manager.library.findIssue(new ArticleRef(resourceDT.getPubId(),
                        resourceDT.getIssueId()));
                if (resourceIssue != null) {
                    resourceIssue.onResourceDownloaded(CoverResourceId.getInstance());
                }
            }
            break;
        case 4:
        case 5:
        case 20:
            // Codes 4, 5 and 20 must carry a PageDownloadToken, or this cast throws.
            PageDownloadToken pdt = (PageDownloadToken) msg.obj;
            //check if on library mode and library was not loaded yet
            if (ViewState.isLibraryMode()
                    && (manager.library == null || manager.library.getIssues().size() == 0)) {
                // Unlike TOC messages, these are dropped and not retried.
                manager.log("page token, not library return.");
                break;
            }

            Entitlement tmpIssue = manager.findEntitlement(pdt);
            if(tmpIssue != null) {
                Resource packageResource;
                int pageNumber = pdt.getPageNumber();
                // The message code picks the resource type, as the download tokens post it: 4 a
                // page image, 5 a thumbnail, 20 a PDF page.
                if(msg.what == 4) {
                    packageResource = ImageResource.of(pageNumber);
                } else if(msg.what == 5) {
                    packageResource = ThumbnailResource.of(pageNumber);
                } else {
                    packageResource = PdfResource.of(pageNumber);
                }
                tmpIssue.onResourceDownloaded(packageResource);
            }
            break;
        case 14:
            // Any non-null context must be a BaseActivity, or this cast throws.
            Context context = ContextHolder.getInstance().getContext();
            if (context != null) {
                final BaseActivity baseActivity = (BaseActivity) context;

                // Only a visible activity that is not finishing reacts. It cancels every download,
                // closes its progress dialog and shows the full-storage dialog if that is not
                // already shown.
                if (!baseActivity.isPaused() && !baseActivity.isFinishing()) {
                    manager.cancelAll();
                    baseActivity.dismissActivityProgressDialog();
                    if (!baseActivity.isSDCardFullMsgShown()) {
                        baseActivity.showSDCardFullDialog();
                    }
                }
            }
            break;
        case 7:
            //view state check first
            DownloadToken token1 = (DownloadToken) msg.obj;
            // As with pages, an external resource arriving before the library has issues is
            // dropped.
            if (ViewState.isLibraryMode()
                    && (manager.library == null || manager.library.getIssues().size() == 0)) {
                manager.log(
                        "EXTERNAL_RESOURCE_DOWNLOADED, library == null, retrun.");
                break;
            }

            Entitlement tmpIssue2 = manager.findEntitlement(token1);
            //get package resource path
            String externalResourcePath = msg.getData().getString("externalResource");
            if(tmpIssue2 != null) {
                ExternalResource packageResource = ExternalResource.of(externalResourcePath);
                tmpIssue2.onResourceDownloaded(packageResource);
            }
            break;
        default:
            // Codes not listed here fall through to Handler's default handling.
            super.handleMessage(msg);
            break;
        }
    }
}
