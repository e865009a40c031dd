# Test/run stand-in for api.auroras.live v1 (ACE solar wind / Kp and aurora probability), not the real service.
# ACE values come from data/api.auroras.live/ace.json (dated now); the probability for a lat/long is computed
# from the Kp there and the place's geomagnetic latitude.
import json, math, os
import sky

FEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "data", "api.auroras.live", "ace.json")


def ace():
    with open(FEED) as f:
        a = json.load(f)
    a["date"] = sky.iso(sky.now() // 60 * 60, "%Y-%m-%dT%H:%M:%S.000Z")   # ACE data comes once a minute
    return a


def probability(lat, lng, kp, date):
    """Oval model: geomagnetic latitude from a dipole (pole 80.65N 72.68W); the oval's equatorward part sits at
    about 67 - 2.2*Kp degrees, and its peak chance grows with Kp."""
    p, l = math.radians(lat), math.radians(lng + 72.68)
    mlat = abs(math.degrees(math.asin(math.sin(p) * math.sin(math.radians(80.65))
                                      + math.cos(p) * math.cos(math.radians(80.65)) * math.cos(l))))
    d = mlat - (67 - 2.2 * kp)
    value = int(round(min(95, 15 + 9 * kp) * math.exp(-(d / (5 if d < 0 else 9)) ** 2)))
    colour = "green" if value < 20 else "yellow" if value < 40 else "orange" if value < 60 else "red"
    return {"date": date, "lat": lat, "long": lng, "value": value, "colour": colour}


def err(msg):
    return sky.js({"error": msg}, 400)


def handle(method, path, q, body, headers):
    if path not in ("/v1", "/v1/"):
        return sky.js({"error": "Not found"}, 404)
    if method != "GET":
        return sky.js({"error": "Method not allowed"}, 405)
    kind, a = q.get("type"), ace()
    if kind == "ace":
        data = q.get("data", "all")
        if data == "all":
            return sky.js(a)
        return sky.js({data: a[data], "date": a["date"]}) if data in a else err("Invalid data parameter")
    if kind not in ("all", "probability"):
        return err("Invalid or missing type parameter")
    lat, lng = sky.num(q.get("lat"), -90, 90), sky.num(q.get("long"), -180, 180)
    if lat is None or lng is None:
        return err("lat and long are required (lat -90..90, long -180..180)")
    prob = probability(lat, lng, float(a["kp"]), a["date"])
    if kind == "probability":
        return sky.js(prob)
    return sky.js({"date": a["date"], "ace": a, "probability": prob, "message": []})
