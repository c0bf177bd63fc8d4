/*
 * Part of the stand-in for the SDK's servers (see StandInServer): the push backend that the push
 * plug-in talks to (/push/..., GET with query fields, answers {"code": 0 | 1, ...}) and the push
 * service's message connection (/getui/...), all in memory.
 *
 * /push/conf: push is on for a game id above 0 and a package; the answer holds the push key of that
 * game and package. /push/reg registers a device token (the push client id) for a game; bind_account
 * and set_tag change a registered token; recv_upload keeps a receipt of a delivered message.
 * GET /push/registration?token= shows a registration and its receipts.
 *
 * POST /getui/push (form fields: one of cid, alias, tag; type "notification" or "transmit"; title,
 * content, payload) queues a message, as the push console would; GET /getui/poll (cid, alias, tags,
 * as the push service's connection asks) hands each polling client the queued messages addressed to
 * its client id, its alias or one of its tags, once.
 */
package standin.server;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static standin.server.StandInServer.map;

final class Push {
    private static final class Registration {
        String gameId;
        String channelId;
        String pkg;
        String openid;
        final Set<String> tags = new LinkedHashSet<>();
        final List<Map<String, Object>> receipts = new ArrayList<>();
    }

    private static final class Message {
        final String msgId = UUID.randomUUID().toString().replace("-", "");
        String targetKind;
        String target;
        Map<String, Object> body;
        final Set<String> deliveredTo = new HashSet<>();
    }

    /** Push key by game id and package. */
    private final Map<String, String> keys = new HashMap<>();
    /** Registrations by device token. */
    private final Map<String, Registration> registrations = new HashMap<>();
    private final List<Message> queue = new ArrayList<>();

    synchronized Reply route(String method, String path, Request request, Reply notFound) {
        if ("POST".equals(method) && "/getui/push".equals(path)) return queue(request);
        if (!"GET".equals(method)) return notFound;
        switch (path) {
            case "/push/conf":
                return conf(request);
            case "/push/reg":
                return reg(request);
            case "/push/bind_account":
                return bindAccount(request);
            case "/push/set_tag":
                return setTag(request);
            case "/push/recv_upload":
                return receipt(request);
            case "/push/registration":
                return registration(request);
            case "/getui/poll":
                return poll(request);
            default:
                return notFound;
        }
    }

    private static Reply refuse(String msg) {
        return Reply.ok(map("code", 1, "msg", msg));
    }

    private Reply conf(Request request) {
        String game = request.field("game_id");
        String pkg = request.field("package");
        if (game == null || !game.matches("[1-9][0-9]*")) return refuse("unknown game " + game);
        if (pkg == null) return refuse("package missing");
        String key = keys.get(game + "/" + pkg);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            keys.put(game + "/" + pkg, key);
        }
        return Reply.ok(map("code", 0, "pushKey", key));
    }

    private Reply reg(Request request) {
        String token = request.field("devicetoken");
        String game = request.field("game_id");
        if (token == null || game == null || !keys.containsKey(game + "/" + request.field("package"))) {
            return refuse("push is not on for this game and package");
        }
        Registration registration = registrations.get(token);
        if (registration == null) {
            registration = new Registration();
            registrations.put(token, registration);
        }
        registration.gameId = game;
        registration.channelId = request.field("channel_id");
        registration.pkg = request.field("package");
        return Reply.ok(map("code", 0));
    }

    /** The registration of the request's token for its game, or null. */
    private Registration registered(Request request) {
        Registration registration = registrations.get(request.field("token"));
        return registration != null && registration.gameId.equals(request.field("game_id")) ? registration : null;
    }

    private Reply bindAccount(Request request) {
        Registration registration = registered(request);
        if (registration == null) return refuse("unknown token");
        if (request.field("openid") == null) return refuse("openid missing");
        registration.openid = request.field("openid");
        return Reply.ok(map("code", 0));
    }

    private Reply setTag(Request request) {
        Registration registration = registered(request);
        if (registration == null) return refuse("unknown token");
        if (request.field("tag") == null) return refuse("tag missing");
        registration.tags.add(request.field("tag"));
        return Reply.ok(map("code", 0));
    }

    private Reply receipt(Request request) {
        Registration registration = registered(request);
        if (registration == null) return refuse("unknown token");
        if (request.field("push_id") == null) return refuse("push_id missing");
        registration.receipts.add(map("push_id", request.field("push_id"), "recv_type", request.field("recv_type")));
        return Reply.ok(map("code", 0));
    }

    private Reply registration(Request request) {
        Registration registration = registrations.get(request.field("token"));
        if (registration == null) return Reply.error(404, "No such registration");
        return Reply.ok(map("game_id", registration.gameId, "channel_id", registration.channelId,
                "package", registration.pkg, "openid", registration.openid,
                "tags", new ArrayList<>(registration.tags), "receipts", registration.receipts));
    }

    private Reply queue(Request request) {
        Message message = new Message();
        for (String kind : new String[]{"cid", "alias", "tag"}) {
            if (request.field(kind) != null) {
                message.targetKind = kind;
                message.target = request.field(kind);
            }
        }
        String type = request.field("type");
        if (message.target == null) return Reply.error(400, "No cid, alias or tag");
        if (!"notification".equals(type) && !"transmit".equals(type)) return Reply.error(400, "Bad type");
        message.body = map("msgId", message.msgId, "taskId", "task-" + message.msgId, "type", type);
        for (String field : new String[]{"title", "content", "payload"}) {
            if (request.field(field) != null) message.body.put(field, request.field(field));
        }
        queue.add(message);
        return Reply.ok(map("msgId", message.msgId));
    }

    private Reply poll(Request request) {
        String cid = request.field("cid");
        if (cid == null) return Reply.error(400, "No cid");
        String alias = request.field("alias");
        List<String> tags = request.field("tags") == null ? new ArrayList<String>()
                : Arrays.asList(request.field("tags").split(","));
        List<Map<String, Object>> messages = new ArrayList<>();
        for (Message message : queue) {
            boolean addressed = "cid".equals(message.targetKind) ? message.target.equals(cid)
                    : "alias".equals(message.targetKind) ? message.target.equals(alias)
                    : tags.contains(message.target);
            if (addressed && message.deliveredTo.add(cid)) messages.add(message.body);
        }
        return Reply.ok(map("messages", messages));
    }
}
