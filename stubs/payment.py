# Stand-in for the payment gateway (iamport REST API v1) that PgController / PaymentServiceImpl call
# through pg.iamport.url. Plain: a token for the configured key/secret, card registration kept in
# memory, and every billing-key charge answered as failed (unpaid). Not a billing service.
# What it received: GET /_received (also written to /tmp/portal-stubs/payment.json).
PORT = 9102

import json
import os
import re
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

OUT = os.path.join(os.environ.get("STUB_LOG_DIR", "/tmp/portal-stubs"), "payment.json")
YML = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "application.yml")


def configured_key_secret():
    """pg.iamport.api-key / api-secret from application.yml."""
    text = open(YML, encoding="utf-8").read()
    block = text[text.index("\npg:"):]
    key = re.search(r"^\s+api-key:\s*(\S+)", block, re.M).group(1)
    secret = re.search(r"^\s+api-secret:\s*(\S+)", block, re.M).group(1)
    return key, secret


KEY, SECRET = configured_key_secret()
tokens = set()
customers = {}  # customer_uid -> registered card
received = []


def card_code(number):
    return {"4": "361", "5": "366"}.get(number[:1], "371")


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/_received":
            self.answer(200, received)
        else:
            self.answer(404, {"code": -1, "message": "not found", "response": None})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            body = {}
        received.append({"path": self.path, "authorization": self.headers.get("Authorization"), "body": body})
        os.makedirs(os.path.dirname(OUT), exist_ok=True)
        with open(OUT, "w") as f:
            json.dump(received, f, indent=1)

        if self.path == "/users/getToken":
            if body.get("imp_key") != KEY or body.get("imp_secret") != SECRET:
                return self.answer(401, {"code": -1, "message": "Unauthorized", "response": None})
            token = uuid.uuid4().hex
            tokens.add(token)
            now = int(time.time())
            return self.answer(200, {"code": 0, "message": None,
                                     "response": {"access_token": token, "now": now, "expired_at": now + 1800}})

        if self.headers.get("Authorization") not in tokens:
            return self.answer(401, {"code": -1, "message": "Unauthorized", "response": None})

        m = re.fullmatch(r"/subscribe/customers/([^/]+)", self.path)
        if m:
            number = str(body.get("card_number", "")).replace("-", "")
            card = {"customer_uid": m.group(1), "card_code": card_code(number), "card_name": "TEST CARD",
                    "card_number": number[:6] + "*" * max(len(number) - 10, 0) + number[-4:], "inserted": int(time.time())}
            customers[m.group(1)] = card
            return self.answer(200, {"code": 0, "message": None, "response": card})

        if self.path == "/subscribe/payments/again":
            # Always unpaid: the gateway's answer for a declined charge (code 0, status failed).
            card = customers.get(body.get("customer_uid"), {})
            return self.answer(200, {"code": 0, "message": None, "response": {
                "imp_uid": "imps_" + uuid.uuid4().hex[:12], "merchant_uid": body.get("merchant_uid"),
                "customer_uid": body.get("customer_uid"), "pay_method": "card", "pg_provider": "stub",
                "name": body.get("name"), "amount": body.get("amount"), "paid_amount": 0, "currency": "KRW",
                "card_code": card.get("card_code"), "card_name": card.get("card_name"), "card_number": card.get("card_number"),
                "status": "failed", "paid_at": 0, "failed_at": int(time.time()),
                "fail_reason": "declined" if card else "customer_uid not registered"}})

        self.answer(404, {"code": -1, "message": "not found", "response": None})

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
