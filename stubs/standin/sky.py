# Shared code of the test/run stand-in for the app's web APIs (not any real service): a tiny PNG encoder,
# the NOAA solar-position formulas, a circular-orbit ISS model and a toy weather model, plus reply helpers.
import functools, json, math, struct, time, zlib
from datetime import datetime, timezone

R_EARTH = 6371.0                               # km, spherical Earth
ISS_ALT, ISS_INC = 420.0, math.radians(51.6)   # km, inclination
ISS_A = R_EARTH + ISS_ALT
ISS_PERIOD = 92.7 * 60                         # s
ISS_SPEED = 2 * math.pi * ISS_A / ISS_PERIOD * 3600   # km/h (~27,600)
ISS_EPOCH, RAAN_RATE = 1704067200.0, -5.0      # 2024-01-01T00:00Z: node at 0 deg, ascending; nodal drift deg/day
rad, deg = math.radians, math.degrees


def js(obj, status=200):
    return status, "application/json; charset=utf-8", json.dumps(obj).encode()


def num(v, lo, hi):
    """The float in v if it is a number in [lo, hi], else None."""
    try:
        x = float(v)
    except (TypeError, ValueError):
        return None
    return x if lo <= x <= hi else None


def iso(t, fmt="%Y-%m-%dT%H:%M:%S+00:00"):
    return datetime.fromtimestamp(t, timezone.utc).strftime(fmt)


@functools.lru_cache(maxsize=64)
def png(w, h, rgba):
    """A w x h PNG of one colour (r, g, b, a)."""
    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))
    raw = (b"\0" + bytes(rgba) * w) * h
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))


def image(w, h, rgba):
    return 200, "image/png", png(w, h, tuple(rgba))


def sun(t):
    """NOAA solar position at unix time t: (declination rad, equation of time min, right ascension rad,
    ecliptic longitude rad, obliquity rad)."""
    T = (t / 86400.0 + 2440587.5 - 2451545.0) / 36525.0
    L0 = rad((280.46646 + T * (36000.76983 + T * 0.0003032)) % 360)
    M = rad(357.52911 + T * (35999.05029 - 0.0001537 * T))
    e = 0.016708634 - T * (0.000042037 + 0.0000001267 * T)
    C = (math.sin(M) * (1.914602 - T * (0.004817 + 0.000014 * T)) + math.sin(2 * M) * (0.019993 - 0.000101 * T)
         + math.sin(3 * M) * 0.000289)
    om = rad(125.04 - 1934.136 * T)
    lam = rad(deg(L0) + C - 0.00569 - 0.00478 * math.sin(om))
    eps = rad(23 + (26 + (21.448 - T * (46.815 + T * (0.00059 - T * 0.001813))) / 60) / 60 + 0.00256 * math.cos(om))
    y = math.tan(eps / 2) ** 2
    eot = 4 * deg(y * math.sin(2 * L0) - 2 * e * math.sin(M) + 4 * e * y * math.sin(M) * math.cos(2 * L0)
                  - 0.5 * y * y * math.sin(4 * L0) - 1.25 * e * e * math.sin(2 * M))
    return (math.asin(math.sin(eps) * math.sin(lam)), eot,
            math.atan2(math.cos(eps) * math.sin(lam), math.cos(lam)), lam, eps)


def gmst(t):
    return rad((280.46061837 + 360.98564736629 * (t / 86400.0 + 2440587.5 - 2451545.0)) % 360)


def sun_alt(lat, lng, t):
    """Altitude of the sun in degrees seen from lat/lng at time t."""
    dec, _, ra, _, _ = sun(t)
    H = gmst(t) + rad(lng) - ra
    return deg(math.asin(math.sin(rad(lat)) * math.sin(dec) + math.cos(rad(lat)) * math.cos(dec) * math.cos(H)))


def sun_event(lat, lng, day0, h0, side):
    """Unix time when the sun crosses altitude h0 (deg) on the UTC day starting at day0: side -1 = morning,
    +1 = evening, 0 = solar noon. Returns 'up' or 'down' when it stays above or below h0 all day."""
    t = day0 + 43200 - lng * 240
    for _ in range(4):
        dec, eot, _, _, _ = sun(t)
        noon = day0 + (720 - 4 * lng - eot) * 60
        if side == 0:
            t = noon
            continue
        c = (math.sin(rad(h0)) - math.sin(rad(lat)) * math.sin(dec)) / (math.cos(rad(lat)) * math.cos(dec) or 1e-12)
        if c < -1 or c > 1:
            return "up" if c < -1 else "down"
        t = noon + side * 4 * deg(math.acos(c)) * 60
    return t


def iss_eci(t):
    """ISS position (km, Earth-centred inertial) on a circular orbit."""
    u = 2 * math.pi * ((t - ISS_EPOCH) / ISS_PERIOD % 1.0)
    O = rad(RAAN_RATE * (t - ISS_EPOCH) / 86400.0)
    ci = math.cos(ISS_INC)
    return (ISS_A * (math.cos(O) * math.cos(u) - math.sin(O) * math.sin(u) * ci),
            ISS_A * (math.sin(O) * math.cos(u) + math.cos(O) * math.sin(u) * ci),
            ISS_A * math.sin(u) * math.sin(ISS_INC))


def sunlit(r, t):
    """True when the point r (ECI km) is outside Earth's cylindrical shadow."""
    _, _, _, lam, eps = sun(t)
    s = (math.cos(lam), math.cos(eps) * math.sin(lam), math.sin(eps) * math.sin(lam))
    p = sum(a * b for a, b in zip(r, s))
    return p > 0 or math.dist(r, tuple(p * c for c in s)) > R_EARTH


def iss_geo(t):
    """(lat deg, lon deg in [-180,180), sunlit) of the ISS at unix time t."""
    x, y, z = r = iss_eci(t)
    lon = (deg(math.atan2(y, x) - gmst(t)) + 180) % 360 - 180
    return deg(math.asin(z / ISS_A)), lon, sunlit(r, t)


def look(lat, lng, alt_km, t):
    """Elevation, azimuth (deg) and range (km) of the ISS seen from an observer."""
    th, ph = gmst(t) + rad(lng), rad(lat)
    up = (math.cos(ph) * math.cos(th), math.cos(ph) * math.sin(th), math.sin(ph))
    east = (-math.sin(th), math.cos(th), 0.0)
    north = (-math.sin(ph) * math.cos(th), -math.sin(ph) * math.sin(th), math.cos(ph))
    rho = [s - (R_EARTH + alt_km) * u for s, u in zip(iss_eci(t), up)]
    rng = math.sqrt(sum(c * c for c in rho))
    dot = lambda v: sum(a * b for a, b in zip(rho, v))
    return deg(math.asin(dot(up) / rng)), deg(math.atan2(dot(east), dot(north))) % 360, rng


def weather(lat, lng, t):
    """Toy weather at lat/lng and time t: (temperature C, cloud cover %). Climate by latitude and season,
    a daily cycle peaking at 15h local solar time, and a smooth cloud field drifting with time."""
    doy = datetime.fromtimestamp(t, timezone.utc).timetuple().tm_yday
    solar_h = (t / 3600.0 + lng / 15.0) % 24
    season = 0.25 * abs(lat) * math.cos(2 * math.pi * (doy - 200) / 365.25) * (1 if lat >= 0 else -1)
    temp = 28 - 0.007 * lat * lat + season + 4 * math.cos(2 * math.pi * (solar_h - 15) / 24)
    cloud = 50 + 35 * math.sin(0.11 * lat + 0.07 * lng + t / 21600.0) + 15 * math.sin(0.3 * lng - t / 9000.0)
    return round(temp, 1), int(max(0, min(100, round(cloud))))


def tile_center(z, x, y):
    """Lat/lng of the centre of web-mercator tile z/x/y, or None when the tile does not exist."""
    if not (0 <= z <= 22 and 0 <= x < 2 ** z and 0 <= y < 2 ** z):
        return None
    n = 2 ** z
    return deg(math.atan(math.sinh(math.pi * (1 - 2 * (y + 0.5) / n)))), (x + 0.5) / n * 360 - 180


def now():
    return time.time()
