package com.calnovo.mobile.android.reader.modules.overlays;

import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.calnovo.mobile.android.reader.content.Destination;
import com.calnovo.mobile.android.reader.content.Hotspot;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Outlines of a page's hotspots. The hotspot bounds are in page coordinates; the matrix passed to
 * findHit and draw maps them to the screen.
 */
public final class OverlayDrawable
{
	/** Outline colour: opaque orange. */
	private static final float[] COLOR = { 1.0f, 0.55f, 0.0f, 1.0f };

	private final List hotspots;
	private final float[] corner = new float[4];
	private final float[] mapped = new float[4];

	OverlayDrawable(List hotspots)
	{
		this.hotspots = hotspots;
	}

	/**
	 * Returns the target of the first hotspot whose mapped bounds meet screenSpace, or null.
	 */
	public final Destination findHit(float[] matrix, RectF screenSpace)
	{
		for (int i = 0; i < hotspots.size(); i++)
		{
			final Hotspot hotspot = (Hotspot) hotspots.get(i);
			final RectF bounds = hotspot.getBounds();
			final float[] a = map(matrix, bounds.left, bounds.top);
			final float ax = a[0], ay = a[1];
			final float[] b = map(matrix, bounds.right, bounds.bottom);
			final RectF onScreen = new RectF(Math.min(ax, b[0]), Math.min(ay, b[1]),
					Math.max(ax, b[0]), Math.max(ay, b[1]));
			if (RectF.intersects(onScreen, screenSpace))
			{
				return hotspot.getTarget();
			}
		}
		return null;
	}

	/**
	 * Draws each hotspot as a line loop with the colour program already in use.
	 */
	public final void draw(float[] matrix, int positionLoc, int colorLoc)
	{
		GLES20.glUniform4fv(colorLoc, 1, COLOR, 0);
		for (int i = 0; i < hotspots.size(); i++)
		{
			final RectF bounds = ((Hotspot) hotspots.get(i)).getBounds();
			final float[] xy = new float[8];
			final float[][] points = { { bounds.left, bounds.top }, { bounds.right, bounds.top },
					{ bounds.right, bounds.bottom }, { bounds.left, bounds.bottom } };
			for (int p = 0; p < 4; p++)
			{
				final float[] m = map(matrix, points[p][0], points[p][1]);
				xy[p * 2] = m[0];
				xy[p * 2 + 1] = m[1];
			}
			final FloatBuffer vertices = ByteBuffer.allocateDirect(xy.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
			vertices.put(xy).position(0);
			GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertices);
			GLES20.glEnableVertexAttribArray(positionLoc);
			GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
		}
	}

	private float[] map(float[] matrix, float x, float y)
	{
		corner[0] = x;
		corner[1] = y;
		corner[2] = 0.0f;
		corner[3] = 1.0f;
		Matrix.multiplyMV(mapped, 0, matrix, 0, corner, 0);
		return mapped;
	}
}
