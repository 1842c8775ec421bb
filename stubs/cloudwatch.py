"""Stand-in for AWS CloudWatch (service "monitoring"), reached through stubs/aws-regions.xml. The SDK
speaks https there, so a connection starting with a TLS handshake gets TLS (certificate made by
stubs/start.sh), as in stubs/aws.py.

AWS query protocol: POST / with a form body, answered in XML from stubs/cloudwatch-alarms.json, the
alarms of the caller's access key (from the Credential= of the Authorization header) and region. The
SDK signs every request to 127.0.0.1 as us-east-1, so the region is told by the port: it listens on
the port aws-regions.xml gives service monitoring in each region. Action=DescribeAlarms answers those that match StateValue, AlarmTypes.member.N,
AlarmNames.member.N and AlarmNamePrefix when sent; Action=DescribeAlarmHistory their history items,
newest first, that match AlarmName, HistoryItemType, StartDate and EndDate when sent. Every request
received (action, params, access key, region) is kept in /tmp/portal-stubs/cloudwatch.json, read
back with GET /_received. A request without an access key is refused (403), as AWS does.
"""
import datetime
import json
import os
import re
import sys
import threading
from urllib.parse import parse_qs
from xml.etree import ElementTree
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, HERE)
sys.dont_write_bytecode = True  # no stubs/__pycache__ in the work tree
import _stub

PORT = 9106
REGIONS = {int(r.find("Endpoint[ServiceName='monitoring']/Hostname").text.rsplit(":", 1)[1]): r.findtext("Name")
           for r in ElementTree.parse(os.path.join(HERE, "aws-regions.xml")).iter("Region")}  # port -> region
NS = "http://monitoring.amazonaws.com/doc/2010-08-01/"


def alarms(key, region):
    with open(os.path.join(HERE, "cloudwatch-alarms.json"), encoding="utf-8") as f:
        return json.load(f).get(key, {}).get(region, [])


def members(params, name):
    return [v for k, v in params.items() if k.startswith(name + ".member.")]


def last_state(alarm):
    return [h for h in alarm["history"] if h["type"] == "StateUpdate"][-1]


def when(text):
    return datetime.datetime.fromisoformat(text.replace("Z", "+00:00"))


def alarm_xml(alarm, region):
    state = last_state(alarm)
    arn = "arn:aws:cloudwatch:%s:123456789012:alarm:%s" % (region, alarm["name"])
    return ("<member><AlarmName>%s</AlarmName><AlarmDescription>%s</AlarmDescription><AlarmArn>%s</AlarmArn>"
            "<StateValue>%s</StateValue><StateReason>%s</StateReason><StateUpdatedTimestamp>%s</StateUpdatedTimestamp>"
            "<AlarmActions><member>arn:aws:sns:%s:123456789012:ops</member></AlarmActions>"
            "<MetricName>CPUUtilization</MetricName><Namespace>AWS/EC2</Namespace>"
            "<Dimensions><member><Name>InstanceId</Name><Value>%s</Value></member></Dimensions>"
            "</member>") % (escape(alarm["name"]), escape(alarm["description"]), escape(arn), state["state"],
                            escape(state["summary"]), state["timestamp"], region, escape(alarm["instance"]))


def describe_alarms(params, found, region):
    names, types = members(params, "AlarmNames"), members(params, "AlarmTypes")
    picked = [a for a in found if params.get("StateValue") in (None, last_state(a)["state"])
              and (not types or "MetricAlarm" in types) and (not names or a["name"] in names)
              and a["name"].startswith(params.get("AlarmNamePrefix", ""))]
    return ("<DescribeAlarmsResult><MetricAlarms>%s</MetricAlarms></DescribeAlarmsResult>"
            % "".join(alarm_xml(a, region) for a in picked))


def describe_alarm_history(params, found):
    start, end = params.get("StartDate"), params.get("EndDate")
    items = [(h, a["name"]) for a in found if params.get("AlarmName") in (None, a["name"]) for h in a["history"]
             if params.get("HistoryItemType") in (None, h["type"]) and (not start or when(h["timestamp"]) >= when(start))
             and (not end or when(h["timestamp"]) <= when(end))]
    items.sort(key=lambda item: when(item[0]["timestamp"]), reverse=True)
    return ("<DescribeAlarmHistoryResult><AlarmHistoryItems>%s</AlarmHistoryItems></DescribeAlarmHistoryResult>"
            % "".join("<member><AlarmName>%s</AlarmName><AlarmType>MetricAlarm</AlarmType><Timestamp>%s</Timestamp>"
                      "<HistoryItemType>%s</HistoryItemType><HistorySummary>%s</HistorySummary></member>"
                      % (escape(name), h["timestamp"], h["type"], escape(h["summary"])) for h, name in items))


class Handler(_stub.Handler):
    received = _stub.Received("cloudwatch.json", from_file=True)
    CTYPE = "text/xml; charset=utf-8"

    def get(self):
        self.answer(404, "not found", "text/plain")

    def do_POST(self):
        raw = self.body().decode("utf-8")
        params = {k: v[0] for k, v in parse_qs(raw).items()}
        action = params.pop("Action", "")
        credential = re.search(r"Credential=([^/]+)/", self.headers.get("Authorization", ""))
        key, region = credential and credential.group(1), REGIONS.get(self.server.server_address[1])
        self.received.add({"action": action, "params": params, "access_key": key, "region": region})
        meta = "<ResponseMetadata><RequestId>stub-request</RequestId></ResponseMetadata>"
        if not key:
            return self.answer(403, '<ErrorResponse xmlns="%s"><Error><Type>Sender</Type><Code>MissingAuthenticationToken</Code>'
                                    '<Message>Request is missing an access key</Message></Error>%s</ErrorResponse>' % (NS, meta))
        if action == "DescribeAlarms":
            result = describe_alarms(params, alarms(key, region), region)
        elif action == "DescribeAlarmHistory":
            result = describe_alarm_history(params, alarms(key, region))
        else:
            return self.answer(400, '<ErrorResponse xmlns="%s"><Error><Type>Sender</Type><Code>InvalidAction</Code>'
                                    '<Message>%s</Message></Error>%s</ErrorResponse>' % (NS, escape(action), meta))
        self.answer(200, '<%sResponse xmlns="%s">%s%s</%sResponse>' % (action, NS, result, meta, action))


if __name__ == "__main__":
    for port in set(REGIONS) - {PORT}:
        threading.Thread(target=_stub.serve, args=(port, Handler, True), daemon=True).start()
    _stub.serve(PORT, Handler, tls=True)
