// Replacement of the app's web service: the methods of the account part (login, SMS check, register,
// passwords, profile, the user's houses, community intro).
package webservice;

import java.sql.SQLException;
import java.util.Map;
import java.util.Random;

public class AccountMethods {
    private static final Random random = new Random();

    /** The columns the app stores in kehu_info after a login (Login_kehuxx, Get_kehuxx, Add_kehuxx). */
    private static String kehu(String where, Object... args) throws SQLException {
        return Db.rows("SELECT k.OnlyID AS onlyid, k.Manger AS manger, k.MangerID AS mangerid, m.Name AS mangername, k.State,"
                + " k.Name AS name, k.Nickname AS nickname, k.Cellphone AS cellphone, k.Gender AS gender, k.Birthday,"
                + " COALESCE(w.HouseID, '') AS houseid FROM Kehu k LEFT JOIN Manger m ON m.OnlyID = k.MangerID"
                + " LEFT JOIN Kehu_Wuye w ON w.KehuID = k.OnlyID AND w.IsDefault = 1 WHERE " + where, args);
    }

    /** A resident (not a visitor) with this phone and password. */
    public static String Login_kehuxx(Map<String, String> p) throws SQLException {
        return kehu("k.State <> '游客' AND k.Cellphone = ? AND k.Pass = ?",
                p.getOrDefault("cellphone", ""), p.getOrDefault("pass", ""));
    }

    /**
     * Makes an SMS code for a phone (the SMS gateway is stood in for by the SmsOutbox table) and answers
     * it as pass, or "0": mobile=phone asks for a new resident, refused if the phone is registered;
     * mobile="check_kehu" with check_phone asks for a known one (forgotten password), refused if not.
     */
    public static String SendCheck(Map<String, String> p) throws SQLException {
        String mobile = p.getOrDefault("mobile", "");
        boolean forgot = "check_kehu".equals(mobile);
        String phone = forgot ? p.getOrDefault("check_phone", "") : mobile;
        boolean known = Db.value("SELECT OnlyID FROM Kehu WHERE State <> '游客' AND Cellphone = ?", phone) != null;
        String code = "0";
        if (known == forgot) {
            code = String.valueOf(100000 + random.nextInt(900000));
            Db.update("INSERT INTO SmsOutbox (Phone, Code) VALUES (?, ?)", phone, code);
        }
        return Db.rows("SELECT CAST(? AS VARCHAR) AS pass", code);
    }

    /** Registers a resident with a house; the community is the house's. Answers the login row. */
    public static String Add_kehuxx(Map<String, String> p) throws SQLException {
        String phone = p.getOrDefault("cellphone", ""), houseid = p.getOrDefault("houseid", "");
        if (Db.value("SELECT OnlyID FROM Kehu WHERE State <> '游客' AND Cellphone = ?", phone) != null) {
            return Db.status(-1, "该手机已被注册");
        }
        String mangerid = Db.value("SELECT m.OnlyID FROM House h JOIN Manger m ON m.Manger = h.Manger WHERE h.OnlyID = ?", houseid);
        if (mangerid == null || p.getOrDefault("pass", "").isEmpty()) {
            return Db.status(-1, "资料不全");
        }
        String id = Db.uuid();
        Db.update("INSERT INTO Kehu (OnlyID, Manger, MangerID, Cellphone, Pass, Name, Nickname, State)"
                + " SELECT ?, Manger, OnlyID, ?, ?, ?, ?, '业主' FROM Manger WHERE OnlyID = ?",
                id, phone, p.get("pass"), p.getOrDefault("name", ""), p.getOrDefault("nickname", ""), mangerid);
        Db.update("INSERT INTO Kehu_Wuye (KehuID, HouseID, IsDefault) VALUES (?, ?, 1)", id, houseid);
        return kehu("k.OnlyID = ?", id);
    }

    /** Sets a resident's password: by onlyid when oldpass matches (change), or by cellphone (reset after the SMS check). */
    public static String Up_kehupass(Map<String, String> p) throws SQLException {
        String pass = p.getOrDefault("pass", "");
        int n = 0;
        if (!pass.isEmpty() && p.containsKey("onlyid")) {
            n = Db.update("UPDATE Kehu SET Pass = ? WHERE OnlyID = ? AND State <> '游客' AND Pass = ?",
                    pass, p.get("onlyid"), p.getOrDefault("oldpass", ""));
        } else if (!pass.isEmpty()) {
            n = Db.update("UPDATE Kehu SET Pass = ? WHERE Cellphone = ? AND State <> '游客'", pass, p.getOrDefault("cellphone", ""));
        }
        if (n == 0) return Db.status(-1, "密码未修改");
        return Db.rows("SELECT OnlyID AS onlyid FROM Kehu WHERE Pass = ? AND (OnlyID = ? OR Cellphone = ?) AND State <> '游客'",
                pass, p.getOrDefault("onlyid", ""), p.getOrDefault("cellphone", ""));
    }

    public static String Get_kehuxx(Map<String, String> p) throws SQLException {
        return kehu("k.OnlyID = ?", p.getOrDefault("onlyid", ""));
    }

    /** Saves name, gender and birthday; answers the profile row when it was saved. */
    public static String Up_kehuxx(Map<String, String> p) throws SQLException {
        String id = p.getOrDefault("onlyid", "");
        int n = Db.update("UPDATE Kehu SET Name = ?, Gender = ?, Birthday = ? WHERE OnlyID = ?",
                p.getOrDefault("name", ""), p.getOrDefault("gender", "男"), p.getOrDefault("Birthday", ""), id);
        return n == 0 ? Db.status(-1, "无此用户") : kehu("k.OnlyID = ?", id);
    }

    /** The user's houses, the default first; manger "0" means every community. */
    public static String Get_Kehu_wuye(Map<String, String> p) throws SQLException {
        String manger = p.getOrDefault("manger", "0");
        return Db.rows("SELECT h.OnlyID AS onlyid, h.Title AS name, h.Address AS address FROM Kehu_Wuye w"
                + " JOIN House h ON h.OnlyID = w.HouseID WHERE w.KehuID = ? AND (? = '0' OR h.Manger = ?)"
                + " ORDER BY w.IsDefault DESC, h.OnlyID", p.getOrDefault("kehuid", ""), manger, manger);
    }

    /** Links a house of that community to the user; the first house becomes the default. */
    public static String Set_Kehu_wuye(Map<String, String> p) throws SQLException {
        String kehuid = p.getOrDefault("kehuid", ""), houseid = p.getOrDefault("houseid", "");
        if (Db.value("SELECT OnlyID FROM House WHERE OnlyID = ? AND Manger = ?", houseid, p.getOrDefault("manger", "")) == null
                || Db.value("SELECT OnlyID FROM Kehu WHERE OnlyID = ?", kehuid) == null) {
            return Db.status(-1, "无此物业");
        }
        if (Db.value("SELECT HouseID FROM Kehu_Wuye WHERE KehuID = ? AND HouseID = ?", kehuid, houseid) != null) {
            return Db.status(-1, "已添加该物业");
        }
        boolean first = Db.value("SELECT HouseID FROM Kehu_Wuye WHERE KehuID = ?", kehuid) == null;
        Db.update("INSERT INTO Kehu_Wuye (KehuID, HouseID, IsDefault) VALUES (?, ?, ?)", kehuid, houseid, first ? 1 : 0);
        if (first) moveTo(kehuid, houseid);
        return Db.status(1, "");
    }

    /** Unlinks a house; when it was the default, the next one becomes the default (which may change the community). */
    public static String Del_Kehu_wuye(Map<String, String> p) throws SQLException {
        String kehuid = p.getOrDefault("kehuid", ""), houseid = p.getOrDefault("houseid", "").replace("'", "");
        String isDefault = Db.value("SELECT IsDefault FROM Kehu_Wuye WHERE KehuID = ? AND HouseID = ?", kehuid, houseid);
        int n = Db.update("DELETE FROM Kehu_Wuye WHERE KehuID = ? AND HouseID = ?", kehuid, houseid);
        if ("1".equals(isDefault)) {
            String next = Db.value("SELECT HouseID FROM Kehu_Wuye WHERE KehuID = ? ORDER BY HouseID", kehuid);
            if (next != null) setDefault(kehuid, next);
        }
        return Db.status(n, n > 0 ? "" : "无此物业");
    }

    /** Makes a linked house the default; the user moves to its community. */
    public static String Set_Kehu_wuye_mr(Map<String, String> p) throws SQLException {
        String kehuid = p.getOrDefault("kehuid", ""), houseid = p.getOrDefault("houseid", "");
        if (Db.value("SELECT HouseID FROM Kehu_Wuye WHERE KehuID = ? AND HouseID = ?", kehuid, houseid) == null) {
            return Db.status(-1, "无此物业");
        }
        setDefault(kehuid, houseid);
        return Db.status(1, "");
    }

    private static void setDefault(String kehuid, String houseid) throws SQLException {
        Db.update("UPDATE Kehu_Wuye SET IsDefault = CASE WHEN HouseID = ? THEN 1 ELSE 0 END WHERE KehuID = ?", houseid, kehuid);
        moveTo(kehuid, houseid);
    }

    private static void moveTo(String kehuid, String houseid) throws SQLException {
        Db.update("UPDATE Kehu k SET (Manger, MangerID) = (SELECT m.Manger, m.OnlyID FROM House h JOIN Manger m ON m.Manger = h.Manger"
                + " WHERE h.OnlyID = ?) WHERE k.OnlyID = ?", houseid, kehuid);
    }

    /** The address tree of a community: tag 1 buildings, 2 units of address1, 3 rooms (with OnlyID) of address1. */
    public static String Get_wuye_list(Map<String, String> p) throws SQLException {
        String manger = p.getOrDefault("manger", ""), tag = p.getOrDefault("tag", "1"), a = p.getOrDefault("address1", "");
        if ("1".equals(tag)) {
            return Db.rows("SELECT DISTINCT Addr1 AS addr FROM House WHERE Manger = ? ORDER BY addr", manger);
        }
        if ("2".equals(tag)) {
            return Db.rows("SELECT DISTINCT Addr2 AS addr FROM House WHERE Manger = ? AND Addr1 = ? ORDER BY addr", manger, a);
        }
        return Db.rows("SELECT Addr3 AS addr, OnlyID FROM House WHERE Manger = ? AND CONCAT(Addr1, Addr2) = ? ORDER BY addr", manger, a);
    }

    public static String Get_AreaInfo(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Name, Address, Description, wuyeDesc, DescriptionImages FROM Manger WHERE Manger = ?",
                p.getOrDefault("manger", ""));
    }
}
