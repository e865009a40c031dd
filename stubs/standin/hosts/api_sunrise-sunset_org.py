# Test/run stand-in for api.sunrise-sunset.org (GET /json), not the real service: computes sunrise, sunset, solar
# noon and civil/nautical/astronomical twilight for the lat/lng/date asked with the NOAA solar formulas.
import math
from datetime import date, datetime, timedelta, timezone
from zoneinfo import ZoneInfo
import sky

EVENTS = [("sunrise", -0.833, -1), ("sunset", -0.833, 1), ("solar_noon", 0, 0), ("day_length", None, None),
          ("civil_twilight_begin", -6, -1), ("civil_twilight_end", -6, 1),
          ("nautical_twilight_begin", -12, -1), ("nautical_twilight_end", -12, 1),
          ("astronomical_twilight_begin", -18, -1), ("astronomical_twilight_end", -18, 1)]


def fail(status):
    return sky.js({"results": "", "status": status}, 400)


def handle(method, path, q, body, headers):
    if path.rstrip("/") != "/json":
        return 404, "text/html", b"<h1>Not Found</h1>\n"
    lat, lng = sky.num(q.get("lat"), -90, 90), sky.num(q.get("lng"), -180, 180)
    if lat is None or lng is None:
        return fail("INVALID_REQUEST")
    tzid = q.get("tzid") or "UTC"
    try:
        tz = ZoneInfo(tzid)
    except Exception:
        return fail("INVALID_TZID")
    d, today = q.get("date", "today").strip().lower(), datetime.now(tz).date()
    rel = {"today": 0, "": 0, "tomorrow": 1, "yesterday": -1}
    try:
        day = today + timedelta(days=rel[d]) if d in rel else date.fromisoformat(d)
    except ValueError:
        return fail("INVALID_DATE")
    day0_local = datetime(day.year, day.month, day.day, tzinfo=tz).timestamp()
    day0 = datetime(day.year, day.month, day.day, tzinfo=timezone.utc).timestamp()
    day0 -= math.floor((sky.sun_event(lat, lng, day0, 0, 0) - day0_local) / 86400) * 86400  # noon inside the local day
    formatted = q.get("formatted", "1") != "0"

    def fmt(t):
        if isinstance(t, str):   # the sun never crosses that altitude on this day: the API's "epoch + 1 s"
            return "12:00:01 AM" if formatted else "1970-01-01T00:00:01+00:00"
        lt = datetime.fromtimestamp(round(t), tz)
        return lt.strftime("%I:%M:%S %p").lstrip("0") if formatted else lt.isoformat()

    res = {}
    for key, h0, side in EVENTS:
        if h0 is None:
            rise, sset = sky.sun_event(lat, lng, day0, -0.833, -1), sky.sun_event(lat, lng, day0, -0.833, 1)
            secs = (86400 if rise == "up" else 0) if isinstance(rise, str) else round(sset) - round(rise)
            res[key] = "%d:%02d:%02d" % (secs // 3600, secs // 60 % 60, secs % 60) if formatted else secs
        else:
            res[key] = fmt(sky.sun_event(lat, lng, day0, h0, side))
    return sky.js({"results": res, "status": "OK", "tzid": tzid})
