# Test/run stand-in for the S3 bucket of light-pollution map tiles (s3.amazonaws.com/lightpollutionmap/lptiles2),
# not the real service: tiles z/x/y.png and free/free.png are 256x256 PNGs; version.json is a data file.
import re
import sky

ROOT = "/lightpollutionmap/lptiles2/"


def s3_error(code, msg, status):
    return status, "application/xml", ('<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>%s</Code><Message>%s'
                                       '</Message></Error>\n' % (code, msg)).encode()


def handle(method, path, q, body, headers):
    m = re.fullmatch(ROOT + r"(\d+)/(\d+)/(\d+)\.png", path)
    if m and sky.tile_center(*map(int, m.groups())):
        return sky.image(256, 256, (255, 170, 0, 110))
    if path == ROOT + "free/free.png":
        return sky.image(256, 256, (128, 128, 128, 90))
    if path == ROOT + "version.json":
        return None   # data/s3.amazonaws.com/lightpollutionmap/lptiles2/version.json
    if not path.startswith("/lightpollutionmap/"):
        return s3_error("NoSuchBucket", "The specified bucket does not exist", 404)
    return s3_error("NoSuchKey", "The specified key does not exist.", 404)
