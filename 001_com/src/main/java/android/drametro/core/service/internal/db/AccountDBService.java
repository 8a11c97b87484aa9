package android.drametro.core.service.internal.db;

import android.drametro.core.db.DBManager;
import android.drametro.core.db.DaoSession;
import android.drametro.core.db.User;
import android.drametro.core.db.UserDao;

import java.util.List;

/** The signed-in users' rows in the app's database. */
public class AccountDBService {

    /** The user's row, or null when none is stored. */
    public User loadUserByUserId(DaoSession session, String userId) {
        List<User> users = DBManager.queryWithWhere(session, User.class, UserDao.Properties.User_id.eq(userId));
        return users.isEmpty() ? null : users.get(0);
    }
}
