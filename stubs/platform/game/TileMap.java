/*
 * Stand-in for the platform's tile layer: a grid of tile numbers over one image. Tile 0 is empty,
 * tile 1 is the image's first tile. Nothing draws a layer yet, so only the grid is kept.
 */
package platform.game;

import platform.graphics.GameImage;

public class TileMap {
    private final int[][] cells;

    public TileMap(int cols, int rows, GameImage image, int tileWidth, int tileHeight) {
        cells = new int[rows][cols];
    }

    /** Sets the block of numCols x numRows cells starting at col, row to tile. */
    public void fillCells(int col, int row, int numCols, int numRows, int tile) {
        for (int r = row; r < row + numRows; r++) {
            for (int c = col; c < col + numCols; c++) {
                cells[r][c] = tile;
            }
        }
    }
}
