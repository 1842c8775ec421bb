"""Stand-in for the bank's exchange-rate API read by CurrencyServiceImpl.currencySchedulerRun
(batch.currency.url).

GET any path with ?authkey=..&searchdate=yyyyMMdd&data=AP01 answers a JSON array of rate rows
(result, cur_unit, cur_nm, ttb, tts, deal_bas_r, bkpr, yy_efee_r, ten_dd_efee_r, kftc_bkpr,
kftc_deal_bas_r) read from stubs/exchange-rates.json, each with "result": 1. A data code other
than AP01 gives one row with result 2, an authkey other than batch.currency.authkey result 3.
Every query received is kept in /tmp/portal-stubs/exchange.json, read back with GET /_received.
"""
import json
import os
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

PORT = 9104
AUTHKEY = "portal-exchange-key"
RATES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "exchange-rates.json")
STORE = os.path.join(os.environ.get("STUB_LOG_DIR", "/tmp/portal-stubs"), "exchange.json")


def load():
    try:
        with open(STORE, encoding="utf-8") as f:
            return json.load(f)
    except (OSError, ValueError):
        return []


class Handler(BaseHTTPRequestHandler):
    def answer(self, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/_received":
            self.answer(load())
            return
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        received = load()
        received.append({"path": url.path, "query": query})
        os.makedirs(os.path.dirname(STORE), exist_ok=True)
        with open(STORE, "w", encoding="utf-8") as f:
            json.dump(received, f, ensure_ascii=False)
        if query.get("authkey") != AUTHKEY:
            self.answer([{"result": 3}])
        elif query.get("data") != "AP01":
            self.answer([{"result": 2}])
        else:
            with open(RATES, encoding="utf-8") as f:
                self.answer([dict(row, result=1) for row in json.load(f)])


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
