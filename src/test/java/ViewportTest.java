/*
 * Checks Viewport coordinate conversions under rotation, zoom and offset, and how the grid extent
 * grows as points are included.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ViewportTest
{
  @Test
  void worldGridScreenAndBack()
  {
    Viewport v = new Viewport();
    v.setOrigin(1000, 2000);
    v.setCellSize(20, 20);
    v.setRotation(Math.PI / 2);
    v.zoomX = 2;
    v.zoomY = 3;
    v.setOffsetX(5);
    v.recalculate(true);
    // 100 world units at cell size 20 give grid x 5, and 5 × zoomX 2 + offsetX 5 = 15 on screen.
    v.toGridPoint(1000, 2100); // 100 north of the origin: along the rotated x axis
    assertEquals(5, v.gridX);
    assertEquals(0, v.gridY);
    assertEquals(15, v.screenX);
    // Screen x 15 maps back to the original world point.
    v.gridToWorld(15, 0);
    assertEquals(1000, v.worldX, 1e-9);
    assertEquals(2100, v.worldY, 1e-9);
    assertEquals(1000, v.screenToWorldX(15, 0), 1e-9);
    assertEquals(2100, v.screenToWorldY(15, 0), 1e-9);
    v.setCellSize(1, 1); // kept at least 10
    v.recalculate(true);
    assertEquals(10, v.getCellWidth());
  }

  @Test
  void extentOfPoints()
  {
    Viewport v = new Viewport();
    v.setCellSize(10, 10);
    v.recalculate(true);
    // The square spans 30..70 on each axis, so the target is its lower corner; 40 / 10 + 1 = 5
    // columns fits the single point's one column.
    v.includeSquare(50, 50, 20);
    assertEquals(5, v.getColumnCount());
    assertEquals(5, v.getRowCount());
    assertEquals(30, v.targetX, 1e-9);
    assertEquals(30, v.targetY, 1e-9);
    // a single point spans one column and one row
    v.resetBounds();
    v.includePoint(50, 50);
    assertEquals(1, v.getColumnCount());
    assertEquals(1, v.getRowCount());
  }
}
