#!/usr/bin/env python3
"""Stand-in for the offer server and the game's server, which can't be had here. It answers from
offers.json and game.json beside it: python3 stubs/server/server.py [port], 7070 by default."""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlencode, urlparse

DATA = Path(__file__).parent
OFFERS = json.loads((DATA / "offers.json").read_text())
GAME = json.loads((DATA / "game.json").read_text())


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, kind="text/plain"):
        data = body.encode()
        self.send_response(200)
        self.send_header("Content-Type", kind + "; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        offer = OFFERS.get(url.path.removeprefix("/offer/"))
        if url.path == "/ping":
            self.answer("pong")
        elif url.path[1:] in GAME:
            self.answer(json.dumps(GAME[url.path[1:]]), "application/json")
        elif url.path.startswith("/offer/") and offer:
            sub = parse_qs(url.query).get("af_sub1", [""])[0]
            self.answer(f"<h1>{offer['name']}</h1><p>{offer['page']}</p><p>Referred by {sub}</p>", "text/html")
        else:
            self.send_error(404)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers["Content-Length"] or 0)).decode())
        offer_id = form.get("offerID", [""])[0]
        offer = OFFERS.get(offer_id)
        if self.path == "/getReferralUrl":
            query = urlencode({"af_sub1": form.get("af_sub1", [""])[0]})
            url = f"http://{self.headers['Host']}/offer/{offer_id}?{query}" if offer else ""
            self.answer(json.dumps({"url": url, "topic": offer["name"] if offer else ""}), "application/json")
        elif self.path == "/getNotification":
            self.answer(offer["notification"] if offer else "")
        else:
            self.send_error(404)


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 7070), Handler).serve_forever()
