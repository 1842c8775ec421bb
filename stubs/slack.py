"""Stand-in for Slack incoming webhooks (slack.url.payment / user / provisioning).

Takes the JSON post {"text": ..., "username": ...} on any /hooks/... path and answers "ok"
with 200, as a webhook does. Every post received is kept, with its path, in
/tmp/portal-stubs/slack.json and is read back with GET /_received (a JSON list).
"""
import json
import os
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
sys.dont_write_bytecode = True  # no stubs/__pycache__ in the work tree
import _stub

PORT = 9101


class Handler(_stub.Handler):
    received = _stub.Received("slack.json", from_file=True, ensure_ascii=False)
    CTYPE = "text/plain; charset=utf-8"
    RECEIVED_CTYPE = "application/json; charset=utf-8"
    ASCII = False

    def get(self):
        self.answer(404, "not found")

    def do_POST(self):
        if not self.path.startswith("/hooks/"):
            self.answer(404, "no_service")
            return
        raw = self.body()
        try:
            payload = json.loads(raw.decode("utf-8"))
        except ValueError:
            payload = None
        if not isinstance(payload, dict) or not payload.get("text"):
            self.answer(400, "no_text")
            return
        self.received.add({"path": self.path, "text": payload.get("text"), "username": payload.get("username")})
        self.answer(200, "ok")


if __name__ == "__main__":
    _stub.serve(PORT, Handler, threads=False)
