// Replacement of the app's web service: the methods of the goods and orders part (goods, trolley
// checkout, orders, order payment, goods reviews) and the user lookups its screens make.
package webservice;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class GoodsMethods {
    private static final String TIME = "'yyyy-MM-dd HH:mm:ss'";
    private static final String GOODS = "SELECT onlyId, goodsId, goodsName, salesPrice, marketingPrice, havebuyCount, stockCount,"
            + " thumbnail, preview, FORMATDATETIME(startTime, " + TIME + ") AS startTime, FORMATDATETIME(endTime, " + TIME
            + ") AS endTime, FORMATDATETIME(orderDeadTime, " + TIME + ") AS orderDeadTime, comment1, comment2, comment3 FROM Goods";

    /** The goods of a community, newest sale first. */
    public static String GetGoodsList(Map<String, String> p) throws SQLException {
        return Db.rows(GOODS + " WHERE MangerID = ? ORDER BY startTime DESC, onlyId", p.getOrDefault("mangerid", ""));
    }

    /** One goods row, also after its deadline (the trolley tells pulled-off goods by it). */
    public static String GetGoodsOne(Map<String, String> p) throws SQLException {
        return Db.rows(GOODS + " WHERE onlyId = ?", p.getOrDefault("onlyId", ""));
    }

    /**
     * One order of the lines goodsid0.., each with its count, awaiting payment. A line out of its
     * sale window is refused (-1); a count past the stock asks to confirm (-2) unless skipcheck is 1.
     */
    public static String PostOrders(Map<String, String> p) throws SQLException {
        if (!p.containsKey("goodsid0")) return Db.status(-1, "没有要下单的商品");
        Date now = new Date();
        int n = 0;
        for (; p.containsKey("goodsid" + n); n++) {
            String goods = p.get("goodsid" + n);
            int count = Integer.parseInt(p.getOrDefault("goodsCount" + n, "0"));
            String name = Db.value("SELECT goodsName FROM Goods WHERE onlyId = ?", goods);
            if (name == null) return Db.status(-1, "商品不存在");
            if (count < 1) return Db.status(-1, name + "的数量不能为0");
            if (Db.value("SELECT onlyId FROM Goods WHERE onlyId = ? AND startTime <= CURRENT_TIMESTAMP AND orderDeadTime >= CURRENT_TIMESTAMP", goods) == null) {
                return Db.status(-1, name + "不在销售时间内");
            }
            String rest = Db.value("SELECT stockCount - havebuyCount FROM Goods WHERE onlyId = ? AND stockCount > 0", goods);
            if (rest != null && count > Long.parseLong(rest) && !"1".equals(p.get("skipcheck"))) {
                return Db.status(-2, name + "库存不足（剩余" + Math.max(0, Long.parseLong(rest)) + "件），是否继续下单？");
            }
        }
        String id = Db.uuid();
        String day = new SimpleDateFormat("yyyyMMdd").format(now);
        String seq = Db.value("SELECT COUNT(*) + 1 FROM Orders WHERE orderId LIKE ?", day + "%");
        Db.update("INSERT INTO Orders (onlyId, orderId, userOnlyid, depId, receiver, telNo, address, invoiceTitle, deliverType)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, day + String.format("%04d", Integer.parseInt(seq)),
                p.getOrDefault("userOnlyid0", ""), p.getOrDefault("depId", ""), p.getOrDefault("receiver0", ""),
                p.getOrDefault("telNo0", ""), p.getOrDefault("address0", ""), p.getOrDefault("invoiceTitle0", ""),
                Integer.parseInt(p.getOrDefault("deliverType0", "2")));
        for (int i = 0; i < n; i++) {
            String goods = p.get("goodsid" + i);
            int count = Integer.parseInt(p.get("goodsCount" + i));
            Db.update("INSERT INTO OrderGoods SELECT ?, ?, onlyId, salesPrice, ? FROM Goods WHERE onlyId = ?", Db.uuid(), id, count, goods);
            Db.update("UPDATE Goods SET havebuyCount = havebuyCount + ? WHERE onlyId = ?", count, goods);
        }
        return Db.status(1, "");
    }

    private static final String ORDER_TOTALS = " (SELECT SUM(goodsCount) FROM OrderGoods og WHERE og.orderOnlyid = o.onlyId) AS goodsCount,"
            + " (SELECT SUM(goodsCount * goodsPrice) FROM OrderGoods og WHERE og.orderOnlyid = o.onlyId) AS total";

    /** The user's orders, newest first, with the first line's goods name and the totals. */
    public static String GetOrdersList(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT o.onlyId, o.orderId, o.orderStatue, o.cancelOrder, FORMATDATETIME(o.orderTime, " + TIME + ") AS orderTime,"
                + " (SELECT g.goodsName FROM OrderGoods og JOIN Goods g ON g.onlyId = og.goodsOnlyid WHERE og.orderOnlyid = o.onlyId"
                + " ORDER BY og.onlyId LIMIT 1) AS goodsName," + ORDER_TOTALS + " FROM Orders o WHERE o.userOnlyid = ?"
                + " ORDER BY o.orderTime DESC", p.getOrDefault("userOnlyid", ""));
    }

    /** One order; orderGoodsId names its lines for GetOrdersItems. */
    public static String GetOrdersOne(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT orderId, receiver, telNo, address, invoiceTitle, comment, orderStatue, deliverType,"
                + " FORMATDATETIME(orderTime, " + TIME + ") AS orderTime, cancelOrder, onlyId AS orderGoodsId FROM Orders WHERE onlyId = ?",
                p.getOrDefault("onlyId", ""));
    }

    /** The lines of an order, at the price it was ordered for. */
    public static String GetOrdersItems(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT og.onlyId, og.goodsOnlyid, g.goodsName, og.goodsPrice, g.marketingPrice, og.goodsCount, g.thumbnail"
                + " FROM OrderGoods og JOIN Goods g ON g.onlyId = og.goodsOnlyid WHERE og.orderOnlyid = ? ORDER BY og.onlyId",
                p.getOrDefault("onlyId", ""));
    }

    /** A pending payment of an unpaid order; its id is the trade number handed to the payment SDK. */
    public static String PayBillOnePre(Map<String, String> p) throws SQLException {
        String order = p.getOrDefault("onlyId", "");
        String amount = Db.value("SELECT SUM(og.goodsCount * og.goodsPrice) FROM Orders o JOIN OrderGoods og ON og.orderOnlyid = o.onlyId"
                + " WHERE o.onlyId = ? AND o.orderStatue = 1 AND o.cancelOrder = 0", order);
        if (amount == null) return Db.status(-1, "该订单不是待付款订单");
        String id = Db.uuid().replace("-", "");
        Db.update("INSERT INTO OrderPay (id, orderOnlyid, kehuid, houseid, notetype, amount) VALUES (?, ?, ?, ?, ?, ?)", id, order,
                p.getOrDefault("kehuid", ""), p.getOrDefault("houseid", ""), p.getOrDefault("notetype", ""), new BigDecimal(amount));
        return Db.rows("SELECT id, amount FROM OrderPay WHERE id = ?", id);
    }

    /** The payment made: the pending payment of that kind is settled and the order paid (status 2). */
    public static String PayBillOne(Map<String, String> p) throws SQLException {
        String order = p.getOrDefault("onlyId", "");
        int n = Db.update("UPDATE OrderPay SET paid = 1 WHERE orderOnlyid = ? AND notetype = ? AND paid = 0",
                order, p.getOrDefault("notetype", ""));
        if (n == 0) return Db.status(-1, "没有待支付的记录");
        n = Db.update("UPDATE Orders SET orderStatue = 2 WHERE onlyId = ? AND orderStatue = 1 AND cancelOrder = 0", order);
        return Db.status(n, n > 0 ? "" : "该订单不是待付款订单");
    }

    /** Cancels an order not yet sent out; its goods count as unsold again. */
    public static String OrderReturn(Map<String, String> p) throws SQLException {
        String order = p.getOrDefault("orderOnlyid", "");
        int n = Db.update("UPDATE Orders SET cancelOrder = 1 WHERE onlyId = ? AND orderStatue IN (1, 2) AND cancelOrder = 0", order);
        if (n > 0) {
            Db.update("UPDATE Goods g SET havebuyCount = havebuyCount - (SELECT SUM(goodsCount) FROM OrderGoods og"
                    + " WHERE og.orderOnlyid = ? AND og.goodsOnlyid = g.onlyId)"
                    + " WHERE onlyId IN (SELECT goodsOnlyid FROM OrderGoods WHERE orderOnlyid = ?)", order, order);
        }
        return Db.status(n, n > 0 ? "" : "该订单不能取消");
    }

    /** How many reviews the user has made of an item (always one row). */
    public static String FindMyReview(Map<String, String> p) throws SQLException {
        return Db.rows("SELECT COUNT(*) AS counts FROM Review WHERE UserOnlyID = ? AND ReviewType = ? AND ReviewOnlyID = ?",
                p.getOrDefault("userOnlyid", ""), p.getOrDefault("reviewType", ""), p.getOrDefault("reviewOnlyid", ""));
    }
}
