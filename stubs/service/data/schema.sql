-- Replacement of the app's web service: its tables (H2, in memory). One section a part of the app.

-- == start flow ==
CREATE TABLE Manger (OnlyID VARCHAR(40) PRIMARY KEY, Manger VARCHAR(20) UNIQUE, Name VARCHAR(60),
  Address VARCHAR(100), Lat DOUBLE, Lon DOUBLE, Description VARCHAR(400), wuyeDesc VARCHAR(400),
  DescriptionImages VARCHAR(400) DEFAULT '', Phone VARCHAR(20) DEFAULT '');
CREATE TABLE House (OnlyID VARCHAR(40) PRIMARY KEY, Manger VARCHAR(20), Addr1 VARCHAR(20),
  Addr2 VARCHAR(20), Addr3 VARCHAR(20), Address VARCHAR(100), Title VARCHAR(60) DEFAULT '',
  MonthFee DECIMAL(10,2) DEFAULT 0);
CREATE TABLE Kehu (OnlyID VARCHAR(40) PRIMARY KEY, Manger VARCHAR(20), MangerID VARCHAR(40),
  Cellphone VARCHAR(20) DEFAULT '', Pass VARCHAR(40) DEFAULT '', Name VARCHAR(40) DEFAULT '',
  Nickname VARCHAR(40) DEFAULT '', Gender VARCHAR(4) DEFAULT '男', Birthday VARCHAR(10) DEFAULT '1980-01-01',
  State VARCHAR(10), Check1 VARCHAR(60) DEFAULT '', ClientId VARCHAR(60) DEFAULT '');
CREATE TABLE Kehu_Wuye (KehuID VARCHAR(40), HouseID VARCHAR(40), IsDefault INT DEFAULT 0,
  PRIMARY KEY (KehuID, HouseID));
CREATE TABLE AppVersion (ID VARCHAR(3) PRIMARY KEY, Content VARCHAR(40));
CREATE TABLE UpdateInfo (versionCd INT, systype VARCHAR(2), content VARCHAR(200), description VARCHAR(200));



-- == account ==



-- == settings ==



-- == repairs ==



-- == complaints ==



-- == notices and housing ==



-- == fees ==



-- == merchants and parcels ==



-- == goods and orders ==
CREATE TABLE Goods (onlyId VARCHAR(40) PRIMARY KEY, goodsId VARCHAR(20), MangerID VARCHAR(40), goodsName VARCHAR(60),
  salesPrice DECIMAL(10,2), marketingPrice DECIMAL(10,2), havebuyCount BIGINT DEFAULT 0, stockCount BIGINT DEFAULT 0,
  thumbnail VARCHAR(100) DEFAULT '', preview VARCHAR(400) DEFAULT '', startTime TIMESTAMP, endTime TIMESTAMP,
  orderDeadTime TIMESTAMP, comment1 VARCHAR(200) DEFAULT '', comment2 VARCHAR(200) DEFAULT '', comment3 VARCHAR(200) DEFAULT '');
CREATE TABLE Orders (onlyId VARCHAR(40) PRIMARY KEY, orderId VARCHAR(20), userOnlyid VARCHAR(40), depId VARCHAR(40),
  receiver VARCHAR(40), telNo VARCHAR(20), address VARCHAR(100), invoiceTitle VARCHAR(60) DEFAULT '', comment VARCHAR(200) DEFAULT '',
  deliverType INT, orderStatue INT DEFAULT 1, cancelOrder INT DEFAULT 0, orderTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE OrderGoods (onlyId VARCHAR(40) PRIMARY KEY, orderOnlyid VARCHAR(40), goodsOnlyid VARCHAR(40),
  goodsPrice DECIMAL(10,2), goodsCount INT);
CREATE TABLE OrderPay (id VARCHAR(40) PRIMARY KEY, orderOnlyid VARCHAR(40), kehuid VARCHAR(40), houseid VARCHAR(40),
  notetype VARCHAR(10), amount DECIMAL(10,2), paid INT DEFAULT 0, payTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
-- Reviews of goods (ReviewType 1) share the merchants part's review table; defined alike here.
CREATE TABLE IF NOT EXISTS Review (OnlyID VARCHAR(40) PRIMARY KEY, ReviewType VARCHAR(2), ReviewOnlyID VARCHAR(40),
  UserOnlyID VARCHAR(40), Comment VARCHAR(200), Score DECIMAL(3,1), CommentTime TIMESTAMP DEFAULT LOCALTIMESTAMP);



