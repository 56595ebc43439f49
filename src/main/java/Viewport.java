/*
 * Converts between world coordinates and a rotated grid of cells drawn on an integer screen with
 * zoom and pixel offset, and tracks the screen-space bounding box of included points. Most
 * conversions write their results into public fields such as worldX, localX, gridX and screenX
 * instead of returning them, so callers read those fields right after the call. The cached cosine,
 * sine and reciprocal scales are refreshed only by recalculate, which the rotation, cell-size and
 * origin setters and both loaders call. Parameters are persisted either as a fixed binary record
 * through RandomAccessFile or through a SettingsStore.
 */
import java.io.RandomAccessFile;

public class Viewport {
    public static int debugLevel;

    public double originX = 0.0d;
    public double originY = 0.0d;

    public int offsetX = 0;
    public int offsetY = 0;

    /**
     * Screen pixels per grid step. After recalculate each zoom is at least 1, which keeps the
     * integer division in gridToWorld from dividing by zero.
     */
    public int zoomX = 1;
    public int zoomY = 1;

    /**
     * World units per grid cell. recalculate raises any value below 10 to 10.
     */
    public double cellWidth = 25.0d;
    public double cellHeight = 25.0d;

    public double rotation = 0.0d;

    /**
     * Caches derived from rotation, zoom and cell size. They are valid only after recalculate,
     * which the constructor calls; it sets cosRot to 1, sinRot to 0 and cellScaleX to 1/25.
     */
    protected double cosRot = 0.0d;
    protected double sinRot = 0.0d;
    protected double zoomScaleX = 1.0d;
    protected double zoomScaleY = 1.0d;
    protected double cellScaleX = 1.0d;
    protected double cellScaleY = 1.0d;

    /**
     * Either a fixed window set by setViewport or running screen-space bounds kept by resetBounds
     * and includePoint.
     */
    protected int minX;
    protected int maxX;
    protected int width;
    protected int minY;
    protected int maxY;
    protected int height;

    /**
     * minLocalX and minLocalY are the smallest rotated local coordinates seen since resetBounds.
     * targetX and targetY are that corner mapped back to world coordinates.
     */
    public double minLocalX;
    public double minLocalY;
    public double targetY;
    public double targetX;

    public static final String keyViewName = decode("");
    public static final String keyOriginX = decode("");
    public static final String keyOriginY = decode("");
    public static final String keyOffsetX = decode("");
    public static final String keyOffsetY = decode("");
    public static final String keyZoomX = decode("");
    public static final String keyZoomY = decode("");
    public static final String keyCellWidth = decode("");
    public static final String keyCellHeight = decode("");
    public static final String keyRotation = decode("");

    /**
     * Outputs of the most recent conversion call, overwritten by each following call.
     */
    public double worldX;
    public double worldY;
    public double localX;
    public double localY;
    public int gridX;
    public int gridY;
    public int screenX;
    public int screenY;
    public int deltaGridX;
    public int deltaGridY;

    public static int updateGuard;

    private static final String[] errorMessages;
    static {
        String[] arr = new String[2];

        arr[0] = decode("");

        arr[1] = decode("");

        errorMessages = arr;
    }

    // Undoes the XOR masking of the stored string constants.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public double getRotation() {
        return this.rotation;
    }

    public void setRotation(double r) {
        this.rotation = r;

        recalculate(true);
    }

    public void setOffsetX(int x) {
        this.offsetX = x;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetY(int y) {
        this.offsetY = y;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getZoomY() {
        return this.zoomY;
    }

    public int getZoomX() {
        return this.zoomX;
    }

    /**
     * With width 800, x spans 0 to 799. A width of 0 gives maxX of -1, so getColumnCount returns
     * 0.
     */
    public void setViewport(int width, int height) {

        this.minX = 0;
        this.minY = 0;

        this.width = width;
        this.height = height;

        this.maxX = this.minX + this.width - 1;
        this.maxY = this.minY + this.height - 1;
    }

    public int getMinX() {
        return this.minX;
    }

    public int getMaxX() {
        return this.maxX;
    }

    public int getMinY() {
        return this.minY;
    }

    public int getMaxY() {
        return this.maxY;
    }

    /**
     * Min values start at the largest value and max values at the smallest, so the first
     * includePoint sets both min and max to that point. Until then the column and row counts are
     * 0.
     */
    public void resetBounds() {
        this.minLocalX = Double.MAX_VALUE;
        this.minLocalY = Double.MAX_VALUE;

        this.minY = Integer.MAX_VALUE;
        this.maxY = Integer.MIN_VALUE;
        this.minX = Integer.MAX_VALUE;
        this.maxX = Integer.MIN_VALUE;
    }

    public void includePoint(double worldX, double worldY) {

        int guard = updateGuard;

        // Fills screenX, screenY, localX and localY, which the lines below read.
        toGridPoint(worldX, worldY);

        this.minX = Math.min(this.minX, this.screenX);
        this.maxX = Math.max(this.maxX, this.screenX);

        this.minY = Math.min(this.minY, this.screenY);
        this.maxY = Math.max(this.maxY, this.screenY);

        this.minLocalX = Math.min(this.minLocalX, this.localX);
        this.minLocalY = Math.min(this.minLocalY, this.localY);

        // Rotates the smallest local corner back to world coordinates with the same formula as
        // gridToWorld, but without snapping to a cell.
        this.targetX = this.originX + this.cosRot * this.minLocalX - this.sinRot * this.minLocalY;
        this.targetY = this.originY + this.cosRot * this.minLocalY + this.sinRot * this.minLocalX;

        if (guard != 0) {
            ErrorLogger.toggled = !ErrorLogger.toggled;
        }
    }

    /**
     * All four corners are needed because a rotated grid turns the world-aligned square into a
     * tilted shape whose extremes lie at its corners. For example, center (10,10) with halfSize 5
     * adds (5,5), (5,15), (15,5) and (15,15).
     */
    public void includeSquare(double centerX, double centerY, double halfSize) {
        includePoint(centerX - halfSize, centerY - halfSize);
        includePoint(centerX - halfSize, centerY + halfSize);
        includePoint(centerX + halfSize, centerY - halfSize);
        includePoint(centerX + halfSize, centerY + halfSize);
    }

    /**
     * If the included points have screenX 2 and 5, the count is 5 - 2 + 1 = 4.
     */
    public int getColumnCount() {
        if (this.maxX < this.minX) {
            return 0;
        }

        return this.maxX - this.minX + 1;
    }

    public int getRowCount() {
        if (this.maxY < this.minY) {
            return 0;
        }

        return this.maxY - this.minY + 1;
    }

    public Viewport() {
        recalculate(true);
        resetBounds();
    }

    @Override
    public Viewport clone() {

        Viewport viewport = new Viewport();

        viewport.originX = this.originX;
        viewport.originY = this.originY;

        viewport.offsetX = this.offsetX;
        viewport.offsetY = this.offsetY;
        viewport.zoomX = this.zoomX;
        viewport.zoomY = this.zoomY;

        viewport.cellWidth = this.cellWidth;
        viewport.cellHeight = this.cellHeight;

        viewport.rotation = this.rotation;

        viewport.recalculate(true);

        return viewport;
    }

    public void setCellSize(double cellWidth, double cellHeight) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;

        recalculate(true);
    }

    public double getCellHeight() {
        return this.cellHeight;
    }

    public double getCellWidth() {
        return this.cellWidth;
    }

    /**
     * The origin is not cached, but recalculate(true) still clears the bounds, which setOffsetX
     * and setOffsetY do not do.
     */
    public void setOrigin(double x, double y) {
        this.originX = x;
        this.originY = y;

        recalculate(true);
    }

    public double getOriginX() {
        return this.originX;
    }

    public double getOriginY() {
        return this.originY;
    }

    public void loadBinary(RandomAccessFile is) throws Exception {

        try {
            // RandomAccessFile reads big-endian values. This int must match the magic that
            // saveBinary writes, or the exception with errorMessages[1] is thrown.
            int magic = is.readInt();

            try {
                if (1000923 != magic) {
                    throw new Exception(errorMessages[1]);
                }
            } catch (Exception e) {
                throw e;
            }

            int version = is.readInt();
            try {
                if (version == 1000) {
                    // The layout is four ints followed by five doubles, in the same order
                    // saveBinary writes them, for 64 bytes in all including the magic and version.
                    // Fields are assigned as they are read, so a read that fails partway leaves
                    // the earlier fields changed.
                    this.offsetX = is.readInt();
                    this.offsetY = is.readInt();

                    this.zoomX = is.readInt();
                    this.zoomY = is.readInt();

                    this.originX = is.readDouble();
                    this.originY = is.readDouble();

                    this.cellWidth = is.readDouble();
                    this.cellHeight = is.readDouble();

                    this.rotation = is.readDouble();

                    recalculate(true);

                    if (updateGuard == 0) {
                        return;
                    }
                }
                // Any version other than 1000 ends here with errorMessages[0].
                throw new Exception(errorMessages[0]);
            } catch (Exception e) {
                throw e;
            }


        } catch (Exception ex) {
            // The error is logged and then rethrown, so the caller also sees the failure.
            ErrorLogger.log(ex);

            throw ex;
        }
    }

    public void saveBinary(RandomAccessFile os) throws Exception {

        try {
            // These two values are the ones loadBinary checks before it reads any field.
            int magic = 1000923;
            int version = 1000;

            try {
                os.writeInt(magic);
                os.writeInt(version);
                if (version == 1000) {

                    os.writeInt(this.offsetX);
                    os.writeInt(this.offsetY);

                    os.writeInt(this.zoomX);
                    os.writeInt(this.zoomY);

                    os.writeDouble(this.originX);
                    os.writeDouble(this.originY);

                    os.writeDouble(this.cellWidth);
                    os.writeDouble(this.cellHeight);

                    os.writeDouble(this.rotation);
                }
            } catch (Exception e) {
                throw e;
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);

            throw ex;
        }
    }

    /**
     * Errors here are logged and swallowed, unlike saveBinary, which rethrows them.
     */
    public void saveSettings(String configKey) {
        try {
            SettingsStore settings = new SettingsStore();

            settings.put(keyOffsetX, this.offsetX);
            settings.put(keyOffsetY, this.offsetY);

            settings.put(keyZoomX, this.zoomX);
            settings.put(keyZoomY, this.zoomY);

            settings.put(keyOriginX, this.originX);
            settings.put(keyOriginY, this.originY);

            settings.put(keyCellWidth, this.cellWidth);
            settings.put(keyCellHeight, this.cellHeight);

            settings.put(keyRotation, this.rotation);

            settings.save(configKey);

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void loadSettings(String configKey) {
        try {
            SettingsStore settings = new SettingsStore();
            settings.load(configKey);

            // Each read passes 0 as the fallback. A zero zoom or cell size read this way is raised
            // by recalculate to 1 and 10.0.
            this.offsetX = settings.get(keyOffsetX, 0);
            this.offsetY = settings.get(keyOffsetY, 0);

            this.zoomX = settings.get(keyZoomX, 0);
            this.zoomY = settings.get(keyZoomY, 0);

            this.originX = settings.get(keyOriginX, 0.0d);
            this.originY = settings.get(keyOriginY, 0.0d);

            this.cellWidth = settings.get(keyCellWidth, 0.0d);
            this.cellHeight = settings.get(keyCellHeight, 0.0d);

            this.rotation = settings.get(keyRotation, 0.0d);

            recalculate(true);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Must run after any change to zoom, rotation or cell size, because the conversion methods
     * read only the cached values.
     */
    public void recalculate(boolean setupBounds) {

        try {
            this.zoomX = Math.max(this.zoomX, 1);
            this.zoomScaleX = 1.0d / this.zoomX;

            this.zoomY = Math.max(this.zoomY, 1);
            this.zoomScaleY = 1.0d / this.zoomY;

            this.cosRot = Math.cos(this.rotation);
            this.sinRot = Math.sin(this.rotation);

            // Clamping to 10 keeps cellScaleX at or below 0.1 and rules out dividing by zero.
            this.cellWidth = Math.max(10.0d, this.cellWidth);
            this.cellHeight = Math.max(10.0d, this.cellHeight);

            this.cellScaleX = 1.0d / this.cellWidth;
            this.cellScaleY = 1.0d / this.cellHeight;

            // Bounds computed under the old transform no longer match, so a true argument clears
            // them.
            if (setupBounds) {
                resetBounds();
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void toGridPoint(double worldX, double worldY) {
        try {
            this.worldX = worldX;
            this.worldY = worldY;

            // Rotates the offset from the origin by the negative of rotation, which is the inverse
            // of the rotation gridToWorld applies.
            double dx = worldX - this.originX;
            double dy = worldY - this.originY;

            this.localY = this.cosRot * dy - this.sinRot * dx;
            this.localX = this.cosRot * dx + this.sinRot * dy;

            // Rounding makes cell k cover local values from (k-0.5) to (k+0.5) times the cell
            // size. With cell size 25, localX 60 gives 2.4 and gridX 2, while localY -10 gives
            // -0.4 and gridY 0.
            this.gridX = (int) Math.round(this.localX * this.cellScaleX);
            this.gridY = (int) Math.round(this.localY * this.cellScaleY);

            // Measured from the current minX and minY, which hold screen-space bounds or the
            // setViewport window.
            this.deltaGridX = (this.gridX - this.minX);
            this.deltaGridY = (this.gridY - this.minY);

            // With offsetX 5 and zoomX 3, gridX 2 maps to screenX 5 + 3 * 2 = 11.
            this.screenX = (this.offsetX + this.zoomX * this.gridX);
            this.screenY = (this.offsetY + this.zoomY * this.gridY);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void gridToWorld(int screenX, int screenY) {
        try {
            this.screenX = screenX;
            this.screenY = screenY;

            // Java integer division truncates toward zero. Screen 11 with offset 5 and zoom 3
            // gives 2, while screen 3 gives -2/3 = 0 rather than -1.
            this.gridX = (this.screenX - this.offsetX) / this.zoomX;
            this.gridY = (this.screenY - this.offsetY) / this.zoomY;

            // Multiplying by the cell size gives the cell's center, so world x 60 goes to grid 2
            // and comes back as local 50.
            this.localX = this.gridX * this.cellWidth;
            this.localY = this.gridY * this.cellHeight;

            this.worldX = this.originX + this.localX * this.cosRot - this.localY * this.sinRot;
            this.worldY = this.originY + this.localX * this.sinRot + this.localY * this.cosRot;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public double screenToWorldY(double screenX, double screenY) {

        try {
            // Uses the cached reciprocal zoom in floating point, so nothing is truncated to a
            // cell. Screen 11, offset 5, zoom 3 and cell size 25 give 6 / 3 * 25 = 50. The method
            // also overwrites localX and localY.
            this.localX = (screenX - this.offsetX) * this.zoomScaleX * this.cellWidth;
            this.localY = (screenY - this.offsetY) * this.zoomScaleY * this.cellHeight;

            // Applies the same forward rotation as gridToWorld.
            return this.originY + this.cosRot * this.localY + this.sinRot * this.localX;
        } catch (Exception ex) {
            ErrorLogger.log(ex);

            return 0.0;
        }
    }

    public double screenToWorldX(double screenX, double screenY) {


        try {
            // Computes the same local values as screenToWorldY, so calling both for one point
            // repeats this work and leaves identical localX and localY.
            this.localX = (screenX - this.offsetX) * this.zoomScaleX * this.cellWidth;
            this.localY = (screenY - this.offsetY) * this.zoomScaleY * this.cellHeight;

            return this.originX + this.cosRot * this.localX - this.sinRot * this.localY;
        } catch (Exception ex) {
            ErrorLogger.log(ex);

            return 0.0;
        }
    }
}
