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
-- 王五 of 清河家园 pays the fees of 502 (2.00 a month) and of 503 (no fee set).
INSERT INTO Kehu (OnlyID, Manger, MangerID, Cellphone, Pass, Name, Nickname, Gender, Birthday, State) VALUES
 ('k-0003-wang', '0102', 'm-0002-qinghe', '13800000003', '333333', '王五', '老王', '男', '1970-03-15', '业主');
INSERT INTO House VALUES
 ('h-0102-5-1-503', '0102', '5号楼', '1单元', '503', '清河家园5号楼1单元503', '清河家园5-1-503', 0);
INSERT INTO Kehu_Wuye VALUES ('k-0003-wang', 'h-0102-5-1-502', 1), ('k-0003-wang', 'h-0102-5-1-503', 0);
INSERT INTO FeeHouse VALUES
 ('fh-0001-zhang', 'k-0001-zhang', 'h-0101-1-1-101', FORMATDATETIME(DATEADD('MONTH', -3, CURRENT_DATE), 'yyyy.MM'),
  FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'yyyy.MM'), '物业费', '远大花园1号楼1单元101', 7.50, '支付宝', '0101',
  'wy1700000000001', '已付', DATEADD('MONTH', -3, CURRENT_TIMESTAMP)),
 ('fh-0002-wang', 'k-0003-wang', 'h-0102-5-1-502', FORMATDATETIME(DATEADD('MONTH', -6, CURRENT_DATE), 'yyyy.MM'),
  FORMATDATETIME(DATEADD('MONTH', -1, CURRENT_DATE), 'yyyy.MM'), '物业费', '清河家园5号楼1单元502', 12.00, '手机银联', '0102',
  'wy1700000000002', '已付', DATEADD('MONTH', -6, CURRENT_TIMESTAMP));



-- == merchants and parcels ==



-- == goods and orders ==



