// Replacement of the app's web service: the methods of the start flow (version, communities, visitors).
package webservice;

import java.sql.SQLException;
import java.util.Map;

public class StartMethods {
    /** Rows ID/Content: 001 version code, 002 version name, 003 lowest code that still runs. */
    public static String GetVersion(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT ID, Content FROM AppVersion ORDER BY ID");
    }

    /** What is new in version versionCd (the caller sends the newest code from GetVersion). */
    public static String GetUpdateInfo(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT content, description FROM UpdateInfo WHERE versionCd = ? AND systype = ? ORDER BY versionCd",
                Integer.parseInt(p.getOrDefault("versionCd", "0")), p.getOrDefault("systype", "1"));
    }

    /** Communities whose name holds Name, nearest first, with the great-circle distance in km. */
    public static String Get_manger(Map<String, String> p) throws SQLException {
        double lat = Double.parseDouble(p.getOrDefault("lat", "0")), lon = Double.parseDouble(p.getOrDefault("lon", "0"));
        return Db.rows("SELECT Name, Address, OnlyID, Manger, ROUND(6371 * ACOS(LEAST(1, COS(RADIANS(?)) * COS(RADIANS(Lat))"
                + " * COS(RADIANS(Lon) - RADIANS(?)) + SIN(RADIANS(?)) * SIN(RADIANS(Lat)))), 3) AS distance"
                + " FROM Manger WHERE Name LIKE ? ORDER BY distance", lat, lon, lat, "%" + p.getOrDefault("Name", "") + "%");
    }

    /** The visitor of this device (check1) moved to the community, or a new visitor there. */
    public static String Login_youke(Map<String, String> p) throws SQLException {
        String manger = p.getOrDefault("manger", ""), mangerid = p.getOrDefault("mangerid", "");
        String check = p.getOrDefault("check1", "");
        String id = check.isEmpty() ? null : Db.value("SELECT OnlyID FROM Kehu WHERE State = '游客' AND Check1 = ?", check);
        if (Db.value("SELECT OnlyID FROM Manger WHERE OnlyID = ? AND Manger = ?", mangerid, manger) == null) {
            return Db.status(-1, "无此小区");
        }
        if (id == null) {
            id = Db.uuid();
            Db.update("INSERT INTO Kehu (OnlyID, Manger, MangerID, Cellphone, State, Check1) VALUES (?, ?, ?, ?, '游客', ?)",
                    id, manger, mangerid, p.getOrDefault("check2", ""), check);
        } else {
            Db.update("UPDATE Kehu SET Manger = ?, MangerID = ? WHERE OnlyID = ?", manger, mangerid, id);
        }
        return Db.rows("SELECT OnlyID AS onlyid, Manger AS manger, MangerID AS mangerid, State FROM Kehu WHERE OnlyID = ?", id);
    }

    /** Moves a user to another community. */
    public static String Set_Kehu_manger(Map<String, String> p) throws SQLException {
        int n = Db.update("UPDATE Kehu SET Manger = ?, MangerID = ? WHERE OnlyID = ?",
                p.getOrDefault("manger", ""), p.getOrDefault("mangerid", ""), p.getOrDefault("onlyid", ""));
        return Db.status(n, n > 0 ? "" : "无此用户");
    }
}
