// Stand-in of the app's REST server for local runs and tests, written from the app's calls
// (vulture.business.rest.RestApiAccessor and the URLs in vulture.api.types.Uris).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import static stub.server.Http.bad;
import static stub.server.StubServer.V3;

/** Friends: search, requests, acceptance, removal and invitations of people without an account. */
final class FriendApi {
    private final StubServer server;
    private final Store store;

    FriendApi(StubServer server) {
        this.server = server;
        this.store = server.store();
    }

    void register(Router r) {
        r.add("GET", V3 + "users/query", this::query);
        r.add("GET", V3 + "users/{uid}/buddyList", this::buddyList);
        r.add("GET", V3 + "users/{uid}/friendreq", req -> {
            req.requireSelf("uid");
            return Http.Resp.json(requestsTo(req.user));
        });
        r.add("POST", V3 + "friendreq/{uid}/contacts/{id}", this::addFriend);
        r.add("POST", V3 + "friend/{uid}/contacts/{id}", this::accept);
        r.add("DELETE", V3 + "friend/{uid}/contacts/{id}", this::remove);
        r.add("POST", V3 + "friendInvite/{uid}", this::invite);
        r.add("GET", V3 + "friendInvite/{uid}", this::invitations);
    }

    /** GET users/query?phone= : the UserProfile, or 400/2070. */
    private Http.Resp query(Http.Req req) {
        String phone = req.q("phone");
        Store.User u = phone == null || phone.isEmpty() ? null : store.userByPhone(phone);
        if (u == null) {
            throw bad(Http.E_USER_NOT_FOUND, "no user with this phone");
        }
        return Http.Resp.json(server.views().profile(u));
    }

    /** GET users/{uid}/buddyList?state=friend (List of UserProfile) or state=requested (List of FriendReqData). */
    private Http.Resp buddyList(Http.Req req) {
        req.requireSelf("uid");
        if ("requested".equals(req.q("state"))) {
            return Http.Resp.json(requestsTo(req.user));
        }
        JsonArray a = new JsonArray();
        for (long f : req.user.friends) {
            Store.User u = store.user(f);
            if (u != null) {
                a.add(server.views().profile(u));
            }
        }
        return Http.Resp.json(a);
    }

    private JsonArray requestsTo(Store.User me) {
        JsonArray a = new JsonArray();
        for (Store.FriendRequest r : store.friendRequests) {
            Store.User from = store.user(r.from);
            if (r.to == me.id && from != null) {
                a.add(server.views().friendReqData(from, r.message, r.nemos, r.time));
            }
        }
        return a;
    }

    /** Only the caller's own bound nemos may be offered. */
    private long[] ownNemos(Store.User me, long[] ids) {
        return java.util.Arrays.stream(ids).filter(id -> {
            Store.Device d = store.device(id);
            return d != null && d.adminId == me.id;
        }).toArray();
    }

    /** POST friendreq/{uid}/contacts/{id}, body {message, nemos:[ids], authorityRules:{nemoId:[rules]}}. */
    private Http.Resp addFriend(Http.Req req) {
        req.requireSelf("uid");
        Store.User me = req.user;
        Store.User target = store.user(req.varLong("id"));
        if (target == null || target.id == me.id) {
            throw bad(Http.E_INVALID_USER, "invalid user id");
        }
        if (me.friends.contains(target.id)) {
            throw bad(Http.E_ALREADY_FRIENDS, "already friends");
        }
        JsonObject b = req.obj();
        Store.FriendRequest r = store.friendRequest(me.id, target.id);
        if (r == null) {
            r = new Store.FriendRequest();
            r.from = me.id;
            r.to = target.id;
            store.friendRequests.add(r);
        }
        r.message = AccountApi.str(b, "message");
        r.nemos = ownNemos(me, CircleApi.longs(b.get("nemos")));
        r.rules = CircleApi.parsePrivacy(b.get("authorityRules"));
        r.time = store.now();

        JsonObject c = requesterContent(me, target, r.nemos, r.time);
        c.addProperty("message", r.message == null ? "" : r.message);
        server.notifyUser(target.id, "FRIEND_REQ", c);
        return Http.Resp.ok();
    }

    /** NotificationContent fields for friend events. */
    private JsonObject requesterContent(Store.User requester, Store.User requestee, long[] nemos, long time) {
        JsonObject c = new JsonObject();
        c.addProperty("requester", String.valueOf(requester.id));
        c.addProperty("requesterid", requester.id);
        c.addProperty("requestername", requester.displayName);
        c.addProperty("requesterpicture", server.views().pictureUrl(requester));
        c.addProperty("requesterphone", requester.phone);
        c.addProperty("requestTimestamp", time);
        JsonObject ee = new JsonObject();
        ee.addProperty("id", requestee.id);
        ee.addProperty("name", requestee.displayName);
        ee.addProperty("avatar", server.views().pictureUrl(requestee));
        c.add("requestee", ee);
        c.add("sourcenemos", server.views().reqNemos(nemos));
        return c;
    }

    /**
     * POST friend/{uid}/contacts/{id}?accept=yes, body {nemos:[ids the caller shares]}: accepts a
     * friend request from {id}. With methodBy=invitation it accepts {id}'s invitation instead.
     */
    private Http.Resp accept(Http.Req req) {
        req.requireSelf("uid");
        Store.User me = req.user;
        Store.User other = store.user(req.varLong("id"));
        if (other == null || other.id == me.id) {
            throw bad(Http.E_INVALID_USER, "invalid user id");
        }
        long[] theirNemos;
        Map<Long, Map<String, Boolean>> theirRules;
        if ("invitation".equals(req.q("methodBy"))) {
            Store.Invite inv = null;
            for (Store.Invite i : store.invites) {
                if (i.from == other.id && Store.samePhone(i.phone, me.phone)) {
                    inv = i;
                }
            }
            if (inv == null) {
                throw bad(Http.E_NO_FRIEND_REQUEST, "no invitation from this user");
            }
            store.invites.remove(inv);
            theirNemos = inv.nemos;
            theirRules = inv.rules;
        } else {
            Store.FriendRequest r = store.friendRequest(other.id, me.id);
            if (r == null) {
                throw bad(Http.E_NO_FRIEND_REQUEST, "no valid friend request");
            }
            store.friendRequests.remove(r);
            theirNemos = r.nemos;
            theirRules = r.rules;
        }
        Store.FriendRequest mine = store.friendRequest(me.id, other.id);
        if (mine != null) {
            store.friendRequests.remove(mine);
        }
        me.friends.add(other.id);
        other.friends.add(me.id);
        long[] myNemos = ownNemos(me, CircleApi.longs(req.obj().get("nemos")));
        for (long n : theirNemos) {
            CircleApi.join(server, store.device(n), other, me, theirRules.get(n));
        }
        for (long n : myNemos) {
            CircleApi.join(server, store.device(n), me, other, null);
        }
        long t = store.now();
        JsonObject c = requesterContent(other, me, theirNemos, t);
        c.addProperty("friend", String.valueOf(me.id));
        server.notifyUser(other.id, "FRIEND_REQ_FINISHED", c);
        server.notifyUser(me.id, "FRIEND_REQ_FINISHED", c.deepCopy());
        StubServer.log("users " + me.id + " and " + other.id + " are friends");
        return Http.Resp.ok();
    }

    /** DELETE friend/{uid}/contacts/{id}. */
    private Http.Resp remove(Http.Req req) {
        req.requireSelf("uid");
        Store.User me = req.user;
        long otherId = req.varLong("id");
        if (!me.friends.contains(otherId)) {
            throw bad(Http.E_INVALID_USER, "not a friend");
        }
        me.friends.remove(otherId);
        Store.User other = store.user(otherId);
        if (other != null) {
            other.friends.remove(me.id);
        }
        for (Store.Device d : store.devices.values()) {
            if (d.adminId == me.id) {
                CircleApi.leave(server, d, otherId);
            } else if (d.adminId == otherId) {
                CircleApi.leave(server, d, me.id);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("friendid", String.valueOf(me.id));
        server.notifyUser(otherId, "FRIEND_REMOVED", c);
        return Http.Resp.ok();
    }

    /** POST friendInvite/{uid}, body {identifier: phone, nemos, authorityRules}. */
    private Http.Resp invite(Http.Req req) {
        req.requireSelf("uid");
        JsonObject b = req.obj();
        String phone = AccountApi.str(b, "identifier");
        if (phone == null || phone.replaceAll("[^0-9]", "").length() < 4) {
            throw bad(Http.E_PHONE_FORMAT, "invalid phone");
        }
        if (store.userByPhone(phone) != null) {
            throw bad(Http.E_INVITE_REGISTERED, "this phone already has an account");
        }
        Store.Invite inv = null;
        for (Store.Invite i : store.invites) {
            if (i.from == req.user.id && Store.samePhone(i.phone, phone)) {
                inv = i;
            }
        }
        if (inv == null) {
            inv = new Store.Invite();
            inv.from = req.user.id;
            inv.phone = phone;
            store.invites.add(inv);
        }
        inv.nemos = ownNemos(req.user, CircleApi.longs(b.get("nemos")));
        inv.rules = CircleApi.parsePrivacy(b.get("authorityRules"));
        inv.time = store.now();
        StubServer.log("user " + req.user.id + " invited " + phone + " (not sent anywhere)");
        return Http.Resp.ok();
    }

    /** GET friendInvite/{uid}?state=requested: invitations to the caller's phone, as FriendReqData. */
    private Http.Resp invitations(Http.Req req) {
        req.requireSelf("uid");
        JsonArray a = new JsonArray();
        for (Store.Invite i : store.invites) {
            Store.User from = store.user(i.from);
            if (from != null && Store.samePhone(i.phone, req.user.phone) && !req.user.friends.contains(from.id)) {
                a.add(server.views().friendReqData(from, "", i.nemos, i.time));
            }
        }
        return Http.Resp.json(a);
    }
}
