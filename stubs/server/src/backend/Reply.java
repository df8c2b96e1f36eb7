package backend;

import java.util.Map;

/**
 * Backend stand-in: one HTTP reply, usually the envelope {"success","message","data"} that the
 * app's BaseResponse reads.
 */
public class Reply {

    /** Thrown by a handler to answer success:false with this message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    static final String JSON = "application/json; charset=utf-8";

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** success:true with a message and data (an object, list, map, string or null). */
    public static Reply ok(String message, Object data) {
        return envelope(200, true, message, data);
    }

    /** success:false with a message. */
    public static Reply fail(String message) {
        return envelope(200, false, message, null);
    }

    /** A VIP-only refusal: success:false with code 403, which the client shows as VipTipsDialog. */
    public static Reply vipOnly(String message) {
        Map<String, Object> map = BackendServer.map("success", false, "code", 403, "message", message);
        return new Reply(200, JSON, BackendServer.utf8(BackendServer.GSON.toJson(map)));
    }

    /** A body as is, e.g. an image or a bare JSON string. */
    public static Reply raw(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    static Reply envelope(int status, boolean success, String message, Object data) {
        Map<String, Object> map = BackendServer.map("success", success, "message", message, "data", data);
        return new Reply(status, JSON, BackendServer.utf8(BackendServer.GSON.toJson(map)));
    }
}
