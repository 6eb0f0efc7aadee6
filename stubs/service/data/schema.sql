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
-- Reviews of goods (ReviewType 1) and merchants (2).
CREATE TABLE Review (OnlyID VARCHAR(40) PRIMARY KEY, ReviewType VARCHAR(2), ReviewOnlyID VARCHAR(40),
  UserOnlyID VARCHAR(40), Comment VARCHAR(200), Score DECIMAL(3,1), CommentTime TIMESTAMP DEFAULT LOCALTIMESTAMP);
CREATE TABLE DialLog (OnlyID VARCHAR(40) PRIMARY KEY, UserOnlyid VARCHAR(40), DialType VARCHAR(10), DialOnlyid VARCHAR(40),
  DialName VARCHAR(60), DialPhone VARCHAR(20), DialTime TIMESTAMP DEFAULT LOCALTIMESTAMP);



-- == goods and orders ==



