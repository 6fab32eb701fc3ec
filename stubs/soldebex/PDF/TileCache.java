/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Rendered tiles by canvas and cell, and the geometry of each canvas. The viewer guards it with
 * its renderLock.
 */
final class TileCache {
	private final Map<Integer, CanvasPage> canvases = new HashMap<Integer, CanvasPage>();
	private final Map<Long, TileBitmap> tiles = new HashMap<Long, TileBitmap>();

	CanvasPage getCanvas(int canvasId) {
		return canvases.get(canvasId);
	}

	void setCanvas(int canvasId, int width, int height, int cellSize, int cellsPerRow, int cellsPerCol) {
		CanvasPage cp = canvases.get(canvasId);
		// Tiles cut for another grid no longer fit it.
		if (cp != null && (cp.cellSize != cellSize || cp.cellsPerRow != cellsPerRow))
			removeTiles(canvasId);
		if (cp == null) {
			cp = new CanvasPage();
			cp.id = canvasId;
			canvases.put(canvasId, cp);
		}
		cp.width = width;
		cp.height = height;
		cp.cellSize = cellSize;
		cp.cellsPerRow = cellsPerRow;
		cp.cellsPerCol = cellsPerCol;
	}

	void addTile(int canvasId, int cellIndex, int x, int y, int width, int height, int[] pixels) {
		TileBitmap tile = new TileBitmap();
		tile.bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		tile.x = x;
		tile.y = y;
		tiles.put(key(canvasId, cellIndex), tile);
	}

	TileBitmap getTile(int canvasId, int cellIndex) {
		return tiles.get(key(canvasId, cellIndex));
	}

	void removeTile(int canvasId, int cellIndex) {
		tiles.remove(key(canvasId, cellIndex));
	}

	void removeCanvas(int canvasId) {
		removeTiles(canvasId);
		canvases.remove(canvasId);
	}

	boolean isEmpty() {
		return tiles.isEmpty();
	}

	void clear() {
		tiles.clear();
		canvases.clear();
	}

	private void removeTiles(int canvasId) {
		for (Iterator<Long> it = tiles.keySet().iterator(); it.hasNext();) {
			if ((int) (it.next() >> 32) == canvasId)
				it.remove();
		}
	}

	private static long key(int canvasId, int cellIndex) {
		return ((long) canvasId << 32) | (cellIndex & 0xffffffffL);
	}
}
