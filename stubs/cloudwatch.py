"""Stand-in for AWS CloudWatch (service "monitoring"), reached through stubs/aws-regions.xml. The SDK
speaks https there, so a connection starting with a TLS handshake gets TLS (certificate made by
stubs/start.sh), as in stubs/aws.py.

AWS query protocol: POST / with a form body Action=DescribeAlarms (StateValue, AlarmTypes.member.N)
or Action=DescribeAlarmHistory, answered in XML. Alarms are the fixed list ALARMS below: metric
alarms on EC2 instances, the seeded ones (db/seed/tenant-batch.sql) in state ALARM, plus one on an
instance no project has and one in state OK. Every request received (action, params, region from
the signature) is kept in /tmp/portal-stubs/cloudwatch.json, read back with GET /_received.
"""
import os
import re
import sys
from urllib.parse import parse_qs
from xml.sax.saxutils import escape

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
sys.dont_write_bytecode = True  # no stubs/__pycache__ in the work tree
import _stub

PORT = 9106
NS = "http://monitoring.amazonaws.com/doc/2010-08-01/"
ALARMS = [
    ("cpu-high-i-0batch000000000001", "i-0batch000000000001", "ALARM", "CPU over 80% for 5 minutes"),
    ("status-check-i-0batch000000000002", "i-0batch000000000002", "ALARM", "Status check failed"),
    ("cpu-high-i-0batch000000000099", "i-0batch000000000099", "ALARM", "Instance of no project"),
    ("cpu-low-i-0batch000000000002", "i-0batch000000000002", "OK", "CPU under 5%"),
]


def alarm_xml(name, instance, state, desc):
    return ("<member><AlarmName>%s</AlarmName><AlarmDescription>%s</AlarmDescription>"
            "<AlarmArn>arn:aws:cloudwatch:ap-northeast-2:123456789012:alarm:%s</AlarmArn>"
            "<StateValue>%s</StateValue><StateReason>Threshold crossed</StateReason>"
            "<StateUpdatedTimestamp>2026-12-01T03:00:00.000Z</StateUpdatedTimestamp>"
            "<AlarmActions><member>arn:aws:sns:ap-northeast-2:123456789012:ops</member></AlarmActions>"
            "<MetricName>CPUUtilization</MetricName><Namespace>AWS/EC2</Namespace>"
            "<Dimensions><member><Name>InstanceId</Name><Value>%s</Value></member></Dimensions>"
            "</member>") % (escape(name), escape(desc), escape(name), state, escape(instance))


class Handler(_stub.Handler):
    received = _stub.Received("cloudwatch.json", from_file=True)
    CTYPE = "text/xml; charset=utf-8"

    def get(self):
        self.answer(404, "not found", "text/plain")

    def do_POST(self):
        raw = self.body().decode("utf-8")
        params = {k: v[0] for k, v in parse_qs(raw).items()}
        action = params.pop("Action", "")
        region = re.search(r"Credential=[^/]+/\d+/([^/]+)/", self.headers.get("Authorization", ""))
        self.received.add({"action": action, "params": params, "region": region and region.group(1)})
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


if __name__ == "__main__":
    _stub.serve(PORT, Handler, tls=True)
