# Test/run stand-in for the APOD image files on apod.nasa.gov (the URLs the APOD stand-in hands out), not the
# real service: any /apod/image/<yymm>/<name>.jpg|png|gif is a solid-colour PNG.
import re
import sky


def handle(method, path, q, body, headers):
    if re.fullmatch(r"/apod/image/\d{4}/[\w.-]+\.(jpg|jpeg|png|gif)", path, re.I):
        return sky.image(256, 256 if "_1024" in path else 192, (30, 20, 70, 255))
    return 404, "text/html", b"<html><body><h1>Not Found</h1></body></html>\n"
