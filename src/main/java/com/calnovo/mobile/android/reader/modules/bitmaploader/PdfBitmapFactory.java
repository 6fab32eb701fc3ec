/*
 * Produces page bitmaps for a reader. PDF files are rendered through one shared PdfRenderer, and
 * other images are decoded by BitmapFactory, optionally through a DecryptingInputStream opened
 * with a key. All state is static. applyViewSize computes fit and zoom sizes from the last page
 * size, the screen orientation and the custom or display size, and decodeBitmap and renderBitmap
 * use them to size the renderer's bitmap and offset it for a zoom scale and touch point.
 * setResizePending makes the next render that reads a page size recompute those sizes, and
 * setCustomSize changes the area they are fitted to. A separate path, renderPdfPage, draws a PDF
 * page with the PDFDoc and PDFDraw classes for loadFromSource.
 */
package com.calnovo.mobile.android.reader.modules.bitmaploader;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.Display;
import android.view.WindowManager;

import com.pelveno.render.PdfRenderer;
import com.pelveno.render.RenderException;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.crypto.DecryptingInputStream;
import com.calnovo.mobile.android.reader.content.ZoomDefaults;
import com.calnovo.mobile.android.reader.resources.files.FileStorage;
import com.calnovo.mobile.android.reader.util.BitmapCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import soldebex.Common.PDFNetException;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFDraw;

public class PdfBitmapFactory extends BitmapFactory {
	
	/**
	 * Shared by every PDF path in decodeBitmap and renderBitmap. Both lock on it because the
	 * bitmap size, fit mode, scale and x/y set on it carry over to the next render.
	 */
	static PdfRenderer renderer = new PdfRenderer();
	/**
	 * Handle of the last opened document; each path releases it right after reading the page width
	 * and height.
	 */
	static long pageHandle;	
	
	static PDFDoc pdfDoc;
	static PDFDraw pdfDraw;
	/**
	 * Size of the last page read by decodeBitmap or renderBitmap; left unchanged when opening the
	 * document throws.
	 */
	private static float pdfWidth,pdfHeight;

	static final Context appContext = App.getContext();
	private static final String tag = PdfBitmapFactory.class.getSimpleName();
	
	static final Display display = ((WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	
	/**
	 * Zero or less means unset, and customOrDisplayWidth/Height then fall back to the display
	 * size.
	 */
	private static int customWidth = 0, customHeight = 0;
	
	/**
	 * Last page size passed to applyViewSize, whose aspect ratio isHeightLimited compares with the
	 * target's; starts as the display size.
	 */
	static float viewWidth = display.getWidth(), viewHeight = display.getHeight();
	/**
	 * The fit sizes scale the page to fill the target along one side and are used by decodeBitmap;
	 * the zoom sizes are used by renderBitmap, where zoomWidth is always twice the page width
	 * times zoomScale. All start at the display size and scale 1 until applyViewSize runs.
	 */
	static float fitWidth = display.getWidth(), fitHeight = display.getHeight(), fitScale = 1f;
	static float zoomWidth = display.getWidth(), zoomHeight = display.getHeight(), zoomScale = 1f;
	/**
	 * Set by setResizePending and cleared once a render has read a page size and passed it to
	 * applyViewSize.
	 */
	static boolean resizePending = false;
	
	
	
	public static void prepare(){
	}
	
	/**
	 * No options, so PDF output is sized from the display and fit sizes.
	 */
	public static Bitmap loadScaled(String pathName, float scale, int x, int y) {	
		return decodeWithOptions(pathName, null, scale, x, y);
	}
	
	// Decodes a PDF page through the renderer or a regular file through BitmapFactory
	public static Bitmap decodeWithOptions(String pathName, Options opts, float scale, int x, int y) {
		// Always uses an empty password.
		return decodeBitmap(pathName, "", opts, scale, x, y);
	}

	
	

	/**
	 * Returns null when only bounds were asked for, when a zoom stays within the display height,
	 * or on out of memory. The renderer is configured from the fit sizes before the page is
	 * opened, so a pending resize only affects the next call.
	 */
	private static Bitmap decodeBitmap(String pathName, String password, Options opts, float scale, int x, int y) {		
		Bitmap bitmap = null;
		
		try
		{
			// A zero sample size would divide by zero below, so it is treated as 1.
			if (opts != null && opts.inSampleSize == 0) {
				opts.inSampleSize = 1;
			}
			// Source size from an earlier bounds pass divided by the sample size: outWidth 1200
			// with inSampleSize 2 gives 600. Without options or a known width, the display size is
			// used.
			int sourceOutWidth = (opts != null && opts.outWidth > 0) ? (opts.outWidth / opts.inSampleSize) : display.getWidth();
			int sourceOutHeight = (opts != null && opts.outWidth > 0) ? (opts.outHeight / opts.inSampleSize) : display.getHeight();
			
			if (pathName.endsWith(".pdf")) {
				synchronized (renderer) {			
					// No renderer bitmap is set up; the document is still opened below for its
					// size, and the method returns null once that size is in opts.
					if (opts != null && opts.inJustDecodeBounds == true) {																												
						// only page size info is needed at this time.
					} else {					
						// Unzoomed: a page smaller than the fit size in both directions renders at
						// its own size, otherwise at the fit size.
						if (scale == 1f) {		//normal size	
							if (sourceOutWidth < fitWidth && sourceOutHeight < fitHeight) {
								renderer.createBitmap(sourceOutWidth, sourceOutHeight);
							} else {
								renderer.createBitmap((int)fitWidth, (int)fitHeight);
							}
							renderer.setFit(true);
							renderer.setY(y);
							renderer.setX(x);
						} else {
							// With fitHeight 1440 and display height 1920, scale 1.2 gives 1728,
							// which is not larger, so null is returned.
							if (!(fitHeight * scale > display.getHeight())) { // the zoomed page does not exceed the screen								
								return null;
							}
							// Small zooms render at twice the fit size in fit mode; larger ones
							// set an explicit scale relative to fitScale plus offsets from the
							// touch point.
							if(scale <= ZoomDefaults.ZOOM_STEP) { 
								renderer.createBitmap((int)(fitWidth * 2f), (int)(fitHeight * 2f));
								renderer.setFit(true);
							} else {
								renderer.createBitmap(sourceOutWidth, sourceOutHeight);
								renderer.setFit(false);
								
								renderer.setScale(fitScale * scale);
								if(isHeightLimited()) {
									// x * (scale - 1) keeps the point under x fixed while zooming.
									// With x 100 and scale 2, the offset is 100. The second term
									// removes the scaled centring margin between the custom size
									// and the fit size (the display's while none is set).
									renderer.setX((int)(x * ( scale - 1) ));
									renderer.setY((int)(y * ( scale - 1) - (customOrDisplayHeight() - fitHeight) / 2 * scale));
								} else {
									// In the other case the centring correction moves from the y
									// offset to the x offset.
									renderer.setX((int)(x * ( scale - 1) - (customOrDisplayWidth() - fitWidth) / 2 * scale));
									renderer.setY((int)(y * ( scale - 1) ));
								}
							}							
						}
					}																	
										
					renderer.setPages(pathName, "");
					renderer.setPassword(password);
					
					// Open the page to read its size
					double width = -1;
					double height = -1;
					try {
						// If opening throws, width and height stay -1, that value is copied into
						// opts below, and rendering still goes ahead.
						pageHandle = renderer.openDocument(pathName, password);					
						width = renderer.pageWidth(pageHandle);
						height = renderer.pageHeight(pageHandle);
						pdfWidth = (float)width;
						pdfHeight = (float)height;
						renderer.release(pageHandle);
					} catch (RenderException e) {
						e.printStackTrace();
					}
					
					if (opts != null) {
						opts.outWidth = (int)width;
						opts.outHeight = (int)height;
						if (opts.inJustDecodeBounds == true) {																							
							return null;
						}
					}
					
					// The renderer was already configured above, so the sizes recomputed here take
					// effect on the next call.
					if(resizePending) {										
						applyViewSize((float)width, (float)height);					
						resizePending = false;									
					}									
					renderer.render();
					bitmap = renderer.getBitmap();
				}
			} else {
				// A regular file, use normal options
				bitmap = BitmapFactory.decodeFile(pathName, opts); 
			}
		} catch (OutOfMemoryError ex) {
			// Only OutOfMemoryError is caught; callers get null.
			ex.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Decodes with fresh ARGB_8888 options and no PDF handling.
	 */
	public static Bitmap loadFileWithOptions(String pathName, Options opts) {
		Options ropts = new Options();
		ropts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		return BitmapFactory.decodeFile(pathName, ropts);
	}
	
	public static Bitmap loadFile(String pathName) {
		return decodeWithOptions(pathName, null, 1f, 0, 0);
	}
	
	public static Bitmap loadPdfOrFile(String pathName, Options opts) {
		return decodeWithOptions(pathName, opts, 1f, 0, 0);
	}
	
	/**
	 * Returns null when the file is missing. A PDF goes to decodeBitmap with the password and no
	 * key; any other file is read through DecryptingInputStream with the key and file length and
	 * decoded with opts.
	 */
	public static Bitmap loadFromStream(String pathName, String key, String password, Options opts, float scale, int x, int y) {
		Bitmap bm = null;
		
		if(!FileStorage.fileExists(pathName)) return bm;
		
		// If a PDF
		if (pathName.endsWith(".pdf")) {
			bm = decodeBitmap(pathName, password, opts, scale, x, y);
		} else {
			File awesomeFile = new File(pathName);
			try {
				FileInputStream fis = new FileInputStream(awesomeFile);
				bm = BitmapFactory.decodeStream(new DecryptingInputStream(fis, key, (int)awesomeFile.length()), null, opts);
				fis.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}					
		}

		return bm;
	}	
	
	public static Bitmap loadFromStreamDefault(String pathName, String key, String password, Options opts) {
		return loadFromStream(pathName, key, password, opts, 1f, 0, 0);
	}	

	public static Bitmap decodeWithKey(String pathName, String key, Options opts, float scale, int x, int y) {
		// Always uses an empty password.
		return renderBitmap(pathName, key, "", opts, scale, x, y);
	}

	/**
	 * Under the renderer lock: an empty key renders pathName into a new RGB_565 bitmap; a key with
	 * an empty pathName and a large zoom renders a display-sized frame; otherwise the page size is
	 * read first. Returns null on out of memory, on a zoom whose scaled zoomWidth stays within the
	 * display width, or when the size could not be read.
	 */
	public static Bitmap renderBitmap(String pathName, String key, String password, Options opts, float scale, int x, int y) {		
		Bitmap bitmap = null;
		
		try
		{
			// Unlike decodeBitmap, the source size is not divided by inSampleSize.
			int sourceOutWidth = (opts != null && opts.outWidth > 0) ? (opts.outWidth) : display.getWidth();
			int sourceOutHeight = (opts != null && opts.outHeight > 0) ? (opts.outHeight) : display.getHeight();
			
			synchronized (renderer) {		
				
				Canvas canvas = null;
				
				// This branch never reads the page size, so pdfWidth, opts and a pending resize
				// are left as they are.
				if("".equals(key)) {					
					if(scale == 1f) {
						int w = (int)( zoomWidth );
						int h = (int)( zoomHeight );
						bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
						canvas = new Canvas(bitmap);
						
						// zoomWidth is twice the scaled page width, so the renderer gets one page
						// width, drawn at the left edge of the full-width bitmap.
						renderer.createBitmap((int)zoomWidth/2, (int)zoomHeight);
						renderer.setFit(true);	
					} else {
						// With zoomWidth 1620 and display width 1080, scale 0.6 gives 972, so null
						// is returned.
						if (!(zoomWidth * scale > display.getWidth())) { // the zoomed page does not exceed the screen								
							return null;
						}						
						bitmap = Bitmap.createBitmap(sourceOutWidth, (int)zoomHeight, Bitmap.Config.RGB_565);						
						canvas = new Canvas(bitmap);						
						renderer.createBitmap(sourceOutWidth*2, (int)zoomHeight);
						renderer.setFit(false);							
						renderer.setScale(zoomScale * scale);
						if(isHeightLimited()) {						
							// Here the margin correction goes to x, where decodeBitmap's zoom
							// branch puts it on y.
							renderer.setX((int)( x * ( scale - 1) - (customOrDisplayWidth() - zoomWidth)/2*scale ));
							renderer.setY((int)(y * ( scale - 1) ));
						} else {							
							renderer.setY((int)(y * ( scale - 1) - (customOrDisplayHeight() - zoomHeight)/2*scale));
							renderer.setX((int)(x * ( scale - 1)));
						}						
					}
					
					renderer.setPages(pathName, "");
					renderer.setPassword(password);
					renderer.render();			
					Bitmap bitmapRender = renderer.getBitmap();				
					// If the render yields nothing, the new bitmap is returned blank instead of
					// null.
					if(bitmapRender !=null) {
						canvas.drawBitmap(bitmapRender, 0 ,0, null);
					}					
				} else {					
					if(scale == 1f) {
						int w = (int)( zoomWidth );
						int h = (int)( zoomHeight );							
						renderer.createBitmap(w, h);	
						renderer.setFit(true);
						renderer.setX(x);
						renderer.setY(y);				
					} else {
						if (!(zoomWidth * scale > display.getWidth())) { // the zoomed page does not exceed the screen								
							return null;
						}
						// As in decodeBitmap, small zooms render at double the zoom size in fit
						// mode.
						if(scale <= ZoomDefaults.ZOOM_STEP) {
							int w = (int)(zoomWidth * 2f);
							int h = (int)(zoomHeight * 2f);	
							renderer.createBitmap(w, h);	
							renderer.setFit(true);							
						} else {								
							// With an empty pathName the document named by key is rendered into a
							// display-sized frame and returned without reading the page size.
							if("".equals(pathName)) {
								// Horizontal position of the zoomed page on the screen
								int xOffset = (int)((((display.getWidth() - zoomWidth) / 2) + (zoomWidth / 2)) * scale - (x * ( scale - 1)));

								// The zoomWidth terms above cancel, so xOffset is display width /
								// 2 * scale - x * (scale - 1). A 1080-wide display with scale 2
								// and x 100 gives 980; with x 1200 it gives -120.
								Bitmap bitmapTotal = null; 
								// A non-negative offset needs a display-sized frame to place the
								// render in; a negative one becomes a renderer x shift instead.
								if(xOffset >= 0) {
									bitmapTotal = Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.RGB_565);
								}
								
								renderer.createBitmap(display.getWidth(), display.getHeight());								
								renderer.setFit(false);															
								renderer.setScale(zoomScale * scale);
								
								if(isHeightLimited()) {
									if(xOffset >= 0) {
										renderer.setX(0);
									} else {
										renderer.setX(xOffset * -1);
									}
									renderer.setY((int)(y * ( scale - 1) ));									
								} else {
									renderer.setY((int)(y * ( scale - 1) - (customOrDisplayHeight() - zoomHeight)/2*scale));
									if(xOffset >= 0) {
										renderer.setX(0);
									} else {
										renderer.setX(xOffset * -1);
									}
								}
								renderer.setPages(key, "");
								renderer.setPassword(password);
								renderer.render();
								Bitmap bitmapRender = renderer.getBitmap();
								
								// The render is drawn xOffset pixels in over black; with 980 on a
								// 1080-wide frame only its first 100 columns fit.
								if(xOffset >= 0) {
									canvas = new Canvas(bitmapTotal);
									canvas.drawARGB(0xff, 0, 0, 0); // black background
									canvas.drawBitmap(bitmapRender, xOffset, 0, null);
								} else {
									bitmapTotal = bitmapRender;
								}
								return bitmapTotal;
							} else {							
								// With a real pathName the render is at the source size, with
								// offsets as in the empty-key branch.
								renderer.createBitmap(sourceOutWidth, sourceOutHeight);	
								renderer.setFit(false);															
								renderer.setScale(zoomScale * scale);
								if(isHeightLimited()) {
									renderer.setX((int)((x * ( scale - 1)) - (customOrDisplayWidth() - zoomWidth)/2*scale));
									renderer.setY((int)(y * ( scale - 1) ));
								} else {
									renderer.setY((int)(y * ( scale - 1) - (customOrDisplayHeight() - zoomHeight)/2*scale));
									renderer.setX((int)(x * ( scale - 1)));
								}
							}
						}
					}
					if("".equals(pathName)) {
						// Without a path name the key is used as the document path
						renderer.setPages(key, "");
					} else {
						renderer.setPages(pathName, key);						
					}		
					renderer.setPassword(password);
					
					// Open the page to read its size
					double width = -1;
					double height = -1;
					try {
						// Opens key as the document when pathName is empty, matching setPages
						// above.
						if("".equals(pathName)) {
							pageHandle = renderer.openDocument(key, password);	
						} else {
							pageHandle = renderer.openDocument(pathName, password);	
						}				
						width = renderer.pageWidth(pageHandle);
						height = renderer.pageHeight(pageHandle);
						pdfWidth = (float)width;
						pdfHeight = (float)height;
						renderer.release(pageHandle);
					} catch (RenderException e) {
						e.printStackTrace();
					}
					
					// A size left at -1 by a failed open gives null without rendering.
					if (width < 0 || height < 0){
						bitmap = null; 
					} else {					
						if (opts != null) {
							opts.outWidth = (int)width;
							opts.outHeight = (int)height;								
						}
						
						if(resizePending) {										
							applyViewSize((float)width, (float)height);					
							resizePending = false;									
						}									
												
						renderer.render();
						bitmap = renderer.getBitmap(); 					
					}
				}						
			}			
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}	
	
	// Stores the page size and recomputes the fit and zoom sizes for the current orientation
	public static void applyViewSize(float width, float height) {
		// Zero or negative sizes, such as the -1 left by a failed open, change nothing.
		if(width <= 0 || height <= 0){
			return;
		}
		// Stored before isHeightLimited runs, because it reads these.
		viewWidth = width; viewHeight = height;
		int orientation = appContext.getResources().getConfiguration().orientation;
		// Landscape bases the height-limited fit width on the target height, and the other case on
		// the target width, the reverse of portrait.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(isHeightLimited()) {
				fitWidth = customOrDisplayHeight();
				fitScale = fitWidth/width;				
				fitHeight = height * fitScale;
				
				zoomHeight = customOrDisplayHeight();								
				zoomScale = zoomHeight/height;				
				zoomWidth = width * zoomScale * 2;
			} else {
				fitHeight = customOrDisplayWidth();
				fitScale = fitHeight/height;				
				fitWidth = width * fitScale;					
				
				zoomWidth = customOrDisplayWidth();
				zoomScale = zoomWidth/2 / width; 
				zoomHeight = height * zoomScale; 
			}											
		} else if(orientation == Configuration.ORIENTATION_PORTRAIT) {			
			// On a 1080x1920 display, a 600x800 page has ratio 1.33 <= 1.78. That gives fitWidth
			// 1080, fitScale 1.8, fitHeight 1440, zoomHeight 1080, zoomScale 1.35 and zoomWidth
			// 1620.
			if(isHeightLimited()) {
				fitWidth = customOrDisplayWidth();
				fitScale = fitWidth/width;				
				fitHeight = height * fitScale;
				
				zoomHeight = customOrDisplayWidth();								
				zoomScale = zoomHeight/height;
				zoomWidth = width * zoomScale * 2;
			} else {
				// A 500x1000 page on the same display has ratio 2 > 1.78. That gives fitHeight
				// 1920, fitScale 1.92, fitWidth 960, zoomWidth 1920 and zoomScale 1.92.
				fitHeight = customOrDisplayHeight();
				fitScale = fitHeight/height;				
				fitWidth = width * fitScale;
				
				zoomWidth = customOrDisplayHeight();				
				zoomScale = zoomWidth/2 / width; 
				zoomHeight = height * zoomScale; 
			}					
			
		}
	}	
	
	public static void setResizePending(boolean status) {
		// The next render that reads a page size will call applyViewSize first.
		resizePending = true;
	}
	
	/**
	 * Compares the page's height/width ratio with the target's height/width in portrait or
	 * width/height in landscape; any other orientation gives false.
	 */
	private static boolean isHeightLimited() {	
		float dWidth = customOrDisplayWidth();            
		float dHeight = customOrDisplayHeight();
		float ratioPaint = viewHeight / viewWidth;
		int orientation = appContext.getResources().getConfiguration().orientation;
		float ratioDisplay = 0;
		if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			ratioDisplay = dHeight / dWidth;
			return (ratioPaint <= ratioDisplay);
		} else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			ratioDisplay = dWidth / dHeight;
			return (ratioPaint <= ratioDisplay);
		}
		return false;
	}
	
	/** The custom width, or the display's while none is set. */
	private static int customOrDisplayWidth() {
		return customWidth > 0 ? customWidth : display.getWidth();
	}
	
	/** The custom height, or the display's while none is set. */
	private static int customOrDisplayHeight() {
		return customHeight > 0 ? customHeight : display.getHeight();
	}
	
	
	/**
	 * Returns null when the file is missing. Other images decode as dithered RGB_565 with sample
	 * size 1 / cacheFraction truncated: 0.5 gives 2, 0.3 gives 3. A null key decodes the file
	 * directly; any other key decodes through DecryptingInputStream.
	 */
	public static Bitmap loadFromSource(String pathName, String key, String password) {
		Bitmap bm = null;
		
		if (!FileStorage.fileExists(pathName)) {
			return bm;
		}
		
		// If a PDF
		if (pathName.endsWith(".pdf")) {
			Options options = new Options();
			// PDFs take the separate PDFDoc path and ignore the key.
			bm = renderPdfPage(pathName, password);
		} else {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inDither = true;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;			
			opt.inSampleSize = (int)(1.0D / BitmapCache.cacheFraction);
			
			// A regular file, use normal options
			if (key == null) {
				bm = BitmapFactory.decodeFile(pathName, opt); 
			// An encrypted file, use decryption options
			} else {										
				File awesomeFile = new File(pathName);
				
				try {
					FileInputStream fis = new FileInputStream(awesomeFile);
					bm = BitmapFactory.decodeStream(new DecryptingInputStream(fis, key, (int)awesomeFile.length()), null, opt);
					fis.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}					
			}
		}

		return bm;
	}
	
	/**
	 * Locks the class, not the renderer, so it does not wait on decodeBitmap or renderBitmap. The
	 * size used is scaled by BitmapCache.cacheFraction, as the sample size is for other files.
	 * Returns null on PDFNetException.
	 */
	private static synchronized Bitmap renderPdfPage(String pathName, String password) {	
		Bitmap bm = null;
		
		float orgZoomWidth = fitWidth;
		float orgZoomHeight = fitHeight;		

		try
		{
			pdfDoc = new PDFDoc(pathName);
			pdfDoc.a(password);
			double width = pdfDoc.b(1).a() * BitmapCache.cacheFraction;
			double height = pdfDoc.b(1).b() * BitmapCache.cacheFraction;		

			pdfDraw = new PDFDraw();
			pdfDraw.a(false);
			pdfDraw.a((int)width, (int)height, true);
			bm = pdfDraw.a(pdfDoc.b(1));

			pdfDraw.a();
			pdfDoc.a();
		} catch (PDFNetException ex) {
			ex.printStackTrace();
			bm = null;
		}
		return bm;
	}
	
	/**
	 * Values of zero or less fall back to the display size. Nothing is recomputed here; fit and
	 * zoom sizes change at the next applyViewSize, and offsets at the next render.
	 */
	public static void setCustomSize(int width, int height) {
		customWidth = width;
		customHeight = height;
	}
	
	/**
	 * Size of the last page opened by decodeBitmap or renderBitmap; 0 before any.
	 */
	public static float getPdfWidth() {		
		return pdfWidth;
	}
	
	public static float getPdfHeight() {		
		return pdfHeight;
	}

}
