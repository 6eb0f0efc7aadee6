// Replacement of the app's web service: the methods of parcels, nearby merchants, their reviews,
// takeaway menus and dial logs.
package webservice;

import java.sql.SQLException;
import java.util.Map;

public class MerchantMethods {
    /** The reviewer's shown name: nickname, else name, else phone. */
    private static final String NICKNAME = "COALESCE(NULLIF(k.Nickname, ''), NULLIF(k.Name, ''), k.Cellphone) AS nickname";
    /** A merchant's average review score, one decimal ("" without reviews). */
    private static final String SCOREAVG = "(SELECT CAST(ROUND(AVG(r.Score), 1) AS DECIMAL(3,1)) FROM Review r"
            + " WHERE r.ReviewType = '2' AND r.ReviewOnlyID = m.OnlyID) AS scoreavg";

    /** The phone number of a user, which parcels are listed by. */
    public static String GetPhoneNoFromOnlyid(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Cellphone AS cellphone FROM Kehu WHERE OnlyID = ?", p.getOrDefault("onlyId", ""));
    }

    /** Parcels for this phone not yet collected, newest first. */
    public static String GetExpress(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT ExpressCompanyName, ExpressNum, FORMATDATETIME(ArriveTime, 'yyyy-MM-dd HH:mm') AS ArriveTime"
                + " FROM Express WHERE PhoneNum = ? AND GetTime IS NULL ORDER BY Express.ArriveTime DESC", p.getOrDefault("PhoneNum", ""));
    }

    /** Parcels for this phone already collected, last collected first. */
    public static String GetExpressLog(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT ExpressCompanyName, ExpressNum, FORMATDATETIME(GetTime, 'yyyy-MM-dd HH:mm') AS GetTime"
                + " FROM Express WHERE PhoneNum = ? AND GetTime IS NOT NULL ORDER BY Express.GetTime DESC", p.getOrDefault("PhoneNum", ""));
    }

    /** The categories of a kind (01 nearby, 02 life services, 03 takeaway) in tab order. */
    public static String GetMerchantsTypes(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT OnlyID AS onlyId, CateName AS cateName, Url AS url, TelNo AS telNo FROM MerchantsType"
                + " WHERE TypeId = ? ORDER BY Sort", p.getOrDefault("TypeId", ""));
    }

    /** The community's merchants of one category, nearest to the community first (distance in km). */
    public static String GetMerchantsforTypeid(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT m.OnlyID AS onlyId, m.Name AS name, m.Address AS address, m.ShowAddress AS showAddress,"
                + " m.City AS city, m.TelNo AS telNo, m.DailCount AS dailCount, m.Thumbnail AS thumbnail, m.OrderBy AS orderby,"
                + " ROUND(6371 * ACOS(LEAST(1, COS(RADIANS(g.Lat)) * COS(RADIANS(m.Lat)) * COS(RADIANS(m.Lon) - RADIANS(g.Lon))"
                + " + SIN(RADIANS(g.Lat)) * SIN(RADIANS(m.Lat)))), 3) AS distance, " + SCOREAVG
                + " FROM Merchants m JOIN Manger g ON g.OnlyID = m.MangerID WHERE m.MangerID = ? AND m.TypeId = ?"
                + " ORDER BY distance NULLS LAST, m.OrderBy",
                p.getOrDefault("depaid", ""), p.getOrDefault("merchantsTypeId", ""));
    }

    /** One merchant with its average score. */
    public static String GetMerchantsOne(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT m.Name AS name, m.Address AS address, m.ShowAddress AS showAddress, m.City AS city,"
                + " m.TelNo AS telNo, m.Comment AS comment, m.Information AS information, m.Preview AS preview, " + SCOREAVG
                + " FROM Merchants m WHERE m.OnlyID = ?", p.getOrDefault("onlyId", ""));
    }

    /** Counts one more call to a merchant. */
    public static String DailCount(Map<String, String> p) throws SQLException {
        int n = Db.update("UPDATE Merchants SET DailCount = DailCount + 1 WHERE OnlyID = ?", p.getOrDefault("onlyId", ""));
        return Db.status(n, n > 0 ? "" : "无此商户");
    }

    /** Logs a call a user placed from the app. */
    public static String AppDial(Map<String, String> p) throws SQLException {
        int n = Db.update("INSERT INTO DialLog (OnlyID, UserOnlyid, DialType, DialOnlyid, DialName, DialPhone) VALUES (?, ?, ?, ?, ?, ?)",
                Db.uuid(), p.getOrDefault("UserOnlyid", ""), p.getOrDefault("DialType", ""), p.getOrDefault("DialOnlyid", ""),
                p.getOrDefault("DialName", ""), p.getOrDefault("DialPhone", ""));
        return Db.status(n, "");
    }

    /** The number of reviews of a kind (1 goods, 2 merchant) on one goods or merchant. */
    public static String GetReviewCounts(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT COUNT(*) AS counts FROM Review WHERE ReviewType = ? AND ReviewOnlyID = ?",
                p.getOrDefault("reviewType", ""), p.getOrDefault("onlyId", ""));
    }

    /** The two newest reviews of a merchant. */
    public static String GetMerchantsReviewsTop2(Map<String, String> p) throws SQLException {
        return reviews(p.getOrDefault("onlyId", ""), " LIMIT 2");
    }

    /** All reviews of a merchant or goods, newest first. */
    public static String GetMerchantsReviews(Map<String, String> p) throws SQLException {
        return reviews(p.getOrDefault("onlyId", ""), "");
    }

    private static String reviews(String onlyId, String limit) throws SQLException {
        return Db.rows("SELECT " + NICKNAME + ", r.Comment AS comment, FORMATDATETIME(r.CommentTime, 'yyyy-MM-dd HH:mm') AS commentTime,"
                + " r.Score AS score FROM Review r LEFT JOIN Kehu k ON k.OnlyID = r.UserOnlyID WHERE r.ReviewOnlyID = ?"
                + " ORDER BY r.CommentTime DESC" + limit, onlyId);
    }

    /** Stores a user's review (reviewType 1 goods, 2 merchant) with its score. */
    public static String PostMyReview(Map<String, String> p) throws SQLException {
        String user = p.getOrDefault("userOnlyid", "");
        if (Db.value("SELECT OnlyID FROM Kehu WHERE OnlyID = ? AND COALESCE(State, '') <> '游客'", user) == null) {
            return Db.status(-1, "请先登录");
        }
        int n = Db.update("INSERT INTO Review (OnlyID, ReviewType, ReviewOnlyID, UserOnlyID, Comment, Score) VALUES (?, ?, ?, ?, ?, ?)",
                Db.uuid(), p.getOrDefault("reviewType", ""), p.getOrDefault("reviewOnlyid", ""), user,
                p.getOrDefault("comment", ""), Double.parseDouble(p.getOrDefault("score", "0")));
        return Db.status(n, "");
    }

    /** A takeaway merchant's dishes in menu order. */
    public static String GetMerchantsGoods(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT DishName AS dishName, DishPrice AS dishPrice FROM MerchantsGoods WHERE MerchantsID = ? ORDER BY Sort",
                p.getOrDefault("onlyId", ""));
    }
}
