/*
 * Supplies map tile URLs for a cloud overlay, or no URL at all while the provider is disabled. Two
 * flags, both changeable through setters, drive getTileUrl: cloudChipSelected, which starts as
 * true, turns tiles on, and forceFreeTile together with the zoom chooses between a template filled
 * with x, y and zoom and one fixed tile image.
 */
package app.ui;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class CloudTileProvider extends UrlTileProvider {
    private boolean forceFreeTile = false;
    private boolean cloudChipSelected = true;

    public CloudTileProvider(int tileWidth, int tileHeight) {
        super(tileWidth, tileHeight);
    }

    public boolean isEnabled() {
        return cloudChipSelected;
    }

    public void setFreeOnly(boolean forceFreeTile) {
        this.forceFreeTile = forceFreeTile;
    }

    public void setEnabled(boolean cloudChipSelected) {
        this.cloudChipSelected = cloudChipSelected;
    }

    @Override
    public URL getTileUrl(int x, int y, int zoom) {
        // UrlTileProvider treats a null URL as no tile, so nothing is drawn while the overlay is
        // off.
        if (!cloudChipSelected) {
            return null;
        }

        String weatherTileUrlSourceCommonUrl = null;

        // the per-tile template is used up to zoom 16 or when the flag is set, the single free tile above that
        if (zoom <= 16.0 || forceFreeTile) {
            weatherTileUrlSourceCommonUrl = "http://tile.openweathermap.org/map/clouds/{zoom}/{x}/{y}.png?appid=YOUR_OPENWEATHERMAP_APP_ID";
        } else {
            weatherTileUrlSourceCommonUrl = "http://tile.openweathermap.org/map/clouds/free/free.png";
        }

        // With x 3, y 5 and zoom 4, the template becomes ".../clouds/4/3/5.png?..."; the
        // fixed-tile string has no placeholders, so the replacements leave it unchanged.
        String s = weatherTileUrlSourceCommonUrl.replace("{x}", Integer.toString(x))
                .replace("{y}", Integer.toString(y))
                .replace("{zoom}", Integer.toString(zoom));
        try {
            return new URL(s);
        } catch (MalformedURLException e) {
            // Both strings are constant, well-formed URLs, so a parse failure here is treated as
            // an impossible state.
            throw new AssertionError(e);
        }
    }
}
