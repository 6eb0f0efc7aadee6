// Replacement of the app's web service: the methods of the repair screens, with the resident's
// details and default room that the repair and complaint forms prefill, and the read mark of both.
package webservice;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class RepairMethods {
    /** The resident's name and phone. */
    public static String GetUserInfo(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Name AS name, Cellphone AS cellphone FROM Kehu WHERE OnlyID = ?",
                p.getOrDefault("UserOnlyid", ""));
    }

    /** The resident's default room and its community. */
    public static String GetDefaultCustomer(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT h.OnlyID AS onlyid, h.Manger AS manger, h.Address AS address FROM Kehu_Wuye w JOIN House h ON h.OnlyID = w.HouseID"
                + " WHERE w.KehuID = ? AND w.IsDefault = 1", p.getOrDefault("UserOnlyid", ""));
    }

    /** The last number given today (yyyyMMdd + 4 digits), or today's 0000; the app adds 1. */
    public static String GetRepairNumApp(Map<String, String> p) throws SQLException {
        return lastNumber("Repair_Info");
    }

    static String lastNumber(String table) throws SQLException {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        return Db.rows("SELECT COALESCE(MAX(Number), ?) AS number FROM " + table + " WHERE Number LIKE ?",
                today + "0000", today + "%");
    }

    /** Stores a request as 用户提交, unread and not reviewed, with its first progress step. */
    public static String InsertRepairInfo(Map<String, String> p) throws SQLException {
        String id = p.getOrDefault("onlyid", "");
        Db.update("INSERT INTO Repair_Info (Onlyid, Number, Community, Description, Address, Name, Phone, ExBookTime, ExNoon,"
                + " BookTime, Noon, Sponsor, SponsorTime, Processe, ProcesseTime, Source, Remark, Images)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, p.get("number"), p.get("Community"), p.get("Description"), p.get("Address"), p.get("Name"),
                p.get("Phone"), p.get("ExBookTime"), p.get("ExNoon"), p.get("BookTime"), p.get("Noon"), p.get("Sponsor"),
                p.get("SponsorTime"), p.get("Processe"), p.get("ProcesseTime"), p.get("Source"), p.get("Remark"),
                p.getOrDefault("Images", ""));
        Db.update("INSERT INTO Repair_Process (InfoOnlyid, Processe, ProcesseTime, Remark) VALUES (?, ?, ?, ?)",
                id, p.get("Processe"), p.get("ProcesseTime"), p.getOrDefault("Remark", ""));
        return Db.status(1, "");
    }

    /** The resident's requests, newest first. */
    public static String GetRepairInfoClient(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Onlyid, Number, Processe, ProcesseTime, IsRead, Description FROM Repair_Info"
                + " WHERE Sponsor = ? ORDER BY SponsorTime DESC, Number DESC", p.getOrDefault("Sponsor", ""));
    }

    /** One request with its review (comment, score) if it has one. */
    public static String GetRepairInfoDetail(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT r.Processe, r.IsAppraise, COALESCE(v.comment, '') AS comment, COALESCE(v.score, 0) AS score,"
                + " r.Onlyid, r.Number, r.Description, r.BookTime, r.Noon, r.Images FROM Repair_Info r"
                + " LEFT JOIN Review v ON v.ReviewOnlyID = r.Onlyid AND v.reviewType = '3' WHERE r.Onlyid = ?",
                p.getOrDefault("onlyid", ""));
    }

    /** The progress steps of a request, newest first. */
    public static String GetRepairInfoProcess(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Processe, ProcesseTime, Remark FROM Repair_Process WHERE InfoOnlyid = ? ORDER BY Seq DESC",
                p.getOrDefault("InfoOnlyid", ""));
    }

    /** Reviews a finished (已完工/已回访), not yet reviewed request: stores the review and moves it to Processe. */
    public static String PostRepairReview(Map<String, String> p) throws SQLException {
        return review("Repair_Info", "Repair_Process", "已完工", p);
    }

    static String review(String table, String process, String done, Map<String, String> p) throws SQLException {
        String id = p.getOrDefault("reviewOnlyid", "");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int n = Db.update("UPDATE " + table + " SET IsAppraise = '1', Processe = ?, ProcesseTime = ?"
                + " WHERE Onlyid = ? AND IsAppraise = '0' AND Processe IN (?, '已回访')", p.get("Processe"), time, id, done);
        if (n == 0) return Db.status(0, "不能评论");
        Db.update("INSERT INTO Review (OnlyID, ReviewOnlyID, UserOnlyID, ReviewType, Comment, Score, CommentTime)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", p.get("onlyid"), id, p.get("userOnlyid"), p.get("reviewType"),
                p.get("comment"), Double.parseDouble(p.getOrDefault("score", "0")), time);
        Db.update("INSERT INTO " + process + " (InfoOnlyid, Processe, ProcesseTime, Remark) VALUES (?, ?, ?, '')",
                id, p.get("Processe"), time);
        return Db.status(1, "");
    }

    /** Marks a repair (Repair_Info) or complaint (Complaint_Info) read. */
    public static String UpdateIsRead(Map<String, String> p) throws SQLException {
        String table = p.getOrDefault("TableName", "");
        if (!table.equals("Repair_Info") && !table.equals("Complaint_Info")) return Db.status(-1, "无此表");
        int n = Db.update("UPDATE " + table + " SET IsRead = '1' WHERE Onlyid = ?", p.getOrDefault("Onlyid", ""));
        return Db.status(n, "");
    }
}
