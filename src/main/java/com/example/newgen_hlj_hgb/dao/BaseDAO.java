/*
 * Holds the two SQLite database names: CollectDao opens DBname and SupportDao opens
 * DBname_support.
 */
package com.example.newgen_hlj_hgb.dao;

/**
 * 功能:数据库父类
 */

public class BaseDAO {
   public final static  String DBname="hljhgb_db";
    public final static  String DBname_support="hljzlb_db";
}
