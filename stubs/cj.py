"""Stand-in for the CJ partner billing interface (cj.interface.billing.endpoint).

Takes POST /saveCtPublicMgtFile with the JSON body CjBillingCustomerService sends (ADJ_STS, CD_CUST,
SVC_ID, BILL_YM, PRE_AMT_SUPPLY, CUR_AMT_SUPPLY, g_userId, RET_CHK_YN) and answers with the result
codes the portal reads: SVC_STS_MSG_CD "MSG_COM_SUC_003" and ErrorCode 0 when saved, otherwise
"MSG_COM_ERR_001" with SVC_ERR_MSG_CD / SVC_ERR_MSG_TEXT (a missing customer code, service id or
bill month (yyyyMM), or an amount that is not a whole number). Every call is kept in
/tmp/portal-stubs/cj.json and is read back with GET /_received (a JSON list).
"""
import json
import os
import re
from http.server import BaseHTTPRequestHandler, HTTPServer

PORT = 9103
STORE = os.path.join(os.environ.get("STUB_LOG_DIR", "/tmp/portal-stubs"), "cj.json")


def load():
    try:
        with open(STORE, encoding="utf-8") as f:
            return json.load(f)
    except (OSError, ValueError):
        return []


def check(body):
    for key in ("CD_CUST", "SVC_ID"):
        if not str(body.get(key) or "").strip():
            return "ERR_REQ_" + key, key + " is required"
    if not re.fullmatch(r"\d{6}", str(body.get("BILL_YM") or "")):
        return "ERR_FMT_BILL_YM", "BILL_YM must be yyyyMM"
    for key in ("PRE_AMT_SUPPLY", "CUR_AMT_SUPPLY"):
        if not re.fullmatch(r"-?\d+", str(body.get(key) or "")):
            return "ERR_FMT_" + key, key + " must be a whole number"
    return None


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, obj):
        data = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/_received":
            self.answer(200, load())
        else:
            self.answer(404, {"error": "not found"})

    def do_POST(self):
        if self.path != "/saveCtPublicMgtFile":
            self.answer(404, {"error": "not found"})
            return
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            body = json.loads(raw.decode("utf-8"))
        except ValueError:
            body = None
        if not isinstance(body, dict):
            self.answer(400, {"error": "JSON object expected"})
            return
        error = check(body)
        if error:
            result = {"SVC_STS_MSG_CD": "MSG_COM_ERR_001", "SVC_ERR_MSG_CD": error[0], "SVC_ERR_MSG_TEXT": error[1]}
        else:
            result = {"SVC_STS_MSG_CD": "MSG_COM_SUC_003", "ErrorCode": 0}
        received = load()
        received.append({"path": self.path, "body": body, "result": result})
        os.makedirs(os.path.dirname(STORE), exist_ok=True)
        with open(STORE, "w", encoding="utf-8") as f:
            json.dump(received, f, ensure_ascii=False)
        self.answer(200, result)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
