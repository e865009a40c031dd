# Test/run stand-in for OpenWeatherMap weather map tiles (tile.openweathermap.org/map/<layer>/z/x/y.png), not the
# real service: a 256x256 PNG whose opacity is the toy model's cloud cover (sky.py) at the tile centre now.
import re
import sky


def handle(method, path, q, body, headers):
    if not q.get("appid"):
        return sky.js({"cod": 401, "message": "Invalid API key. A stand-in key (appid) is required."}, 401)
    m = re.fullmatch(r"/map/(clouds|clouds_new)/(\d+)/(\d+)/(\d+)\.png", path)
    c = m and sky.tile_center(*map(int, m.groups()[1:]))
    if not c:
        return sky.js({"cod": "404", "message": "Internal error: tile not found"}, 404)
    _, cloud = sky.weather(c[0], c[1], sky.now())
    return sky.image(256, 256, (255, 255, 255, int(cloud * 2.55)))
