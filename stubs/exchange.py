"""Stand-in for the bank's exchange-rate API read by CurrencyServiceImpl.currencySchedulerRun
(batch.currency.url).

GET any path with ?authkey=..&searchdate=yyyyMMdd&data=AP01 answers a JSON array of rate rows
(result, cur_unit, cur_nm, ttb, tts, deal_bas_r, bkpr, yy_efee_r, ten_dd_efee_r, kftc_bkpr,
kftc_deal_bas_r) read from stubs/exchange-rates.json, each with "result": 1: per cur_unit the row
in force on searchdate, the one with the latest "from" (yyyyMMdd) not after it; none before the
first. A data code other than AP01 gives one row with result 2, an authkey other than
batch.currency.authkey of application.yml result 3.
Every query received is kept in /tmp/portal-stubs/exchange.json, read back with GET /_received.
"""
import json
import os
import sys
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True  # no stubs/__pycache__ in the work tree
import _stub

PORT = 9104
AUTHKEY = _stub.setting("batch", "authkey")  # batch.currency.authkey
RATES = os.path.join(HERE, "exchange-rates.json")


class Handler(_stub.Handler):
    received = _stub.Received("exchange.json", from_file=True, ensure_ascii=False)
    CTYPE = RECEIVED_CTYPE = "application/json; charset=utf-8"
    ASCII = False

    def get(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        self.received.add({"path": url.path, "query": query})
        if query.get("authkey") != AUTHKEY:
            self.answer(200, [{"result": 3}])
        elif query.get("data") != "AP01":
            self.answer(200, [{"result": 2}])
        else:
            with open(RATES, encoding="utf-8") as f:
                rows = [r for r in json.load(f) if r["from"] <= query.get("searchdate", "")]
            in_force = {r["cur_unit"]: r for r in sorted(rows, key=lambda r: r["from"])}
            self.answer(200, [dict({k: v for k, v in r.items() if k != "from"}, result=1) for r in in_force.values()])


if __name__ == "__main__":
    _stub.serve(PORT, Handler, threads=False)
