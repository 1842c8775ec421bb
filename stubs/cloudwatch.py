"""Stand-in for AWS CloudWatch (service "monitoring"), reached through stubs/aws-regions.xml. The SDK
speaks https there, so a connection starting with a TLS handshake gets TLS (certificate made by
stubs/start.sh), as in stubs/aws.py.

AWS query protocol: POST / with a form body Action=DescribeAlarms (StateValue, AlarmTypes.member.N)
or Action=DescribeAlarmHistory, answered in XML. Alarms are the fixed list ALARMS below: metric
alarms on EC2 instances, the seeded ones (db/seed/tenant-batch.sql) in state ALARM, plus one on an
instance no project has and one in state OK. Every request received (action, params, region from
the signature) is kept in /tmp/portal-stubs/cloudwatch.json, read back with GET /_received.
"""
import json
import os
import re
import socket
import ssl
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs
from xml.sax.saxutils import escape

PORT = 9106
LOG_DIR = os.environ.get("STUB_LOG_DIR", "/tmp/portal-stubs")
STORE = os.path.join(LOG_DIR, "cloudwatch.json")
CERT, KEY = os.path.join(LOG_DIR, "stub-cert.pem"), os.path.join(LOG_DIR, "stub-key.pem")
NS = "http://monitoring.amazonaws.com/doc/2010-08-01/"
ALARMS = [
    ("cpu-high-i-0batch000000000001", "i-0batch000000000001", "ALARM", "CPU over 80% for 5 minutes"),
    ("status-check-i-0batch000000000002", "i-0batch000000000002", "ALARM", "Status check failed"),
    ("cpu-high-i-0batch000000000099", "i-0batch000000000099", "ALARM", "Instance of no project"),
    ("cpu-low-i-0batch000000000002", "i-0batch000000000002", "OK", "CPU under 5%"),
]


def load():
    try:
        with open(STORE, encoding="utf-8") as f:
            return json.load(f)
    except (OSError, ValueError):
        return []


def alarm_xml(name, instance, state, desc):
    return ("<member><AlarmName>%s</AlarmName><AlarmDescription>%s</AlarmDescription>"
            "<AlarmArn>arn:aws:cloudwatch:ap-northeast-2:123456789012:alarm:%s</AlarmArn>"
            "<StateValue>%s</StateValue><StateReason>Threshold crossed</StateReason>"
            "<StateUpdatedTimestamp>2026-12-01T03:00:00.000Z</StateUpdatedTimestamp>"
            "<AlarmActions><member>arn:aws:sns:ap-northeast-2:123456789012:ops</member></AlarmActions>"
            "<MetricName>CPUUtilization</MetricName><Namespace>AWS/EC2</Namespace>"
            "<Dimensions><member><Name>InstanceId</Name><Value>%s</Value></member></Dimensions>"
            "</member>") % (escape(name), escape(desc), escape(name), state, escape(instance))


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, body, ctype="text/xml; charset=utf-8"):
        data = body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/_received":
            self.answer(200, json.dumps(load()), "application/json")
        else:
            self.answer(404, "not found", "text/plain")

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        params = {k: v[0] for k, v in parse_qs(raw).items()}
        action = params.pop("Action", "")
        region = re.search(r"Credential=[^/]+/\d+/([^/]+)/", self.headers.get("Authorization", ""))
        received = load()
        received.append({"action": action, "params": params, "region": region and region.group(1)})
        os.makedirs(os.path.dirname(STORE), exist_ok=True)
        with open(STORE, "w", encoding="utf-8") as f:
            json.dump(received, f)
        meta = "<ResponseMetadata><RequestId>stub-request</RequestId></ResponseMetadata>"
        if action == "DescribeAlarms":
            state = params.get("StateValue")
            members = "".join(alarm_xml(*a) for a in ALARMS if state in (None, a[2]))
            self.answer(200, '<DescribeAlarmsResponse xmlns="%s"><DescribeAlarmsResult><MetricAlarms>%s'
                             '</MetricAlarms></DescribeAlarmsResult>%s</DescribeAlarmsResponse>' % (NS, members, meta))
        elif action == "DescribeAlarmHistory":
            items = "".join("<member><AlarmName>%s</AlarmName><Timestamp>2026-12-01T03:00:00.000Z</Timestamp>"
                            "<HistoryItemType>StateUpdate</HistoryItemType><HistorySummary>Alarm updated from OK to %s"
                            "</HistorySummary></member>" % (escape(a[0]), a[2]) for a in ALARMS)
            self.answer(200, '<DescribeAlarmHistoryResponse xmlns="%s"><DescribeAlarmHistoryResult><AlarmHistoryItems>%s'
                             '</AlarmHistoryItems></DescribeAlarmHistoryResult>%s</DescribeAlarmHistoryResponse>' % (NS, items, meta))
        else:
            self.answer(400, '<ErrorResponse xmlns="%s"><Error><Type>Sender</Type><Code>InvalidAction</Code>'
                             '<Message>%s</Message></Error>%s</ErrorResponse>' % (NS, escape(action), meta))


class Server(ThreadingHTTPServer):
    def finish_request(self, request, client_address):
        if os.path.exists(CERT) and request.recv(1, socket.MSG_PEEK) == b"\x16":
            tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
            tls.load_cert_chain(CERT, KEY)
            request = tls.wrap_socket(request, server_side=True)
        super().finish_request(request, client_address)
        request.close()


if __name__ == "__main__":
    Server(("127.0.0.1", PORT), Handler).serve_forever()
