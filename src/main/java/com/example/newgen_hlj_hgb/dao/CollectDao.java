/*
 * Stores collected news as Collectentity rows in the DBname database through xUtils DbUtils.
 * insert creates the table on first use, findByNewsId scans every row for a news id, and
 * deleteByid removes rows by news id.
 */
package com.example.newgen_hlj_hgb.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class CollectDao extends BaseDAO {
    private DbUtils db = null;
    public CollectDao(Context context) {
        db = DbUtils.create(context, BaseDAO.DBname);

    }

    /**
     *插入数据
     * @param collectentity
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
     * Returns -1 when there are no rows, 1 when some row has newsId, and 0 otherwise. For example,
     * with stored ids 5 and 7, a query for 7 gives 1 and a query for 9 gives 0.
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
    /**
     * Deletes every row whose newsId column equals id, not the row key. Any exception is caught
     * and reported as 0; success returns 1.
     */
    public int deleteByid(int id) throws DbException
    {
        try {
            db.delete(Collectentity.class, WhereBuilder.b("newsId", "=", id));
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
