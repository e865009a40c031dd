# Test/run stand-in for NOAA SWPC (services.swpc.noaa.gov) aurora forecast images and OVATION animation frame
# lists, not the real service. Frame lists cover the last 24 h (every 30 min) up to now; images are solid PNGs.
import re
import sky

FRAMES = re.compile(r"/images/animations/ovation/(north|south)/aurora_([NS])_\d{4}-\d\d-\d\d_\d{4}\.jpg")


def frames(hemi):
    end = int(sky.now()) // 1800 * 1800
    name = "/images/animations/ovation/%s/aurora_%s_%%s.jpg" % (hemi, hemi[0].upper())
    return [{"url": name % sky.iso(t, "%Y-%m-%d_%H%M"),
             "time_tag": sky.iso(t, "%Y-%m-%dT%H:%M:%SZ")} for t in range(end - 86400 + 1800, end + 1, 1800)]


def handle(method, path, q, body, headers):
    m = re.fullmatch(r"/products/animations/ovation[-_](north|south)(_24h)?\.json", path)
    if m:
        return sky.js(frames(m.group(1)))
    if path in ("/images/aurora-forecast-northern-hemisphere.jpg", "/images/aurora-forecast-southern-hemisphere.jpg"):
        return sky.image(400, 400, (10, 30, 80, 255) if "northern" in path else (40, 10, 80, 255))
    # Frames go out as octet-stream: LoopImageLoader casts URL.getContent() to InputStream, and on a desktop JVM
    # (Robolectric) an image/* type makes getContent() return an AWT image source instead (Android: a stream).
    m = FRAMES.fullmatch(path)
    if m and m.group(1)[0] == m.group(2).lower():
        return 200, "application/octet-stream", sky.png(400, 400, (0, 90, 40, 255))
    return None   # other paths: data/services.swpc.noaa.gov/... if present, else 404
