# Test/run stand-in for api.wheretheiss.at v1 (ISS position), not the real service: positions come from a
# circular-orbit model (51.6 deg inclination, 420 km, 92.7 min) for the current time or the timestamps asked.
import math, re
import sky

KM_MI = 0.621371


def position(t, miles):
    lat, lon, lit = sky.iss_geo(t)
    dec, _, ra, _, _ = sky.sun(t)
    f = KM_MI if miles else 1.0
    foot = 2 * sky.R_EARTH * math.acos(sky.R_EARTH / sky.ISS_A)
    return {"name": "iss", "id": 25544, "latitude": lat, "longitude": lon, "altitude": sky.ISS_ALT * f,
            "velocity": sky.ISS_SPEED * f, "visibility": "daylight" if lit else "eclipsed", "footprint": foot * f,
            "timestamp": t, "daynum": t / 86400.0 + 2440587.5, "solar_lat": math.degrees(dec),
            "solar_lon": math.degrees(ra - sky.gmst(t)) % 360, "units": "miles" if miles else "kilometers"}


def err(msg, status):
    return sky.js({"error": msg, "status": status}, status)


def handle(method, path, q, body, headers):
    m = re.fullmatch(r"/v1/satellites(?:/([^/]+)(/positions)?)?/?", path)
    if not m:
        return err("Not found", 404)
    if not m.group(1):
        return sky.js([{"name": "iss", "id": 25544}])
    if m.group(1) != "25544":
        return err("satellite not found", 404)
    units = q.get("units", "kilometers")
    if units not in ("kilometers", "miles"):
        return err("invalid units", 400)
    if not m.group(2):
        t = q.get("timestamp") or int(sky.now())
        if not str(t).isdigit():
            return err("invalid timestamp", 400)
        return sky.js(position(int(t), units == "miles"))
    ts = [s for s in q.get("timestamps", "").split(",") if s]
    if not ts or len(ts) > 10 or not all(s.isdigit() for s in ts):
        return err("timestamps must be 1 to 10 comma-separated unix times", 400)
    return sky.js([position(int(s), units == "miles") for s in ts])
