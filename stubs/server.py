#!/usr/bin/env python3
"""Stand-in server for the outside services that the app reads, on 127.0.0.1: the YouTube Data
API v3 (search, playlists, playlistItems, videos), the app's community backend (featured member,
early-access video) and Instagram's API v1 (popular and tagged media), each answered from
data.json, and the PNG files in images/ that the data names.

Usage: server.py PORT [PAGE_SIZE]; PAGE_SIZE (default 4) caps every page of the YouTube lists."""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json')) as f:
    DATA = json.load(f)
PAGE_SIZE = int(sys.argv[2]) if len(sys.argv) > 2 else 4
VIDEOS = {video['id']: video for video in DATA['videos']}


def page(items, query):
    """One page of items; the page token is the index of the page's first item."""
    size = min(int(query.get('maxResults', ['5'])[0]), PAGE_SIZE)
    start = int(query.get('pageToken', ['0'])[0])
    body = {'items': items[start:start + size], 'pageInfo': {'totalResults': len(items), 'resultsPerPage': size}}
    if start + size < len(items):
        body['nextPageToken'] = str(start + size)
    return body


class Handler(BaseHTTPRequestHandler):

    def base(self):
        return 'http://' + self.headers['Host']

    def image(self, name):
        return self.base() + '/images/' + name

    def snippet(self, video):
        thumbnail = {'url': self.image(video['thumbnail'])}
        return {'publishedAt': video['publishedAt'], 'channelId': DATA['channelId'], 'title': video['title'],
                'description': video['description'], 'thumbnails': {'default': thumbnail, 'medium': thumbnail, 'high': thumbnail}}

    def media(self, image):
        url = {'url': self.image(image['image'])}
        return {'type': 'image', 'link': image['link'], 'tags': image['tags'], 'likes': {'count': image['likes']},
                'created_time': str(image['createdTime']),
                'images': {'thumbnail': url, 'low_resolution': url, 'standard_resolution': url}}

    def send(self, status, body, content_type='application/json'):
        if content_type == 'application/json':
            body = json.dumps(body).encode()
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        parts = url.path.strip('/').split('/')
        own_channel = query.get('channelId', [None])[0] == DATA['channelId']

        if url.path == '/youtube/v3/search':
            words = query.get('q', [''])[0].lower().split()
            videos = [video for video in DATA['videos'] if own_channel
                      and all(word in (video['title'] + ' ' + video['description']).lower() for word in words)]
            videos.sort(key=lambda video: video['publishedAt'], reverse=True)
            self.send(200, page([{'kind': 'youtube#searchResult', 'id': {'kind': 'youtube#video', 'videoId': video['id']},
                                  'snippet': self.snippet(video)} for video in videos], query))
        elif url.path == '/youtube/v3/playlists':
            playlists = DATA['playlists'] if own_channel else []
            self.send(200, page([{'kind': 'youtube#playlist', 'id': playlist['id'], 'snippet': {'title': playlist['title']}}
                                 for playlist in playlists], query))
        elif url.path == '/youtube/v3/playlistItems':
            playlist_id = query.get('playlistId', [None])[0]
            playlist = next((playlist for playlist in DATA['playlists'] if playlist['id'] == playlist_id), None)
            if playlist is None:
                self.send(404, {'error': {'code': 404, 'message': 'The playlist identified with the request cannot be found.'}})
                return
            items = []
            for video_id in playlist['videos']:
                snippet = self.snippet(VIDEOS[video_id])
                snippet.update(playlistId=playlist_id, resourceId={'kind': 'youtube#video', 'videoId': video_id})
                items.append({'kind': 'youtube#playlistItem', 'id': playlist_id + video_id, 'snippet': snippet})
            self.send(200, page(items, query))
        elif url.path == '/youtube/v3/videos':
            ids = query.get('id', [''])[0].split(',')
            self.send(200, {'items': [{'kind': 'youtube#video', 'id': video_id, 'snippet': self.snippet(VIDEOS[video_id])}
                                      for video_id in ids if video_id in VIDEOS]})
        elif url.path == '/community/featuredMember':
            member = dict(DATA['featuredMember'])
            member['profileImageUrl'] = self.image(member.pop('profileImage'))
            self.send(200, member)
        elif url.path == '/community/earlyAccess':
            self.send(200, {'videoId': DATA['earlyAccessVideoId']})
        elif url.path == '/instagram/v1/media/popular':
            images = sorted(DATA['images'], key=lambda image: image['likes'], reverse=True)
            self.send(200, {'meta': {'code': 200}, 'data': [self.media(image) for image in images]})
        elif len(parts) == 6 and parts[:3] == ['instagram', 'v1', 'tags'] and parts[4:] == ['media', 'recent']:
            tag = parts[3].lower()
            images = sorted((image for image in DATA['images'] if tag in image['tags']),
                            key=lambda image: image['createdTime'], reverse=True)
            self.send(200, {'meta': {'code': 200}, 'data': [self.media(image) for image in images]})
        elif len(parts) == 2 and parts[0] == 'images' and parts[1] in os.listdir(os.path.join(HERE, 'images')):
            with open(os.path.join(HERE, 'images', parts[1]), 'rb') as f:
                self.send(200, f.read(), 'image/png')
        else:
            self.send(404, {'error': {'code': 404, 'message': 'Not found'}})

    def do_PUT(self):
        """The backend's editors set the early-access video: {"videoId": "..."} or {"videoId": null}."""
        if self.path != '/community/earlyAccess':
            self.send(404, {'error': {'code': 404, 'message': 'Not found'}})
            return
        body = json.loads(self.rfile.read(int(self.headers['Content-Length'])))
        DATA['earlyAccessVideoId'] = body.get('videoId')
        self.send(200, {'videoId': DATA['earlyAccessVideoId']})

    def log_message(self, format, *args):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
