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
import sys

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
sys.dont_write_bytecode = True  # no stubs/__pycache__ in the work tree
import _stub

PORT = 9103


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


class Handler(_stub.Handler):
    received = _stub.Received("cj.json", from_file=True, ensure_ascii=False)
    CTYPE = RECEIVED_CTYPE = "application/json; charset=utf-8"
    ASCII = False

    def get(self):
        self.answer(404, {"error": "not found"})

    def do_POST(self):
        if self.path != "/saveCtPublicMgtFile":
            self.answer(404, {"error": "not found"})
            return
        raw = self.body()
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
        self.received.add({"path": self.path, "body": body, "result": result})
        self.answer(200, result)


if __name__ == "__main__":
    _stub.serve(PORT, Handler, threads=False)
