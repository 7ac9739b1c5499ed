CREATE TABLE IF NOT EXISTS t_hcss_incomeproofbill (
    fid BIGINT NOT NULL PRIMARY KEY,
    femployeeid BIGINT DEFAULT 0,
    fempposorgrelid BIGINT DEFAULT 0,
    fdatasource CHAR(1) DEFAULT ' '
);
