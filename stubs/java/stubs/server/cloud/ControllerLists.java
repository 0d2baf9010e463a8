/*
 * Part of the stand-in cloud-game server (not the app's code): the controller lists of the games it knows,
 * served at the control_info_url of its area reply (GET /v1/controller/{gid}). A list is the controller
 * module's JSON: the game id, its default layout mode, mouse mode and switch, and its layouts, each a list of
 * keys (id, view type and commands, label, place on the 667x375 layout). The screen is a relative mouse
 * (mode 1) for the games here.
 */
package stubs.server.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public final class ControllerLists {
    /** Per game: its keys, each {id, view type, command or -1, left, top, size} with its label. */
    private static final Map<Integer, Object[][]> PADS = Map.of(1001, new Object[][]{
            {1, 101, -1, 40, 215, 120, ""},
            {3, 100, 4096, 580, 150, 44, "A"},
            {4, 100, 8192, 620, 100, 44, "B"},
    });

    private ControllerLists() {
    }

    /** The list of that game; null for a game it does not know. */
    public static String of(int gid) {
        Object[][] keys = PADS.get(gid);
        if (keys == null) return null;
        try {
            JSONArray list = new JSONArray();
            for (Object[] key : keys) {
                int cmd = (Integer) key[2];
                JSONObject data = new JSONObject().put("viewType", key[1]).put("name", key[6]).put("desc", key[6])
                        .put("cmd", cmd < 0 ? new JSONArray() : new JSONArray().put(cmd))
                        .put("bgN", "button_bg").put("bgH", "button_hl_bg");
                JSONObject layout = new JSONObject().put("left", key[3]).put("top", key[4])
                        .put("width", key[5]).put("height", key[5]);
                list.put(new JSONObject().put("id", key[0]).put("keyData", data).put("keyLayout", layout));
            }
            JSONObject layout = new JSONObject().put("mode", 1).put("name", "game " + gid).put("keys", list);
            return new JSONObject().put("gid", gid).put("default_mode", 1).put("default_mouse_enable", 1)
                    .put("default_mouse_mode", 1).put("controller_list", new JSONArray().put(layout)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
