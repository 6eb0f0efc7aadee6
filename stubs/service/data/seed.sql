-- Replacement of the app's web service: its seed rows. One section a part of the app.

-- == start flow ==
INSERT INTO Manger VALUES
 ('m-0001-yuanda', '0101', '远大花园', '北京市朝阳区远大路1号', 39.9900, 116.4800, '远大花园建于2005年，绿化率40%。', '远大物业，24小时服务。', 'intro1.png#intro1.png'),
 ('m-0002-qinghe', '0102', '清河家园', '北京市海淀区清河路8号', 40.0300, 116.3300, '清河家园临近地铁站。', '清河物业，服务周到。', 'intro2.png#intro2.png'),
 ('m-0003-dongfang', '0103', '东方雅苑', '北京市东城区东方街3号', 39.9300, 116.4200, '东方雅苑位于市中心。', '东方物业。', '');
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
INSERT INTO Kehu (OnlyID, Manger, MangerID, Cellphone, Pass, Name, Nickname, Gender, Birthday, State) VALUES
 ('k-0003-wang', '0101', 'm-0001-yuanda', '13800000003', '111111', '王五', '老王', '男', '1970-03-15', '业主'),
 ('k-0004-zhao', '0101', 'm-0001-yuanda', '13800000004', '222222', '赵六', '小赵', '女', '1992-07-08', '业主');
INSERT INTO Kehu_Wuye VALUES
 ('k-0003-wang', 'h-0101-1-1-102', 1),
 ('k-0004-zhao', 'h-0101-1-1-102', 1),
 ('k-0004-zhao', 'h-0101-1-2-201', 0);

-- == repairs ==
INSERT INTO Repair_Info (Onlyid, Number, Community, Description, Address, Name, Phone, ExBookTime, ExNoon,
  BookTime, Noon, Sponsor, SponsorTime, Processe, ProcesseTime, Source, Remark, IsRead) VALUES
 ('r-0001-water', '201612010001', '0101', '厨房水管漏水，请尽快维修。', '远大花园1号楼1单元101', '张三', '13800000001',
  '2016-12-02', '9:00-11:00', '2016-12-02', '9:00-11:00', 'k-0001-zhang', '2016-12-01 08:30:00', '已完工',
  '2016-12-02 10:40:00', 'APP', '期望预约时间:2016-12-02 9:00-11:00', '0'),
 ('r-0002-light', '201612050001', '0101', '楼道灯不亮。', '远大花园2号楼1单元301', '张三', '13800000001',
  '2016-12-06', '13:00-15:00', '2016-12-06', '13:00-15:00', 'k-0001-zhang', '2016-12-05 19:10:00', '已派工',
  '2016-12-05 20:00:00', 'APP', '期望预约时间:2016-12-06 13:00-15:00', '1');
INSERT INTO Repair_Process (InfoOnlyid, Processe, ProcesseTime, Remark) VALUES
 ('r-0001-water', '用户提交', '2016-12-01 08:30:00', '期望预约时间:2016-12-02 9:00-11:00'),
 ('r-0001-water', '已派工', '2016-12-01 09:00:00', '维修工王师傅'),
 ('r-0001-water', '已完工', '2016-12-02 10:40:00', '已更换水管'),
 ('r-0002-light', '用户提交', '2016-12-05 19:10:00', '期望预约时间:2016-12-06 13:00-15:00'),
 ('r-0002-light', '已派工', '2016-12-05 20:00:00', '电工李师傅');

-- == complaints ==
INSERT INTO Complaint_Info (Onlyid, Number, Community, Description, Address, Name, Phone, Sponsor, SponsorTime,
  Processe, ProcesseTime, Source, Type, IsRead) VALUES
 ('c-0001-noise', '201612030001', '0101', '楼上装修噪音太大，晚上十点还在施工。', '远大花园1号楼1单元101', '张三', '13800000001',
  'k-0001-zhang', '2016-12-03 22:15:00', '已办结', '2016-12-04 16:00:00', 'APP', '投诉', '0'),
 ('c-0002-guard', '201612070001', '0101', '门卫刘师傅帮忙搬运重物，服务热情。', '远大花园1号楼1单元101', '张三', '13800000001',
  'k-0001-zhang', '2016-12-07 11:20:00', '用户提交', '2016-12-07 11:20:00', 'APP', '表扬', '1');
INSERT INTO Complaint_Process (InfoOnlyid, Processe, ProcesseTime, Remark) VALUES
 ('c-0001-noise', '用户提交', '2016-12-03 22:15:00', ''),
 ('c-0001-noise', '受理中', '2016-12-04 09:00:00', '已联系装修户'),
 ('c-0001-noise', '已办结', '2016-12-04 16:00:00', '已要求晚八点后停工'),
 ('c-0002-guard', '用户提交', '2016-12-07 11:20:00', '');

-- == notices and housing ==
INSERT INTO NoticeInfo VALUES
 ('n-0101-1', '0101', '春节放假安排', '通知', '2026-12-01 09:00:00', '物业服务中心春节期间照常值班。|报修请拨打24小时热线。', 'notice1.png#notice1.png'),
 ('n-0101-2', '0101', '停水通知', '重要', '2026-12-05 08:30:00', '12月6日9点至17点停水。|请提前储水。', ''),
 ('n-0101-3', '0101', '电梯年检', '通知', '2026-12-10 10:00:00', '1号楼电梯12月12日年检。', ''),
 ('n-0102-1', '0102', '清河家园消防演练', '通知', '2026-12-08 14:00:00', '周六上午消防演练。', '');
INSERT INTO HousingNotice VALUES
 ('hn-0101-1', '0101', '本月小区二手房成交均价', '2026-12-02 10:00:00', '远大花园本月成交均价每平米5.2万元。', 'trend1.png#trend1.png'),
 ('hn-0102-1', '0102', '清河家园租金行情', '2026-12-03 10:00:00', '清河家园两居室月租金约4500元。', '');
INSERT INTO HousingRental VALUES
 ('hr-0101-1', '0101', '精装两居 拎包入住', 4500, 5, 18, '普通住宅', '南北', 2, 1, 1, '精装修', 85, 2005, '3', '13900000011',
  'house1.png#house1.png;house2.png#house2.png', '2026-12-06 09:00:00'),
 ('hr-0101-2', '0101', '一居室 近地铁', 3200, 3, 6, '公寓', '南', 1, NULL, 1, '简装修', 48, 2008, '0', '', '', '2026-12-07 09:00:00'),
 ('hr-0102-1', '0102', '清河家园三居出租', 6000, 12, 20, '普通住宅', '东西', 3, 2, 2, '精装修', 120, 2010, '1', '13900000012', '', '2026-12-04 09:00:00');
INSERT INTO HousingSell VALUES
 ('hs-0101-1', '0101', '南北通透三居 满五唯一', 520, 8, 18, '南北', 3, 2, NULL, '精装修', 130, 2005, '2', '13900000021',
  'house2.png#house2.png', '2026-12-01 09:00:00'),
 ('hs-0102-1', '0102', '清河家园两居出售', 380, 6, 20, '南', 2, 1, 1, '简装修', 90, 2010, '0', '13900000022', '', '2026-12-02 09:00:00');

-- == fees ==
-- 孙七 of 清河家园 pays the fees of 502 (2.00 a month) and of 503 (no fee set).
INSERT INTO Kehu (OnlyID, Manger, MangerID, Cellphone, Pass, Name, Nickname, Gender, Birthday, State) VALUES
 ('k-0005-sun', '0102', 'm-0002-qinghe', '13800000005', '555555', '孙七', '老孙', '男', '1970-03-15', '业主');
INSERT INTO House VALUES
 ('h-0102-5-1-503', '0102', '5号楼', '1单元', '503', '清河家园5号楼1单元503', '清河家园5-1-503', 0);
INSERT INTO Kehu_Wuye VALUES ('k-0005-sun', 'h-0102-5-1-502', 1), ('k-0005-sun', 'h-0102-5-1-503', 0);
INSERT INTO FeeHouse VALUES
 ('fh-0001-zhang', 'k-0001-zhang', 'h-0101-1-1-101', FORMATDATETIME(DATEADD('MONTH', -3, CURRENT_DATE), 'yyyy.MM'),
  FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'yyyy.MM'), '物业费', '远大花园1号楼1单元101', 7.50, '支付宝', '0101',
  'wy1700000000001', '已付', DATEADD('MONTH', -3, CURRENT_TIMESTAMP)),
 ('fh-0002-sun', 'k-0005-sun', 'h-0102-5-1-502', FORMATDATETIME(DATEADD('MONTH', -6, CURRENT_DATE), 'yyyy.MM'),
  FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'yyyy.MM'), '物业费', '清河家园5号楼1单元502', 12.00, '手机银联', '0102',
  'wy1700000000002', '已付', DATEADD('MONTH', -6, CURRENT_TIMESTAMP));

-- == merchants and parcels ==
INSERT INTO Express VALUES
 ('e-0001', '13800000001', '顺丰速运', 'SF1000000001', '2026-12-10 09:30:00', NULL),
 ('e-0002', '13800000001', '圆通快递', 'YT2000000002', '2026-12-11 14:05:00', NULL),
 ('e-0003', '13800000001', '中通快递', 'ZT3000000003', '2026-12-01 10:00:00', '2026-12-02 18:20:00'),
 ('e-0004', '13800000002', '韵达快递', 'YD4000000004', '2026-12-08 11:00:00', '2026-12-08 19:00:00');
INSERT INTO MerchantsType VALUES
 ('mt-0101', '01', '餐饮美食', '', '', 1),
 ('mt-0102', '01', '水果生鲜', '', '', 2),
 ('mt-0103', '01', '美容美发', '', '', 3),
 ('mt-0201', '02', '家政保洁', 'http://127.0.0.1:18099/test/life/jiazheng.htm', '01065551201', 1),
 ('mt-0202', '02', '开锁换锁', 'http://127.0.0.1:18099/test/life/kaisuo.htm', '01065551202', 2),
 ('mt-0301', '03', '外卖', '', '', 1);
INSERT INTO Merchants VALUES
 ('s-0001', 'm-0001-yuanda', 'mt-0101', '老北京面馆', '北京市朝阳区远大路12号', '远大路12号', '北京市', '01065550001', 12,
  'shop_noodle.png', 1, 39.9950, 116.4850, '手擀面，现煮现卖', '营业时间 10:00-21:00，可堂食。', 'shop_noodle.png#店面;shop_noodle2.png#招牌面'),
 ('s-0002', 'm-0001-yuanda', 'mt-0101', '川味小厨', '北京市朝阳区望京街8号', '望京街8号', '北京市', '01065550002', 3,
  'shop_noodle2.png', 2, 40.0100, 116.5000, '正宗川菜', '', 'shop_noodle2.png#店面'),
 ('s-0003', 'm-0001-yuanda', 'mt-0101', '远大小馆', '北京市朝阳区远大路1号底商', '远大路1号底商', '北京市', '01065550003', 0,
  'shop_noodle.png', 3, 39.9905, 116.4805, '家常小炒', '', 'shop_noodle.png#店面'),
 ('s-0004', 'm-0002-qinghe', 'mt-0101', '清河饺子馆', '北京市海淀区清河路20号', '清河路20号', '北京市', '01065550004', 5,
  'shop_noodle.png', 1, 40.0310, 116.3310, '手工水饺', '', 'shop_noodle.png#店面'),
 ('s-0005', 'm-0001-yuanda', 'mt-0102', '鲜果坊', '北京市朝阳区远大路6号', '远大路6号', '北京市', '01065550005', 1,
  'shop_fruit.png', 1, 39.9920, 116.4830, '当季水果', '', 'shop_fruit.png#店面'),
 ('s-0006', 'm-0001-yuanda', 'mt-0103', '时尚理发', '北京市朝阳区远大路9号', '远大路9号', '北京市', '01065550006', 0,
  'shop_barber.png', 1, 39.9930, 116.4870, '洗剪吹', '', 'shop_barber.png#店面'),
 ('s-0007', 'm-0001-yuanda', 'mt-0301', '好味快餐', '北京市朝阳区远大路15号', '远大路15号', '北京市', '01065550007', 7,
  'shop_noodle2.png', 1, 39.9960, 116.4820, '三十分钟送达', '满20元免费送餐。', 'shop_noodle2.png#店面');
INSERT INTO MerchantsGoods VALUES
 ('d-0001', 's-0007', '宫保鸡丁饭', 18.00, 1),
 ('d-0002', 's-0007', '鱼香肉丝饭', 16.00, 2),
 ('d-0003', 's-0007', '酸辣汤', 6.50, 3);
INSERT INTO Review (OnlyID, ReviewType, ReviewOnlyID, UserOnlyID, Comment, Score, CommentTime) VALUES
 ('r-0001', '2', 's-0001', 'k-0001-zhang', '面很筋道，汤也好喝', 5.0, '2026-11-20 12:10:00'),
 ('r-0002', '2', 's-0001', 'k-0002-li', '分量足，就是人有点多', 4.0, '2026-11-25 18:40:00'),
 ('r-0003', '2', 's-0001', 'k-0002-li', '老板很热情', 4.0, '2026-12-05 12:30:00'),
 ('r-0004', '2', 's-0007', 'k-0001-zhang', '送餐很快', 4.0, '2026-12-06 19:00:00');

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
