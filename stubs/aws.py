#!/usr/bin/env python3
"""Stand-in for AWS Cost Explorer (service "ce", JSON 1.1 protocol, header X-Amz-Target
AWSInsightsIndexService.<Operation>): GetCostAndUsage, GetDimensionValues,
GetReservationUtilization, GetSavingsPlansUtilization and GetCostForecast.

It answers from stubs/aws-usage.json by picking the daily lines of the calling access key, keeping
the days inside the request's period and filter, and grouping and summing them by the requested
periods and dimensions. The AWS SDK reaches it through the JVM setting
-Dcom.amazonaws.regions.RegionUtils.fileOverride=stubs/aws-regions.xml; the SDK always speaks https
there, so connections starting with a TLS handshake get TLS (certificate made by stubs/start.sh),
the others plain http.
GET /_received lists the requests it took (also written to /tmp/portal-stubs/aws-received.json).
"""
PORT = 9105

import base64
import datetime
import json
import os
import re
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True  # no stubs/__pycache__ in the work tree
import _stub

PAGE_GROUPS = 200  # groups per GetCostAndUsage page; more come with NextPageToken

DIMENSIONS = {"SERVICE": "service", "REGION": "region", "USAGE_TYPE": "usage_type",
              "USAGE_TYPE_GROUP": "usage_type_group", "SAVINGS_PLANS_TYPE": "type",
              "LINKED_ACCOUNT": "account"}
METRICS = {"BlendedCost": "blended", "UnblendedCost": "unblended", "AmortizedCost": "unblended",
           "NetUnblendedCost": "unblended", "UsageQuantity": "quantity"}


class ApiError(Exception):
    def __init__(self, kind, message):
        super().__init__(message)
        self.kind = kind


def load():
    with open(os.path.join(HERE, "aws-usage.json")) as f:
        data = json.load(f)
    for kind in ("usage", "reservations", "savings_plans"):
        for line in data.get(kind, []):
            line["account"] = data["accounts"].get(line["access_key"], "")
    return data


def day(text, name):
    try:
        return datetime.date.fromisoformat(text[:10])
    except (TypeError, ValueError):
        raise ApiError("ValidationException", "%s is not a valid date: %s" % (name, text))


def period(req):
    tp = req.get("TimePeriod") or {}
    start, end = day(tp.get("Start"), "Start"), day(tp.get("End"), "End")
    if start >= end:
        raise ApiError("ValidationException", "Start date must be before end date")
    return start, end


def periods(start, end, granularity):
    if granularity == "DAILY":
        step = lambda d: d + datetime.timedelta(days=1)
    elif granularity == "MONTHLY":
        step = lambda d: (d.replace(day=28) + datetime.timedelta(days=4)).replace(day=1)
    else:
        raise ApiError("ValidationException", "Granularity must be DAILY or MONTHLY")
    out, d = [], start
    while d < end:
        nxt = min(step(d), end)
        out.append((d, nxt))
        d = nxt
    return out


def lines(data, kind, key, start, end):
    """(day, line) for every day of every line of this key inside [start, end), up to today."""
    last = min(end, datetime.date.today() + datetime.timedelta(days=1))
    for line in data.get(kind, []):
        if line["access_key"] != key:
            continue
        d = max(start, day(line["from"], "from"))
        stop = min(last, day(line["to"], "to")) if "to" in line else last
        while d < stop:
            yield d, line
            d += datetime.timedelta(days=1)


def matches(expr, line):
    if not expr:
        return True
    if "And" in expr:
        return all(matches(e, line) for e in expr["And"])
    if "Or" in expr:
        return any(matches(e, line) for e in expr["Or"])
    if "Not" in expr:
        return not matches(expr["Not"], line)
    dims = expr.get("Dimensions")
    if not dims or dims.get("Key") not in DIMENSIONS:
        raise ApiError("ValidationException", "Only Dimensions/And/Or/Not filters on %s are supported" % sorted(DIMENSIONS))
    return line.get(DIMENSIONS[dims["Key"]]) in (dims.get("Values") or [])


def metric_name(name):
    """BLENDED_COST or BlendedCost -> BlendedCost (Cost Explorer answers in the camel-case form)."""
    if "_" in name or name.isupper():
        name = "".join(p.capitalize() for p in name.lower().split("_"))
    if name not in METRICS:
        raise ApiError("ValidationException", "Unsupported metric: " + name)
    return name


def amount(x):
    x = round(x, 10)
    return str(int(x)) if x == int(x) else repr(x)


def span(start, end):
    return {"Start": start.isoformat(), "End": end.isoformat()}


def dimension_field(key):
    if key not in DIMENSIONS:
        raise ApiError("ValidationException", "Unsupported dimension: %s" % key)
    return DIMENSIONS[key]


def get_cost_and_usage(data, key, req):
    start, end = period(req)
    metrics = [metric_name(m) for m in req.get("Metrics") or []]
    if not metrics:
        raise ApiError("ValidationException", "Metrics is required")
    group_by = req.get("GroupBy") or []
    if len(group_by) > 2 or any(g.get("Type") != "DIMENSION" for g in group_by):
        raise ApiError("ValidationException", "GroupBy takes at most two DIMENSION entries")
    fields = [dimension_field(g.get("Key")) for g in group_by]
    today = datetime.date.today()
    results = []
    for ps, pe in periods(start, end, req.get("Granularity")):
        sums = {}
        for _, line in lines(data, "usage", key, ps, pe):
            if not matches(req.get("Filter"), line):
                continue
            acc = sums.setdefault(tuple(line[f] for f in fields), {m: [0.0, set()] for m in metrics})
            for m in metrics:
                acc[m][0] += line[METRICS[m]]
                acc[m][1].add(line["unit"] if m == "UsageQuantity" else "USD")
        def metric_values(acc):
            return {m: {"Amount": amount(acc[m][0]),
                        "Unit": next(iter(acc[m][1])) if len(acc[m][1]) == 1 else ("N/A" if m == "UsageQuantity" else "USD")}
                    for m in metrics}
        entry = {"TimePeriod": span(ps, pe), "Estimated": pe > today}
        if fields:
            entry["Total"] = {}
            entry["Groups"] = [{"Keys": list(k), "Metrics": metric_values(sums[k])} for k in sorted(sums)]
        else:
            entry["Total"] = metric_values(sums.get((), {m: [0.0, set()] for m in metrics}))
            entry["Groups"] = []
        results.append(entry)
    first = int(base64.b64decode(req["NextPageToken"]).decode()) if req.get("NextPageToken") else 0
    page, count, i = [], 0, first
    while i < len(results) and (not page or count + len(results[i]["Groups"]) <= PAGE_GROUPS):
        count += len(results[i]["Groups"])
        page.append(results[i])
        i += 1
    answer = {"ResultsByTime": page, "GroupDefinitions": group_by, "DimensionValueAttributes": []}
    if i < len(results):
        answer["NextPageToken"] = base64.b64encode(str(i).encode()).decode()
    return answer


def get_dimension_values(data, key, req):
    start, end = period(req)
    context = req.get("Context") or "COST_AND_USAGE"
    kind = {"COST_AND_USAGE": "usage", "RESERVATIONS": "reservations", "SAVINGS_PLANS": "savings_plans"}.get(context)
    if kind is None:
        raise ApiError("ValidationException", "Unsupported context: " + context)
    field = dimension_field(req.get("Dimension"))
    search = (req.get("SearchString") or "").lower()
    values = set()
    for _, line in lines(data, kind, key, start, end):
        if field in line and search in line[field].lower() and matches(req.get("Filter"), line):
            values.add(line[field])
    values = [{"Value": v, "Attributes": {}} for v in sorted(values)]
    return {"DimensionValues": values, "ReturnSize": len(values), "TotalSize": len(values)}


def selected(data, kind, key, req, start, end):
    return [line for _, line in lines(data, kind, key, start, end) if matches(req.get("Filter"), line)]


def reservation_aggregates(picked):
    purchased = sum(l["purchased_hours"] for l in picked)
    used = sum(l["used_hours"] for l in picked)
    units_p = sum(l["purchased_hours"] * l["units_per_hour"] for l in picked)
    units_u = sum(l["used_hours"] * l["units_per_hour"] for l in picked)
    upfront = sum(l["upfront_fee"] for l in picked)
    recurring = sum(l["recurring_fee"] for l in picked)
    on_demand = sum(l["used_hours"] * l["on_demand_rate"] for l in picked)
    potential = sum(l["purchased_hours"] * l["on_demand_rate"] for l in picked)
    fee = upfront + recurring
    pct = lambda a, b: amount(100.0 * a / b) if b else "0"
    return {"UtilizationPercentage": pct(used, purchased), "UtilizationPercentageInUnits": pct(units_u, units_p),
            "PurchasedHours": amount(purchased), "PurchasedUnits": amount(units_p),
            "TotalActualHours": amount(used), "TotalActualUnits": amount(units_u),
            "UnusedHours": amount(purchased - used), "UnusedUnits": amount(units_p - units_u),
            "OnDemandCostOfRIHoursUsed": amount(on_demand), "NetRISavings": amount(on_demand - fee),
            "TotalPotentialRISavings": amount(potential - fee), "AmortizedUpfrontFee": amount(upfront),
            "AmortizedRecurringFee": amount(recurring), "TotalAmortizedFee": amount(fee)}


def savings_plans_aggregates(picked):
    commitment = sum(l["commitment"] for l in picked)
    used = sum(l["used"] for l in picked)
    on_demand = sum(l["on_demand_equivalent"] for l in picked)
    upfront = sum(l["upfront"] for l in picked)
    recurring = sum(l["recurring"] for l in picked)
    return {"Utilization": {"TotalCommitment": amount(commitment), "UsedCommitment": amount(used),
                            "UnusedCommitment": amount(commitment - used),
                            "UtilizationPercentage": amount(100.0 * used / commitment) if commitment else "0"},
            "Savings": {"NetSavings": amount(on_demand - upfront - recurring), "OnDemandCostEquivalent": amount(on_demand)},
            "AmortizedCommitment": {"AmortizedRecurringCommitment": amount(recurring),
                                    "AmortizedUpfrontCommitment": amount(upfront),
                                    "TotalAmortizedCommitment": amount(upfront + recurring)}}


def get_utilization(data, key, req, kind, aggregate, by_time_name):
    start, end = period(req)
    total = selected(data, kind, key, req, start, end)
    if not total:
        raise ApiError("DataUnavailableException", "Data is not available. Please try to adjust the time period.")
    by_time = []
    for ps, pe in periods(start, end, req.get("Granularity") or "MONTHLY"):
        picked = selected(data, kind, key, req, ps, pe)
        if picked:
            entry = {"TimePeriod": span(ps, pe)}
            if kind == "reservations":
                entry.update({"Groups": [], "Total": aggregate(picked)})
            else:
                entry.update(aggregate(picked))
            by_time.append(entry)
    return {by_time_name: by_time, "Total": aggregate(total)}


def get_cost_forecast(data, key, req):
    start, end = period(req)
    today = datetime.date.today()
    if start < today:
        raise ApiError("ValidationException", "Start date must be equal or greater than current date")
    metric = metric_name(req.get("Metric") or "")
    history = [line for _, line in lines(data, "usage", key, today - datetime.timedelta(days=30), today)
               if matches(req.get("Filter"), line)]
    daily = sum(line[METRICS[metric]] for line in history) / 30.0
    unit = "USD" if metric != "UsageQuantity" else "N/A"
    by_time, total = [], 0.0
    for ps, pe in periods(start, end, req.get("Granularity")):
        mean = daily * (pe - ps).days
        total += mean
        by_time.append({"TimePeriod": span(ps, pe), "MeanValue": amount(mean),
                        "PredictionIntervalLowerBound": amount(mean * 0.9),
                        "PredictionIntervalUpperBound": amount(mean * 1.1)})
    return {"Total": {"Amount": amount(total), "Unit": unit}, "ForecastResultsByTime": by_time}


OPERATIONS = {
    "GetCostAndUsage": get_cost_and_usage,
    "GetDimensionValues": get_dimension_values,
    "GetReservationUtilization": lambda d, k, r: get_utilization(d, k, r, "reservations", reservation_aggregates, "UtilizationsByTime"),
    "GetSavingsPlansUtilization": lambda d, k, r: get_utilization(d, k, r, "savings_plans", savings_plans_aggregates, "SavingsPlansUtilizationsByTime"),
    "GetCostForecast": get_cost_forecast,
}


class Handler(_stub.Handler):
    received = _stub.Received("aws-received.json", last=500)
    CTYPE = "application/x-amz-json-1.1"

    def more_headers(self):
        return [("x-amzn-RequestId", "stub-%d" % len(self.received.all()))]

    def get(self):
        self.answer(404, "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>", "application/xml")

    def do_POST(self):
        body = self.body().decode() or "{}"
        target = self.headers.get("X-Amz-Target", "")
        operation = target.split(".")[-1]
        m = re.search(r"Credential=([^/]+)/", self.headers.get("Authorization", ""))
        key = m.group(1) if m else ""
        try:
            req = json.loads(body)
        except ValueError:
            req = {}
        self.received.add({"operation": operation, "access_key": key, "request": req})
        try:
            data = load()
            if key not in data["accounts"]:
                raise ApiError("UnrecognizedClientException", "The security token included in the request is invalid.")
            if not target.startswith("AWSInsightsIndexService.") or operation not in OPERATIONS:
                raise ApiError("UnknownOperationException", "Unknown operation " + target)
            self.answer(200, OPERATIONS[operation](data, key, req))
        except ApiError as e:
            self.answer(400, {"__type": e.kind, "message": str(e)})


if __name__ == "__main__":
    _stub.serve(PORT, Handler, tls=True)
