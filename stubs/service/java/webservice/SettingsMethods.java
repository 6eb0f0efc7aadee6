// Replacement of the app's web service: the methods of the settings screens (feedback, push client id).
package webservice;

import java.sql.SQLException;
import java.util.Map;

public class SettingsMethods {
    /** Stores a user's feedback text. */
    public static String InsertFeedBack(Map<String, String> p) throws SQLException {
        int n = Db.update("INSERT INTO FeedBack (OnlyID, UserOnlyid, Feedbackinfo) VALUES (?, ?, ?)",
                Db.uuid(), p.getOrDefault("UserOnlyid", ""), p.getOrDefault("Feedbackinfo", ""));
        return Db.status(n, "");
    }

    /** Stores the push client id of a resident. */
    public static String UpdateClientId(Map<String, String> p) throws SQLException {
        int n = Db.update("UPDATE Kehu SET ClientId = ? WHERE OnlyID = ?",
                p.getOrDefault("clientid", ""), p.getOrDefault("useronlyid", ""));
        return Db.status(n, n > 0 ? "" : "无此用户");
    }
}
