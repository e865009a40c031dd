# Test/run stand-in for the SOHO image server (sohowww.nascom.nasa.gov), not the real service: "latest" images of
# the LASCO/EIT instruments as solid-colour PNGs (also for the .jpg/.gif names; Android decodes by content).
import re
import sky

COLOURS = {"c2": (200, 80, 20), "c3": (20, 40, 160), "eit_171": (40, 120, 200), "eit_195": (40, 180, 60),
           "eit_284": (200, 180, 40), "eit_304": (220, 60, 20), "hmi_igr": (230, 160, 40), "hmi_mag": (128, 128, 128)}


def handle(method, path, q, body, headers):
    m = re.fullmatch(r"/data/realtime/(\w+)/(512|1024)/latest\.jpg", path) or \
        re.fullmatch(r"/data/LATEST/current_(\w+?)(small)?\.gif", path)
    if m and m.group(1) in COLOURS:
        size = {"small": 128, None: 256}.get(m.group(2)) or int(m.group(2))
        return sky.image(size, size, COLOURS[m.group(1)] + (255,))
    return 404, "text/html", b"<html><body><h1>Not Found</h1></body></html>\n"
