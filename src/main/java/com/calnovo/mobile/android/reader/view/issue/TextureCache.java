package com.calnovo.mobile.android.reader.view.issue;

import android.opengl.GLES20;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
* Keeps a fixed number of OpenGL texture ids and hands them out to textures.
* When all ids are taken, the one used least recently is evicted and reused.
*/
public final class TextureCache {

    /**
    * an array of weak references to our array of GLtextures
    */
    ArrayList refs = null;
    
    /**
    * how many would we store
    */
    private static final int MAX_TEXTURE_CACHE_COUNT = 8;

    /**
    * time of last use per slot, 0 for a free slot
    */
    long[] lastUsed = null;


    /**
    * our opengl_id's (for OpenGL.glGenTextures)
    */
    int[] glIds = null;

    /**
    * is it enabled?
    */
    private boolean enabled = true;
    
    /**
    * singleton instance
    */
    private static TextureCache instance = new TextureCache();
    
    /**
     * A single shared instance; callers that kept an earlier getInstance() result keep the old
     * object after reset() replaces it.
     */
    private TextureCache(){}
    public static TextureCache getInstance(){ return instance; }

    /** Frees all slots and drops the cache arrays.
     */
    public void clear(){
        // Acts only after init has run. The next getTextureId or isCached call finds glIds null
        // and generates a fresh set of GL ids.
        if (refs!=null) {
            for (int i=0;i<MAX_TEXTURE_CACHE_COUNT;i++) {
                WeakReference temptex = (WeakReference)refs.get(i);
                if (temptex!=null){
                    GLTexture object = (GLTexture)temptex.get();
                    // A texture still alive in this slot gets setBitmap(null, -1) before the slot
                    // is emptied.
                    if (object!=null)object.setBitmap(null, -1);
                    refs.set(i, null);
                }
                lastUsed[i]= 0;
            }
            refs = null;
            lastUsed = null;
            glIds = null;
        }
    }
    
    public void reset(){
        if (refs!=null)clear();
        instance = new TextureCache();
    }
    

    /** Whether the cache is in use.
     */
    public boolean isEnabled(){return enabled;}

    /** Do this first thing to make sure that we're ready.
     */
    private void init(){
        // glIds doubles as the "initialised" flag, so repeated calls allocate only once.
        if (glIds==null){
            lastUsed = new long[MAX_TEXTURE_CACHE_COUNT];
            refs = new ArrayList(MAX_TEXTURE_CACHE_COUNT);
            refs.ensureCapacity(MAX_TEXTURE_CACHE_COUNT);
            for (int i=0;i<MAX_TEXTURE_CACHE_COUNT;i++){
                refs.add(new WeakReference(null));
                lastUsed[i]= 0;
            }
            glIds = new int[MAX_TEXTURE_CACHE_COUNT];
            // Like every GL call, this needs a current GL context on the calling thread.
            GLES20.glGenTextures(MAX_TEXTURE_CACHE_COUNT, glIds, 0);
            // Reading the error clears the GL error flag, so an error here is not reported by a
            // later check.
            GLES20.glGetError();
        }
    }
    
    /** Returns a GL texture id for the given texture, taking a free slot or else
     *  the least recently used one.
     */
    public int getTextureId(GL10 gl, GLTexture dO){
        // 0 is the GL "no texture" name, which glGenTextures never hands out.
        if (dO==null) return 0;
        init();

        int chosenIndex=0;
        // Starting at now, any slot used earlier wins. A free or collected slot ends the search at
        // once. If every slot was stamped in this same millisecond, slot 0 is taken.
        long oldTimer = System.currentTimeMillis();
        for (int i=0;i<MAX_TEXTURE_CACHE_COUNT;i++){
            WeakReference ref = (WeakReference)refs.get(i);
            if (lastUsed[i]==0|| (ref!=null && ref.get()==null)) {
                // the slot was never used, was released, or its texture has been collected
                if (ref!=null)refs.set(i,null);
                chosenIndex=i;
                break;
            }
            else if (lastUsed[i]<oldTimer){
                oldTimer=lastUsed[i];
                chosenIndex=i;
            }
        }

        // The texture is held weakly. Once it is collected, the slot counts as free on the next
        // scan.
        refs.set(chosenIndex, new WeakReference(dO));
        lastUsed[chosenIndex]=System.currentTimeMillis();
        return glIds[chosenIndex];
    }


    /**
     * Frees the slot held by the given texture.
     */
    public void releaseId(GLTexture dO){
        if (refs==null) {
            return;
        }
        for (int i=0;i<MAX_TEXTURE_CACHE_COUNT;i++){
            WeakReference ref = (WeakReference)refs.get(i);
            if (ref!=null && ref.get()!=null && ((GLTexture)ref.get())==dO) {
                refs.set(i, null);
                lastUsed[i]=0;
                return; //the GL texture id itself stays allocated for reuse
            }
        }
    }

    /** Checks whether the given id is still bound to the texture and marks it as used.
     */
    public boolean isCached(GL10 gl, int texID, GLTexture dO){
        init();
        for (int i=0;i<MAX_TEXTURE_CACHE_COUNT;i++){
            WeakReference ref = (WeakReference)refs.get(i);
            // Matches only when this id still belongs to a slot held by this texture. A hit
            // refreshes the slot's time, which keeps it from eviction.
            if (glIds[i]==texID && ref!=null && ((GLTexture)ref.get())==dO){
                lastUsed[i]=System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

}
