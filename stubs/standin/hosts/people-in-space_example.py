# Test/run stand-in for the people-in-space JSON feed (people-in-space.example), not the real service: the feed
# itself is the data file data/people-in-space.example/.../JSON/people-in-space.json (invented crew); this
# handler draws the crew/patch images and a tiny bio page for each crew member from that file.
import html, json, os, re
import sky

BASE = "/international-space-station-APIs/"
FEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "data", "people-in-space.example",
                    "international-space-station-APIs", "JSON", "people-in-space.json")


def handle(method, path, q, body, headers):
    m = re.fullmatch(BASE + r"images/(crew_\d+|expedition_patch|expedition_crew)\.png", path)
    if m:
        return sky.image(200, 200, (70, 90, 130, 255) if m.group(1).startswith("crew") else (200, 160, 40, 255))
    m = re.fullmatch(BASE + r"crew/(\d+|expedition)\.html", path)
    if m:
        with open(FEED) as f:
            feed = json.load(f)
        rows = [p for p in feed["people"] if m.group(1) in ("expedition", str(p["id"]))]
        if rows:
            text = "".join("<h2>%s</h2><p>%s, %s (%s). Stand-in page for tests.</p>" % tuple(
                html.escape(str(p[k])) for k in ("name", "position", "agency", "country")) for p in rows)
            return 200, "text/html; charset=utf-8", ("<html><body>%s</body></html>\n" % text).encode()
    return None   # the feed file itself (data/), else 404
