# Test/run stand-in for the n2yo.com REST API v1 (visual passes of the ISS, NORAD 25544), not the real service:
# passes are computed for the observer asked from the stand-in's circular-orbit ISS model (see sky.py).
import math, re
import sky

STEP = 10   # s
COMPASS = "N NNE NE ENE E ESE SE SSE S SSW SW WSW W WNW NW NNW".split()


def point(prefix, t, el, az):
    return {prefix + "Az": round(az, 2), prefix + "AzCompass": COMPASS[int((az + 11.25) % 360 // 22.5)],
            prefix + "El": round(el, 2), prefix + "UTC": t}


def visual_passes(lat, lng, alt_km, days, min_vis, t0):
    passes, cur = [], None
    for t in range(t0 - t0 % STEP, t0 + days * 86400, STEP):
        el, az, rng = sky.look(lat, lng, alt_km, t)
        if el > 0:
            vis = sky.sunlit(sky.iss_eci(t), t) and sky.sun_alt(lat, lng, t) < -6
            if cur is None:
                cur = {"start": (t, el, az), "max": (t, el, az, rng), "vis": []}
            if el > cur["max"][1]:
                cur["max"] = (t, el, az, rng)
            cur["end"] = (t, el, az)
            if vis:
                cur["vis"].append(t)
        elif cur is not None:
            dur = len(cur["vis"]) * STEP
            if cur["vis"] and dur >= min_vis:
                mt, mel, maz, mrng = cur["max"]
                p = {**point("start", *cur["start"]), **point("max", mt, mel, maz), **point("end", *cur["end"])}
                p.update(mag=round(-1.8 + 5 * math.log10(mrng / 1000.0), 1), duration=dur,
                         startVisibility=cur["vis"][0])
                passes.append(p)
            cur = None
    return passes


def handle(method, path, q, body, headers):
    m = re.fullmatch(r"/rest/v1/satellite/visualpasses/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/([^/]+)/?", path)
    if not m:
        return sky.js({"error": "Not found"}, 404)
    if not q.get("apiKey"):
        return sky.js({"error": "Invalid API Key!"}, 401)
    sat, lat, lng = m.group(1), sky.num(m.group(2), -90, 90), sky.num(m.group(3), -180, 180)
    alt = sky.num(m.group(4), -500, 9000)
    days, min_vis = sky.num(m.group(5), 1, 10), sky.num(m.group(6), 0, 86400)
    if sat != "25544":
        return sky.js({"error": "Unknown satellite (this stand-in models NORAD 25544 only)"}, 404)
    if None in (lat, lng, alt, days, min_vis):
        return sky.js({"error": "Invalid parameters: lat -90..90, lng -180..180, alt m, days 1..10, min_visibility s"},
                      400)
    passes = visual_passes(lat, lng, alt / 1000.0, int(days), min_vis, int(sky.now()))
    res = {"info": {"satid": 25544, "satname": "SPACE STATION", "transactionscount": 1, "passescount": len(passes)}}
    if passes:
        res["passes"] = passes
    return sky.js(res)
