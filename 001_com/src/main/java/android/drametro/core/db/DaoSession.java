/*
 * Builds, for one open SQLiteDatabase, a DAO for each of 37 entity types and registers each under
 * its entity class. The session's generic calls, such as the insert, update, loadAll and getDao
 * that DBManager uses, then find the right DAO from an entity or its class. The constructor runs
 * in a fixed order: it copies and sets up each DaoConfig, builds each DAO on its copy, then
 * registers the DAOs. The session owns those copies and, with them, each DAO's identity scope of
 * loaded entities. clear empties all of these scopes, and the getters return the same DAO
 * instances for the whole life of the session.
 */
package android.drametro.core.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One DaoConfig per DAO, each a copy private to this session; it holds the table's metadata
     * and, after initIdentityScope, the identity scope that clear empties.
     */
    private final DaoConfig cacheDaoConfig;
    private final DaoConfig cached_ObjectsDaoConfig;
    private final DaoConfig cachedFlowDaoConfig;
    private final DaoConfig draftDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig provinceDaoConfig;
    private final DaoConfig cityDaoConfig;
    private final DaoConfig areaDaoConfig;
    private final DaoConfig kidDaoConfig;
    private final DaoConfig periodDaoConfig;
    private final DaoConfig albumItemDaoConfig;
    private final DaoConfig photoDaoConfig;
    private final DaoConfig noticeCardDaoConfig;
    private final DaoConfig teacherHomeworkCardDaoConfig;
    private final DaoConfig parentHomeworkCardDaoConfig;
    private final DaoConfig cautionDaoConfig;
    private final DaoConfig parentBehaviorCardDaoConfig;
    private final DaoConfig teahcerBehaviorCardDaoConfig;
    private final DaoConfig autoTaskDaoConfig;
    private final DaoConfig invitationToParentDaoConfig;
    private final DaoConfig checkinToParentDaoConfig;
    private final DaoConfig checkinDateTPDaoConfig;
    private final DaoConfig p_ROCALLCARDDaoConfig;
    private final DaoConfig p_ROLLCALL_DETAILDaoConfig;
    private final DaoConfig recipeWeekCardDaoConfig;
    private final DaoConfig recipeDayCardDaoConfig;
    private final DaoConfig weekCheckinDaoConfig;
    private final DaoConfig dayCheckInItemsDaoConfig;
    private final DaoConfig msgDbInfoDaoConfig;
    private final DaoConfig memberDbInfoDaoConfig;
    private final DaoConfig messageItemDaoConfig;
    private final DaoConfig dailyWorkFlowItemDaoConfig;
    private final DaoConfig teachScoreStatDaoConfig;
    private final DaoConfig lessonScheduleDaoConfig;
    private final DaoConfig lessonCategoryDaoConfig;
    private final DaoConfig courseTableDaoConfig;
    private final DaoConfig courseAssistDaoConfig;

    /**
     * Built once in the constructor and never replaced; each is bound to this session and to its
     * matching config copy above.
     */
    private final CacheDao cacheDao;
    private final Cached_ObjectsDao cached_ObjectsDao;
    private final CachedFlowDao cachedFlowDao;
    private final DraftDao draftDao;
    private final UserDao userDao;
    private final ProvinceDao provinceDao;
    private final CityDao cityDao;
    private final AreaDao areaDao;
    private final KidDao kidDao;
    private final PeriodDao periodDao;
    private final AlbumItemDao albumItemDao;
    private final PhotoDao photoDao;
    private final NoticeCardDao noticeCardDao;
    private final TeacherHomeworkCardDao teacherHomeworkCardDao;
    private final ParentHomeworkCardDao parentHomeworkCardDao;
    private final CautionDao cautionDao;
    private final ParentBehaviorCardDao parentBehaviorCardDao;
    private final TeahcerBehaviorCardDao teahcerBehaviorCardDao;
    private final AutoTaskDao autoTaskDao;
    private final InvitationToParentDao invitationToParentDao;
    private final CheckinToParentDao checkinToParentDao;
    private final CheckinDateTPDao checkinDateTPDao;
    private final P_ROCALLCARDDao p_ROCALLCARDDao;
    private final P_ROLLCALL_DETAILDao p_ROLLCALL_DETAILDao;
    private final RecipeWeekCardDao recipeWeekCardDao;
    private final RecipeDayCardDao recipeDayCardDao;
    private final WeekCheckinDao weekCheckinDao;
    private final DayCheckInItemsDao dayCheckInItemsDao;
    private final MsgDbInfoDao msgDbInfoDao;
    private final MemberDbInfoDao memberDbInfoDao;
    private final MessageItemDao messageItemDao;
    private final DailyWorkFlowItemDao dailyWorkFlowItemDao;
    private final TeachScoreStatDao teachScoreStatDao;
    private final LessonScheduleDao lessonScheduleDao;
    private final LessonCategoryDao lessonCategoryDao;
    private final CourseTableDao courseTableDao;
    private final CourseAssistDao courseAssistDao;

    /**
     * daoConfigMap must hold an entry for every one of the 37 DAO classes read below; a missing
     * entry makes get return null and the clone call throw a NullPointerException, so no session
     * is built. type sets, for all DAOs alike, whether and how loaded entities are cached by key.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to AbstractDaoSession, whose generic insert, update, delete and query
        // calls run against it once the DAOs below are registered.
        super(db);

        // Cloning leaves the template in daoConfigMap untouched, so each session built from the
        // same map keeps its identity scope on its own copy and does not share cached entities
        // with another session.
        cacheDaoConfig = daoConfigMap.get(CacheDao.class).clone();
        // Must come before the DAO is built, because AbstractDao takes its identity scope from the
        // config once, in its constructor; setting it up later would leave the DAO without the
        // scope that clear empties.
        cacheDaoConfig.initIdentityScope(type);

        cached_ObjectsDaoConfig = daoConfigMap.get(Cached_ObjectsDao.class).clone();
        cached_ObjectsDaoConfig.initIdentityScope(type);

        cachedFlowDaoConfig = daoConfigMap.get(CachedFlowDao.class).clone();
        cachedFlowDaoConfig.initIdentityScope(type);

        draftDaoConfig = daoConfigMap.get(DraftDao.class).clone();
        draftDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        provinceDaoConfig = daoConfigMap.get(ProvinceDao.class).clone();
        provinceDaoConfig.initIdentityScope(type);

        cityDaoConfig = daoConfigMap.get(CityDao.class).clone();
        cityDaoConfig.initIdentityScope(type);

        areaDaoConfig = daoConfigMap.get(AreaDao.class).clone();
        areaDaoConfig.initIdentityScope(type);

        kidDaoConfig = daoConfigMap.get(KidDao.class).clone();
        kidDaoConfig.initIdentityScope(type);

        periodDaoConfig = daoConfigMap.get(PeriodDao.class).clone();
        periodDaoConfig.initIdentityScope(type);

        albumItemDaoConfig = daoConfigMap.get(AlbumItemDao.class).clone();
        albumItemDaoConfig.initIdentityScope(type);

        photoDaoConfig = daoConfigMap.get(PhotoDao.class).clone();
        photoDaoConfig.initIdentityScope(type);

        noticeCardDaoConfig = daoConfigMap.get(NoticeCardDao.class).clone();
        noticeCardDaoConfig.initIdentityScope(type);

        teacherHomeworkCardDaoConfig = daoConfigMap.get(TeacherHomeworkCardDao.class).clone();
        teacherHomeworkCardDaoConfig.initIdentityScope(type);

        parentHomeworkCardDaoConfig = daoConfigMap.get(ParentHomeworkCardDao.class).clone();
        parentHomeworkCardDaoConfig.initIdentityScope(type);

        cautionDaoConfig = daoConfigMap.get(CautionDao.class).clone();
        cautionDaoConfig.initIdentityScope(type);

        parentBehaviorCardDaoConfig = daoConfigMap.get(ParentBehaviorCardDao.class).clone();
        parentBehaviorCardDaoConfig.initIdentityScope(type);

        teahcerBehaviorCardDaoConfig = daoConfigMap.get(TeahcerBehaviorCardDao.class).clone();
        teahcerBehaviorCardDaoConfig.initIdentityScope(type);

        autoTaskDaoConfig = daoConfigMap.get(AutoTaskDao.class).clone();
        autoTaskDaoConfig.initIdentityScope(type);

        invitationToParentDaoConfig = daoConfigMap.get(InvitationToParentDao.class).clone();
        invitationToParentDaoConfig.initIdentityScope(type);

        checkinToParentDaoConfig = daoConfigMap.get(CheckinToParentDao.class).clone();
        checkinToParentDaoConfig.initIdentityScope(type);

        checkinDateTPDaoConfig = daoConfigMap.get(CheckinDateTPDao.class).clone();
        checkinDateTPDaoConfig.initIdentityScope(type);

        p_ROCALLCARDDaoConfig = daoConfigMap.get(P_ROCALLCARDDao.class).clone();
        p_ROCALLCARDDaoConfig.initIdentityScope(type);

        p_ROLLCALL_DETAILDaoConfig = daoConfigMap.get(P_ROLLCALL_DETAILDao.class).clone();
        p_ROLLCALL_DETAILDaoConfig.initIdentityScope(type);

        recipeWeekCardDaoConfig = daoConfigMap.get(RecipeWeekCardDao.class).clone();
        recipeWeekCardDaoConfig.initIdentityScope(type);

        recipeDayCardDaoConfig = daoConfigMap.get(RecipeDayCardDao.class).clone();
        recipeDayCardDaoConfig.initIdentityScope(type);

        weekCheckinDaoConfig = daoConfigMap.get(WeekCheckinDao.class).clone();
        weekCheckinDaoConfig.initIdentityScope(type);

        dayCheckInItemsDaoConfig = daoConfigMap.get(DayCheckInItemsDao.class).clone();
        dayCheckInItemsDaoConfig.initIdentityScope(type);

        msgDbInfoDaoConfig = daoConfigMap.get(MsgDbInfoDao.class).clone();
        msgDbInfoDaoConfig.initIdentityScope(type);

        memberDbInfoDaoConfig = daoConfigMap.get(MemberDbInfoDao.class).clone();
        memberDbInfoDaoConfig.initIdentityScope(type);

        messageItemDaoConfig = daoConfigMap.get(MessageItemDao.class).clone();
        messageItemDaoConfig.initIdentityScope(type);

        dailyWorkFlowItemDaoConfig = daoConfigMap.get(DailyWorkFlowItemDao.class).clone();
        dailyWorkFlowItemDaoConfig.initIdentityScope(type);

        teachScoreStatDaoConfig = daoConfigMap.get(TeachScoreStatDao.class).clone();
        teachScoreStatDaoConfig.initIdentityScope(type);

        lessonScheduleDaoConfig = daoConfigMap.get(LessonScheduleDao.class).clone();
        lessonScheduleDaoConfig.initIdentityScope(type);

        lessonCategoryDaoConfig = daoConfigMap.get(LessonCategoryDao.class).clone();
        lessonCategoryDaoConfig.initIdentityScope(type);

        // CourseTableDao and CourseAssistDao get the same clone-then-init step; a new entity type
        // needs this pair of lines plus a config field, a DAO field, a construction, a registerDao
        // call and a clear line, all added together.
        courseTableDaoConfig = daoConfigMap.get(CourseTableDao.class).clone();
        courseTableDaoConfig.initIdentityScope(type);

        courseAssistDaoConfig = daoConfigMap.get(CourseAssistDao.class).clone();
        courseAssistDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready; each one gets its config copy and this
        // session through the two-argument constructor seen in CourseTableDao and the other DAOs.
        cacheDao = new CacheDao(cacheDaoConfig, this);
        cached_ObjectsDao = new Cached_ObjectsDao(cached_ObjectsDaoConfig, this);
        cachedFlowDao = new CachedFlowDao(cachedFlowDaoConfig, this);
        draftDao = new DraftDao(draftDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        provinceDao = new ProvinceDao(provinceDaoConfig, this);
        cityDao = new CityDao(cityDaoConfig, this);
        areaDao = new AreaDao(areaDaoConfig, this);
        kidDao = new KidDao(kidDaoConfig, this);
        periodDao = new PeriodDao(periodDaoConfig, this);
        albumItemDao = new AlbumItemDao(albumItemDaoConfig, this);
        photoDao = new PhotoDao(photoDaoConfig, this);
        noticeCardDao = new NoticeCardDao(noticeCardDaoConfig, this);
        teacherHomeworkCardDao = new TeacherHomeworkCardDao(teacherHomeworkCardDaoConfig, this);
        parentHomeworkCardDao = new ParentHomeworkCardDao(parentHomeworkCardDaoConfig, this);
        cautionDao = new CautionDao(cautionDaoConfig, this);
        parentBehaviorCardDao = new ParentBehaviorCardDao(parentBehaviorCardDaoConfig, this);
        teahcerBehaviorCardDao = new TeahcerBehaviorCardDao(teahcerBehaviorCardDaoConfig, this);
        autoTaskDao = new AutoTaskDao(autoTaskDaoConfig, this);
        invitationToParentDao = new InvitationToParentDao(invitationToParentDaoConfig, this);
        checkinToParentDao = new CheckinToParentDao(checkinToParentDaoConfig, this);
        checkinDateTPDao = new CheckinDateTPDao(checkinDateTPDaoConfig, this);
        p_ROCALLCARDDao = new P_ROCALLCARDDao(p_ROCALLCARDDaoConfig, this);
        p_ROLLCALL_DETAILDao = new P_ROLLCALL_DETAILDao(p_ROLLCALL_DETAILDaoConfig, this);
        recipeWeekCardDao = new RecipeWeekCardDao(recipeWeekCardDaoConfig, this);
        recipeDayCardDao = new RecipeDayCardDao(recipeDayCardDaoConfig, this);
        weekCheckinDao = new WeekCheckinDao(weekCheckinDaoConfig, this);
        dayCheckInItemsDao = new DayCheckInItemsDao(dayCheckInItemsDaoConfig, this);
        msgDbInfoDao = new MsgDbInfoDao(msgDbInfoDaoConfig, this);
        memberDbInfoDao = new MemberDbInfoDao(memberDbInfoDaoConfig, this);
        messageItemDao = new MessageItemDao(messageItemDaoConfig, this);
        // Uses the DailyWorkFlowItemDao(DaoConfig, DaoSession) constructor, which passes both
        // straight on to AbstractDao.
        dailyWorkFlowItemDao = new DailyWorkFlowItemDao(dailyWorkFlowItemDaoConfig, this);
        teachScoreStatDao = new TeachScoreStatDao(teachScoreStatDaoConfig, this);
        lessonScheduleDao = new LessonScheduleDao(lessonScheduleDaoConfig, this);
        lessonCategoryDao = new LessonCategoryDao(lessonCategoryDaoConfig, this);
        courseTableDao = new CourseTableDao(courseTableDaoConfig, this);
        // The last DAO built; by this point all 37 configs are set up, so every DAO constructor
        // has found its identity scope ready.
        courseAssistDao = new CourseAssistDao(courseAssistDaoConfig, this);

        // Registration maps each entity class to its DAO; the session looks up the DAO from the
        // entity's class, so an entity class left out here has no DAO to reach through the session
        // or through DBManager's getDao lookups.
        registerDao(Cache.class, cacheDao);
        registerDao(Cached_Objects.class, cached_ObjectsDao);
        registerDao(CachedFlow.class, cachedFlowDao);
        registerDao(Draft.class, draftDao);
        registerDao(User.class, userDao);
        registerDao(Province.class, provinceDao);
        registerDao(City.class, cityDao);
        registerDao(Area.class, areaDao);
        registerDao(Kid.class, kidDao);
        registerDao(Period.class, periodDao);
        registerDao(AlbumItem.class, albumItemDao);
        registerDao(Photo.class, photoDao);
        registerDao(NoticeCard.class, noticeCardDao);
        registerDao(TeacherHomeworkCard.class, teacherHomeworkCardDao);
        registerDao(ParentHomeworkCard.class, parentHomeworkCardDao);
        registerDao(Caution.class, cautionDao);
        registerDao(ParentBehaviorCard.class, parentBehaviorCardDao);
        registerDao(TeahcerBehaviorCard.class, teahcerBehaviorCardDao);
        registerDao(AutoTask.class, autoTaskDao);
        registerDao(InvitationToParent.class, invitationToParentDao);
        registerDao(CheckinToParent.class, checkinToParentDao);
        registerDao(CheckinDateTP.class, checkinDateTPDao);
        registerDao(P_ROCALLCARD.class, p_ROCALLCARDDao);
        registerDao(P_ROLLCALL_DETAIL.class, p_ROLLCALL_DETAILDao);
        registerDao(RecipeWeekCard.class, recipeWeekCardDao);
        registerDao(RecipeDayCard.class, recipeDayCardDao);
        registerDao(WeekCheckin.class, weekCheckinDao);
        registerDao(DayCheckInItems.class, dayCheckInItemsDao);
        registerDao(MsgDbInfo.class, msgDbInfoDao);
        registerDao(MemberDbInfo.class, memberDbInfoDao);
        registerDao(MessageItem.class, messageItemDao);
        // DailyWorkFlowItem objects are routed to dailyWorkFlowItemDao, so an insert of one on the
        // session ends up in that DAO's bindValues.
        registerDao(DailyWorkFlowItem.class, dailyWorkFlowItemDao);
        registerDao(TeachScoreStat.class, teachScoreStatDao);
        registerDao(LessonSchedule.class, lessonScheduleDao);
        registerDao(LessonCategory.class, lessonCategoryDao);
        registerDao(CourseTable.class, courseTableDao);
        // After this line all 37 entity classes resolve to a DAO; only then is the session ready
        // for DBManager's calls.
        registerDao(CourseAssist.class, courseAssistDao);
    }
    
    /**
     * Empties every DAO's identity scope, so the next load of any entity reads the row from the
     * database and builds a new object instead of returning a cached one; objects the caller
     * already holds are left as they are.
     */
    public void clear() {
        // Each line clears the scope held by a config copy made in the constructor, which is the
        // same scope the matching DAO reads from.
        cacheDaoConfig.getIdentityScope().clear();
        cached_ObjectsDaoConfig.getIdentityScope().clear();
        cachedFlowDaoConfig.getIdentityScope().clear();
        draftDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        provinceDaoConfig.getIdentityScope().clear();
        cityDaoConfig.getIdentityScope().clear();
        areaDaoConfig.getIdentityScope().clear();
        kidDaoConfig.getIdentityScope().clear();
        periodDaoConfig.getIdentityScope().clear();
        albumItemDaoConfig.getIdentityScope().clear();
        photoDaoConfig.getIdentityScope().clear();
        noticeCardDaoConfig.getIdentityScope().clear();
        teacherHomeworkCardDaoConfig.getIdentityScope().clear();
        parentHomeworkCardDaoConfig.getIdentityScope().clear();
        cautionDaoConfig.getIdentityScope().clear();
        parentBehaviorCardDaoConfig.getIdentityScope().clear();
        teahcerBehaviorCardDaoConfig.getIdentityScope().clear();
        autoTaskDaoConfig.getIdentityScope().clear();
        invitationToParentDaoConfig.getIdentityScope().clear();
        checkinToParentDaoConfig.getIdentityScope().clear();
        checkinDateTPDaoConfig.getIdentityScope().clear();
        p_ROCALLCARDDaoConfig.getIdentityScope().clear();
        p_ROLLCALL_DETAILDaoConfig.getIdentityScope().clear();
        recipeWeekCardDaoConfig.getIdentityScope().clear();
        recipeDayCardDaoConfig.getIdentityScope().clear();
        weekCheckinDaoConfig.getIdentityScope().clear();
        dayCheckInItemsDaoConfig.getIdentityScope().clear();
        msgDbInfoDaoConfig.getIdentityScope().clear();
        memberDbInfoDaoConfig.getIdentityScope().clear();
        messageItemDaoConfig.getIdentityScope().clear();
        dailyWorkFlowItemDaoConfig.getIdentityScope().clear();
        teachScoreStatDaoConfig.getIdentityScope().clear();
        lessonScheduleDaoConfig.getIdentityScope().clear();
        lessonCategoryDaoConfig.getIdentityScope().clear();
        // Clearing these drops cached CourseTable and CourseAssist objects, so the next load of
        // those rows builds new objects from what the database holds.
        courseTableDaoConfig.getIdentityScope().clear();
        // The last of the 37 clear calls; the list must match the config fields, since a config
        // left out would keep its cached entities after clear.
        courseAssistDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the instances created in the constructor, so repeated calls give the same
     * DAO and share its identity scope.
     */
    public CacheDao getCacheDao() {
        return cacheDao;
    }

    public Cached_ObjectsDao getCached_ObjectsDao() {
        return cached_ObjectsDao;
    }

    public CachedFlowDao getCachedFlowDao() {
        return cachedFlowDao;
    }

    public DraftDao getDraftDao() {
        return draftDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ProvinceDao getProvinceDao() {
        return provinceDao;
    }

    public CityDao getCityDao() {
        return cityDao;
    }

    public AreaDao getAreaDao() {
        return areaDao;
    }

    public KidDao getKidDao() {
        return kidDao;
    }

    public PeriodDao getPeriodDao() {
        return periodDao;
    }

    public AlbumItemDao getAlbumItemDao() {
        return albumItemDao;
    }

    public PhotoDao getPhotoDao() {
        return photoDao;
    }

    public NoticeCardDao getNoticeCardDao() {
        return noticeCardDao;
    }

    public TeacherHomeworkCardDao getTeacherHomeworkCardDao() {
        return teacherHomeworkCardDao;
    }

    public ParentHomeworkCardDao getParentHomeworkCardDao() {
        return parentHomeworkCardDao;
    }

    public CautionDao getCautionDao() {
        return cautionDao;
    }

    public ParentBehaviorCardDao getParentBehaviorCardDao() {
        return parentBehaviorCardDao;
    }

    public TeahcerBehaviorCardDao getTeahcerBehaviorCardDao() {
        return teahcerBehaviorCardDao;
    }

    public AutoTaskDao getAutoTaskDao() {
        return autoTaskDao;
    }

    public InvitationToParentDao getInvitationToParentDao() {
        return invitationToParentDao;
    }

    public CheckinToParentDao getCheckinToParentDao() {
        return checkinToParentDao;
    }

    public CheckinDateTPDao getCheckinDateTPDao() {
        return checkinDateTPDao;
    }

    public P_ROCALLCARDDao getP_ROCALLCARDDao() {
        return p_ROCALLCARDDao;
    }

    public P_ROLLCALL_DETAILDao getP_ROLLCALL_DETAILDao() {
        return p_ROLLCALL_DETAILDao;
    }

    public RecipeWeekCardDao getRecipeWeekCardDao() {
        return recipeWeekCardDao;
    }

    public RecipeDayCardDao getRecipeDayCardDao() {
        return recipeDayCardDao;
    }

    public WeekCheckinDao getWeekCheckinDao() {
        return weekCheckinDao;
    }

    public DayCheckInItemsDao getDayCheckInItemsDao() {
        return dayCheckInItemsDao;
    }

    public MsgDbInfoDao getMsgDbInfoDao() {
        return msgDbInfoDao;
    }

    public MemberDbInfoDao getMemberDbInfoDao() {
        return memberDbInfoDao;
    }

    public MessageItemDao getMessageItemDao() {
        return messageItemDao;
    }

    /**
     * Returns the DAO registered for DailyWorkFlowItem, the same one the session's generic calls
     * use for that class.
     */
    public DailyWorkFlowItemDao getDailyWorkFlowItemDao() {
        return dailyWorkFlowItemDao;
    }

    public TeachScoreStatDao getTeachScoreStatDao() {
        return teachScoreStatDao;
    }

    public LessonScheduleDao getLessonScheduleDao() {
        return lessonScheduleDao;
    }

    public LessonCategoryDao getLessonCategoryDao() {
        return lessonCategoryDao;
    }

    /**
     * Typed access to the DAO whose static Properties, such as CourseTableDao.Properties.Order,
     * supply QueryBuilder conditions for this table.
     */
    public CourseTableDao getCourseTableDao() {
        return courseTableDao;
    }

    /**
     * Returns the DAO registered for CourseAssist, the same instance the session's generic calls
     * reach for that class.
     */
    public CourseAssistDao getCourseAssistDao() {
        return courseAssistDao;
    }

}
