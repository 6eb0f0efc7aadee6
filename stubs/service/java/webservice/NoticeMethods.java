// Replacement of the app's web service: the methods of the community notices and the housing
// pages (housing news, flats to let, flats for sale).
package webservice;

import java.sql.SQLException;
import java.util.Map;

public class NoticeMethods {
    private static final String NOTICE = "SELECT Onlyid, state, Title, IssuerTime, Text, Images FROM NoticeInfo";

    /** The community's notices, newest first (the order 上一条/下一条 walk). */
    public static String GetNoticeInfoAll(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Onlyid, Title, state, IssuerTime FROM NoticeInfo WHERE Manger = ? ORDER BY IssuerTime DESC, Onlyid DESC",
                p.getOrDefault("manger", ""));
    }

    public static String GetNoticeInfoDetail(Map<String, String> p) throws SQLException {
        return Db.rows(NOTICE + " WHERE Onlyid = ?", p.getOrDefault("onlyid", ""));
    }

    /** The notice above onlyid in the community's list (the next newer one), or no rows at the top. */
    public static String GetNoticeInfoDetailUp(Map<String, String> p) throws SQLException {
        return neighbour(p, ">", "ASC");
    }

    /** The notice below onlyid in the community's list (the next older one), or no rows at the end. */
    public static String GetNoticeInfoDetailDown(Map<String, String> p) throws SQLException {
        return neighbour(p, "<", "DESC");
    }

    private static String neighbour(Map<String, String> p, String cmp, String order) throws SQLException {
        String id = p.getOrDefault("onlyid", "");
        String time = Db.value("SELECT IssuerTime FROM NoticeInfo WHERE Onlyid = ?", id);
        return Db.rows(NOTICE + " WHERE Manger = ? AND (IssuerTime " + cmp + " ? OR (IssuerTime = ? AND Onlyid " + cmp + " ?))"
                + " ORDER BY IssuerTime " + order + ", Onlyid " + order + " LIMIT 1",
                p.getOrDefault("manger", ""), time, time, id);
    }

    /** The community's housing news, newest first. */
    public static String GetHousingNoticeInfoAll(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Onlyid, Title, IssuerTime FROM HousingNotice WHERE Manger = ? ORDER BY IssuerTime DESC, Onlyid DESC",
                p.getOrDefault("manger", ""));
    }

    public static String GetHousingNoticeInfoDetail(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Title, IssuerTime, Text, Images FROM HousingNotice WHERE Onlyid = ?",
                p.getOrDefault("onlyid", ""));
    }

    /** The community's flats to let, newest first; Images' first entry is the list's picture. */
    public static String GetHousingrentalAll(Map<String, String> p) throws SQLException {
        return listings("HousingRental", p);
    }

    private static String listings(String table, Map<String, String> p) throws SQLException {
        return Db.rows("SELECT h.Onlyid, m.Name AS MangerName, h.Title, h.SumPrice, h.BedRoom, h.LivingRoom, h.Toilet, h.Area, h.Images"
                + " FROM " + table + " h JOIN Manger m ON m.Manger = h.Manger WHERE h.Manger = ? ORDER BY h.LogTime DESC, h.Onlyid DESC",
                p.getOrDefault("manger", ""));
    }

    /** One flat to let, with its community (manger_*). */
    public static String GetHousingrentalDetail(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT h.Onlyid, h.Images, m.Name AS MangerName, h.Title, h.SumPrice, h.FloorFact, h.FloorAll, h.HouseType,"
                + " h.Orientations, h.BedRoom, h.LivingRoom, h.Toilet, h.Decorate, h.Area, h.BuildYear, h.Labels, h.AgentMobile,"
                + " m.Name AS manger_name, m.Address AS manger_address, m.Description AS manger_des, m.DescriptionImages AS manger_images"
                + " FROM HousingRental h JOIN Manger m ON m.Manger = h.Manger WHERE h.Onlyid = ?", p.getOrDefault("onlyid", ""));
    }

    /** The community's flats for sale, newest first. */
    public static String GetHousingSellAll(Map<String, String> p) throws SQLException {
        return listings("HousingSell", p);
    }

    /** One flat for sale; UnitPrice (元/平米) = SumPrice (万) * 10000 / Area. */
    public static String GetHousingSellDetail(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT h.Onlyid, h.Images, m.Name AS MangerName, h.Title, h.SumPrice, h.FloorFact, h.FloorAll,"
                + " h.Orientations, h.BedRoom, h.LivingRoom, h.Toilet, h.Decorate, h.Area, h.BuildYear, h.Labels, h.AgentMobile, h.LogTime,"
                + " CAST(h.SumPrice * 10000 / NULLIF(h.Area, 0) AS INT) AS UnitPrice,"
                + " m.Name AS manger_name, m.Address AS manger_address, m.Description AS manger_des, m.DescriptionImages AS manger_images"
                + " FROM HousingSell h JOIN Manger m ON m.Manger = h.Manger WHERE h.Onlyid = ?", p.getOrDefault("onlyid", ""));
    }
}
