"""Stand-in for the app's server (see stubs/run): the DAOs' API on data.json and the files of www/."""
import email
import json
import os
import ssl
from collections import Counter
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from itertools import count
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(HERE + '/data.json'))
BOARDS, UPLOADS, POINTS, SUBSCRIBED, OPENS, IDS = {}, {}, [], [], [], count(1)
FAIL = {'_success': False}


def ok(data=None, **top):
    return dict(_success=True, data=data, **top)


def add_board(p):
    if not (p.get('title') and p.get('content')):
        return FAIL
    p['id'] = str(next(IDS))
    BOARDS[p['id']] = p
    return ok(p['id'])


def upload(p):
    path = '/govapi/upload/%d/%s' % (next(IDS), p['file'][0])
    UPLOADS[path] = p['file'][1]
    return ok('https://app-server.example' + path)


def open_app(p):
    OPENS.append(p)
    if p.get('userId'):
        POINTS.append({'userId': p['userId'], 'rule': 'openApp', 'points': DATA['rules']['openApp']})
    return ok(len(OPENS))


def site(answer):
    return lambda p: answer(p, DATA['sites'][p['siteId']]) if p.get('siteId') in DATA['sites'] else FAIL


def points_of(p):
    return [r for r in POINTS if r['userId'] == p.get('userId')]


def known(p):
    return p.get('id') in BOARDS


GOV, CONFIG, INTEGRAL = 'govapi/api/', 'configapi/api/config/', 'integralapi/api/integral/'
ROUTES = {
    'POST ' + GOV + 'addAppMessageBorad': add_board,
    'POST ' + GOV + 'editAppMessageBorad': lambda p: BOARDS[p['id']].update(p) or ok() if known(p) else FAIL,
    'POST ' + GOV + 'deleteAppMessageBorad/*': lambda p: ok(BOARDS.pop(p['id'])) if known(p) else FAIL,
    'GET ' + GOV + 'getAppMessageBoradContent': lambda p: ok(BOARDS[p['id']]) if known(p) else FAIL,
    'GET ' + GOV + 'getAppMessageBoradList': lambda p: ok(list(BOARDS.values())),
    'POST ' + GOV + 'getAppMessageBoradSearchList': lambda p: ok(
        [b for b in BOARDS.values() if p.get('keyword') in b['title'] + b['content']]),
    'GET ' + GOV + 'appMessageBoradStatistics': lambda p: ok(
        {'total': len(BOARDS), 'types': Counter(b.get('type') for b in BOARDS.values())}),
    'POST ' + GOV + 'getAppMessageBoradDomain': lambda p: ok(DATA['domains']),
    'GET ' + GOV + 'getAppMessageBoradLeaderList': lambda p: ok(DATA['leaders']),
    'GET ' + GOV + 'getAppMessageBoradDeptList': lambda p: ok(DATA['depts']),
    'GET ' + GOV + 'getAppMessageBoardType': lambda p: ok(DATA['types']),
    'POST ' + GOV + 'app/image/upload': upload,
    'POST ' + CONFIG + 'channel/getChannelList': site(lambda p, s: ok(
        list=[c for c in s['channels'] if 'parent' not in c])),
    'POST ' + CONFIG + 'channel/getChildChannelListByCode': site(lambda p, s: ok(
        children=[c for c in s['channels'] if c.get('parent') == p.get('code')])),
    'POST ' + CONFIG + 'channel/getChannelById': site(lambda p, s: next(
        (ok(c) for c in s['channels'] if c['id'] == p.get('id')), FAIL)),
    'POST ' + CONFIG + 'appTpl/getClienttplData': site(lambda p, s: ok(s['template'])),
    'GET ' + CONFIG + 'site/getSiteInfo': site(lambda p, s: ok(s['name'], id=p['siteId'])),
    'POST memberapi/api/member/subscribe': lambda p: SUBSCRIBED.append(p) or ok(
        len(SUBSCRIBED)) if p.get('userId') and p.get('channelId') else FAIL,
    'POST ' + INTEGRAL + 'detail/list': lambda p: ok(points_of(p)),
    'POST ' + INTEGRAL + 'user/query': lambda p: ok(sum(r['points'] for r in points_of(p))),
    'POST ' + INTEGRAL + 'rule/display': lambda p: ok(DATA['rules']),
    'GET operationapi/api/operation/statistics/openApp': open_app,
}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(dict(parse_qsl(urlsplit(self.path).query)))

    def do_POST(self):
        body = self.rfile.read(int(self.headers['Content-Length']))
        kind = self.headers['Content-Type']
        if kind.startswith('multipart/'):
            params = {part.get_param('name', header='content-disposition'): (part.get_filename(), part.get_payload(decode=True))
                      for part in email.message_from_bytes(b'Content-Type: ' + kind.encode() + b'\r\n\r\n' + body).get_payload()}
        else:
            params = dict(parse_qsl(body.decode()))
        self.answer(params)

    def answer(self, params):
        path = urlsplit(self.path).path
        key = self.command + ' ' + path[1:]
        prefix = next((k for k in ROUTES if k.endswith('*') and key.startswith(k[:-1])), key)
        if prefix != key:
            params['id'] = key[len(prefix) - 1:]
        static = HERE + '/www' + path
        code, body = 404, b'{}'
        if prefix in ROUTES:
            code, body = 200, json.dumps(ROUTES[prefix](params)).encode()
        elif self.command == 'GET' and (path in UPLOADS or os.path.isfile(static)):
            code, body = 200, UPLOADS[path] if path in UPLOADS else open(static, 'rb').read()
        self.send_response(code)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(HERE + '/cert.pem', HERE + '/key.pem')
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
