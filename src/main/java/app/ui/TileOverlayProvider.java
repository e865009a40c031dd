package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Tile provider that loads 256x256 tiles from URL templates through ImageLoader
 * and draws them with an adjustable opacity.
 */

public class TileOverlayProvider implements TileProvider
{
    /**
     * Placeholders {x}, {y} and {zoom} are replaced literally; a template without them yields the
     * same URL for every tile.
     */
    private String urlTemplate;
    private String altUrlTemplate;
    private final Paint paint = new Paint();
    private final ImageLoader imageLoader;
    private boolean useAltUrl = false;

    public TileOverlayProvider(String urlTemplate, String altUrlTemplate)
    {
        this.urlTemplate = urlTemplate;
        this.altUrlTemplate = altUrlTemplate;
        setOpacity(65);
        imageLoader = ImageLoader.getInstance();
    }

    private Bitmap padToTile(Bitmap bitmap) {
        // Tiles are always 256x256. A smaller image is drawn at the top-left and the rest stays
        // transparent; a larger one is cropped.
        Bitmap padded = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        // The paint carries the opacity alpha, so the transparency is applied here when the image
        // is drawn.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return padded;
    }

    /**
     * Build the URL of an image from two templates.
     * Zoom levels up to 16, or any zoom while the flag is set, use the first template;
     * higher zoom levels otherwise use the second template.
     *
     * @return Image URL as URL structure
     */
    private URL buildUrl(int x, int y, int zoom) {
        // For example, zoom 17 uses the second template unless the flag is set; zoom 16 always
        // uses the first.
        String url = ((zoom <= 16.0f) || useAltUrl) ? urlTemplate : altUrlTemplate;
        url = url.replace("{x}", Integer.toString(x));
        url = url.replace("{y}", Integer.toString(y));
        url = url.replace("{zoom}", Integer.toString(zoom));
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            // A malformed template fails hard here instead of returning a null tile.
            throw new AssertionError(e);
        }
    }


    public void setOpacity(int opacityPercent)
    {
        // Convert 0-100% to 0-255 of alpha channel
        int alpha = (int) Math.round(opacityPercent * 2.55);
        paint.setAlpha(alpha);
    }

    public void setUseAltUrl(boolean useAlt)
    {
        this.useAltUrl = useAlt;
    }


    @Override
    public Tile getTile(int x, int y, int zoom)
    {
        // getTile is called on map worker threads, so the synchronous load below blocks only that
        // worker.
        URL url = buildUrl(x, y, zoom);
        Tile tile = null;

        // The target size is only a decoding hint; padToTile enforces the final 256x256 size.
        Bitmap image = imageLoader.loadImageSync(url.toString(), new ImageSize(256, 256));
        if(image!=null){
            Bitmap tileBitmap = padToTile(image);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            tileBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bitmapData = stream.toByteArray();

            try {
                stream.close();
            } catch (IOException ignored) { }

            tile = new Tile(256, 256, bitmapData);
        }

        // A null tile, returned when the load fails, means no tile for this coordinate rather than
        // an empty one.
        return tile;
    }
}
