/*
 * Renders one page as a textured quad in OpenGL ES 2.0 and carries the page's overlay hotspots.
 * The constructor fits the bitmap into the view with a uniform scale and centering offset stored
 * in baseMatrix, converts hotspot bounds to bitmap pixels, and builds the index and vertex
 * buffers. Each draw call first has GLTexture upload the bitmap if needed, then draws the quad
 * with the TEX_QUAD program; drawWithOverlays also draws overlays with COL_LINE and keeps its
 * matrix in mvpMatrix for findOverlayHit. Static byte and bucket counters change only when
 * App.isDebug() is true.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.Destination;
import com.calnovo.mobile.android.reader.content.Hotspot;
import com.calnovo.mobile.android.reader.module.ModuleRegistry;
import com.calnovo.mobile.android.reader.modules.overlays.InteractiveOverlaysModule;
import com.calnovo.mobile.android.reader.modules.overlays.OverlayDrawable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PageDrawable {
    // Debugging
    private static long totalAllocatedBytes = 0L;
    private static long totalReleasedBytes = 0L;
    private static int smallBitmapCount = 0;
    private static int mediumBitmapCount = 0;
    private static int largeBitmapCount = 0;
    private static int hugeBitmapCount = 0;
    // Logging
    static String TAG = PageDrawable.class.getSimpleName();
    private static float[] tempMatrix3 = new float[9];
    private static float[] tempMatrix4 = new float[16];
    /**
     * Hotspots with bounds in bitmap pixels; a copy made with the second constructor shares this
     * same list.
     */
    private final List overlays;
    
    // Bounds/Dimensions
    private long sizeInBytes;
    /**
     * Uniform fit scale from bitmap pixels to view pixels, the same factor applied in baseMatrix.
     */
    private float scale;
    private int viewW;
    private int viewH;
    int pageNumber;

    // Basics
    private boolean hasNewBitmap = false;
    private boolean redrawPending = false;

	// Render
    private GLTexture texture = new GLTexture(this);
    private ShortBuffer indexBuffer = null;
    private FloatBuffer vertexBuffer = null;

    // Model-view-projection matrix
    private float[] baseMatrix = new float[16];
    /**
     * Last matrix built by drawWithOverlays (MMatrix times baseMatrix), used for overlay hit
     * tests.
     */
    private float[] mvpMatrix = new float[16];

    // Overlays
    private OverlayDrawable overlayDrawable;

    // Status
    private boolean selected;
	/**
	 * Holds the value of TextureCache.isEnabled() at the last vertex rebuild; the draw methods
	 * rebuild the vertices when the two differ.
	 */
	private boolean npotSupported = true; // try NPOT initially

    /**
     * Creates a new instance of PageDrawable, overlays is optional.
     */
    public PageDrawable(final int pageNumber, final Bitmap bitmap, final int width, final int height, final List overlays) {
    	
        this.pageNumber = pageNumber;
        texture.setBitmap(bitmap, pageNumber);
        
        if(App.isDebug()){
        	// Width and height multiply as ints before widening to long; e.g. 1000x800 gives
        	// 1,600,000 bytes, which lands in the large bucket because the medium test is strict.
        	sizeInBytes = texture.getWidth() * texture.getHeight() * 2; // two bytes per pixel
        	totalAllocatedBytes += sizeInBytes;
            Log.v(TAG, "Creating new PageDrawable p" + pageNumber + ", size in bytes: " + sizeInBytes);

            if (sizeInBytes < 800000) {
                smallBitmapCount++;
            } else if (sizeInBytes < 1600000) {
                mediumBitmapCount++;
            } else if (sizeInBytes < 3200000) {
                largeBitmapCount++;
            } else {
                hugeBitmapCount++;
            }

        }

        // The bitmap must be non-null, because its size is read here without a check.
        final int fullWidth = bitmap.getWidth();
        final int fullHeight = bitmap.getHeight();
        final float scaleX = (float)width / (float)fullWidth;
        final float scaleY = (float)height / (float)fullHeight;
        // E.g. a 1200x1600 bitmap in a 1080x1920 view gives scaleX 0.9 and scaleY 1.2, so scale is
        // 0.9, the image is 1080x1440, xOffset is 0 and yOffset is (1920 - 1440) / 2 = 240.
        final float maxScale = Math.min(scaleX, scaleY);
        // center
        int xOffset = (width - (int)(fullWidth * maxScale)) / 2;
        int yOffset = (height - (int)(fullHeight * maxScale)) / 2;
        scale = maxScale;

        // Initialize base matrix
        Matrix.setIdentityM(baseMatrix, 0);
        // Translating first and scaling second builds T * S, so a point is scaled from bitmap
        // pixels before it is shifted by the centering offset.
        Matrix.translateM(baseMatrix, 0, (float)xOffset, (float)yOffset, 0.0f);
        Matrix.scaleM(baseMatrix, 0, maxScale, maxScale, 1.0f);

        // Set default view size
        viewW = width;
        viewH = height;

		// Check overlays first
		this.overlays = new ArrayList();
		if (overlays != null) {
			for (int i = 0; i < overlays.size(); i++) {
				// Each entry must be a Hotspot or the cast throws; its bounds are fractions of the
				// page multiplied by the bitmap size, e.g. left 0.25 on a 1200-pixel-wide bitmap
				// becomes 300.
				final Hotspot hotspot = (Hotspot) overlays.get(i);
				// Scale up to page coords
				final RectF scaledBounds = hotspot.getBounds();
				final float left = scaledBounds.left * fullWidth;
				final float top = scaledBounds.top * fullHeight;
				final float right = scaledBounds.right * fullWidth;
				final float bottom = scaledBounds.bottom * fullHeight;
				final RectF pageBounds = new RectF(left, top, right, bottom);
				this.overlays.add(new Hotspot(hotspot, pageBounds));
			}
		}
		
		ModuleRegistry moduleRegistry = ModuleRegistry.getInstance();
		List listModules = moduleRegistry.getModulesAssignableTo(getClass());
		// An overlay drawable is created only when the registry returns a module list; otherwise
		// overlayDrawable stays null, and overlay drawing and hit tests do nothing.
		if (listModules != null) {
			listModules.get(0);
			this.overlayDrawable = InteractiveOverlaysModule.createOverlayDrawable(this);
		}
		
		// Set up vertices
		short[] indices = new short[] { 0, 1, 2, 3 };
		// GLES20 pointer calls read from direct buffers in native byte order; each short index
		// takes two bytes, and the four indices feed one triangle strip.
		ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2);
		bb.order(ByteOrder.nativeOrder());
		indexBuffer = bb.asShortBuffer();
		indexBuffer.put(indices);
		((Buffer) indexBuffer).position(0);
		// Vertex positions come from the texture size, so this must run after texture.setBitmap.
		updateVertexBuffer();
    }
    
    /**
     * Creates a drawable for a new bitmap of the same page. The matrix arrays and the overlay list
     * are shared by reference, so a later updateLayout on either object rewrites the other's
     * baseMatrix. sizeInBytes stays 0, so the debug counters ignore the copy.
     */
    public PageDrawable(PageDrawable pageDrawable, Bitmap bitmap) {
    	pageNumber = pageDrawable.pageNumber;
    	texture.setBitmap(bitmap, pageDrawable.pageNumber);
    	this.overlayDrawable = pageDrawable.overlayDrawable;
    	this.baseMatrix = pageDrawable.baseMatrix;
    	this.mvpMatrix = pageDrawable.mvpMatrix;
    	this.scale = pageDrawable.scale;
    	this.viewW = pageDrawable.viewW;
    	this.viewH = pageDrawable.viewH;
		this.overlays = pageDrawable.overlays;
		// Set up vertices
		short[] indices = new short[] { 0, 1, 2, 3 };
		ByteBuffer bb = ByteBuffer.allocateDirect(indices.length * 2);
		bb.order(ByteOrder.nativeOrder());
		indexBuffer = bb.asShortBuffer();
		indexBuffer.put(indices);
		((Buffer) indexBuffer).position(0);
		updateVertexBuffer();
    }

    // Helper methods
    ////////////////////////////////////////////////////////////////// 

    /**
     * NOTE: This calls glTexImage2D, so the target texture should be bound prior
     * @return  true if upload succeeded
     */
    public static boolean uploadTexture(final Bitmap bitmap) {
        // Clear error code
        GLES20.glGetError();


        // Upload bitmap into the corresponding open GL texture handle
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // A failed texImage2D returns before any parameters are set, and GLTexture then keeps the
        // texture dirty.
        if (checkGlError("texImage2D")) {
            return false;
        }

        // Set filtering
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Linear filtering without mipmaps, together with the clamp-to-edge wrapping below, is
        // what OpenGL ES 2.0 needs to sample non-power-of-two textures.
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        // Set wrapping parameters
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        if (checkGlError("glTexParameterf")) {
            return false;
        }
        return true;
    }

    public static void trimTextureCache() {
        TextureCache.getInstance().reset();
    }

    public static void clearTextureCache() {
        TextureCache.getInstance().clear();
    }

    private void updateVertexBuffer() {
        // Recorded so the draw methods can tell when TextureCache.isEnabled() changes and the
        // texture coordinates below are out of date.
        npotSupported = TextureCache.getInstance().isEnabled();

        // Quad positions are in bitmap pixels; baseMatrix maps them into the view.
        int rbw = texture.getWidth();
        int rbh = texture.getHeight();

        float tw = texture.getWidthRatio();
        float th = texture.getHeightRatio();

        // Five floats per vertex, read with a 20-byte stride in drawQuad, with corners at (w,0),
        // (0,0), (w,h), (0,h) in triangle-strip order. E.g. a 600x800 bitmap padded to 1024x1024
        // gets U 0.586 and V 0.781, so only the bitmap's part of the texture is sampled.
        float[] vertices = new float[] {
                 // X, Y, Z, U, V
             rbw, 0.0f, 0.0f,   tw,   0.0f,
             0.0f, 0.0f, 0.0f,   0.0f, 0.0f,
             rbw, rbh, 0.0f,   tw,   th,
             0.0f, rbh, 0.0f,   0.0f, th,
        };

        // Set up vertices
        ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
        // Four bytes per float, in native order for GL.
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(vertices);
        ((Buffer) vertexBuffer).position(0);
    }

    ////////////////////////////////////////////////////////////////// 

    // Setters / getters
    ////////////////////////////////////////////////////////////////// 

    /**
     * Replaces the page bitmap; updates layout and vertices if its size changed.
     */
    public final void setBitmap(Bitmap bitmap) {
        // Computed before texture.setBitmap, which overwrites the stored size; a null bitmap never
        // counts as a size change.
        final boolean sizeChanged = bitmap != null && (texture.getWidth() != bitmap.getWidth() || texture.getHeight() != bitmap.getHeight());
        if(bitmap == null){
            hasNewBitmap = false;
            Log.d(TAG, "!!> drawable #" + pageNumber + " > bitmap set to null.");
        }
        else{
            hasNewBitmap = true;
            Log.d(TAG, "!!> drawable #" + pageNumber + " > new bitmap passed in.");
        }
        texture.setBitmap(bitmap, pageNumber);

        // A new size needs a forced relayout, because viewW and viewH are unchanged and would
        // otherwise make updateLayout return early; new vertex positions follow.
        if (sizeChanged) {
            updateLayout(viewW, viewH, true);
            updateVertexBuffer();
        }
    }

    public final void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }
   
    public final void markRedrawPending() {
    	redrawPending = true;
    }
    
    public final List getOverlays() {
    	return this.overlays;
    }
    ////////////////////////////////////////////////////////////////// 

    // Drawing / interception
    ////////////////////////////////////////////////////////////////// 

    /**
     * Draws page taking in projection matrix
     */
    public final  synchronized void draw(GL10 gl, float[] PMatrix, float[] MMatrix) {
        // Uploads the bitmap if needed; 0 means there is nothing to draw.
        int textureHandle = texture.prepareTexture(gl);
        if (textureHandle == 0) {
            Log.e(TAG, "No texture handle. No draw." );
            return;
        }
		
		// Texture coordinates depend on TextureCache.isEnabled(), so they are rebuilt if it
		// changed since the last build.
		if(npotSupported != TextureCache.getInstance().isEnabled()){
		    updateVertexBuffer();
        }
		
		// Passes MMatrix unchanged, without baseMatrix, unlike drawWithOverlays.
		drawQuad(textureHandle, PMatrix, MMatrix);
	}

    public final synchronized void drawWithOverlays(GL10 gl, float[] PMatrix, float[] MMatrix) {
        int textureHandle = texture.prepareTexture(gl);
        if (textureHandle == 0) {
            Log.e(TAG, "No texture handle. No draw." );
            return;
        }

	    if(npotSupported != TextureCache.getInstance().isEnabled()){
		    updateVertexBuffer();
        }

        // Multiply this model-view matrix and the page's internal matrix
        final float[] MVPMatrix = new float[16];
        // multiplyMM(result, lhs, rhs) gives MMatrix * baseMatrix, so the page fit is applied
        // before the caller's transform.
        Matrix.multiplyMM(MVPMatrix, 0, MMatrix, 0, baseMatrix, 0);
        drawQuad(textureHandle, PMatrix, MVPMatrix);
        drawOverlay(gl, PMatrix, MVPMatrix);
        // Stored after drawing for findOverlayHit; a new array is built each frame, so an array
        // held from an earlier call is not overwritten.
        this.mvpMatrix = MVPMatrix;
    }
		


    /**
     * Draws quad
     */
    private synchronized void drawQuad(int textureHandle, float[] PMatrix, float[] MMatrix) {
        try {
            // useProgram links both programs on first use, so this must run on the GL thread with
            // a current context.
            ShaderPrograms.getInstance().useProgram(ProgramType.TEX_QUAD);
            PageDrawable.checkGlError("glUseProgram");

            // Apply the projection and view transformation
            GLES20.glUniformMatrix4fv(ShaderPrograms.uPMatrixLoc, 1, false, PMatrix, 0);
            PageDrawable.checkGlError("glUniformMatrix4fv");

            GLES20.glUniformMatrix4fv(ShaderPrograms.uMMatrixLoc, 1, false, MMatrix, 0);
            PageDrawable.checkGlError("glUniformMatrix4fv");

            ((Buffer) vertexBuffer).position(0);
            // A stride of 4 * 5 bytes steps one X,Y,Z,U,V vertex; the position(3) below starts the
            // texture coordinates after the three position floats.
            GLES20.glVertexAttribPointer(ShaderPrograms.aPositionLoc, 3, GL10.GL_FLOAT, false, 4 * 5, vertexBuffer);
            PageDrawable.checkGlError("glVertexAttribPointer maPosition");

            GLES20.glEnableVertexAttribArray(ShaderPrograms.aPositionLoc);
            PageDrawable.checkGlError("glEnableVertexAttribArray maPositionHandle");

            ((Buffer) vertexBuffer).position(3);
            GLES20.glVertexAttribPointer(ShaderPrograms.aTextureCoordLoc, 2, GL10.GL_FLOAT, false, 4 * 5, vertexBuffer);
            PageDrawable.checkGlError("glVertexAttribPointer maTextureHandle");

            GLES20.glEnableVertexAttribArray(ShaderPrograms.aTextureCoordLoc);
            PageDrawable.checkGlError("glEnableVertexAttribArray maTextureHandle");

            // Bind texture
            if (textureHandle == 0) {
                Log.v(TAG, "Texture not bound!");
            } else {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                PageDrawable.checkGlError("glActiveTexture");

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
                PageDrawable.checkGlError("glBindTexture");
            }
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, 4, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            PageDrawable.checkGlError("glDrawElements");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Runs after the catch, so the attributes are disabled and the texture unbound even when
        // drawing threw.
        GLES20.glDisableVertexAttribArray(ShaderPrograms.aPositionLoc);
        GLES20.glDisableVertexAttribArray(ShaderPrograms.aTextureCoordLoc);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Clear error code
        GLES20.glGetError();
    }


    /**
     * Release bitmap. You should only use this as a last resort and not in normal operations.
     */
    public final synchronized void recycle(){
        // Dereference bitmap so the memory can be reclaimed
        Log.v(TAG, "Recycling PageDrawable p" + pageNumber );
        // The counters are adjusted only while a bitmap is held, and sizeInBytes is then zeroed.
        if (texture.bitmap != null && App.isDebug()) {
            Log.v(TAG, "... size in bytes: " + sizeInBytes );
            totalReleasedBytes += sizeInBytes;
            if (sizeInBytes < 800000) {
                smallBitmapCount--;
            } else if (sizeInBytes < 1600000) {
                mediumBitmapCount--;
            } else if (sizeInBytes < 3200000) {
                largeBitmapCount--;
            } else {
                hugeBitmapCount--;
            }

            sizeInBytes = 0L;
        }
        // Clearing with page -1 also gives the GL id back to TextureCache.
        texture.setBitmap(null, -1);
        hasNewBitmap = false;
    }

    /**
     * @return True if bitmap was recycled or no bitmap
     */
    public final synchronized boolean isRecycled() {
        // Also true for a bitmap recycled elsewhere while this object still references it.
        return (texture.bitmap == null || texture.bitmap.isRecycled());
    }

    public final synchronized int getScaledWidth() {
        // Bitmap size times the fit scale, truncated; e.g. 1200 x 0.9 = 1080.
        return (int) (texture.getWidth() * scale);
    }

    public final synchronized int getScaledHeight() {
        return (int) (texture.getHeight() * scale);
    }

    /**
     * @return Width, if fitted to screen
     */
    public final synchronized int computeFitWidth(int mr, int sh) {
        // Divides viewW by sh and viewH by mr, then scales mr by the smaller; e.g. a 1080x1920
        // view with mr 1200 and sh 1600 gives 0.675 and 1.6, result 810.
        final float scaleX = (float) viewW / (float) sh;
        final float scaleY = (float) viewH / (float) mr;
        final float maxScale = Math.min(scaleX, scaleY);
        return (int) (mr * maxScale);
    }

    /**
     * @return Height, if fitted to screen
     */
    public final synchronized int computeFitHeight(int mr, int sh) {
        // Divides viewW by mr and viewH by sh, then scales mr by the smaller; with the same
        // numbers this gives 0.9 and 1.2, result 1080.
        final float scaleX = (float) viewW / (float) mr;
        final float scaleY = (float) viewH / (float) sh;
        final float maxScale = Math.min(scaleX, scaleY);
        return (int) (mr * maxScale);
    }

    /**
     * Assumes bitmap does not change
     */
    private synchronized void updateLayout(final int w, final int h, final boolean force) {
        // Unless forced, as setBitmap does after a size change, an unchanged view size leaves the
        // layout as it is.
        if (!force && viewW == w && viewH == h) {
            return;
        }
        // Uses the texture's stored size, which after a null bitmap is still the last bitmap's
        // size.
        final int imageWidth = texture.getWidth();
        final int imageHeight = texture.getHeight();
        final int mr 		  = imageWidth;
        final int sh          = imageHeight;

        // Fit to screen
        final float scaleX = (float) w / (float) mr;
        final float scaleY = (float) h / (float) sh;
        final float maxScale = Math.min(scaleX, scaleY);

        // center
        final int xOffset = (w - (int) (mr * maxScale)) / 2;
        final int yOffset = (h - (int) (sh * maxScale)) / 2;

        scale = maxScale;

        // Initialize base matrix
        Matrix.setIdentityM(baseMatrix, 0);

        // Rewrites baseMatrix in place, so a copy that shares the array sees the new layout too.
        Matrix.translateM(baseMatrix, 0, (float) xOffset, (float) yOffset, 0.0f);
        Matrix.scaleM(baseMatrix, 0, maxScale, maxScale, 1.0f);

        viewW = w;
        viewH = h;

    }

    public final synchronized void setViewSize(int w, int h) {
        updateLayout(w, h, false);
    }

    ////////////////////////////////////////////////////////////////// 

    /**
     * Only call this on object destruction
     */
    @Override
    protected void finalize() throws Throwable {
        try {
        	if(App.isDebug()){
                totalReleasedBytes += sizeInBytes;
                Log.v(TAG, "Finalizing PageDrawable page: " + pageNumber + ", size in bytes: " + sizeInBytes);
                if(sizeInBytes > 0){
	                if(sizeInBytes < 800000){
	                   smallBitmapCount--;
	                }else if(sizeInBytes < 1600000){
	                    mediumBitmapCount--;
	                }else if(sizeInBytes < 3200000){
	                    largeBitmapCount--;
	                }else{
	                    hugeBitmapCount--;
	                }
	                sizeInBytes = 0L;
                }
        	}

            // recycle hands the texture id back to TextureCache while this object is being
            // collected.
            recycle();

            if (texture != null) {
                texture = null;
            }

            super.finalize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Search over the stored overlays and check if a hit occurs on the supplied rect. Assumes hitBounds
     *   is in screen coordinates.
     */
    public final Destination findOverlayHit(final RectF screenSpace) {
	    if (overlayDrawable == null) {
			return null;
		} else {
            // Uses the matrix stored by the last drawWithOverlays, so hit tests match what was
            // drawn on screen.
            if (mvpMatrix != null) {
                return overlayDrawable.findHit(mvpMatrix, screenSpace);
            } else {
                return overlayDrawable.findHit(baseMatrix, screenSpace);
            }
		}
	}

	/**
	 * Builds the same matrix as drawWithOverlays but does not store it, so findOverlayHit keeps
	 * the previous one.
	 */
	public final void drawOverlays(GL10 gl, float[] PMatrix, float[] MMatrix) {
        // Multiply this model-view matrix and the page's internal matrix
        float[] MVPMatrix = new float[16];
        Matrix.multiplyMM(MVPMatrix, 0, MMatrix, 0, baseMatrix, 0);
        drawOverlay(gl, PMatrix, MVPMatrix);
	}
	
    private void drawOverlay(GL10 gl, float[] PMatrix, float[] MMatrix) {
        if (this.overlayDrawable != null) {
            // The shader's uMMatrix gets the identity matrix, while the full model matrix goes to
            // OverlayDrawable.draw together with the color program's locations.
            float[] identityMatrix = new float[16];
            Matrix.setIdentityM(identityMatrix, 0);
            ShaderPrograms.getInstance().useProgram(ProgramType.COL_LINE);
            PageDrawable.checkGlError("glUseProgram");

            // Apply the projection and view transformation
            GLES20.glUniformMatrix4fv(ShaderPrograms.uPMatrixColorLoc, 1, false, PMatrix, 0);
            PageDrawable.checkGlError("glUniformMatrix4fv");

            GLES20.glUniformMatrix4fv(ShaderPrograms.uMMatrixColorLoc, 1, false, identityMatrix, 0);
            PageDrawable.checkGlError("glUniformMatrix4fv");
            overlayDrawable.draw(MMatrix, ShaderPrograms.aPositionColorLoc, ShaderPrograms.uColorLoc);
            PageDrawable.checkGlError("OverlayDrawable");
        }
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    // Shortcut methods
    ////////////////////////////////////////////////////////////////// 

    public static void initPrograms() {
        ShaderPrograms.getInstance().initPrograms();
    }

    public static void releasePrograms() {
        ShaderPrograms.getInstance();
        ShaderPrograms.releasePrograms();
    }

    public static void useProgram(ProgramType programType) {
        ShaderPrograms.getInstance().useProgram(programType);
    }

    /**
     * Loops because GL can hold several error flags and each glGetError returns and clears one, so
     * this also empties the queue; returns true if any error was pending.
     */
    public static boolean checkGlError(String op) {
        boolean error = false;
        int error_num = 0;
        while ((error_num = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            error = true;
            Log.e(TAG, op + ": glError " + error_num);
        }
        return error;
    }
}
