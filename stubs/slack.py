"""Stand-in for Slack incoming webhooks (slack.url.payment / user / provisioning).

Takes the JSON post {"text": ..., "username": ...} on any /hooks/... path and answers "ok"
with 200, as a webhook does. Every post received is kept, with its path, in
/tmp/portal-stubs/slack.json and is read back with GET /_received (a JSON list).
"""
import json
import os
from http.server import BaseHTTPRequestHandler, HTTPServer

PORT = 9101
STORE = os.path.join(os.environ.get("STUB_LOG_DIR", "/tmp/portal-stubs"), "slack.json")


def load():
    try:
        with open(STORE, encoding="utf-8") as f:
            return json.load(f)
    except (OSError, ValueError):
        return []


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, ctype="text/plain; charset=utf-8"):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/_received":
            self.answer(200, json.dumps(load(), ensure_ascii=False), "application/json; charset=utf-8")
        else:
            self.answer(404, "not found")

    def do_POST(self):
        if not self.path.startswith("/hooks/"):
            self.answer(404, "no_service")
            return
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            payload = json.loads(raw.decode("utf-8"))
        except ValueError:
            payload = None
        if not isinstance(payload, dict) or not payload.get("text"):
            self.answer(400, "no_text")
            return
        received = load()
        received.append({"path": self.path, "text": payload.get("text"), "username": payload.get("username")})
        os.makedirs(os.path.dirname(STORE), exist_ok=True)
        with open(STORE, "w", encoding="utf-8") as f:
            json.dump(received, f, ensure_ascii=False)
        self.answer(200, "ok")


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
