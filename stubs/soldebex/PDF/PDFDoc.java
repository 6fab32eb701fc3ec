/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import soldebex.Common.PDFNetException;
import soldebex.SDF.SecurityHandler;

/**
 * A PDF document, read with Apache PDFBox for its pages and their sizes. A document whose user
 * password is not known yet stays locked until a(String) opens it. The app calls some members
 * by the SDK's obfuscated names: a(String) opens with a password, b(int) gets a page, e() counts
 * the pages, f() and g() lock and unlock, a() closes, d() makes a blank page, a(Page) adds it,
 * a(int) and a(aj) remove a page, a(int, PDFDoc, int, int, int, Object) inserts pages.
 */
public class PDFDoc {
	private static final Map<Long, PDFDoc> documents = new ConcurrentHashMap<Long, PDFDoc>();
	private static final AtomicLong nextHandle = new AtomicLong(1);

	private final long handle = nextHandle.getAndIncrement();
	private final ReentrantLock docLock = new ReentrantLock();
	private final File file;
	private PDDocument document;
	private boolean encrypted;

	/**
	 * A new document with no pages.
	 */
	public PDFDoc() {
		file = null;
		document = new PDDocument();
		documents.put(handle, this);
	}

	public PDFDoc(String path) throws PDFNetException {
		file = new File(path);
		if (!file.isFile())
			throw error("PDFDoc(String)", "no such file: " + path);
		try {
			document = Loader.loadPDF(file);
			encrypted = document.isEncrypted();
		} catch (InvalidPasswordException e) {
			encrypted = true;
		} catch (IOException e) {
			throw error("PDFDoc(String)", e.toString());
		}
		documents.put(handle, this);
	}

	static PDFDoc fromHandle(long handle) {
		return documents.get(handle);
	}

	long getHandle() {
		return handle;
	}

	/**
	 * Opens a locked document with the password; true once the document is open.
	 */
	public boolean a(String password) {
		if (document != null)
			return true;
		try {
			document = Loader.loadPDF(file, password);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean initSecurityHandler() {
		return document != null;
	}

	/**
	 * Handed out only for an encrypted document that is open.
	 */
	public SecurityHandler getSecurityHandler() {
		return encrypted && document != null ? new SecurityHandler(true) : null;
	}

	public int getPageCount() throws PDFNetException {
		return open("getPageCount()").getNumberOfPages();
	}

	public int e() throws PDFNetException {
		return getPageCount();
	}

	/**
	 * The page by number (from 1), or null when there is no such page.
	 */
	public Page b(int pageNumber) throws PDFNetException {
		PDDocument doc = open("getPage(int)");
		if (pageNumber < 1 || pageNumber > doc.getNumberOfPages())
			return null;
		return new Page(doc.getPage(pageNumber - 1));
	}

	/**
	 * A new page of the default (Letter) size, not yet in the document.
	 */
	public Page d() {
		return new Page(new PDPage());
	}

	/**
	 * Adds the page at the end: a page of another document is copied in.
	 */
	public void a(Page page) throws PDFNetException {
		insert(open("pagePushBack(Page)").getNumberOfPages() + 1, page.page);
	}

	/**
	 * Points at a page, for a(aj) to remove.
	 */
	public aj a(int pageNumber) {
		return new aj(pageNumber);
	}

	public void a(aj position) throws PDFNetException {
		open("pageRemove(aj)").removePage(position.pageNumber - 1);
	}

	/**
	 * Copies the pages first to last of source in before the given page number (at the end when
	 * it is past the last page).
	 */
	public void a(int beforePage, PDFDoc source, int first, int last, int flags, Object progress)
			throws PDFNetException {
		PDDocument from = source.open("insertPages(...)");
		for (int p = first; p <= last; p++)
			insert(beforePage + p - first, from.getPage(p - 1));
	}

	private void insert(int beforePage, PDPage page) throws PDFNetException {
		PDDocument doc = open("insert");
		PDPage added = page;
		try {
			// a page of this document, like a blank page from d(), is added as it is
			if (page.getCOSObject().getItem(COSName.PARENT) == null)
				doc.addPage(page);
			else
				added = doc.importPage(page);
		} catch (IOException e) {
			throw error("insert", e.toString());
		}
		if (beforePage <= doc.getNumberOfPages() - 1) {
			doc.getPages().remove(added);
			doc.getPages().insertBefore(added, doc.getPage(beforePage - 1));
		}
	}

	public void lock() {
		docLock.lock();
	}

	public void unlock() {
		docLock.unlock();
	}

	public void f() {
		lock();
	}

	public void g() {
		unlock();
	}

	public void close() throws PDFNetException {
		documents.remove(handle);
		try {
			if (document != null)
				document.close();
		} catch (IOException e) {
			throw error("close()", e.toString());
		} finally {
			document = null;
		}
	}

	public void a() throws PDFNetException {
		close();
	}

	private PDDocument open(String function) throws PDFNetException {
		if (document == null)
			throw error(function, "the document is locked by a password, or closed");
		return document;
	}

	private static PDFNetException error(String function, String message) {
		return new PDFNetException("Exception", 0L, "PDFDoc.java", function, message);
	}
}
