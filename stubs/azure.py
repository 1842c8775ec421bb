#!/usr/bin/env python3
"""Stand-in for Azure, over https (the Azure sign-in library refuses http; plain http is answered
too, for curl): the Azure AD token endpoint (POST /<tenant>/oauth2/token, client credentials), the
subscription list (GET /subscriptions) and Cost Management query and forecast
(POST /subscriptions/<id>/providers/Microsoft.CostManagement/query|forecast).

It answers from stubs/azure-usage.json: sign-in checks client id, secret and tenant; the token names
the client; a query sums the daily lines of the subscription inside timePeriod (from and to both
inclusive, as Azure takes them) by day and by the requested grouping dimensions. The portal reaches
it through the setting azure.endpoint and trusts its certificate (made by stubs/start.sh) through
-Djavax.net.ssl.trustStore. GET /_received lists the requests it took (also written to
/tmp/portal-stubs/azure-received.json).
"""
PORT = 9443

import base64
import datetime
import json
import os
import re
import sys
import time
import urllib.parse
import uuid

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True  # no stubs/__pycache__ in the work tree
import _stub

DIMENSIONS = ("ResourceType", "ResourceLocation", "ResourceGroup", "MeterCategory")
AGGREGATIONS = {"costusd": "cost", "cost": "cost", "pretaxcost": "cost", "pretaxcostusd": "cost", "usagequantity": "quantity"}


class ApiError(Exception):
    def __init__(self, status, code, message):
        super().__init__(message)
        self.status, self.code = status, code


def load():
    with open(os.path.join(HERE, "azure-usage.json")) as f:
        return json.load(f)


def day(text, name):
    try:
        return datetime.date.fromisoformat(str(text)[:10])
    except ValueError:
        raise ApiError(400, "BadRequest", "Invalid %s: %s" % (name, text))


def daily_lines(data, subscription, start, end, flt):
    """(day, line) for each day in [start, end] (inclusive) of the subscription's lines, up to today."""
    end = min(end, datetime.date.today())
    for line in data["usage"]:
        if line["subscription"] != subscription or not matches(flt, line):
            continue
        d = max(start, day(line["from"], "from"))
        stop = min(end, day(line["to"], "to") - datetime.timedelta(days=1)) if "to" in line else end
        while d <= stop:
            yield d, line
            d += datetime.timedelta(days=1)


def dimension(name):
    for d in DIMENSIONS:
        if d.lower() == str(name).lower():
            return d
    raise ApiError(400, "BadRequest", "Invalid dimension name '%s'; supported: %s" % (name, ", ".join(DIMENSIONS)))


def matches(flt, line):
    if not flt:
        return True
    if "and" in flt:
        return all(matches(f, line) for f in flt["and"])
    if "or" in flt:
        return any(matches(f, line) for f in flt["or"])
    dims = flt.get("dimensions") or flt.get("dimension")
    if not dims:
        raise ApiError(400, "BadRequest", "Only dimension filters (with and/or) are supported")
    return line[dimension(dims.get("name"))] in (dims.get("values") or [])


def time_period(body):
    if str(body.get("timeframe", "")).lower() != "custom":
        raise ApiError(400, "BadRequest", "Only timeframe Custom is supported")
    tp = body.get("timePeriod") or {}
    start, end = day(tp.get("from"), "timePeriod.from"), day(tp.get("to"), "timePeriod.to")
    if start > end:
        raise ApiError(400, "BadRequest", "timePeriod.from must not be after timePeriod.to")
    return start, end


def aggregations(dataset):
    out = []
    for alias, agg in (dataset.get("aggregation") or {}).items():
        field = AGGREGATIONS.get(str(agg.get("name", "")).lower())
        if field is None or str(agg.get("function", "")).lower() != "sum":
            raise ApiError(400, "BadRequest", "Invalid aggregation %s" % alias)
        out.append((agg["name"], field))
    if not out:
        raise ApiError(400, "BadRequest", "dataset.aggregation is required")
    return out


def result(columns, rows):
    name = str(uuid.uuid4())
    return {"id": "providers/Microsoft.CostManagement/query/" + name, "name": name, "type": "Microsoft.CostManagement/query",
            "properties": {"nextLink": None, "columns": columns, "rows": rows}}


def query(data, subscription, body):
    start, end = time_period(body)
    dataset = body.get("dataset") or {}
    aggs = aggregations(dataset)
    daily = str(dataset.get("granularity", "None")).lower() == "daily"
    groups = []
    for g in dataset.get("grouping") or []:
        if str(g.get("type", "")).lower() != "dimension":
            raise ApiError(400, "BadRequest", "Only Dimension grouping is supported")
        groups.append(dimension(g.get("name")))
    sums = {}
    for d, line in daily_lines(data, subscription, start, end, dataset.get("filter")):
        key = ((int(d.strftime("%Y%m%d")),) if daily else ()) + tuple(line[g] for g in groups)
        acc = sums.setdefault(key, [0.0] * len(aggs))
        for i, (_, field) in enumerate(aggs):
            acc[i] += line[field]
    columns = [{"name": n, "type": "Number"} for n, _ in aggs] + ([{"name": "UsageDate", "type": "Number"}] if daily else []) \
        + [{"name": g, "type": "String"} for g in groups] + [{"name": "Currency", "type": "String"}]
    rows = [[float(round(v, 6)) for v in sums[k]] + list(k) + ["USD"] for k in sorted(sums)]
    return result(columns, rows)


def forecast(data, subscription, body):
    start, end = time_period(body)
    dataset = body.get("dataset") or {}
    aggs = aggregations(dataset)
    today = datetime.date.today()
    history = list(daily_lines(data, subscription, today - datetime.timedelta(days=30), today - datetime.timedelta(days=1), dataset.get("filter")))
    rows, d = [], start
    while d <= end:
        if d >= today:
            values = [float(round(sum(l[field] for _, l in history) / 30.0, 6)) for _, field in aggs]
            rows.append(values + [int(d.strftime("%Y%m%d")), "Forecast", "USD"])
        elif body.get("includeActualCost"):
            lines = [l for _, l in daily_lines(data, subscription, d, d, dataset.get("filter"))]
            rows.append([float(round(sum(l[field] for l in lines), 6)) for _, field in aggs] + [int(d.strftime("%Y%m%d")), "Actual", "USD"])
        d += datetime.timedelta(days=1)
    columns = [{"name": n, "type": "Number"} for n, _ in aggs] + [{"name": "UsageDate", "type": "Number"},
               {"name": "CostStatus", "type": "String"}, {"name": "Currency", "type": "String"}]
    return result(columns, rows)


class Handler(_stub.Handler):
    received = _stub.Received("azure-received.json", last=500)
    CTYPE = RECEIVED_CTYPE = "application/json; charset=utf-8"

    def more_headers(self):
        headers = [("x-ms-request-id", str(uuid.uuid4()))]
        if self.headers.get("client-request-id"):
            headers.append(("client-request-id", self.headers["client-request-id"]))
        return headers

    def client(self, data):
        """The client of the bearer token (issued by the token endpoint below)."""
        m = re.match(r"Bearer stub\.(.+)$", self.headers.get("Authorization", ""))
        try:
            who = json.loads(base64.urlsafe_b64decode(m.group(1)).decode())
            if who["exp"] > time.time() and who["client"] in data["clients"]:
                return data["clients"][who["client"]]
        except Exception:
            pass
        raise ApiError(401, "InvalidAuthenticationToken", "The access token is invalid.")

    def handle_any(self, body):
        path = re.sub("/+", "/", urllib.parse.urlsplit(self.path).path)
        data = load()
        m = re.match(r"^/([^/]+)/oauth2(/v2\.0)?/token$", path)
        if m and self.command == "POST":
            form = dict(urllib.parse.parse_qsl(body))
            app = data["clients"].get(form.get("client_id"))
            if form.get("grant_type") != "client_credentials" or not app or app["tenant"] != m.group(1):
                return self.answer(400, {"error": "unauthorized_client", "error_description": "AADSTS700016: Application not found in the directory."})
            if app["secret"] != form.get("client_secret"):
                return self.answer(401, {"error": "invalid_client", "error_description": "AADSTS7000215: Invalid client secret provided."})
            now = int(time.time())
            token = "stub." + base64.urlsafe_b64encode(json.dumps({"client": form["client_id"], "exp": now + 3599}).encode()).decode()
            return self.answer(200, {"token_type": "Bearer", "expires_in": "3599", "ext_expires_in": "3599",
                                     "expires_on": str(now + 3599), "not_before": str(now),
                                     "resource": form.get("resource", ""), "access_token": token})
        app = self.client(data)
        if path == "/subscriptions" and self.command == "GET":
            return self.answer(200, {"value": [
                {"id": "/subscriptions/" + s, "authorizationSource": "RoleBased", "subscriptionId": s, "tenantId": app["tenant"],
                 "displayName": data["subscriptions"].get(s, s), "state": "Enabled",
                 "subscriptionPolicies": {"locationPlacementId": "Public_2014-09-01", "quotaId": "PayAsYouGo_2014-09-01", "spendingLimit": "Off"}}
                for s in app["subscriptions"]]})
        m = re.match(r"^/subscriptions/([^/]+)/providers/Microsoft\.CostManagement/(query|forecast)$", path, re.I)
        if m and self.command == "POST":
            if m.group(1) not in app["subscriptions"]:
                raise ApiError(403, "AuthorizationFailed", "The client does not have authorization over scope /subscriptions/" + m.group(1))
            try:
                request = json.loads(body or "{}")
            except ValueError:
                raise ApiError(400, "BadRequest", "Invalid JSON body")
            return self.answer(200, (query if m.group(2).lower() == "query" else forecast)(data, m.group(1), request))
        raise ApiError(404, "NotFound", "No route for %s %s" % (self.command, path))

    def get(self):
        self.do_POST()

    def do_POST(self):
        body = self.body().decode()
        self.received.add({"method": self.command, "path": self.path, "body": body})
        try:
            self.handle_any(body)
        except ApiError as e:
            self.answer(e.status, {"error": {"code": e.code, "message": str(e)}})


if __name__ == "__main__":
    _stub.serve(PORT, Handler, tls=True)
