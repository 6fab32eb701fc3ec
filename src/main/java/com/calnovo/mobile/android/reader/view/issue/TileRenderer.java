/*
 * Draws a placeholder image as a small textured quad centred in each page slot. The constructor
 * decodes the bitmap and builds direct vertex and index buffers. The first drawQuad call, which
 * needs a current GL context, uploads the bitmap to a texture and drops it; later calls only bind
 * that texture. draw splits the area into two half-width slots for two-page spreads, else it uses
 * one.
 */
package com.calnovo.mobile.android.reader.view.issue;

import static android.opengl.GLES20.*;
import static com.calnovo.mobile.android.reader.view.issue.ShaderPrograms.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a placeholder bitmap centred on each visible page.
 */
final class TileRenderer {

  final GLPageRenderer host;
  Bitmap pageBitmap;
  private final int[] textureIds;
  private final boolean active;
  private final FloatBuffer vertexBuffer;
  private final ShortBuffer indexBuffer;
  private final float dimStart;
  private final float dimEnd;

  private final float texWidth;
  private final float texHeight;

  public TileRenderer(GLPageRenderer parent) {
    host = parent;
    pageBitmap = null;
    textureIds = new int[1];
    active = true;

    dimStart = 0.75F;
    dimEnd = 0.8F;

    pageBitmap = BitmapFactory.decodeResource(App.getContext().getResources(),
        R.drawable.startget100);
    texWidth = 1.f;
    texHeight = 1.f;

    // Each vertex interleaves x, y, z and u, v (5 floats, 20 bytes), ordered for a four-index
    // triangle strip.
    final float vertices[] = {
            texWidth, 0.0f, 0.0f, texWidth, 0.0f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            texWidth, texHeight, 0.0f, texWidth, texHeight,
            0.0f, texHeight, 0.0f, 0.0f, texHeight
    };

    // Buffers are direct and in native byte order, as the GL pointer calls read them from native
    // memory.
    final ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
    vbb.order(java.nio.ByteOrder.nativeOrder());
    vertexBuffer = vbb.asFloatBuffer();
    vertexBuffer.put(vertices);
    vertexBuffer.position(0);

    final short indices[] = {0, 1, 2, 3};
    final ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
    ibb.order(java.nio.ByteOrder.nativeOrder());
    indexBuffer = ibb.asShortBuffer();
    indexBuffer.put(indices);
    indexBuffer.position(0);
  }

  private void drawQuad(
          final float[] pMatrix, final int wx, final int wy, final int ww, final int wh) {
    // The quad covers a quarter of the width and a fifth of the height.
    final float TW = ww * 0.25f;
    final float TH = wh * 0.19999999f;
    // Centres the quad in the slot: an 800x1000 slot at the origin gives a 200x200 quad starting
    // at (300, 400).
    final float sx = (wx + (ww / 2.f)) - (TW / 2.f);
    final float sy = (wy + (wh / 2.f)) - (TH / 2.f);

    // Center
    final float vertices[] = {
            (sx + TW), sy, 0.0f, texWidth, 0.0f,
            sx, sy, 0.0f, 0.0f, 0.0f,
            (sx + TW), sy + TH, 0.0f, texWidth, texHeight,
            sx, sy + TH, 0.0f, 0.0f, texHeight
    };

    // Prepare the vertices
    vertexBuffer.position(0);
    vertexBuffer.put(vertices);
    vertexBuffer.position(0);

    // Identity model matrix
    final float[] mMatrix = new float[16];
    Matrix.setIdentityM(mMatrix, 0);

    // Draw the quad
    PageDrawable.useProgram(ProgramType.TEX_QUAD);
    glUniformMatrix4fv(uPMatrixLoc, 1, false, pMatrix, 0);
    glUniformMatrix4fv(uMMatrixLoc, 1, false, mMatrix, 0);

    vertexBuffer.position(0);
    glVertexAttribPointer(
            aPositionLoc, 3, GL_FLOAT, false, 20, vertexBuffer);
    glEnableVertexAttribArray(aPositionLoc);

    // Texture coordinates start at float index 3 of the same buffer, with the same 20-byte stride.
    vertexBuffer.position(3);
    glVertexAttribPointer(
            aTextureCoordLoc, 2, GL_FLOAT, false,
            20, vertexBuffer);
    glEnableVertexAttribArray(aTextureCoordLoc);

    glActiveTexture(GL_TEXTURE0);
    // The upload happens once: clearing pageBitmap makes later calls bind textureIds[0] directly.
    if (pageBitmap != null) {
      glGenTextures(1, textureIds, 0);
      glBindTexture(GL_TEXTURE_2D, textureIds[0]);
      glPixelStorei(GL_UNPACK_ALIGNMENT, 1);
      PageDrawable.uploadTexture(pageBitmap);
      pageBitmap = null;
    } else {
      glBindTexture(GL_TEXTURE_2D, textureIds[0]);
    }

    glDrawElements(GL_TRIANGLE_STRIP, 4, GL_UNSIGNED_SHORT, indexBuffer);
    glDisableVertexAttribArray(aPositionLoc);
    glDisableVertexAttribArray(aTextureCoordLoc);
    glBindTexture(GL_TEXTURE_2D, 0);

    // Reads and discards any pending GL error flag.
    glGetError();
  }

  public final void draw(
          final GL10 gl, final float[] pMatrix, final boolean twoPage,
          final int x, final int y, final int w, final int h, final int pageNumber) {
    // Left-to-right, the left slot is drawn for pageNumber above 0 and the right slot up to the
    // last page index; right-to-left swaps them. Page 0 in a left-to-right spread thus draws only
    // the right half.
    if (twoPage) {
      boolean leftPage, rightPage;
      if (host.view.document.isRightToLeft()) {
        leftPage = (pageNumber <= host.view.document.getLastPageIndex());
        rightPage = (pageNumber > 0);
      } else {
        leftPage = (pageNumber > 0);
        rightPage = (pageNumber <= host.view.document.getLastPageIndex());
      }
      if (leftPage) {
        drawQuad(pMatrix, x, 0, w / 2, h);
      }
      if (rightPage) {
        drawQuad(pMatrix, (x + w / 2), 0, w / 2, h);
      }
    } else {
      // Single-page mode uses the whole width as one slot.
      drawQuad(pMatrix, x, 0, w, h);
    }
  }
}
