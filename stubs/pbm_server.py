#!/usr/bin/env python3
"""Stand-in for the PBM REST API that the library's services call; it is not the real API.

Answers the routes the services build from stubs/pbm_data.json, keeping the tokens it issues and the
registrations it takes in memory. Start: python3 stubs/pbm_server.py PORT (listens on 127.0.0.1).
"""
import json
import os
import re
import secrets
import sys
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "pbm_data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
TOKENS = {}  # accessToken -> expiry
REGISTERED = set()  # (benefit id, beneficiary id)
PROTOCOLS = [0]


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


def find(kind, key, value):
    return next((item for item in DATA[kind] if str(item[key]) == str(value)), None)


def id_name(item):
    return {"id": item["id"], "name": item["name"]}


def benefit(benefit_id):
    found = find("benefits", "id", benefit_id)
    if not found:
        raise ApiError(404, "Benefício não encontrado")
    return found


def store(cnpj):
    found = find("stores", "cnpj", cnpj)
    if not found or not found["active"]:
        raise ApiError(404, "Loja não encontrada")
    return found


def is_member(benefit_id, beneficiary_id):
    person = find("beneficiaries", "id", beneficiary_id)
    return (benefit_id, beneficiary_id) in REGISTERED or bool(person and benefit_id in person["benefits"])


def login(headers):
    user = next((u for u in DATA["users"] if (u["username"], u["password"], u["clientId"]) ==
                 (headers.get("username"), headers.get("password"), headers.get("client_id"))), None)
    if not user:
        raise ApiError(401, "Usuário ou senha inválidos")
    token = secrets.token_hex(16)
    TOKENS[token] = datetime.now(timezone.utc) + timedelta(minutes=user["tokenMinutes"])
    return {"token": {"accessToken": token, "expires": TOKENS[token].astimezone().isoformat(timespec="seconds")}}


def authorize(header):
    token = header[len("Bearer "):] if header.startswith("Bearer ") else None
    if token not in TOKENS or TOKENS[token] <= datetime.now(timezone.utc):
        raise ApiError(401, "Token inválido ou expirado")


def elegibility(query, body, client_id, beneficiary_id):
    person = find("beneficiaries", "id", beneficiary_id)
    if not person or str(person["clientId"]) != client_id:
        raise ApiError(404, "Beneficiário não encontrado no convênio")
    return {"beneficiaryId": person["id"], "name": person["name"], "elegible": person["active"]}


def membership(query, body, benefit_id, beneficiary_id, ean):
    found = benefit(benefit_id)
    return {"exists": is_member(found["id"], beneficiary_id) and ean in found["eans"]}


def configuration(query, body, benefit_id):
    found = benefit(benefit_id)
    asked = query.get("eans")
    eans = [ean for ean in found["eans"] if not asked or ean in asked]
    return {"benefitId": found["id"], "name": found["name"], "fields": found["fields"], "eans": eans}


def register(query, body, benefit_id):
    found = benefit(benefit_id)
    beneficiary_id = str(body.get("beneficiaryId") or "").strip()
    if not beneficiary_id:
        raise ApiError(422, "Campo obrigatório: beneficiaryId")
    values = body.get("values") or {}
    for field in found["fields"]:
        if not str(values.get(field) or "").strip():
            raise ApiError(422, "Campo obrigatório: " + field)
    REGISTERED.add((found["id"], beneficiary_id))
    PROTOCOLS[0] += 1
    return {"beneficiaryId": beneficiary_id, "protocol": str(PROTOCOLS[0])}


def document_benefits(query, body, documento, cnpj):
    offered = [b for i in store(cnpj)["industries"] for b in find("industries", "id", i)["benefits"]]
    found = [id_name(benefit(b)) for b in offered if is_member(b, documento)]
    if not found:
        raise ApiError(404, "Informação não encontrada")
    return found


def clients(query, body, cnpj):
    return [id_name(find("clients", "id", c)) for c in store(cnpj)["clients"]]


def industries(query, body, cnpj):
    associated = [find("industries", "id", i) for i in store(cnpj)["industries"]]
    return [{"industry": id_name(ind), "benefit": id_name(benefit(b))} for ind in associated for b in ind["benefits"]]


def ftp(query, body, cnpj):
    return store(cnpj)["ftp"]


ROUTES = [
    ("GET", "/Beneficiary/api/v1/Beneficiary/Elegibility/([^/]+)/([^/]+)", elegibility),
    ("GET", "/Beneficiary/api/v1/Beneficiary/Membership/Exists/([^/]+)/([^/]+)/([^/]+)", membership),
    ("GET", "/Client/api/v1/benefit/beneficiary/Register/Configuration/([^/]+)", configuration),
    ("POST", "/Beneficiary/api/v1/Beneficiary/Dynamic/([^/]+)", register),
    ("GET", "/Client/api/v1/Benefit/BeneficiaryDocument/([^/]+)/([^/]+)", document_benefits),
    ("GET", "/Client/api/v1/Client/Associated/CNPJ/([^/]+)", clients),
    ("GET", "/Client/api/v1/Client/Industry/Associated/([^/]+)", industries),
    ("GET", "/chain/api/v1/Store/CNPJ/Active/([^/]+)", ftp),
]


class Handler(BaseHTTPRequestHandler):
    def answer(self, method):
        url = urlsplit(self.path)
        try:
            if method == "GET" and url.path == "/Authentication/api/v1/OAuth/Authenticate":
                data = login(self.headers)
            else:
                authorize(self.headers.get("Authorization", ""))
                length = int(self.headers.get("Content-Length") or 0)
                body = json.loads(self.rfile.read(length) or b"{}")
                route = next(((r, m) for verb, pattern, r in ROUTES
                              for m in [re.fullmatch(pattern, url.path)] if verb == method and m), None)
                if not route:
                    raise ApiError(404, "Rota não encontrada")
                data = route[0](parse_qs(url.query), body, *route[1].groups())
            status, payload = 200, {"data": data, "error": None}
        except ApiError as error:
            status, payload = error.code, {"data": None, "error": {"code": error.code, "message": str(error)}}
        raw = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def do_GET(self):
        self.answer("GET")

    def do_POST(self):
        self.answer("POST")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
