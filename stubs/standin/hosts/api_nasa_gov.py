# Test/run stand-in for NASA's APOD API (api.nasa.gov/planetary/apod), not the real service: the entry for the
# date asked (default: today, UTC) takes its texts from data/api.nasa.gov/apod.json and its date and image URLs
# (on apod.nasa.gov, also served by the stand-in) from that date.
import json, os
from datetime import date, datetime, timezone
import sky

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "data", "api.nasa.gov", "apod.json")
FIRST = date(1995, 6, 16)


def entry(d):
    with open(DATA) as f:
        items = json.load(f)
    e = dict(items[d.toordinal() % len(items)], date=d.isoformat(), service_version="v1")
    base = "https://apod.nasa.gov/apod/image/%s/standin_%s" % (d.strftime("%y%m"), d.strftime("%y%m%d"))
    e.update(url=base + "_1024.jpg", hdurl=base + ".jpg")
    return e


def handle(method, path, q, body, headers):
    if path.rstrip("/") != "/planetary/apod":
        return sky.js({"error": {"code": "NOT_FOUND", "message": "No such API endpoint"}}, 404)
    if not q.get("api_key"):
        return sky.js({"error": {"code": "API_KEY_MISSING", "message": "No api_key was supplied."}}, 403)
    today = datetime.now(timezone.utc).date()
    try:
        d = date.fromisoformat(q["date"]) if q.get("date") else today
    except ValueError:
        return sky.js({"code": 400, "msg": "time data %r does not match format '%%Y-%%m-%%d'" % q["date"],
                       "service_version": "v1"}, 400)
    if not FIRST <= d <= today:
        return sky.js({"code": 400, "msg": "Date must be between Jun 16, 1995 and %s." % today.strftime("%b %d, %Y"),
                       "service_version": "v1"}, 400)
    return sky.js(entry(d))
