-- Replacement of the app's web service: its tables (H2, in memory). One section a part of the app.

-- == start flow ==
CREATE TABLE Manger (OnlyID VARCHAR(40) PRIMARY KEY, Manger VARCHAR(20) UNIQUE, Name VARCHAR(60),
  Address VARCHAR(100), Lat DOUBLE, Lon DOUBLE, Description VARCHAR(400), wuyeDesc VARCHAR(400),
  DescriptionImages VARCHAR(400) DEFAULT '');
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
CREATE TABLE SmsOutbox (Phone VARCHAR(20), Code VARCHAR(6), SendTime TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- == settings ==
CREATE TABLE FeedBack (OnlyID VARCHAR(40) PRIMARY KEY, UserOnlyid VARCHAR(40), Feedbackinfo VARCHAR(400));

-- == repairs ==
CREATE TABLE Repair_Info (Onlyid VARCHAR(40) PRIMARY KEY, Number VARCHAR(20), Community VARCHAR(20),
  Description VARCHAR(400), Address VARCHAR(100), Name VARCHAR(40), Phone VARCHAR(20), ExBookTime VARCHAR(10),
  ExNoon VARCHAR(20), BookTime VARCHAR(10), Noon VARCHAR(20), Sponsor VARCHAR(40), SponsorTime VARCHAR(19),
  Processe VARCHAR(10), ProcesseTime VARCHAR(19), Source VARCHAR(10), Remark VARCHAR(200), Images VARCHAR(400) DEFAULT '',
  IsRead VARCHAR(1) DEFAULT '0', IsAppraise VARCHAR(1) DEFAULT '0');
CREATE TABLE Repair_Process (Seq INT AUTO_INCREMENT PRIMARY KEY, InfoOnlyid VARCHAR(40), Processe VARCHAR(10),
  ProcesseTime VARCHAR(19), Remark VARCHAR(200) DEFAULT '');

-- == complaints ==
CREATE TABLE Complaint_Info (Onlyid VARCHAR(40) PRIMARY KEY, Number VARCHAR(20), Community VARCHAR(20),
  Description VARCHAR(400), Address VARCHAR(100), Name VARCHAR(40), Phone VARCHAR(20), Sponsor VARCHAR(40),
  SponsorTime VARCHAR(19), Processe VARCHAR(10), ProcesseTime VARCHAR(19), Source VARCHAR(10), Type VARCHAR(4),
  Images VARCHAR(400) DEFAULT '', IsRead VARCHAR(1) DEFAULT '0', IsAppraise VARCHAR(1) DEFAULT '0');
CREATE TABLE Complaint_Process (Seq INT AUTO_INCREMENT PRIMARY KEY, InfoOnlyid VARCHAR(40), Processe VARCHAR(10),
  ProcesseTime VARCHAR(19), Remark VARCHAR(200) DEFAULT '');

-- == notices and housing ==
CREATE TABLE NoticeInfo (Onlyid VARCHAR(40) PRIMARY KEY, Manger VARCHAR(20), Title VARCHAR(100),
  state VARCHAR(10), IssuerTime VARCHAR(19), Text VARCHAR(2000) DEFAULT '', Images VARCHAR(400) DEFAULT '');
CREATE TABLE HousingNotice (Onlyid VARCHAR(40) PRIMARY KEY, Manger VARCHAR(20), Title VARCHAR(100),
  IssuerTime VARCHAR(19), Text VARCHAR(2000) DEFAULT '', Images VARCHAR(400) DEFAULT '');
CREATE TABLE HousingRental (Onlyid VARCHAR(40) PRIMARY KEY, Manger VARCHAR(20), Title VARCHAR(100),
  SumPrice INT, FloorFact INT, FloorAll INT, HouseType VARCHAR(20) DEFAULT '', Orientations VARCHAR(10) DEFAULT '',
  BedRoom INT, LivingRoom INT, Toilet INT, Decorate VARCHAR(20) DEFAULT '', Area INT, BuildYear INT,
  Labels VARCHAR(2) DEFAULT '0', AgentMobile VARCHAR(20) DEFAULT '', Images VARCHAR(400) DEFAULT '', LogTime VARCHAR(19));
CREATE TABLE HousingSell (Onlyid VARCHAR(40) PRIMARY KEY, Manger VARCHAR(20), Title VARCHAR(100),
  SumPrice INT, FloorFact INT, FloorAll INT, Orientations VARCHAR(10) DEFAULT '',
  BedRoom INT, LivingRoom INT, Toilet INT, Decorate VARCHAR(20) DEFAULT '', Area INT, BuildYear INT,
  Labels VARCHAR(2) DEFAULT '0', AgentMobile VARCHAR(20) DEFAULT '', Images VARCHAR(400) DEFAULT '', LogTime VARCHAR(19));

-- == fees ==
-- A payment of a house's fee for the months BgnDate..EndDate ("yyyy.MM"): State 待付 while the
-- payment runs, 已付 with JfRq once paid.
CREATE TABLE FeeHouse (OnlyID VARCHAR(40) PRIMARY KEY, KehuID VARCHAR(40), HouseID VARCHAR(40),
  BgnDate VARCHAR(7), EndDate VARCHAR(7), FeeType VARCHAR(20), Title VARCHAR(200), Je DECIMAL(10,2),
  NoteType VARCHAR(20), Manger VARCHAR(20), NoteNo VARCHAR(40), State VARCHAR(4) DEFAULT '待付', JfRq TIMESTAMP);
-- Bill payments made on the UnionPay convenience pages, with the plug-in's pay_result.
CREATE TABLE BillPay (OnlyId VARCHAR(40) PRIMARY KEY, Uid VARCHAR(40), Amt VARCHAR(20), Type VARCHAR(10),
  OrderNo VARCHAR(60), Result VARCHAR(20) DEFAULT '');

-- == merchants and parcels ==
CREATE TABLE Express (OnlyID VARCHAR(40) PRIMARY KEY, PhoneNum VARCHAR(20), ExpressCompanyName VARCHAR(40),
  ExpressNum VARCHAR(40), ArriveTime TIMESTAMP, GetTime TIMESTAMP);
CREATE TABLE MerchantsType (OnlyID VARCHAR(40) PRIMARY KEY, TypeId VARCHAR(2), CateName VARCHAR(20),
  Url VARCHAR(200) DEFAULT '', TelNo VARCHAR(20) DEFAULT '', Sort INT DEFAULT 0);
CREATE TABLE Merchants (OnlyID VARCHAR(40) PRIMARY KEY, MangerID VARCHAR(40), TypeId VARCHAR(40), Name VARCHAR(60),
  Address VARCHAR(100), ShowAddress VARCHAR(100), City VARCHAR(20), TelNo VARCHAR(20) DEFAULT '', DailCount INT DEFAULT 0,
  Thumbnail VARCHAR(100) DEFAULT '', OrderBy INT DEFAULT 0, Lat DOUBLE, Lon DOUBLE, Comment VARCHAR(200) DEFAULT '',
  Information VARCHAR(400) DEFAULT '', Preview VARCHAR(400) DEFAULT '');
CREATE TABLE MerchantsGoods (OnlyID VARCHAR(40) PRIMARY KEY, MerchantsID VARCHAR(40), DishName VARCHAR(40),
  DishPrice DECIMAL(8,2), Sort INT DEFAULT 0);
-- Reviews of goods (ReviewType 1), merchants (2), repairs (3) and complaints (4).
CREATE TABLE Review (OnlyID VARCHAR(40) PRIMARY KEY, ReviewType VARCHAR(2), ReviewOnlyID VARCHAR(40),
  UserOnlyID VARCHAR(40), Comment VARCHAR(200), Score DECIMAL(3,1), CommentTime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE DialLog (OnlyID VARCHAR(40) PRIMARY KEY, UserOnlyid VARCHAR(40), DialType VARCHAR(10), DialOnlyid VARCHAR(40),
  DialName VARCHAR(60), DialPhone VARCHAR(20));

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
  notetype VARCHAR(10), amount DECIMAL(10,2), paid INT DEFAULT 0);
