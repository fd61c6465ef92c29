/*
 * Loads two message lists, activity and system, and copies each entry into its own Activity or
 * System object with id, read_status, title, message_type and create_time. Both arrays are read
 * only when code is 200; otherwise parser returns null. The two loops run independently, and each
 * list keeps the order of the server's array.
 */
package com.lc.qdsocialization.conn;

import com.lc.qdsocialization.BaseApplication;
import com.fenrilio.helper.http.AsyCallBack;
import com.fenrilio.helper.http.note.HttpInlet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@HttpInlet("Message/messages")
public class PostMessages extends BaseAsyPost {
    public String user_id = BaseApplication.basePreferences.readUid();

    public PostMessages(AsyCallBack back) {
        super(back);
    }

    @Override
    protected Object parser(JSONObject t) throws Exception {
        Info info = null;
        if (t.optInt("code") == 200) {
            info = new Info();
            JSONArray activity = t.optJSONArray("activity");
            for (int i = 0; i < activity.length(); i++) {
                JSONObject activitys = activity.optJSONObject(i);
                Activity temp = new Activity();
                temp.id = activitys.optInt("id");
                // optInt yields 0 when read_status is absent or not numeric, so a missing flag
                // reads the same as a stored 0.
                temp.read_status = activitys.optInt("read_status");
                temp.title = activitys.optString("title");
                temp.message_type = activitys.optString("message_type");
                temp.create_time = activitys.optString("create_time");
                info.activities.add(temp);
            }

            JSONArray system = t.optJSONArray("system");
            for (int i = 0; i < system.length(); i++) {
                JSONObject systems = system.optJSONObject(i);
                // System here is the nested class below, not java.lang.System, because the inner
                // class name shadows it inside PostMessages; any use of java.lang.System in this
                // file would need the full name.
                System temp = new System();
                temp.id = systems.optInt("id");
                temp.read_status = systems.optInt("read_status");
                temp.title = systems.optString("title");
                temp.message_type = systems.optString("message_type");
                temp.create_time = systems.optString("create_time");
                info.systems.add(temp);
            }
        }
        return info;
    }

    public class Info{
        public List<Activity> activities = new ArrayList<>();
        public List<System> systems = new ArrayList<>();
    }

    public class Activity{
        public int id;
        public int read_status;
        public String title;
        public String message_type;
        public String create_time;

    }

    public class System{
        public int id;
        public int read_status;
        public String title;
        public String message_type;
        public String create_time;

    }
}
