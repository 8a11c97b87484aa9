package android.drametro.core.service.internal.db;

import android.drametro.core.app.BaseAppCtx;
import android.drametro.core.biz.passport.models.NameCard;
import android.drametro.core.content.DBStringArrayGenerSeprator;
import android.drametro.core.db.AlbumItem;
import android.drametro.core.db.AlbumItemDao;
import android.drametro.core.db.DBManager;
import android.drametro.core.db.User;
import android.drametro.core.db.UserDao;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The class album's posts as the app keeps them in its database: newest first, a page at a time, and who
 * claimed each post (the parents whose ids the post keeps).
 */
public class AlbumDBService {

    public List<AlbumItem> loadAlbumItems(int skip, int limit) {
        return DBManager.queryWithLimitDesc(BaseAppCtx.getBaseInstance().getBaseDaoSession(), AlbumItem.class,
                AlbumItemDao.Properties.Publish_time, skip, limit);
    }

    /** The claiming parents, in the order the post keeps them; an avatar where the parent's row is stored. */
    public NameCard[] loadClaimers(AlbumItem item) {
        if (TextUtils.isEmpty(item.getClaim_ids())) {
            return new NameCard[0];
        }
        List<NameCard> cards = new ArrayList<>();
        for (String id : DBStringArrayGenerSeprator.seprate(item.getClaim_ids())) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            List<User> users = DBManager.queryWithWhere(BaseAppCtx.getBaseInstance().getBaseDaoSession(),
                    User.class, UserDao.Properties.User_id.eq(id));
            cards.add(new NameCard(null, id, "parent", users.isEmpty() ? null : users.get(0).getAvatar_url()));
        }
        return cards.toArray(new NameCard[0]);
    }
}
