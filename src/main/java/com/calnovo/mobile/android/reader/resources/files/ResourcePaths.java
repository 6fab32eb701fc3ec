/*
 * Maps an entitlement and one of its resources to a local file path and to a remote URL, and
 * inspects an issue's download folder. Local paths sit under the excerpts directory when the
 * entitlement has an issue label, otherwise under the issue directory, joined with publication id,
 * issue id and label. Remote URLs are the document id followed by a file name and an optional
 * token query. getCachedPath ties these together: it resolves the path, and if the file is absent
 * it queues the resource with LibraryManager. An empty string means no path exists for the
 * resource.
 */
package com.calnovo.mobile.android.reader.resources.files;

import com.calnovo.mobile.android.reader.content.ArticleResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ResourceType;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.util.AppStorage;
import com.calnovo.mobile.android.reader.util.NetworkUtil;

import java.io.File;
import java.util.HashSet;

public final class ResourcePaths extends AppStorage {

	private ResourcePaths() { }
	
	/*
	 * Maps app resource id to local file path
	 * 
	 */
	public static String resolvePath(Entitlement entitlement, Resource resource) {
		String baseDir = "";

	  	boolean isPalcMagazine = false;
	  	// If reading the entitlement throws a RuntimeException, baseDir stays "" and the
	  	// entitlement counts as unlabeled.
	  	try {
		  	isPalcMagazine = (entitlement.getIssueLabel() != null);;
		  	if (isPalcMagazine) {
			  	baseDir = getExcerptsDir(true);
		  	} else {
			  	baseDir = getIssueDir(true);
		  	}
	  	} catch (RuntimeException re) {
	  	}
	  	String path = "";
	  		  	
	  	ResourceType type = resource.getType();
	  	
  		// Images and thumbnails share the page lookup, and page number 0 yields "". indexOfPage
  		// turns the page number into an index that must lie in [0, getLastPageIndex()); with a
  		// last index of 10, index 10 is rejected.
  		if (type.equals(ResourceType.IMAGE) || type.equals(ResourceType.THUMBNAIL)) {
  			
  			int pageNum = 0;
  			if (type.equals(ResourceType.IMAGE)) {
  				pageNum = ((ImageResource)resource).getPageIndex();
  			} else {
  				pageNum = ((ThumbnailResource)resource).getPageIndex();
  			}
  			if (pageNum == 0) {
  				path = "";
  			} else {
  	  			int pageIndex = entitlement.indexOfPage(pageNum);
	  			if (pageIndex < 0 || pageIndex >= entitlement.getLastPageIndex()) {
	  				path = "";
	  			} else {
	  				String fileName = "";
	  				// An image uses the page file name, and a thumbnail uses the PNG file name for
	  				// the same index.
	  				if (type.equals(ResourceType.IMAGE)) {
	  					fileName = entitlement.getPageFile(pageIndex);
	  				} else {
	  					fileName = entitlement.getPngFile(pageIndex);
	  				}
	  	  			
	  	  			path = ResourcePaths.joinPath(baseDir,
	  	  	  			entitlement.getPubId(),
	  	  	  			entitlement.getIssueId(),
	  	  	  			entitlement.getIssueLabel(),
	  	  	  			fileName);
	  			}
  			}
  			
  		} else if (type.equals(ResourceType.PDF)) {
  			
  			int pageNum = ((PdfResource)resource).getPageIndex();
  			if (pageNum == 0) {
  				path = "";
  			} else {
  	  			int pageIndex = entitlement.indexOfPage(pageNum);
	  			if (pageIndex < 0 || pageIndex >= entitlement.getLastPageIndex()) {
	  				path = "";
	  			} else {
		  			// An empty name means there is no PDF for that page.
		  			String fileName = entitlement.getPdfFile(pageIndex);
		  			// The PDF branch also returns "" when the page has no PDF name.
		  			if ("".equals(fileName)) {
		  				path = "";
		  			} else {
		  				path = ResourcePaths.joinPath(
			  	  	  			 baseDir,
			  	  	  			 entitlement.getPubId(),
			  	  	  			 entitlement.getIssueId(),
			  	  	  			 entitlement.getIssueLabel(),
			  	  	  			 fileName);
		  			}
	  			}
  			}
  			
  		} else if (type.equals(ResourceType.ARTICLE)) {
  			
  			// Articles live in the download folder as "<articleId>.html"; for example, article 42
  			// becomes .../42.html.
  			path = ResourcePaths.joinPath(getDownloadDir(entitlement),
  					String.valueOf(((ArticleResourceId)resource).getArticleId()) + ".html");
  			
  		} else if (type.equals(ResourceType.COVER)) {
  			
  			// An unlabeled cover sits beside its issue folder as baseDir/pubId/issueId.jpg, while
  			// a labeled cover goes inside it as .../issueId/<label>.jpg.
  			if (!isPalcMagazine) {
  	  			path = ResourcePaths.joinPath(baseDir,
  		  	  			entitlement.getPubId(),
  		  	  			entitlement.getIssueId() + ".jpg");
  			} else {
  	  			path = ResourcePaths.joinPath(baseDir,
  		  	  			entitlement.getPubId(),
  		  	  			entitlement.getIssueId(),
  		  	  			entitlement.getIssueLabel() + ".jpg");
  			}
  			
  		} else if (type.equals(ResourceType.EXTERNAL_RESOURCE)) {
  			
  			// Absolute http or https URLs are returned unchanged. Other values are joined under
  			// the issue folder, and a null URL is returned as null.
  			path = ((ExternalResource)resource).getUrl();
  			if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
  	  			path = ResourcePaths.joinPath(baseDir,
  	  	  			entitlement.getPubId(),
  	  	  			entitlement.getIssueId(),
  	  	  			entitlement.getIssueLabel(),
  	  	  			path);
  			}
  		}
  		
  		return path;
	}
	
	
	/*
	 * Estimate if a resource is in the cache
	 * 
	 */
	public static boolean isResourceCached(Entitlement entitlement, Resource resource) {
		// Checks only that the file exists, not that its contents are complete.
		String path = resolvePath(entitlement, resource);
		return (!path.equals("") && FileStorage.fileExists(path));
	}
	

	/*
	 * Get local file path of a cached resource
	 * 
	 */
	public static String getCachedPath(Entitlement entitlement, Resource resource) {
		String path = resolvePath(entitlement, resource);

		// An empty path or a file already on disk is returned as is, and no download is queued.
		if ("".equals(path) || FileStorage.fileExists(path)) {
			// nothing to do
		} else {
			boolean downloadRetryOk = true;
			if (entitlement != null) {
				// For an unlabeled entitlement with no network, "" is returned and nothing is
				// queued. Otherwise the resource is queued, and the expected path is returned
				// before the file exists.
				if (entitlement.getIssueLabel() == null && NetworkUtil.isNetworkUnavailable()) {
					downloadRetryOk = false;
					path = "";
					ResourcePaths.class.getSimpleName();
				}
			}

			if (downloadRetryOk) {
				LibraryManager.getInstance().queueResource(entitlement, resource);
			}
		}

		return path;
	}			


	/*
	 * Get possible query string parameter for 
	 * authorizing acces to remote resource
	 * 
	 */
	public static String getTokenQuery(Entitlement entitlement) {
		// Uses the document title as the token value. A null entitlement or a null or empty title
		// gives ""; a title "abc" gives "?token=abc".
		if (entitlement == null || entitlement.getTitleOfDocument() == null || entitlement.getTitleOfDocument().length() == 0) {
			return "";
		} else {
			return "?token=" + entitlement.getTitleOfDocument();
		}
	}

	
	/*
	 * Maps resource to remote path url
	 * 
	 */
	public static String getResourceUrl(Entitlement entitlement, Resource resource) {

		String url = "";

	  	ResourceType type = resource.getType();
	  	
  		// Applies the same page-number and index checks as resolvePath, but builds documentId +
  		// fileName + token query instead of a folder path.
  		if (type.equals(ResourceType.IMAGE) || type.equals(ResourceType.THUMBNAIL)) {
  			
  			int pageNum = 0;
  			if (type.equals(ResourceType.IMAGE)) {
  				pageNum = ((ImageResource)resource).getPageIndex();
  			} else {
  				pageNum = ((ThumbnailResource)resource).getPageIndex();
  			}
  			entitlement.getPageFileNameIfAvailable(pageNum);
  			if (pageNum == 0) {
  				url = "";
  			} else {
	  			int pageIndex = entitlement.indexOfPage(pageNum);
	  			if (pageIndex < 0 || pageIndex >= entitlement.getLastPageIndex()) {
	  				url = "";
	  			} else {
	  				String fileName = "";
	  				if (type.equals(ResourceType.IMAGE)) {
	  					fileName = entitlement.getPageFile(pageIndex);
	  				} else {
	  					fileName = entitlement.getPngFile(pageIndex);
	  				}
	  	  			
		  			url = entitlement.getDocumentId() + 
		  					fileName + getTokenQuery(entitlement);
	  			}
  			}
  			
  		} else if (type.equals(ResourceType.PDF)) {
  			
  			int pageNum = ((PdfResource)resource).getPageIndex();
  			if (pageNum == 0) {
  				url = "";
  			} else {
  				int pageIndex = entitlement.indexOfPage(pageNum);
	  			if (pageIndex < 0 || pageIndex >= entitlement.getLastPageIndex()) {
	  				url = "";
	  			} else {
		  			// No empty-name check is made here; an empty PDF name yields the document id
		  			// plus the token query.
		  			String fileName = entitlement.getPdfFile(pageIndex);
		  			
		  			url = entitlement.getDocumentId() + 
		  	  			 fileName + getTokenQuery(entitlement);
	  			}
  			}
  			
  		} else if (type.equals(ResourceType.ARTICLE)) {
  			
  			url = entitlement.getDocumentId() + 
		  			String.valueOf(((ArticleResourceId)resource).getArticleId()) + ".html" +
		  			getTokenQuery(entitlement);
  			
  		} else if (type.equals(ResourceType.COVER)) {
  			
  			// The cover URL is the publication name plus the token query, or null when there is no
  			// entitlement.
  			if (entitlement == null) {
  				url = null;
  			} else {
  				url = entitlement.getPublicationName() + getTokenQuery(entitlement);
  			}
  			
  		} else if (type.equals(ResourceType.EXTERNAL_RESOURCE)) {
  			
  			// The URL is prefixed with the document id whether the stored value is relative or
  			// absolute.
  			url = entitlement.getDocumentId() + 
  					((ExternalResource)resource).getUrl() + getTokenQuery(entitlement);
  		}
  		
  		return url;
	}


	/*
	 * Get base directory for an entitlement 
	 * 
	 */
	public static String getBaseDir(Entitlement ent) {
	  	// Builds the same path as getDownloadDir.
	  	boolean isPalcMagazine = (ent.getIssueLabel() != null);
		String dir = ResourcePaths.joinPath(isPalcMagazine?getExcerptsDir(true):getIssueDir(true),
				ent.getPubId(),
				ent.getIssueId(),
				ent.getIssueLabel());
		return dir;
	}


	/*
	 * Get download directory for an entitlement 
	 * 
	 */
	public static String getDownloadDir(Entitlement ent) {
	  	boolean isPalcMagazine = (ent.getIssueLabel() != null);
		String dir = ResourcePaths.joinPath(isPalcMagazine?getExcerptsDir(true):getIssueDir(true),
				ent.getPubId(),
				ent.getIssueId(),
				ent.getIssueLabel());
		return dir;
	}

	
	/*
	 * Calculates the size of a subscription or 
	 * pal issue.
	 * 
	 */
	public static long computeDirSize(Entitlement ent) {
		long size = 0;
	  	
	  	boolean isPalcMagazine = (ent.getIssueLabel() != null);
	  	// Passes false to the directory helper, whereas the path resolvers pass true.
	  	String partialDownloadsDir = isPalcMagazine?getExcerptsDir(false):getIssueDir(false);
	  	String dirStr = ResourcePaths.joinPath(partialDownloadsDir,
				ent.getPubId(),
				ent.getIssueId(),
				ent.getIssueLabel());
	  	
  		File dir = new File(dirStr);
  		if (dir.exists()) {
  			
  			File[] files = dir.listFiles();
  			if (files != null) {
	  			// Each PDF name maps to a PNG name, so "p1.pdf" gives "p1.png". Those PNGs are
	  			// then left out of the total.
	  			File[] pdfFiles = dir.listFiles(new PdfFileFilter());
	  			
	  			HashSet<String> pdfPngFilter = null;
	  			if (pdfFiles.length > 0) {
	  				pdfPngFilter = new HashSet<String>();
	  				for (File file : pdfFiles) {
	  					pdfPngFilter.add(file.getName().replace(".pdf", ".png"));
	  				}
	  			}

  				for (File file : files) {
  					
  					String filename = file.getName();
					// Top-level entries only, and subfolders are not descended into. PNGs paired
					// with a PDF and .tmp files are skipped, and .html files count twice. Example:
					// a.pdf 100, a.png 50, b.html 10 and c.tmp 5 give 100 + 20 = 120 bytes.
					if (file.isFile() && pdfPngFilter != null && pdfPngFilter.contains(filename)) {
						// .png files that have a matching .pdf file are not counted
						
				  	} else if (file.isFile() && filename.endsWith(".tmp")) {
				  		// .tmp files should always be ignored
				  		
			  		} else {
			  			size += file.length();
			  			
			  			if (file.getName().endsWith(".html")) {
			  				// .html files are counted twice
			  				size += file.length();
			  			}
			  		}
  				}
  			}
  		}
  		
		return size;
	}
	

	/*
	 * Calculates the size of a subscription or 
	 * pal issue.
	 * 
	 */
	public static long getDirSize(Entitlement ent) {
		long size = 0;
	  	
	  	boolean isPalcMagazine = (ent.getIssueLabel() != null);
	  	String partialDownloadsDir = isPalcMagazine?getExcerptsDir(false):getIssueDir(false);
		String dirStr = ResourcePaths.joinPath(partialDownloadsDir,
				ent.getPubId(),
				ent.getIssueId(),
				ent.getIssueLabel());
		
		// Unlike computeDirSize, every top-level entry's length is added with no filtering.
		if (dirStr != null && dirStr.length() != 0) {
	  		File dir = new File(dirStr);
	  			
				if (!dir.exists()) {
				} else {
					File[] files = dir.listFiles();
					
					if (files == null) {
						// directory could not be listed
					} else {
		    			for (File file : files) {
		    				size += file.length();
		    			}
					}
				}
		}

		return size;
	}

	
	/*
	 * Calculates the number of pages in a subscription or 
	 * pal issue.
	 * 
	 */
	public static int countPages(Entitlement ent) {
		
		int numPages = 0;
		
	  	boolean isPalcMagazine = (ent.getIssueLabel() != null);
	  	String partialDownloadsDir = isPalcMagazine?getExcerptsDir(false):getIssueDir(false);
		String dirStr = ResourcePaths.joinPath(partialDownloadsDir,
				ent.getPubId(),
				ent.getIssueId(),
				ent.getIssueLabel());
		
  		File dir = new File(dirStr);
  		if (dir.exists() && dir.isDirectory()) {
  			
  			// try to count pdf format pages 
	  		File[] fls = dir.listFiles(new PdfListFilter());
  			// PDF pages take precedence. JPEGs are counted only when no PDF is listed, so 12 PDFs
  			// with 12 JPEGs give 12, and 0 PDFs with 8 JPEGs give 8.
  			if (fls == null || fls.length == 0) {
  				// if none found, count jpg format pages
  				fls = dir.listFiles(new JpegFileFilter());
  			}
  			numPages = fls.length;
  		}

		return numPages;
	}
	

	
	/*
	 * Check if pdf files exist within the entitlement's directory 
	 * 
	 */
	public static boolean hasPdfFiles(Entitlement ent) {
		boolean foundPdfs = false;
		
	  	boolean isPalcMagazine = (ent.getIssueLabel() != null);
	  	String partialDownloadsDir = isPalcMagazine?getExcerptsDir(false):getIssueDir(false);
		String dirStr = ResourcePaths.joinPath(partialDownloadsDir,
				ent.getPubId(),
				ent.getIssueId(),
				ent.getIssueLabel());
		
  		File dir = new File(dirStr);
  		// Returns true when at least one lowercase .pdf name is present directly in the folder.
  		if (dir.exists() && dir.isDirectory()) {
	  		
			// try to count pdf format pages 
  			File[] fls = dir.listFiles(new PdfCountFilter());
  			if (fls != null && fls.length != 0) {
  	  			// now we know we have .pdf files to try
  				foundPdfs = true;
  			}
  		}
		
		return foundPdfs;
	}

	
	/*
	 * Maps app resource id to local file path
	 * 
	 */
	public static String resolveFallbackPath(Entitlement entitlement, Resource resource) {
		String baseDir = "";

	  	boolean isPalcMagazine = false;
	  	try {
		  	isPalcMagazine = (entitlement.getIssueLabel() != null);
		  	if (isPalcMagazine) {
			  	baseDir = getExcerptsDir(true);
		  	} else {
			  	baseDir = getIssueDir(true);
		  	}
	  	} catch (RuntimeException re) {
	  	}
	  	String path = "";
	  		  	
	  	ResourceType type = resource.getType();
	  	
  		// Unlike resolvePath, page number 0 is not special-cased here and is passed to indexOfPage
  		// like any other number.
  		if (type.equals(ResourceType.IMAGE) || type.equals(ResourceType.THUMBNAIL)) {
			int pageNum = type.equals(ResourceType.IMAGE)
	  				? ((ImageResource)resource).getPageIndex()
	  				: ((ThumbnailResource)resource).getPageIndex();
				
  			int pageIndex = entitlement.indexOfPage(pageNum);
  			if (pageIndex < 0 || pageIndex >= entitlement.getLastPageIndex()) {
  				path = "";
  			} else {
  				// resource is in range - look it up
  				String fileName = type.equals(ResourceType.IMAGE)
  						? entitlement.getPageFile(pageIndex)
  						: entitlement.getPngFile(pageIndex);
	  			path = ResourcePaths.joinPath(baseDir,
	  	  			entitlement.getPubId(),
	  	  			entitlement.getIssueId(),
	  	  			entitlement.getIssueLabel(),
	  	  			fileName);
  			}
  	  	} else if (type.equals(ResourceType.PDF)) {
			int pageNum = ((PdfResource)resource).getPageIndex();
  			int pageIndex = entitlement.indexOfPage(pageNum);
  			if (pageIndex < 0 || pageIndex >= entitlement.getLastPageIndex()) {
  				path = "";
  			} else {
  				String fileName = entitlement.getPdfFile(pageIndex);
	  			if ("".equals(fileName)) {
	  				path = "";
	  			} else {
	  				path = ResourcePaths.joinPath(
		  	  	  			 baseDir, entitlement.getPubId(),
		  	  	  			 entitlement.getIssueId(),
		  	  	  			 entitlement.getIssueLabel(),
		  	  	  			 fileName);
	  			}
  			}
  		} else if (type.equals(ResourceType.ARTICLE)) {
  			path = ResourcePaths.joinPath(getDownloadDir(entitlement),
  					String.valueOf(((ArticleResourceId)resource).getArticleId()) + ".html");
  		} else if (type.equals(ResourceType.COVER)) {
  	  		// The cover always uses the labeled layout, baseDir/pubId/issueId/<label>.jpg, whether
  	  		// or not a label exists.
  	  		path = ResourcePaths.joinPath(baseDir,
  		  	  		entitlement.getPubId(),
  		  	  		entitlement.getIssueId(),
  		  	  		entitlement.getIssueLabel() + ".jpg");
  			
  		} else if (type.equals(ResourceType.EXTERNAL_RESOURCE)) {
  			// Relative URLs are joined under the issue folder, and absolute http or https URLs are
  			// returned unchanged.
  			path = ((ExternalResource)resource).getUrl();
  			if (!path.startsWith("http://") && !path.startsWith("https://")) {
  	  			path = ResourcePaths.joinPath(baseDir,
  	  	  			entitlement.getPubId(),
  	  	  			entitlement.getIssueId(),
  	  	  			entitlement.getIssueLabel(),
  	  	  			path);
  			}
  		
  		}
  		return path;
	}
}
