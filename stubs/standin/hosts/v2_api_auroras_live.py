# Test/run stand-in for the auroras.live v2 API (POST / weather module "common", POST /images camera/chart list,
# GET /images/<id>.jpg), not the real service. Weather is computed for the lat/long posted (toy model in sky.py);
# the image list is data/v2.api.auroras.live/images.json with links back to this host.
import json, os
from datetime import datetime
from zoneinfo import ZoneInfo
import sky

LIST = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "data", "v2.api.auroras.live", "images.json")
COLOURS = {"cam": (20, 60, 40, 255), "chart": (240, 240, 240, 255)}


def err(msg, status=400):
    return sky.js({"error": msg}, status)


def images():
    with open(LIST) as f:
        return {i["id"]: dict(i, url="https://v2.api.auroras.live/images/%s.jpg" % i["id"],
                              link="https://v2.api.auroras.live/images/%s.jpg" % i["id"]) for i in json.load(f)}


def weather(req):
    mods = req.get("modules")
    if not isinstance(mods, list) or not mods or not set(mods) <= {"common", "sun"}:
        return err("modules must list one or more of: common, sun")
    out = {}
    if "common" in mods:
        loc = req.get("common") or {}
        lat, lng = sky.num(loc.get("lat"), -90, 90), sky.num(loc.get("long"), -180, 180)
        if lat is None or lng is None:
            return err("common.lat and common.long are required")
        tzname = ((req.get("format") or {}).get("date") or {}).get("tz") or "UTC"
        try:
            tz = ZoneInfo(tzname)
        except Exception:   # lenient: an unknown zone formats dates in UTC
            tz = ZoneInfo("UTC")
        t0 = int(sky.now()) // 3600 * 3600
        out["weather"] = []
        for h in range(24):
            temp, cloud = sky.weather(lat, lng, t0 + h * 3600)
            out["weather"].append({"date": datetime.fromtimestamp(t0 + h * 3600, tz).isoformat(),
                                   "temperature": temp, "cloud": cloud, "lat": lat, "long": lng})
    return sky.js(out)


def handle(method, path, q, body, headers):
    p = path.rstrip("/")
    if p.startswith("/images/") and p.endswith(".jpg") and method == "GET":
        item = images().get(p[8:-4])
        if not item:
            return err("Not found", 404)
        return sky.image(320, 240, COLOURS.get(item["categories"][0], (90, 90, 90, 255)))
    if p not in ("", "/images"):
        return err("Not found", 404)
    if method != "POST":
        return err("Use POST with a JSON body", 405)
    try:
        req = json.loads(body or b"null")
    except ValueError:
        return err("Body is not valid JSON")
    if not isinstance(req, dict):
        return err("Body must be a JSON object")
    if p == "":
        return weather(req)
    cats = (req.get("images") or {}).get("categories") if isinstance(req.get("images"), dict) else None
    if not isinstance(cats, list):
        return err("images.categories must be a list")
    return sky.js({k: v for k, v in images().items() if not cats or set(cats) & set(v["categories"])})
