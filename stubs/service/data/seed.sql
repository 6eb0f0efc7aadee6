-- Replacement of the app's web service: its seed rows. One section a part of the app.

-- == start flow ==
INSERT INTO Manger VALUES
 ('m-0001-yuanda', '0101', '远大花园', '北京市朝阳区远大路1号', 39.9900, 116.4800, '远大花园建于2005年，绿化率40%。', '远大物业，24小时服务。', 'intro1.png#intro1.png', '01087650001'),
 ('m-0002-qinghe', '0102', '清河家园', '北京市海淀区清河路8号', 40.0300, 116.3300, '清河家园临近地铁站。', '清河物业，服务周到。', 'intro2.png#intro2.png', '01087650002'),
 ('m-0003-dongfang', '0103', '东方雅苑', '北京市东城区东方街3号', 39.9300, 116.4200, '东方雅苑位于市中心。', '东方物业。', '', '01087650003');
INSERT INTO House VALUES
 ('h-0101-1-1-101', '0101', '1号楼', '1单元', '101', '远大花园1号楼1单元101', '远大花园1-1-101', 2.50),
 ('h-0101-1-1-102', '0101', '1号楼', '1单元', '102', '远大花园1号楼1单元102', '远大花园1-1-102', 2.50),
 ('h-0101-1-2-201', '0101', '1号楼', '2单元', '201', '远大花园1号楼2单元201', '远大花园1-2-201', 3.00),
 ('h-0101-2-1-301', '0101', '2号楼', '1单元', '301', '远大花园2号楼1单元301', '远大花园2-1-301', 3.00),
 ('h-0102-5-1-501', '0102', '5号楼', '1单元', '501', '清河家园5号楼1单元501', '清河家园5-1-501', 2.00),
 ('h-0102-5-1-502', '0102', '5号楼', '1单元', '502', '清河家园5号楼1单元502', '清河家园5-1-502', 2.00);
INSERT INTO Kehu (OnlyID, Manger, MangerID, Cellphone, Pass, Name, Nickname, Gender, Birthday, State) VALUES
 ('k-0001-zhang', '0101', 'm-0001-yuanda', '13800000001', '123456', '张三', '老张', '男', '1975-05-20', '业主'),
 ('k-0002-li', '0101', 'm-0001-yuanda', '13800000002', '654321', '李四', '小李', '女', '1988-10-01', '业主');
INSERT INTO Kehu_Wuye VALUES
 ('k-0001-zhang', 'h-0101-1-1-101', 1),
 ('k-0001-zhang', 'h-0101-2-1-301', 0),
 ('k-0002-li', 'h-0101-1-2-201', 1);
INSERT INTO AppVersion VALUES ('001', '3'), ('002', '1.0.3'), ('003', '1');
INSERT INTO UpdateInfo VALUES (4, '1', '新增物业缴费', '修复若干问题');



-- == account ==



-- == settings ==



-- == repairs ==



-- == complaints ==



-- == notices and housing ==



-- == fees ==



-- == merchants and parcels ==



-- == goods and orders ==
INSERT INTO Goods (onlyId, goodsId, MangerID, goodsName, salesPrice, marketingPrice, havebuyCount, stockCount, thumbnail, preview,
  startTime, endTime, orderDeadTime, comment1, comment2, comment3) VALUES
 ('gd-1', 'SP0001', 'm-0001-yuanda', '东北有机大米5kg', 49.90, 69.00, 12, 100, 'goods1.png', 'goods1.png#大米;goods1b.png#包装',
  DATEADD('DAY', -10, CURRENT_TIMESTAMP), DATEADD('DAY', 40, CURRENT_TIMESTAMP), DATEADD('DAY', 30, CURRENT_TIMESTAMP), '产地：黑龙江五常', '规格：5kg/袋', '次日送达'),
 ('gd-11', 'SP0011', 'm-0001-yuanda', '农家土鸡蛋30枚', 25.00, 32.00, 3, 5, 'goods2.png', 'goods2.png#鸡蛋',
  DATEADD('DAY', -3, CURRENT_TIMESTAMP), DATEADD('DAY', 20, CURRENT_TIMESTAMP), DATEADD('DAY', 15, CURRENT_TIMESTAMP), '散养土鸡蛋', '规格：30枚/盒', '易碎品请小心'),
 ('gd-2', 'SP0002', 'm-0001-yuanda', '赣南脐橙礼盒', 88.00, 120.00, 0, 200, 'goods3.png', 'goods3.png#脐橙',
  DATEADD('DAY', 5, CURRENT_TIMESTAMP), DATEADD('DAY', 40, CURRENT_TIMESTAMP), DATEADD('DAY', 30, CURRENT_TIMESTAMP), '江西赣州', '规格：5kg/箱', '预售商品'),
 ('gd-3', 'SP0003', 'm-0001-yuanda', '中秋月饼礼盒', 128.00, 168.00, 40, 0, 'goods4.png', 'goods4.png#月饼',
  DATEADD('DAY', -30, CURRENT_TIMESTAMP), DATEADD('DAY', -1, CURRENT_TIMESTAMP), DATEADD('DAY', -1, CURRENT_TIMESTAMP), '广式月饼', '规格：8枚/盒', '销售已截止'),
 ('gd-4', 'SP0004', 'm-0002-qinghe', '清河小区桶装水', 18.00, 20.00, 5, 0, 'goods5.png', 'goods5.png#桶装水',
  DATEADD('DAY', -10, CURRENT_TIMESTAMP), DATEADD('DAY', 40, CURRENT_TIMESTAMP), DATEADD('DAY', 30, CURRENT_TIMESTAMP), '18.9升', '', '');
INSERT INTO Orders (onlyId, orderId, userOnlyid, depId, receiver, telNo, address, invoiceTitle, deliverType, orderStatue, cancelOrder, orderTime) VALUES
 ('od-1', '201612010001', 'k-0001-zhang', 'm-0001-yuanda', '张三', '13800000001', '远大花园1号楼1单元101', '', 1, 6, 0, DATEADD('DAY', -20, CURRENT_TIMESTAMP)),
 ('od-2', '201612010002', 'k-0001-zhang', 'm-0001-yuanda', '张三', '13800000001', '远大花园物业服务中心', '个人', 2, 1, 0, DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
 ('od-3', '201612010003', 'k-0001-zhang', 'm-0001-yuanda', '张三', '13800000001', '远大花园物业服务中心', '', 2, 1, 0, DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
 ('od-4', '201612010004', 'k-0001-zhang', 'm-0001-yuanda', '张三', '13800000001', '远大花园物业服务中心', '', 2, 1, 0, DATEADD('DAY', -1, CURRENT_TIMESTAMP)),
 ('od-5', '201612010005', 'k-0002-li', 'm-0001-yuanda', '李四', '13800000002', '远大花园1号楼2单元201', '', 1, 2, 0, DATEADD('DAY', -1, CURRENT_TIMESTAMP));
INSERT INTO OrderGoods VALUES
 ('og-1', 'od-1', 'gd-1', 49.90, 2), ('og-2', 'od-2', 'gd-11', 25.00, 1), ('og-3', 'od-3', 'gd-1', 49.90, 1),
 ('og-4', 'od-4', 'gd-11', 25.00, 2), ('og-5', 'od-5', 'gd-1', 49.90, 1);
INSERT INTO Review (OnlyID, UserOnlyID, ReviewType, ReviewOnlyID, Comment, Score, CommentTime) VALUES ('rv-goods-1', 'k-0002-li', '1', 'gd-11', '鸡蛋新鲜，个头均匀。', 5.0, DATEADD('DAY', -5, CURRENT_TIMESTAMP));



