#!/usr/bin/env python3
"""Stand-in for the WhatsApp Cloud API (Meta's Graph API), which cannot be reached here.

It takes the message posts the app's WhatsAppSender makes (POST /<version>/<phone-number-id>/messages),
checks them the way the API does (bearer token, messaging_product, recipient number, message type and its
text, media link or template), answers with a message id like the API, and keeps what it accepted.
GET /messages lists the accepted messages as JSON, so a person or a test can see what was sent.

Run: python3 stubs/whatsapp_stub.py [port]   (default 8099; the app's setting whatsapp.api.url points at it)
"""
import itertools
import json
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MESSAGE_PATH = re.compile(r"^/v\d+\.\d+/\d+/messages$")
MEDIA_TYPES = ("image", "video", "document")
received = []
ids = itertools.count(1)


def check(message):
    """Returns the reason a message is refused, or None when it is valid."""
    if message.get("messaging_product") != "whatsapp":
        return "messaging_product must be 'whatsapp'"
    if not re.fullmatch(r"\d{8,15}", str(message.get("to", ""))):
        return "Invalid parameter: 'to' must be a phone number of 8 to 15 digits"
    kind = message.get("type")
    content = message.get(kind)
    if not isinstance(content, dict):
        return "Missing object for message type '%s'" % kind
    if kind == "text":
        return None if content.get("body") else "text.body is required"
    if kind in MEDIA_TYPES:
        return None if re.match(r"^https?://\S+$", str(content.get("link", ""))) else "%s.link must be a URL" % kind
    if kind == "template":
        if not content.get("name"):
            return "template.name is required"
        return None if (content.get("language") or {}).get("code") else "template.language.code is required"
    return "Unsupported message type '%s'" % kind


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def error(self, status, text, code):
        self.answer(status, {"error": {"message": text, "type": "OAuthException", "code": code}})

    def do_GET(self):
        if self.path == "/messages":
            self.answer(200, received)
        else:
            self.error(404, "Unknown path", 803)

    def do_POST(self):
        if not MESSAGE_PATH.match(self.path):
            return self.error(404, "Unknown path", 803)
        if not self.headers.get("Authorization", "").startswith("Bearer ") or \
                len(self.headers["Authorization"]) <= len("Bearer "):
            return self.error(401, "An access token is required", 190)
        try:
            message = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        except ValueError:
            return self.error(400, "Body is not JSON", 100)
        reason = check(message)
        if reason:
            return self.error(400, reason, 100)
        message_id = "wamid.STUB%06d" % next(ids)
        received.append({"id": message_id, "message": message})
        self.answer(200, {"messaging_product": "whatsapp",
                          "contacts": [{"input": message["to"], "wa_id": message["to"]}],
                          "messages": [{"id": message_id}]})

    def log_message(self, fmt, *args):
        sys.stderr.write("whatsapp-stub: " + fmt % args + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    print("WhatsApp Cloud API stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
