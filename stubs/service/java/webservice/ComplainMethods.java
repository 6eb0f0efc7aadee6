// Replacement of the app's web service: the methods of the complaint and praise screens.
package webservice;

import java.sql.SQLException;
import java.util.Map;

public class ComplainMethods {
    /** The last number given today (yyyyMMdd + 4 digits), or today's 0000; the app adds 1. */
    public static String GetCompNumApp(Map<String, String> p) throws SQLException {
        return RepairMethods.lastNumber("Complaint_Info");
    }

    /** Stores a complaint or praise (Type) as 用户提交, unread and not reviewed, with its first progress step. */
    public static String InsertCompInfo(Map<String, String> p) throws SQLException {
        String id = p.getOrDefault("onlyid", "");
        Db.update("INSERT INTO Complaint_Info (Onlyid, Number, Community, Description, Address, Name, Phone, Sponsor,"
                + " SponsorTime, Processe, ProcesseTime, Source, Type, Images) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                id, p.get("number"), p.get("Community"), p.get("Description"), p.get("Address"), p.get("Name"),
                p.get("Phone"), p.get("Sponsor"), p.get("SponsorTime"), p.get("Processe"), p.get("ProcesseTime"),
                p.get("Source"), p.get("Type"), p.getOrDefault("Images", ""));
        Db.update("INSERT INTO Complaint_Process (InfoOnlyid, Processe, ProcesseTime, Remark) VALUES (?, ?, ?, '')",
                id, p.get("Processe"), p.get("ProcesseTime"));
        return Db.status(1, "");
    }

    /** The resident's complaints and praises (Type 投诉/表扬), newest first. */
    public static String GetCompInfoClient(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Onlyid, Number, Processe, ProcesseTime, IsRead, Description, Type FROM Complaint_Info"
                + " WHERE Sponsor = ? ORDER BY SponsorTime DESC, Number DESC", p.getOrDefault("Sponsor", ""));
    }

    /** One complaint or praise with its review (comment, score) if it has one. */
    public static String GetCompInfoDetail(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT c.Processe, c.IsAppraise, COALESCE(v.comment, '') AS comment, COALESCE(v.score, 0) AS score,"
                + " c.Onlyid, c.Number, c.Description, c.SponsorTime, c.Images FROM Complaint_Info c"
                + " LEFT JOIN Review v ON v.ReviewOnlyID = c.Onlyid AND v.reviewType = '4' WHERE c.Onlyid = ?",
                p.getOrDefault("onlyid", ""));
    }

    /** The progress steps of a complaint, newest first. */
    public static String GetCompInfoProcess(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Processe, ProcesseTime, Remark FROM Complaint_Process WHERE InfoOnlyid = ? ORDER BY Seq DESC",
                p.getOrDefault("InfoOnlyid", ""));
    }

    /** Reviews a closed (已办结/已回访), not yet reviewed complaint: stores the review and moves it to Processe. */
    public static String PostComplainReview(Map<String, String> p) throws SQLException {
        return RepairMethods.review("Complaint_Info", "Complaint_Process", "已办结", p);
    }
}
