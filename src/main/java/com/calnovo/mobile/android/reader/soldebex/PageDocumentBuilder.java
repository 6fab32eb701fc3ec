/*
 * Builds one PDFDoc for an issue from its per-page PDF files and records which page indices hold
 * content read from those files. The constructor reads only the pages whose files exist within a
 * window of up to 21 indices around the start page. Other indices get the page held in blankPage,
 * and indices with an empty path are skipped. loadPage() later reads a single page's file into the
 * document and marks it, so getUnloadedPages() shrinks as a loader works through it.
 */
package com.calnovo.mobile.android.reader.soldebex;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import soldebex.PDF.Annot;
import soldebex.PDF.ColorPt;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.Page;
import soldebex.PDF.Rect;
import soldebex.PDF.aj;

public final class PageDocumentBuilder {
	private final Entitlement issue;
	private final PDFDoc document;
	/**
	 * One flag per index from 0 to getLastPageIndex(). Index 0 starts as true and is never
	 * cleared, so getUnloadedPages() never lists it.
	 */
	private final boolean[] loadedPages;
	private final ColorPt highlightColor = new ColorPt(0.243, 0.631, 0.922);
	/**
	 * Both style fields are built once and reused for every annotation that styleAnnotations()
	 * changes.
	 */
	private final soldebex.PDF.a_2 annotationStyle = new soldebex.PDF.a_2(4, 2, 0, 0);
	
	public PageDocumentBuilder(Entitlement anIssue, int pageIndex) {
		issue = anIssue;
		loadedPages = new boolean[issue.getLastPageIndex() + 1];
		loadedPages[0] = true;
		document = buildDocument(pageIndex);
	}
	
	public final PDFDoc getDocument() {
		return document;
	}
	
	private PDFDoc buildDocument(int aStartPage) {
		PDFDoc document = new PDFDoc();
		document.a(issue.getLocalName());
		
		Page blankPage = document.d();
		PDFDoc pdf;
		String path;
		// Example with start 5 and last index 30: pages 6 and 4, then 7 and 3, alternate down to
		// 1, after which only higher pages follow, ending at pages 1 to 20 once 20 entries exist.
		// Neighbours must be above 0 and below getLastPageIndex(). The cap is checked once per
		// pass, so a pass that adds two pages can leave 21 entries.
		int lookaheadCount = 20;
		List<Integer> lookaheadPages = new ArrayList<Integer>();
		lookaheadPages.add(aStartPage);

		int pageIndex = aStartPage;
		for (int i = 1; i < lookaheadCount && lookaheadPages.size() < lookaheadCount; i++) {

			if (pageIndex + i < issue.getLastPageIndex()) {
				lookaheadPages.add(pageIndex + i);
			}

			if (pageIndex - i > 0) {
				lookaheadPages.add(pageIndex - i);
			}
		}
		
		for (pageIndex = 0; pageIndex <= issue.getLastPageIndex(); pageIndex++) {
			path = ResourcePaths.resolvePath(issue, PdfResource.of(pageIndex));
			
			if (path.equals("")) {
				continue;
			} else if (!(new File(path)).exists() || !lookaheadPages.contains(pageIndex)) {
				document.a(blankPage);
				continue;
			}
			
			pdf = new PDFDoc(path);
			pdf.a(issue.getLocalName());

			Page page = pdf.b(1);

			styleAnnotations(page);

			document.a(page);
			pdf.a();
			loadedPages[document.e()] = true;
		}
		
		return document;
	}
	
	/**
	 * Used by both the initial build and loadPage(), so a page is styled the same however it was
	 * read. Only annotations whose a() value is 0 or 1 are changed. For 1, the rect's a() value is
	 * lowered by 2 and the rect is set back before the two style fields are passed in.
	 */
	private void styleAnnotations(Page page) {
		for (int index = 0; index < page.c(); index++) {
			Annot annot = page.a(index);

			switch (annot.a()) {
				case 0:
					annot.a(1, true);
					break;
				case 1:
					Rect rect = annot.b();
					rect.a(rect.a() - 2);
					annot.a(rect);
					annot.a(annotationStyle);
					annot.a(highlightColor, 3);
					break;
			}
		}
	}
	
	/**
	 * Returns false and leaves the document untouched when the page's file is missing. Otherwise
	 * f() and g() bracket the update, and g() and pageSource.a() sit in finally so they run even
	 * if the update throws. In that case the exception propagates and the page stays unmarked.
	 */
	public final boolean loadPage(int pageIndex) {
		boolean success = false;
		String filePath = ResourcePaths.resolvePath(issue, PdfResource.of(pageIndex));
		File file = new File(filePath);
		
		if (file.exists()) {
			document.f();
			PDFDoc pageSource = null;
			
			try {
				pageSource = new PDFDoc(filePath);
				pageSource.a(issue.getLocalName());
				Page pageDoc = pageSource.b(1);

				styleAnnotations(pageDoc);

				aj settings = document.a(pageIndex);
				document.a(settings);
				document.a(pageIndex, pageSource, 1, 1, 0, null);
				
				loadedPages[pageIndex] = true;
			} finally {
				if (pageSource != null) {
					pageSource.a();
				}
				document.g();
			}
			success = true;
		}
		
		return success;
	}
	
	/**
	 * pageIndex must be from 0 to getLastPageIndex(); any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final boolean isPageLoaded(int pageIndex) {
		return loadedPages[pageIndex];
	}
	
	/**
	 * A new list of the unmarked indices in ascending order, empty once every page has been read.
	 */
	public final List getUnloadedPages() {
		List<Integer> pages = new ArrayList<Integer>();
		
		for (int i = 0; i < loadedPages.length; i++) {
			if (!loadedPages[i]) {
				pages.add(i);
			}
		}
		
		return pages;
	}
}
