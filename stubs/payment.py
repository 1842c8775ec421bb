# Stand-in for the payment gateway (iamport REST API v1) that PgController / PaymentServiceImpl call
# through pg.iamport.url. Plain: a token for the configured key/secret, card registration kept in
# memory, and every billing-key charge answered as failed (unpaid). Not a billing service.
# What it received: GET /_received (also written to /tmp/portal-stubs/payment.json).
PORT = 9102

import json
import os
import re
import sys
import time
import uuid

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True  # no stubs/__pycache__ in the work tree
import _stub

KEY, SECRET = _stub.setting("pg", "api-key"), _stub.setting("pg", "api-secret")  # pg.iamport.*
tokens = set()
customers = {}  # customer_uid -> registered card


def card_code(number):
    return {"4": "361", "5": "366"}.get(number[:1], "371")


class Handler(_stub.Handler):
    received = _stub.Received("payment.json", indent=1)

    def get(self):
        self.answer(404, {"code": -1, "message": "not found", "response": None})

    def do_POST(self):
        try:
            body = json.loads(self.body() or b"{}")
        except ValueError:
            body = {}
        self.received.add({"path": self.path, "authorization": self.headers.get("Authorization"), "body": body})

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


if __name__ == "__main__":
    _stub.serve(PORT, Handler)
