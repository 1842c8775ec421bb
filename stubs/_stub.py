"""What the stand-ins in stubs/ share (imported by them; start.sh leaves out files starting with "_").

Received keeps what a stand-in was sent and writes it to a file in the log directory after each
call; Handler answers GET /_received from it, writes answers and reads request bodies; serve() runs
a stand-in on 127.0.0.1, with tls=True answering TLS to connections that start with a TLS handshake
(certificate made by stubs/start.sh) and plain http to the others. setting() reads a value of
src/main/resources/application.yml.
"""
import json
import os
import re
import socket
import ssl
from http.server import BaseHTTPRequestHandler, HTTPServer, ThreadingHTTPServer
from urllib.parse import urlsplit

LOG_DIR = os.environ.get("STUB_LOG_DIR", "/tmp/portal-stubs")
CERT, KEY = os.path.join(LOG_DIR, "stub-cert.pem"), os.path.join(LOG_DIR, "stub-key.pem")
YML = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "application.yml")


def setting(block, key):
    """The first value of key under the top-level block of application.yml."""
    with open(YML, encoding="utf-8") as f:
        text = f.read()
    return re.search(r"^\s+%s:\s*(\S+)" % re.escape(key), text[text.index("\n%s:" % block):], re.M).group(1)


class Received:
    """The requests a stand-in took, written to LOG_DIR/<name> after each. from_file: read back from
    that file at each call (so they outlive a restart), else held in memory from start. last: keep
    only that many. dump: json.dump options of the file."""

    def __init__(self, name, from_file=False, last=None, **dump):
        self.path = os.path.join(LOG_DIR, name)
        self.from_file, self.last, self.dump = from_file, last, dump
        self.items = []

    def all(self):
        if not self.from_file:
            return self.items
        try:
            with open(self.path, encoding="utf-8") as f:
                return json.load(f)
        except (OSError, ValueError):
            return []

    def add(self, entry):
        items = self.all()
        items.append(entry)
        if self.last:
            del items[:-self.last]
        os.makedirs(LOG_DIR, exist_ok=True)
        with open(self.path, "w", encoding="utf-8") as f:
            json.dump(items, f, **self.dump)


class Handler(BaseHTTPRequestHandler):
    """GET /_received answers self.received; other GETs go to get()."""
    received = None  # the stand-in's Received
    CTYPE = "application/json"  # content type of answers unless given
    RECEIVED_CTYPE = "application/json"  # content type of GET /_received
    ASCII = True  # JSON answers with non-ASCII characters escaped

    def answer(self, status, body, ctype=None):
        """Sends body: a str as it is, anything else as JSON."""
        raw = (body if isinstance(body, str) else json.dumps(body, ensure_ascii=self.ASCII)).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype or self.CTYPE)
        self.send_header("Content-Length", str(len(raw)))
        for name, value in self.more_headers():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(raw)

    def more_headers(self):
        return []

    def body(self):
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def do_GET(self):
        if urlsplit(self.path).path == "/_received":
            return self.answer(200, self.received.all(), self.RECEIVED_CTYPE)
        self.get()


class TlsServer(ThreadingHTTPServer):
    def finish_request(self, request, client_address):
        if os.path.exists(CERT) and request.recv(1, socket.MSG_PEEK) == b"\x16":
            tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
            tls.load_cert_chain(CERT, KEY)
            request = tls.wrap_socket(request, server_side=True)
        super().finish_request(request, client_address)
        request.close()


def serve(port, handler, tls=False, threads=True):
    server = TlsServer if tls else ThreadingHTTPServer if threads else HTTPServer
    server(("127.0.0.1", port), handler).serve_forever()
