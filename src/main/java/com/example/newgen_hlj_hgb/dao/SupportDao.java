/*
 * Keeps the same Collectentity rows as CollectDao, but in the separate DBname_support database, so
 * a news id recorded here is independent of one recorded there. It offers insert and lookup but no
 * delete.
 */
package com.example.newgen_hlj_hgb.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class SupportDao extends BaseDAO {
    private DbUtils db = null;
    public SupportDao(Context context) {
        db = DbUtils.create(context, BaseDAO.DBname_support);

    }
       /**
     *插入数据
     * @throws DbException
     */
    public void insert(Collectentity collectentity) throws DbException {
        // 检查该表是否存在，不存在则创建
        db.createTableIfNotExist(Collectentity.class);
        // 执行插入
        db.save(collectentity);

    }
    /**
     * 查询表中所有数据 返回列表
     */
    public List<Collectentity> findByCollectlist() throws DbException {
        return db.findAll(Collectentity.class);
    }
    /**
     * Gives the same three-way result as CollectDao: -1 for no rows, 1 when newsId is found, and 0
     * when rows exist but none matches.
     */
    public int findByNewsId(int newsId) throws DbException {
        int ret=-1;
        List<Collectentity> findByCollectlist = findByCollectlist();
        if (findByCollectlist==null||findByCollectlist.size()<=0){
            return ret;
        }else{
            int id=0;
            for (int i=0;i<findByCollectlist.size();i++){
                id= findByCollectlist.get(i).getNewsId();
                if (id==newsId)
                    return 1;
                ret=0;
            }
            return ret;
        }

    }

}
