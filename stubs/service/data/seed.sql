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
INSERT INTO Kehu (OnlyID, Manger, MangerID, Cellphone, Pass, Name, Nickname, Gender, Birthday, State) VALUES
 ('k-0003-wang', '0101', 'm-0001-yuanda', '13800000003', '111111', '王五', '老王', '男', '1970-03-15', '业主'),
 ('k-0004-zhao', '0101', 'm-0001-yuanda', '13800000004', '222222', '赵六', '小赵', '女', '1992-07-08', '业主');
INSERT INTO Kehu_Wuye VALUES
 ('k-0003-wang', 'h-0101-1-1-102', 1),
 ('k-0004-zhao', 'h-0101-1-1-102', 1),
 ('k-0004-zhao', 'h-0101-1-2-201', 0);



-- == settings ==
INSERT INTO FeedBack (OnlyID, UserOnlyid, Feedbackinfo) VALUES
 ('f-0001', 'k-0001-zhang', '希望小区公告能推送到手机上。'),
 ('f-0002', 'k-0002-li', '物业缴费很方便，点赞！');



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
 ('fh-0002-wang', 'k-0005-sun', 'h-0102-5-1-502', FORMATDATETIME(DATEADD('MONTH', -6, CURRENT_DATE), 'yyyy.MM'),
  FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'yyyy.MM'), '物业费', '清河家园5号楼1单元502', 12.00, '手机银联', '0102',
  'wy1700000000002', '已付', DATEADD('MONTH', -6, CURRENT_TIMESTAMP));



-- == merchants and parcels ==



-- == goods and orders ==



