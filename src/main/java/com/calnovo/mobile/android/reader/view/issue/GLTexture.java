/*
 * Wraps one page bitmap and the GL texture id it is uploaded to, and tracks when the GPU copy must
 * be refreshed. setBitmap stores a bitmap and marks the texture dirty. prepareTexture is called
 * from PageDrawable's draw path with a current GL context; it gets an id from TextureCache, binds
 * it and uploads the bitmap only while dirty. If the cache no longer lists the id, prepareTexture
 * drops it and uploads again. The ratio getters give texture coordinates that cover only the
 * bitmap when the texture is padded to power-of-two sizes.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

public final class GLTexture {

	/**
	 * glBindTexture texture id for this tile's current contents
	 */
	private int glId;
	
	Bitmap bitmap;
	private int width;
	private int height;
	/**
	 * True when the GPU copy is missing or stale; every setBitmap call and a cache eviction set
	 * it, and only a successful upload clears it.
	 */
	private boolean dirty;
	
	int pageIndex;
	
	final PageDrawable pageDrawable;

	public GLTexture(PageDrawable pageDrawable) {
		this.pageDrawable = pageDrawable;
		this.width = 0;
		this.height = 0; 
		this.bitmap = null;
		this.pageIndex = -1;
		this.dirty = true;
		this.glId = 0;
	}

	public final int getWidth() {
		return width;
	}
	
	public final int getHeight() {
		return height;
	}
	
	/**
	 * Returns the fraction of the GL texture width covered by the bitmap, at most 1
	 */
	public final float getWidthRatio() {
		// E.g. a 600-pixel bitmap padded to 1024 gives 0.5859; with TextureCache enabled the
		// divisor is 600 itself and the ratio is 1.
		float result = (float)width / (float)roundToPowerOfTwo(width);
		if (result > 1.0f) {
			result = 1.0f;
		}
		return result;
	}
	
	public final float getHeightRatio() {
		float result = (float)height / (float)roundToPowerOfTwo(height);
		if (result > 1.0f) {
			result = 1.0f;
		}
		return result; 
	}
	
	/**
	 * Returns input unchanged when TextureCache is enabled; otherwise it returns the smallest
	 * power of two that is at least input, e.g. 600 -> 1024, 1024 -> 1024, 0 -> 1. Inputs above
	 * 2^30 reach the negative 1 << 31 and fall through to 0, so the ratio getters divide by zero,
	 * get infinity and clamp it to 1.
	 */
	private static int roundToPowerOfTwo(int input) {
		if (TextureCache.getInstance().isEnabled()) return input;
		
		int end = 32;
		for (int i = 0; i < end; i++) {
			final int k = 1 << i;
			if (k >= input) {
				return k;
			}
		}
		return 0;
	}
	
    @Override
    protected final void finalize() {
    	// If this object is collected while still holding a bitmap or id, the id is handed back to
    	// TextureCache.
    	if (bitmap != null || glId != 0) {
            Log.d(PageDrawable.TAG, "\t\t\t\ttex: finalize of GLTex, data not yet released, p" + pageDrawable.pageNumber + ".");
            if (bitmap != null || glId != 0) {
            	Log.d(PageDrawable.TAG, "\t\t\t\ttex: destroy of GLTex, data not yet released, p" + pageDrawable.pageNumber + ".");
            	Log.d(PageDrawable.TAG, "\t\t\t\t---------------------------------------------------");
        		TextureCache cache = TextureCache.getInstance();
        		if(cache != null){
        			cache.releaseId(GLTexture.this);
        		}
        		bitmap = null;
        	    
        	    if(glId != 0){
        	    	glId = 0;
        	    }
    		}
    	}
    }

    public final void setBitmap(Bitmap bitmap_, int pageIndex) {
		if (this.pageIndex != -1 && pageIndex != -1) {
			if (this.pageIndex != pageIndex) {
				Log.w(PageDrawable.TAG, "tex: setBitmap, same texture obj, different page (p" + this.pageIndex + " -> p" + pageIndex + ")");
			}
		}

    	// Clearing gives the GL id back to the cache, so a later prepareTexture has to allocate a
    	// new one.
    	if(bitmap_ == null){
    		TextureCache cache = TextureCache.getInstance();
    		if(cache != null){
    			cache.releaseId(GLTexture.this);
    		}
        	glId = 0;
    		if(bitmap != null){
            	Log.d(PageDrawable.TAG, "tex: bitmap being cleared to null");
    			bitmap = null;
    		}else{
            	Log.d(PageDrawable.TAG, "tex: bitmap init as null");
    		}
    	}

    	bitmap = bitmap_;
    	// A null bitmap leaves width and height at their old values, so the ratio getters keep
    	// describing the last bitmap.
    	if (bitmap != null) {
	    	width = bitmap_.getWidth();
	    	height = bitmap_.getHeight();
    	}
    	this.pageIndex = pageIndex; 
    	this.dirty = true;
	}
       
	/**
     * Checks cache and binds GL if not the case
     * @param  gl   shared GLContext
     * @return  glBindTexture handle for this texture
     */
    public final int prepareTexture(GL10 gl) {
    	int resultId;
    	try {
			resultId = 0;
			TextureCache cache = TextureCache.getInstance();
	        // An id the cache no longer lists for this texture is dropped, and the bitmap is
	        // marked for a fresh upload.
	        if (glId != 0 && !cache.isCached(gl, glId, this) ) {
	        	Log.d(PageDrawable.TAG, "!!!###!!!###!!!###!!!");
	        	Log.d(PageDrawable.TAG, "!!!> tex: id kicked out of cache, mGLid=" + glId + ", p" + pageIndex);
	        	Log.d(PageDrawable.TAG, "!!!###!!!###!!!###!!!");
	           	dirty = true;
	        	glId = 0;
	        }
	        
	        if(dirty){
	        	// Returning 0 makes PageDrawable skip the draw; dirty stays true, so the upload is
	        	// tried again once a usable bitmap is set.
	        	if(bitmap == null || bitmap.isRecycled()) {
	        		Log.d(PageDrawable.TAG, "!!> tex: OOOOPS.  mIsDirty, but no bitmap to upload.");
	                return resultId;
	            }else{
	            	//Regenerate the texture here
		           	if(glId == 0) {
		                // A nonzero glId that passed the cache check is reused, so a new bitmap
		                // for the same texture uploads into the existing id.
		                glId = cache.getTextureId(gl, this);
		                if(glId == 0) {
		                    Log.w(PageDrawable.TAG, "!!> tex: allocateId returned id==0. OOPS.");
		                    return glId;
		                }
		            }
		    		// Set up attributes
		            GLES20.glBindTexture(GL10.GL_TEXTURE_2D, glId);
		            PageDrawable.checkGlError("glBindTexture");
		            GLES20.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 1);
		            PageDrawable.checkGlError("glPixelStorei");
		            // Clear error code
		            GLES20.glGetError();
		    		//Upload the bitmap to the GPU
		            Log.d(PageDrawable.TAG, "tex: dirty upload p" + pageIndex + " @ (" + bitmap.getWidth() + ", " + bitmap.getHeight() + ")");
		            // On failure glId is kept and dirty stays true, so the next call uploads into
		            // the same id.
		            if(!PageDrawable.uploadTexture(bitmap)) {
		                Log.i(PageDrawable.TAG, "!> ================================");
		                Log.i(PageDrawable.TAG, "!> tex: failure uploading texture!!");
		                Log.i(PageDrawable.TAG, "!> ================================");
		                return resultId;
		            }
		            dirty = false;
	            }
	        }
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
	    // A caught Throwable returns 0 above and leaves the texture dirty for a retry.
	    resultId = glId;
	    return resultId;

    }
}
