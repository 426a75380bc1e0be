// Stand-in for the carpool app's backend, which can't be had here. It serves, over HTTPS on 127.0.0.1
// with the self-signed certificate for localhost kept beside it:
//  - the app's REST endpoints under /api (path templates: src/main/res/values/strings.xml), keeping what
//    the app sends in memory and computing every answer from it (search by distance, newest first, ...);
//  - the chat's Bayeux channel at /faye (the npm package faye);
//  - the outside hosts the app calls: places autocomplete and details (from places.json beside it),
//    geo-IP, the route matcher, the LinkedIn sign-in page and the Graph API's profile pictures.
// Every API answer is HTTP 200 with a JSON body (the pages are HTML, the pictures PNG, the LinkedIn form a redirect); errors are {"error": {"message": ...}} (the app reads bodies only).
// Start: node server.js [port] (PORT env or 8443; 0 picks a free port). Prints "listening on <port>".
'use strict';
const https = require('https');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const querystring = require('querystring');
const faye = require('faye');

const places = require('./places.json');
const SEARCH_RADIUS_KM = 10;

const users = new Map();
const carpools = new Map();
const trips = new Map();        // user id -> latest live position
const views = [];
const pitchIns = new Map();     // carpool id -> [user id]
const companies = new Map();    // domain -> company
const invitations = new Map();  // code -> invitation
const requests = new Map();
const searches = [];
const linkedInCodes = new Map();
const tokens = new Map();       // auth token -> user id
const outbox = new Map();       // device push token -> pushes waiting for that device

const newId = () => crypto.randomBytes(12).toString('hex');

const admin = { _id: newId(), name: 'Carpool support', email: 'support@carpool.local', image: '', contact: '',
  device: { OS: 1, device_id: '', device_name: '' }, profiles: [], blocked: [] };
users.set(admin._id, admin);

// ---------- helpers ----------
function km(lat1, lng1, lat2, lng2) {
  const rad = Math.PI / 180, dLat = (lat2 - lat1) * rad, dLng = (lng2 - lng1) * rad;
  const a = Math.sin(dLat / 2) ** 2 + Math.cos(lat1 * rad) * Math.cos(lat2 * rad) * Math.sin(dLng / 2) ** 2;
  return 12742 * Math.asin(Math.sqrt(a));
}
const num = (v) => parseFloat(v);

// A carpool's line string is [[destLng, destLat], [srcLng, srcLat]].
function ends(ride) {
  const c = ride.loc && ride.loc.coordinates;
  if (!c || c.length < 2) return null;
  return { to: { lat: c[0][1], lng: c[0][0] }, from: { lat: c[1][1], lng: c[1][0] } };
}

function companyOf(user) {
  if (!user || !user.company) return null;
  for (const company of companies.values()) if (company._id === user.company) return company;
  return null;
}

function userJson(id) {
  const user = users.get(id);
  if (!user) return null;
  const out = Object.assign({}, user);
  out.device = user.device || { OS: 1, device_id: '', device_name: '' };
  out.company = companyOf(user) || null;
  return out;
}

function rideJson(ride) {
  const out = Object.assign({}, ride);
  out.user = userJson(ride.user) || undefined;
  out.company = companyOf(ride);  // the carpool keeps its company's id; the app reads the company
  out.views = views.filter((v) => v.carpool === ride._id).length;
  return out;
}

const newestFirst = (a, b) => Date.parse(b.timestamp) - Date.parse(a.timestamp);

function tripJson(trip) {
  return Object.assign({}, trip, { user: userJson(trip.user) });
}

function caller(req) {
  const id = req.headers['userid'];
  if (id && users.has(id)) return id;
  const auth = (req.headers['authorization'] || '').replace(/^Bearer /, '');
  return tokens.get(auth) || null;
}

function upsertUser(body) {
  let user = null;
  for (const u of users.values()) {
    if ((body.fbid && u.fbid === body.fbid) || (body.email && u.email === body.email)) user = u;
  }
  if (!user) {
    user = { _id: newId(), profiles: [], blocked: [] };
    users.set(user._id, user);
  }
  for (const key of ['name', 'image', 'email', 'fbid', 'age', 'sex', 'regid', 'contact', 'device', 'profiles']) {
    if (body[key] !== undefined && body[key] !== '') user[key] = body[key];
  }
  return userJson(user._id);
}

function searchRides(q, keep) {
  const from = { lat: num(q.fromLat), lng: num(q.fromLng) }, to = { lat: num(q.toLat), lng: num(q.toLng) };
  return [...carpools.values()]
    .filter(keep || (() => true))
    .map((ride) => {
      const e = ends(ride);
      return e && { ride, d: km(e.from.lat, e.from.lng, from.lat, from.lng) + km(e.to.lat, e.to.lng, to.lat, to.lng),
        ok: km(e.from.lat, e.from.lng, from.lat, from.lng) <= SEARCH_RADIUS_KM && km(e.to.lat, e.to.lng, to.lat, to.lng) <= SEARCH_RADIUS_KM };
    })
    .filter((r) => r && r.ok)
    .sort((a, b) => a.d - b.d)
    .map((r) => rideJson(r.ride))
    .map((ride, i, all) => Object.assign(ride, { rank: String(1 + all.filter((o) => price(o) < price(ride)).length) }));
}

// A search answer ranks its rides by price, 1 for the cheapest; rides without a price come after those with one.
const price = (ride) => (String(ride.chargePrice || '').trim() === '' || isNaN(Number(ride.chargePrice)) ? Infinity : Number(ride.chargePrice));

function inCompany(companyIdOrDomain) {
  const company = companies.get(companyIdOrDomain) || [...companies.values()].find((c) => c._id === companyIdOrDomain);
  return (userId) => company && users.get(userId) && users.get(userId).company === company._id;
}

function matchesFor(request) {
  const e = ends(request);
  if (!e) return [];
  return searchRides({ fromLat: e.from.lat, fromLng: e.from.lng, toLat: e.to.lat, toLng: e.to.lng },
    (ride) => ride.user !== request.user)
    .filter((ride) => ride.user)
    .map((ride) => ({ id: ride.user._id, name: ride.user.name, contact: ride.user.contact || '' }));
}

function requestJson(request) {
  return Object.assign({}, request, { matches: matchesFor(request) });
}

const error = (message) => ({ error: { message } });

// A push (FCM data message: type, payload as a JSON string, alert) waits in the outbox of the
// recipient's device token (regid, else device.device_id) until the device fetches it.
function push(userId, type, payload, alert) {
  const user = users.get(userId);
  const token = user && (user.regid || (user.device && user.device.device_id));
  if (!token) return;
  if (!outbox.has(token)) outbox.set(token, []);
  outbox.get(token).push({ type, payload: JSON.stringify(payload), alert: alert || '' });
}

// Users with a live position or a carpool end within reach of a point, but the given one.
function usersNear(lat, lng, except) {
  const near = new Set();
  for (const t of trips.values()) {
    const c = t.loc && t.loc.coordinates;
    if (c && km(lat, lng, c[1], c[0]) <= SEARCH_RADIUS_KM) near.add(t.user);
  }
  for (const ride of carpools.values()) {
    const e = ends(ride);
    if (e && ride.user && Math.min(km(lat, lng, e.from.lat, e.from.lng), km(lat, lng, e.to.lat, e.to.lng)) <= SEARCH_RADIUS_KM) near.add(ride.user);
  }
  near.delete(except);
  return [...near];
}

// ---------- routes: [verb, path pattern, handler(params, query, body, req) -> JSON or {html}/{redirect}/{png}] ----------
const routes = [];
const route = (verb, pattern, handler) => routes.push({ verb, re: new RegExp('^' + pattern.replace(/:(\w+)/g, '(?<$1>[^/]+)') + '$'), handler });

// users and sign-in
route('POST', '/api/users', (p, q, body) => upsertUser(body));
route('GET', '/api/users', (p, q) => {
  const user = [...users.values()].find((u) => q.fbid && u.fbid === q.fbid);
  return user ? userJson(user._id) : error('no such user');
});
route('GET', '/api/users/similar', (p, q) => searchersOf(q));
route('GET', '/api/users/similar/weekly', (p, q) => searchersOf(q));
route('GET', '/api/users/:id', (p) => userJson(p.id) || error('no such user'));
route('GET', '/api/users/:id/detail', (p) => userJson(p.id) || error('no such user'));
route('PUT', '/api/users/:id', (p, q, body) => {
  const user = users.get(p.id);
  if (!user) return error('no such user');
  for (const [key, value] of Object.entries(body)) {
    if (key === '_id') continue;
    if (value === null) delete user[key]; else user[key] = value;
  }
  return userJson(p.id);
});
route('POST', '/api/users/:id/unblock', (p, q, body, req) => {
  const me = users.get(caller(req));
  if (me && me.blocked) me.blocked = me.blocked.filter((id) => id !== p.id);
  return userJson(p.id) || error('no such user');
});
route('GET', '/api/users/:id/carpools', (p) => [...carpools.values()].filter((r) => r.user === p.id).sort(newestFirst).map(rideJson));
route('POST', '/api/auth/linkedin', (p, q, body) => {
  const person = linkedInCodes.get(body.code);
  if (!person) return error('invalid LinkedIn code');
  linkedInCodes.delete(body.code);
  return upsertUser({ name: person.name, email: person.email, device: body.device,
    profiles: [{ type: 'linkedin', id: person.id, url: person.url }] });
});
route('GET', '/api/auth/token', (p, q, body, req) => {
  const token = crypto.randomBytes(16).toString('hex');
  tokens.set(token, caller(req));
  return { token };
});
// Logging out: the device is no longer the user's, so nothing is pushed to it for them, and what waited for it goes.
route('DELETE', '/api/chat/logout/:device/:user', (p) => {
  const user = users.get(p.user);
  if (!user) return error('no such user');
  if (user.regid === p.device) delete user.regid;
  if (user.device && user.device.device_id === p.device) user.device = Object.assign({}, user.device, { device_id: '' });
  outbox.delete(p.device);
  return {};
});
route('GET', '/api/push/:token', (p) => { const list = outbox.get(p.token) || []; outbox.delete(p.token); return list; });
route('GET', '/api/admin', () => ({ admin: admin._id }));
let servedVersion = String(process.env.APP_VERSION || 1);
route('GET', '/api/version/:os', () => ({ version: servedVersion }));
route('PUT', '/api/version/:os', (p, q, body) => { servedVersion = String(body.version); return { version: servedVersion }; });
route('GET', '/api/config', () => ({ key: 'stand-in-places-key' }));

// carpools
route('POST', '/api/carpools', (p, q, body, req) => {
  const ride = Object.assign({}, body, { _id: newId(), user: caller(req) || body.user || null });
  const millis = /^\d+$/.test(String(body.timestamp || '')) ? Number(body.timestamp) : Date.now();
  ride.timestamp = new Date(millis).toISOString();
  ride.lastUpdated = millis;
  if (ride.user && users.get(ride.user) && ride.company === undefined) ride.company = users.get(ride.user).company || null;
  carpools.set(ride._id, ride);
  const e = ends(ride);
  if (e) {
    const owners = new Set(searchRides({ fromLat: e.from.lat, fromLng: e.from.lng, toLat: e.to.lat, toLng: e.to.lng },
      (r) => r._id !== ride._id && r.user && r.user !== ride.user).map((r) => r.user._id));
    owners.forEach((owner) => push(owner, 'carpool_recommendation', { carpool_id: ride._id, to_user_id: owner, user_id: ride.user }));
  }
  return rideJson(ride);
});
route('GET', '/api/carpools/nearby', (p, q) => {
  const lat = num(q.lat), lng = num(q.lng), radius = num(q.radius) || 50;
  const anywhere = !lat && !lng;
  return [...carpools.values()].filter((ride) => {
    const e = ends(ride);
    return e && (anywhere || Math.min(km(lat, lng, e.from.lat, e.from.lng), km(lat, lng, e.to.lat, e.to.lng)) <= radius);
  }).sort(newestFirst).map(rideJson);
});
route('GET', '/api/carpools/near', (p, q) => {
  const lat = num(q.lat), lng = num(q.lng);
  return [...carpools.values()].filter((ride) => {
    const e = ends(ride);
    return e && Math.min(km(lat, lng, e.from.lat, e.from.lng), km(lat, lng, e.to.lat, e.to.lng)) <= SEARCH_RADIUS_KM;
  }).sort(newestFirst).map(rideJson);
});
route('GET', '/api/carpools/search', (p, q) => searchRides(q));
route('GET', '/api/carpools/suggest', (p, q) => [...carpools.values()].filter((r) => inCompany(q.company)(r.user)).sort(newestFirst).map(rideJson));
route('GET', '/api/carpools/:id', (p) => (carpools.has(p.id) ? rideJson(carpools.get(p.id)) : error('no such carpool')));
route('PUT', '/api/carpools/:id', (p, q, body) => {
  const ride = carpools.get(p.id);
  if (!ride) return error('no such carpool');
  for (const key of ['carModel', 'chargePrice', 'fuelType', 'returnTime', 'startTime', 'otherText', 'carType',
    'specificDay', 'isRegularCarpool', 'hasCar', 'visibility', 'smoking', 'fromName', 'toName']) {
    if (body[key] !== undefined) ride[key] = body[key];
  }
  const c = body.loc && body.loc.coordinates;
  if (c && c.length === 2 && c[0] && c[1]) ride.loc = body.loc;
  ride.lastUpdated = Date.now();
  return rideJson(ride);
});
route('DELETE', '/api/carpools/:id', (p) => (carpools.delete(p.id) ? { _id: p.id, deleted: true } : error('no such carpool')));
route('GET', '/api/carpools/:id/views', (p) => views.filter((v) => v.carpool === p.id)
  .map((v) => ({ _id: v._id, carpool: v.carpool, timestamp: v.timestamp, user: userJson(v.user) })));
route('GET', '/api/carpools/:id/pitchins', (p) => [{ _id: p.id, users: (pitchIns.get(p.id) || []).map(userJson).filter(Boolean) }]);
route('POST', '/api/views', (p, q, body) => {
  views.push({ _id: newId(), carpool: body.carpool, user: body.user, timestamp: body.timestamp || Math.floor(Date.now() / 1000) });
  return {};
});
route('POST', '/api/pitchins', (p, q, body) => {
  if (!carpools.has(body.carpool)) return error('no such carpool');
  const list = pitchIns.get(body.carpool) || [];
  if (body.user && !list.includes(body.user)) {
    list.push(body.user);
    const ride = carpools.get(body.carpool);
    if (ride.user && ride.user !== body.user && users.has(body.user)) {
      push(ride.user, 'pitch_in', { to_user_id: ride.user, user_id: body.user, data: { user: userJson(body.user), carpool: rideJson(ride) } });
    }
  }
  pitchIns.set(body.carpool, list);
  return { _id: body.carpool, users: list.map(userJson).filter(Boolean) };
});
route('POST', '/api/searches', (p, q, body) => { searches.push(body); return {}; });

// live positions
route('POST', '/api/geoloc', (p, q, body, req) => {
  const userId = body.user || caller(req);
  if (!users.has(userId)) return error('no such user');
  const trip = Object.assign({}, body, { _id: newId(), user: userId, timestamp: body.timestamp || Math.floor(Date.now() / 1000) });
  trips.set(userId, trip);
  return tripJson(trip);
});
route('GET', '/api/geoloc/near', (p, q) => tripsNear(num(q.lat), num(q.lng), num(q.radius)));
route('GET', '/api/geoloc/nearby', (p, q) => {
  const [lat, lng] = String(q.latlng || '').split(',').map(num);
  let ids = [];
  try { ids = JSON.parse(q.users || '[]'); } catch (e) { ids = []; }
  return tripsNear(lat, lng, num(q.radius)).filter((t) => !ids.length || ids.includes(t.user._id));
});
route('GET', '/api/geoloc/:user', (p) => (trips.has(p.user) ? [tripJson(trips.get(p.user))] : []));
route('POST', '/api/geoloc/:user/ridenow', (p, q, body) => {
  const trip = trips.get(p.user);
  const c = trip && trip.loc && trip.loc.coordinates;
  if (!c) return error('no live position');
  const data = Object.assign(tripJson(trip), { timestamp: Date.now(), delay: parseInt(body.delay, 10) || 0 });
  usersNear(c[1], c[0], p.user).forEach((id) => push(id, 'ride_now', { to_user_id: id, user_id: p.user, data }));
  return {};
});

// With no known position (0, 0) every traveller counts as near, as for carpools.
function tripsNear(lat, lng, radius) {
  return [...trips.values()].filter((t) => t.loc && t.loc.coordinates && ((!lat && !lng) ||
      km(lat, lng, t.loc.coordinates[1], t.loc.coordinates[0]) <= (radius || 50)))
    .sort((a, b) => b.timestamp - a.timestamp).map(tripJson);
}

// The users whose stored searches (POST /api/searches, line string as for carpools) run along the route.
function searchersOf(q) {
  const ids = searches.filter((s) => {
    const e = ends(s);
    return e && users.has(s.user) && km(e.from.lat, e.from.lng, num(q.fromLat), num(q.fromLng)) <= SEARCH_RADIUS_KM &&
      km(e.to.lat, e.to.lng, num(q.toLat), num(q.toLng)) <= SEARCH_RADIUS_KM;
  }).map((s) => s.user);
  return [...new Set(ids)].map(userJson);
}

// companies
route('PUT', '/api/companies/register', (p, q, body, req) => {
  const email = String(body.email || '');
  const domain = email.split('@')[1];
  if (!domain || !users.has(body.user)) return error('Please give your company e-mail address');
  if (!companies.has(domain)) {
    companies.set(domain, { _id: newId(), name: domain.split('.')[0].replace(/^./, (c) => c.toUpperCase()), domain, address: '', logo: 'https://' + req.headers.host + '/images/' + domain + '.png',
      loc: { type: 'Point', coordinates: [0, 0] } });
  }
  const invitation = { _id: newId(), email, user: body.user, code: crypto.randomBytes(8).toString('hex'), company: companies.get(domain)._id, status: 'pending' };
  invitations.set(invitation.code, invitation);
  console.log('company e-mail to confirm: ' + email + ' -> /verify?code=' + invitation.code);
  return invitation;
});
route('GET', '/verify', (p, q) => {
  const invitation = invitations.get(q.code);
  if (!invitation) return { html: '<p>This link is not valid.</p>' };
  invitation.status = 'confirmed';
  users.get(invitation.user).company = invitation.company;
  return { html: '<p>Your company e-mail ' + invitation.email + ' is confirmed.</p>' };
});
route('GET', '/api/companies', (p, q) => (companies.has(q.domain) ? [companies.get(q.domain)] : []));
route('GET', '/api/companies/:id/carpools', (p) => [...carpools.values()].filter((r) => inCompany(p.id)(r.user)).sort(newestFirst).map(rideJson));
route('GET', '/api/companies/:id/users', (p) => [...users.keys()].filter(inCompany(p.id)).map(userJson));
route('GET', '/api/companies/:id/carpools/search', (p, q) => searchRides(q, (r) => inCompany(p.id)(r.user)));

// carpool requests (PMR instant)
route('POST', '/api/requests', (p, q, body, req) => {
  const request = Object.assign({ paid: 0 }, body, { _id: newId(), user: body.user || caller(req), timestamp: Date.now() });
  requests.set(request._id, request);
  return requestJson(request);
});
route('GET', '/api/requests/:id', (p) => (requests.has(p.id) ? requestJson(requests.get(p.id)) : error('no such request')));
route('PUT', '/api/requests/:id', (p, q, body) => {
  const request = requests.get(p.id);
  if (!request) return error('no such request');
  if (body.paid !== undefined) request.paid = body.paid;
  return requestJson(request);
});

// outside hosts
route('GET', '/geoip', () => ({ latitude: num(process.env.GEOIP_LAT || places[0].lat), longitude: num(process.env.GEOIP_LNG || places[0].lng) }));
// directions: the route as points along the line from origin to destination, as an encoded polyline
route('GET', '/maps/api/directions/json', (p, q) => {
  const [a, b] = [q.origin, q.destination].map((v) => String(v || '').split(',').map(num));
  if (a.length !== 2 || b.length !== 2 || [...a, ...b].some(isNaN)) return { status: 'INVALID_REQUEST', routes: [] };
  const points = [];
  for (let i = 0; i <= 10; i++) points.push([a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10]);
  return { status: 'OK', routes: [{ overview_polyline: { points: encodePolyline(points) },
    legs: [{ distance: { value: Math.round(1000 * km(a[0], a[1], b[0], b[1])) } }] }] };
});
function encodePolyline(points) {
  let out = '', last = [0, 0];
  for (const point of points) {
    point.map((v) => Math.round(v * 1e5)).forEach((v, i) => {
      let d = v - last[i];
      last[i] = v;
      d = d < 0 ? ~(d << 1) : d << 1;
      while (d >= 0x20) { out += String.fromCharCode((0x20 | (d & 0x1f)) + 63); d >>= 5; }
      out += String.fromCharCode(d + 63);
    });
  }
  return out;
}
route('POST', '/route', (p, q, body) => {
  const a = body.carpool1 || {}, b = body.carpool2 || {};
  const length = (c) => km(c.source.lat, c.source.lng, c.destination.lat, c.destination.lng) || 1;
  const gap = km(a.source.lat, a.source.lng, b.source.lat, b.source.lng) + km(a.destination.lat, a.destination.lng, b.destination.lat, b.destination.lng);
  const share = (c) => Math.max(0, Math.round(100 * (1 - gap / (2 * length(c)))));
  return { percentage_matching_carpool1: share(a), percentage_matching_carpool2: share(b), combined_points: [] };
});
route('GET', '/maps/api/place/autocomplete/json', (p, q) => {
  const input = String(q.input || '').toLowerCase();
  return { status: 'OK', predictions: places.filter((pl) => pl.address.toLowerCase().includes(input)).map((pl) => ({
    description: pl.address, reference: pl.id, place_id: pl.id,
    structured_formatting: { main_text: pl.name, secondary_text: pl.address.substring(pl.name.length + 2) } })) };
});
route('GET', '/maps/api/place/details/json', (p, q) => {
  const pl = places.find((x) => x.id === (q.reference || q.placeid || q.place_id));
  return pl ? { status: 'OK', result: { name: pl.name, formatted_address: pl.address, geometry: { location: { lat: pl.lat, lng: pl.lng } } } }
    : { status: 'NOT_FOUND', error_message: 'no such place' };
});
route('GET', '/linkedin/oauth/v2/authorization', (p, q) => ({ html:
  '<h3>Sign in with LinkedIn</h3><form method="post" action="/linkedin/oauth/v2/authorization">' +
  '<input type="hidden" name="redirect_uri" value="' + escape(q.redirect_uri) + '"><input type="hidden" name="state" value="' + escape(q.state) + '">' +
  'Name <input name="name"> E-mail <input name="email"> <button type="submit">Allow</button></form>' }));
route('POST', '/linkedin/oauth/v2/authorization', (p, q, body) => {
  if (!body.name || !body.email) return { html: '<p>Name and e-mail are needed.</p>' };
  const code = crypto.randomBytes(10).toString('hex');
  linkedInCodes.set(code, { id: newId(), name: body.name, email: body.email, url: 'https://localhost/in/' + encodeURIComponent(body.name) });
  return { redirect: body.redirect_uri + '?code=' + code + '&state=' + encodeURIComponent(body.state || '') };
});
route('GET', '/linkedin/callback', () => ({ html: '<p>Signed in.</p>' }));
route('GET', '/images/:name', () => ({ png: true }));
route('GET', '/:fbid/picture', () => ({ png: true }));  // the Graph API's profile picture of a Facebook id

function escape(text) {
  return String(text || '').replace(/[&<>"]/g, (c) => ({ '&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;' }[c]));
}

// a plain indigo 64x64 PNG for avatars, logos and Facebook pictures (the app's own default avatar is grey)
const PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3PQQkAAAgEsAtqA0sazQi+hcEKLNXzWgQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQELgt9NnFpXFqM9wAAAABJRU5ErkJggg==', 'base64');

// ---------- server ----------
function handle(req, res, raw) {
  const [pathname, search] = req.url.split('?');
  const query = querystring.parse(search || '');
  let body = {};
  if (raw) {
    try { body = JSON.parse(raw); } catch (e) { body = querystring.parse(raw); }
  }
  for (const r of routes) {
    const m = r.verb === req.method && r.re.exec(pathname);
    if (!m) continue;
    const params = {};
    for (const [k, v] of Object.entries(m.groups || {})) params[k] = decodeURIComponent(v);
    let out;
    try { out = r.handler(params, query, body || {}, req); } catch (e) { out = error(e.message); }
    if (out && out.html) { res.writeHead(200, { 'Content-Type': 'text/html' }); return res.end(out.html); }
    if (out && out.redirect) { res.writeHead(302, { Location: out.redirect }); return res.end(); }
    if (out && out.png) { res.writeHead(200, { 'Content-Type': 'image/png' }); return res.end(PNG); }
    res.writeHead(200, { 'Content-Type': 'application/json' });
    return res.end(JSON.stringify(out === undefined ? {} : out));
  }
  res.writeHead(200, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(error('no such endpoint: ' + req.method + ' ' + pathname)));
}

const bayeux = new faye.NodeAdapter({ mount: '/faye', timeout: 45 });
// A chat message published on a user's channel is pushed to that user's device as well.
bayeux.addExtension({ incoming: (message, callback) => {
  const data = message.data, result = data && data.result;
  if (/^\/users\//.test(message.channel) && data.action === 'chatReceived' && result && result.to_user_id) {
    const { from_user_id: from, ...rest } = result;  // a push names the sender user_id
    push(result.to_user_id, 'chat', Object.assign(rest, { user_id: from, timestamp: result.sent_timestamp }));
  }
  callback(message);
} });
const server = https.createServer({ key: fs.readFileSync(path.join(__dirname, 'key.pem')), cert: fs.readFileSync(path.join(__dirname, 'cert.pem')) },
  (req, res) => {
    let raw = '';
    req.on('data', (chunk) => { raw += chunk; });
    req.on('end', () => handle(req, res, raw));
  });
bayeux.attach(server);
const port = process.argv[2] !== undefined ? Number(process.argv[2]) : Number(process.env.PORT || 8443);
server.listen(port, '127.0.0.1', () => console.log('listening on ' + server.address().port));
