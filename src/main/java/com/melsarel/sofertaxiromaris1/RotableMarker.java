/*
 * Draws a mapsforge marker bitmap rotated by a fixed angle around its own centre. draw works out
 * the same placement as a plain marker: it projects the position to pixels at the current zoom,
 * subtracts the visible area's top-left corner and half the bitmap size, and adds the offsets. It
 * then builds a matrix that translates to that spot and rotates around the bitmap's middle, so the
 * icon turns in place instead of swinging around the map point.
 */
package com.melsarel.sofertaxiromaris1;

import org.mapsforge.core.graphics.Bitmap;
import org.mapsforge.core.graphics.Canvas;
import org.mapsforge.core.graphics.Matrix;
import org.mapsforge.core.model.BoundingBox;
import org.mapsforge.core.model.LatLong;
import org.mapsforge.core.model.Point;
import org.mapsforge.core.util.MercatorProjection;
import org.mapsforge.map.android.graphics.AndroidGraphicFactory;
import org.mapsforge.map.layer.overlay.Marker;

/**
 * A marker whose bitmap is drawn turned by the given degrees around its centre.
 */
public class RotableMarker extends Marker {
    /**
     * Fixed at construction, so showing a new heading requires a new marker.
     */
    private final float degrees;

    public RotableMarker(LatLong latLong, Bitmap bitmap, int horizontalOffset, int verticalOffset, float degrees) {
        super(latLong, bitmap, horizontalOffset, verticalOffset);
        this.degrees = degrees;
    }

    @Override
    public synchronized void draw(BoundingBox boundingBox, byte zoomLevel, Canvas canvas, Point topLeftPoint) {
        LatLong latLong = getLatLong();
        Bitmap bitmap = getBitmap();
        // Nothing is drawn until both a position and a bitmap exist, or once the bitmap has been
        // destroyed.
        if (latLong == null || bitmap == null || bitmap.isDestroyed()) {
            return;
        }
        long mapSize = MercatorProjection.getMapSize(zoomLevel, displayModel.getTileSize());
        int halfWidth = bitmap.getWidth() / 2;
        int halfHeight = bitmap.getHeight() / 2;
        // Subtracting topLeftPoint turns world pixels into canvas pixels, and subtracting
        // halfWidth centres the icon. For example, a 40 px wide bitmap at world x 500 with topLeft
        // x 300 and no offset starts at 180.
        double left = MercatorProjection.longitudeToPixelX(latLong.longitude, mapSize) - topLeftPoint.x - halfWidth + getHorizontalOffset();
        double top = MercatorProjection.latitudeToPixelY(latLong.latitude, mapSize) - topLeftPoint.y - halfHeight + getVerticalOffset();
        Matrix matrix = AndroidGraphicFactory.INSTANCE.createMatrix();
        matrix.translate((float) left, (float) top);
        // mapsforge's Matrix.rotate takes radians, hence the conversion. The pivot is given in the
        // bitmap's own coordinates, so the bitmap turns around its centre and then lands at the
        // translated spot.
        matrix.rotate((float) Math.toRadians(degrees), halfWidth, halfHeight);
        canvas.drawBitmap(bitmap, matrix);
    }
}
