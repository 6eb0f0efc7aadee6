// Replacement of the app's web service: the methods of the property fee screens (fees, their
// Alipay and UnionPay orders, convenience bill payments).
package webservice;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FeeMethods {
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy.MM");
    private static final String FEETYPE = "物业费";
    private static int tnSeq;

    /** One row of one column "id": the form the fee screens read single values in. */
    private static String id(String value) {
        List<String[]> rows = new ArrayList<String[]>();
        if (value != null) rows.add(new String[] {value});
        return Db.reply(new String[] {"id"}, rows);
    }

    /** The first month of houseid not paid yet: the one after the last paid, else this month. */
    public static String Get_fee_date(Map<String, String> p) throws SQLException {
        String houseid = p.getOrDefault("houseid", "");
        if (Db.value("SELECT OnlyID FROM House WHERE OnlyID = ?", houseid) == null) return id(null);
        String last = Db.value("SELECT MAX(EndDate) FROM FeeHouse WHERE HouseID = ? AND FeeType = ? AND State = '已付'",
                houseid, FEETYPE);
        YearMonth start = last == null ? YearMonth.now() : YearMonth.parse(last, MONTH).plusMonths(1);
        return id(start.format(MONTH));
    }

    /** The amount due for houseid from bgndate to enddate (both "yyyy.MM", inclusive): its monthly fee times the months. */
    public static String Get_fee_house(Map<String, String> p) throws SQLException {
        String fee = Db.value("SELECT MonthFee FROM House WHERE OnlyID = ?", p.getOrDefault("houseid", ""));
        if (fee == null) return id(null);
        YearMonth bgn = YearMonth.parse(p.getOrDefault("bgndate", ""), MONTH);
        YearMonth end = YearMonth.parse(p.getOrDefault("enddate", ""), MONTH);
        long months = Math.max(0, bgn.until(end, ChronoUnit.MONTHS) + 1);
        return id(new BigDecimal(fee).multiply(BigDecimal.valueOf(months)).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** The paid fees of kehuid whose payment day falls in the months bgndate..enddate, newest first. */
    public static String Get_kehu_jfjr(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT FORMATDATETIME(f.JfRq, 'yyyy-MM-dd HH:mm:ss') AS jfrq, f.BgnDate || '-' || f.EndDate AS feedate,"
                + " h.Address AS Address, f.Je AS je FROM FeeHouse f JOIN House h ON h.OnlyID = f.HouseID"
                + " WHERE f.KehuID = ? AND f.State = '已付' AND FORMATDATETIME(f.JfRq, 'yyyy.MM') BETWEEN ? AND ?"
                + " ORDER BY f.JfRq DESC", p.getOrDefault("kehuid", ""), p.getOrDefault("bgndate", ""), p.getOrDefault("enddate", ""));
    }

    public static String Get_house_title(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT Title AS id FROM House WHERE OnlyID = ?", p.getOrDefault("houseid", ""));
    }

    /** An order of Pay yuan, answered as the Alipay order string (unsigned); nothing for no amount. */
    public static String Get_zfb_Order(Map<String, String> p) {
        String orderId = p.getOrDefault("OrderId", "");
        BigDecimal pay = amount(p.get("Pay"));
        if (orderId.isEmpty() || pay == null) return id(null);
        String order = "out_trade_no=\"" + orderId + "\"&subject=\"" + p.getOrDefault("subject", "") + "\"&body=\""
                + p.getOrDefault("OrderDesc", "") + "\"&total_fee=\"" + pay.setScale(2, RoundingMode.HALF_UP).toPlainString()
                + "\"&service=\"mobile.securitypay.pay\"&_input_charset=\"utf-8\"";
        return id(order);
    }

    /** An order of Pay fen, answered as its UnionPay trade number (tn); nothing for no amount. */
    public static String Get_yl_Order(Map<String, String> p) {
        String orderId = p.getOrDefault("OrderId", "");
        if (orderId.isEmpty() || amount(p.get("Pay")) == null) return id(null);
        String tn;
        synchronized (FeeMethods.class) {
            tn = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%07d", ++tnSeq % 10000000);
        }
        return id(tn);
    }

    private static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s);
            return v.signum() > 0 ? v : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A pending payment of house houseid's fee (before the payment runs); answers its id. */
    public static String Save_fee_house_bgn(Map<String, String> p) throws SQLException {
        String onlyid = Db.uuid();
        Db.update("INSERT INTO FeeHouse (OnlyID, KehuID, HouseID, BgnDate, EndDate, FeeType, Title, Je, NoteType, Manger, NoteNo)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", onlyid, p.get("kehuid"), p.get("houseid"), p.get("bgndate"),
                p.get("enddate"), p.getOrDefault("feetype", FEETYPE), p.get("title"), new BigDecimal(p.getOrDefault("je", "0")),
                p.get("notetype"), p.get("manger"), p.get("noteno"));
        return id(onlyid);
    }

    /** Marks the pending payment onlyid paid, now. */
    public static String Save_fee_house(Map<String, String> p) throws SQLException {
        int n = Db.update("UPDATE FeeHouse SET State = '已付', JfRq = CURRENT_TIMESTAMP, NoteType = ? WHERE OnlyID = ? AND State = '待付'",
                p.get("notetype"), p.getOrDefault("onlyid", ""));
        return Db.status(n, n > 0 ? "" : "无此待付记录");
    }

    /** Drops the pending payment onlyid (the payment was not made); a paid one stays. */
    public static String Save_fee_house_del(Map<String, String> p) throws SQLException {
        int n = Db.update("DELETE FROM FeeHouse WHERE OnlyID = ? AND State = '待付'", p.getOrDefault("onlyid", ""));
        return Db.status(n, n > 0 ? "" : "无此待付记录");
    }

    /** A bill payment started on a UnionPay page: user uid, amount amt, bill type, the page's order; answers onlyId. */
    public static String PostYlpay(Map<String, String> p) throws SQLException {
        String onlyId = Db.uuid();
        Db.update("INSERT INTO BillPay (OnlyId, Uid, Amt, Type, OrderNo) VALUES (?, ?, ?, ?, ?)", onlyId,
                p.getOrDefault("uid", ""), p.getOrDefault("amt", ""), p.getOrDefault("type", ""), p.getOrDefault("order", ""));
        return Db.rows("SELECT OnlyId AS onlyId, Uid AS uid, Amt AS amt, Type AS type FROM BillPay WHERE OnlyId = ?", onlyId);
    }

    /** Stores the plug-in's pay_result of bill payment onlyId. */
    public static String UpdateYlpay(Map<String, String> p) throws SQLException {
        int n = Db.update("UPDATE BillPay SET Result = ? WHERE OnlyId = ?", p.getOrDefault("result", ""), p.getOrDefault("onlyId", ""));
        return Db.status(n, n > 0 ? "" : "无此记录");
    }
}
