/*
 * Turns app-wide notifications into screen launches for the teacher app. registerLoader hands
 * NotifyInternal a PureMVC Mediator registered under a fixed name. That mediator declares which
 * notification names it wants. For each one it receives, it walks an if/else chain keyed on the
 * name, checks the body's type, takes the Activity carried in the body and starts the matching
 * screen from it. unregisterLoader removes the mediator under the same name, so registration and
 * removal must agree on that key. Launches happen only while the loader is registered.
 */
package com.drametro.swift.teacher.app;

import android.app.Activity;
import android.content.Intent;
import android.drametro.core.app.ActivityLoader;
import android.drametro.core.configuration.app.NotifyObjectStore;
import android.drametro.core.configuration.app.NotifyObjectStore.NotifyForStartingActivity;
import android.drametro.core.configuration.app.NotifyObjectStore.PhotoAlbumAvatar;
import android.drametro.core.configuration.app.NotifyObjectStore.PhotoAlbumClaimAvatar;
import android.drametro.core.configuration.app.NotifyObjectStore.PhotoAlbumImageGrid;
import android.drametro.core.configuration.notification.internal.E_NotifyCategoryDefine;
import android.drametro.core.notification.internal.NotifyInternal;

import com.drametro.swift.teacher.biz.album.activity.PublishedPhotoPreviewActivity;
import com.drametro.swift.teacher.biz.calltheroll.activities.RollCallActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.notice.activities.NoticeCreateActivity;
import com.drametro.swift.teacher.biz.performance.activity.TakePerformanceActivity;
import com.drametro.swift.teacher.biz.score.activity.ScoreAwardActivity;
import com.drametro.swift.teacher.biz.setting.activitys.TaskListActivity;
import com.drametro.swift.teacher.biz.teach.activity.TeachMainActivity;
import com.drametro.swift.teacher.biz.userimport.activities.AddNameActivity;
import com.drametro.swift.teacher.content.ut.UT;

import org.puremvc.java.interfaces.INotification;
import org.puremvc.java.patterns.mediator.Mediator;

/**
 * Single shared loader, reached through getInstance, that implements ActivityLoader's register and
 * unregister pair around one notification mediator.
 */
public class  TeacherActivityLoader implements ActivityLoader {

    /**
     * Key under which the mediator is registered and later removed; registerLoader and
     * unregisterLoader both read it, so it must stay the same constant for removal to find the
     * registered mediator.
     */
    private static final String NAME = "TeacherActivityLoader#CLASS";

    /**
     * Holds the one instance, created lazily by the first getInstance call and returned by every
     * later call.
     */
    private static TeacherActivityLoader sInstance;

    /**
     * Private so that code outside this class can get an instance only through getInstance.
     */
    private TeacherActivityLoader() {}

    /**
     * Creates the instance on first call when the field is still null, then returns that same
     * object on this and every later call.
     */
    public static TeacherActivityLoader getInstance() {
        if (sInstance == null) {
            sInstance = new TeacherActivityLoader();
        }
        return sInstance;
    }

    /**
     * Builds an anonymous Mediator and registers it with the NotifyInternal singleton, which from
     * then on can pass matching notifications to handleNotification below.
     */
    @Override
    public void registerLoader() {
        // The mediator is given NAME as its name and null as its view component; it keeps no view
        // state, and every branch takes its Activity from the notification body instead.
        NotifyInternal.getInstance().regist(new Mediator(NAME, null) {
            // In PureMVC a mediator is notified only for names it lists here, so a branch added to
            // handleNotification also needs its category's value() added to this array, or it
            // never runs.
            @Override
            public String[] listNotificationInterests() {
                // Each entry is the string from value(), since notifications are matched by name
                // string and handleNotification compares against the same value() strings.
                return new String[] {
                        E_NotifyCategoryDefine.NOTIFY_FOR_LOGIN_SUCCESS.value(),
                        E_NotifyCategoryDefine.NOTIFY_FOR_LOGIN_NEED_ADD_NAME_FIRST.value(),
                        E_NotifyCategoryDefine.NOTIFY_FOR_LOGIN_NEED_CREATE_CLASS_IF_DONT_HAVE.value(),

                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_IMAGE_GRID_ITEM.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_AVATAR_CLICK.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_CLAIMS_IMAGE_CLICK.value(),

                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_WHEN_LEFT_MENU_AVATAR_CLICK.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_WHEN_LEFT_MENU_ALBUM_LIST_CLICK.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_WHEN_LEFT_MENU_ROLL_CALL_CLICK.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_WHEN_LEFT_MENU_HOME_WORK_CLICK.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_WHEN_LEFT_MENU_RECIPE_CLICK.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_WHEN_LEFT_MENU_REPRESENTATION.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_WHEN_LEFT_MENU_CLASS_NOTIFICATION.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SYSTEM_CAUTION.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SYSTEM_SETTING.value(),

                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_PHOTO.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_ROLL_CALL.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_HOME_WORK.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_REPRESENTATION.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_NOTIFICATION.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_RECIPE.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_TEACH.value(),

                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SCHOOL_MANAGEMENT.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SCHOOL_NOTIFICATION.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SCHOOL_RECIPE.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_ClASS_MANAGEMENT.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SCORE.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_GET_PRIZE.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_UPLOAD_TASK.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_TVBOX.value(),
                        E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FOR_INVITING.value(),

                        E_NotifyCategoryDefine.NOTIFY_HOMEACTIVITY_UNABLE_POP_ANNOUNCEMENT_DIALOG.value()
                };
            }

            // Compares the notification name against each category's value() in order; the first
            // equal one picks the branch, and a name matching none of them does nothing. Within a
            // branch, a null body or a body of the wrong type is ignored, because the instanceof
            // check fails and no launch happens.
            @Override
            public void handleNotification(INotification notification) {
                // The name selects the branch; equals is called on the constant side, so a null
                // name just matches nothing.
                String name = notification.getName();
                // The body carries the context for the launch, usually a NotifyForStartingActivity
                // wrapper that exposes getActivity.
                Object obj = notification.getBody();

                // Album grid tap: the body must be a PhotoAlbumImageGrid, which carries the photo
                // id list and an index in addition to the activity.
                if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_IMAGE_GRID_ITEM.value().equals(name)) {
                    if (obj != null && obj instanceof PhotoAlbumImageGrid) {
                        PhotoAlbumImageGrid in = (PhotoAlbumImageGrid) obj;
                        // The body's activity can be null, and a launch needs a live context to
                        // start from, so each launching branch checks it first.
                        Activity activity = in.getActivity();
                        if (null != activity) {
                            // Passes photo_ids and index through unchanged to the preview screen's
                            // launch helper, started from the sender's activity.
                            PublishedPhotoPreviewActivity.launch(activity, in.photo_ids, in.index);
                        }
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_AVATAR_CLICK.value().equals(name)) {
                    if (obj != null && obj instanceof PhotoAlbumAvatar) {
                        PhotoAlbumAvatar in = (PhotoAlbumAvatar) obj;
                        Activity activity = in.getActivity();
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FROM_ALBUM_CLAIMS_IMAGE_CLICK.value().equals(name)) {
                    if (obj != null && obj instanceof PhotoAlbumClaimAvatar) {
                        PhotoAlbumClaimAvatar in = (PhotoAlbumClaimAvatar) obj;
                        Activity activity = in.getActivity();
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SCHOOL_MANAGEMENT.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SCHOOL_NOTIFICATION.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SCHOOL_RECIPE.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_ClASS_MANAGEMENT.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();

                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_SCORE.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_GET_PRIZE.value().equals(name)) {
                    // Prize notification opens ScoreAwardActivity through its static launch
                    // helper.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        // Without an activity in the body there is no context to start from, so
                        // the notification is dropped silently.
                        if (null != activity) {
                            ScoreAwardActivity.launchActivity(activity);
                        }
                    }
                }  else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_UPLOAD_TASK.value().equals(name)) {
                    // Upload-task notification opens TaskListActivity from the activity in the
                    // body.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if (null != activity) {
                            TaskListActivity.launchActivity(activity);
                        }
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_TVBOX.value().equals(name)) {
                    // The TV box notification opens the same screen with the same argument as the
                    // teach menu branch at the end of the chain, so both entry points land on
                    // identical state.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if (null != activity) {
                            // The second argument is passed as the literal 0; the same value is
                            // used in the teach menu branch, and changing one without the other
                            // makes the two entry points differ.
                            TeachMainActivity.launchActivity(activity, 0);
                        }
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_PHOTO.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_ROLL_CALL.value().equals(name)) {
                    // Operate-menu roll call: records a usage event, then opens the roll call
                    // screen.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if (null != activity) {
                            // The event is sent before the launch, so it is recorded even if the
                            // new screen fails to start; the event key string is what UT receives
                            // for this action.
                            UT.event(activity, "signin_touch");
                            // Started from the activity in the body, so that screen becomes the
                            // caller's back-stack parent.
                            RollCallActivity.launchActivity(activity);
                        }
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_HOME_WORK.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                    }
                }else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_REPRESENTATION.value().equals(name)) {
                    // Operate-menu representation entry: logs "performance_touch" and then opens
                    // TakePerformanceActivity, following the same event-then-launch order as roll
                    // call.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if (null != activity) {
                            UT.event(activity, "performance_touch");
                            TakePerformanceActivity.launch(activity);
                        }
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_NOTIFICATION.value().equals(name)) {
                    // Operate-menu notification entry: logs "notify_touch" and then opens
                    // NoticeCreateActivity.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if (null != activity) {
                            UT.event(activity, "notify_touch");
                            NoticeCreateActivity.launch(activity);
                        }
                    }
                }else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_RECIPE.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if (null != activity) {
                            UT.event(activity, "recipe_touch");
                        }
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_FOR_INVITING.value().equals(name)) {
                    if (obj != null && obj instanceof NotifyObjectStore.InvitationCase) {
                        NotifyObjectStore.InvitationCase in = (NotifyObjectStore.InvitationCase) obj;
                        Activity activity = in.getActivity();
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_FOR_LOGIN_SUCCESS.value().equals(name)) {
                    // Login success: starts the home screen directly with an explicit Intent
                    // instead of a static launch helper.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if (null != activity) {

                            // The Intent has no flags or extras, so the calling activity stays on
                            // the back stack unless it finishes itself after sending this
                            // notification.
                            Intent intent = new Intent(activity, HomeNewActivity.class);
                            // startActivity is called on the Activity from the body, so it runs in
                            // that activity's task.
                            activity.startActivity(intent);
                        }
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_FOR_LOGIN_NEED_ADD_NAME_FIRST.value().equals(name)) {
                    // Login that still needs a user name opens AddNameActivity from the sender's
                    // activity.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if (null != activity) {

                            AddNameActivity.launch(activity);
                        }
                    }
                } else if(E_NotifyCategoryDefine.NOTIFY_FOR_LOGIN_NEED_CREATE_CLASS_IF_DONT_HAVE.value().equals(name)) {
                    // Login that needs a class: this branch starts no screen itself; it calls
                    // finishActivities on the AppCtx singleton.
                    if (obj != null && obj instanceof NotifyForStartingActivity) {
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        // The activity from the body is only used as a non-null guard here; it is
                        // not passed to finishActivities.
                        if (null != activity) {
                            AppCtx.getInstance().finishActivities();
                        }
                    }
                } else if (E_NotifyCategoryDefine.NOTIFY_HOMEACTIVITY_UNABLE_POP_ANNOUNCEMENT_DIALOG.value().equals(name)) {
                    // Listened for, but nothing is done here.
                } else if (E_NotifyCategoryDefine.NOTIFY_START_ACTIVITY_OPRATE_MENU_TAKING_TEACH.value().equals(name)) {
                    // Operate-menu teach entry: same null and type checks as the other branches,
                    // then opens TeachMainActivity.
                    if(obj != null && obj instanceof NotifyForStartingActivity){
                        NotifyForStartingActivity in = (NotifyForStartingActivity) obj;
                        Activity activity = in.getActivity();
                        if(activity != null){
                            // Uses the same 0 argument as the TV box branch, so both notifications
                            // open the same screen state.
                            TeachMainActivity.launchActivity(activity, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Undoes registerLoader by asking NotifyInternal to drop the mediator registered under NAME.
     * After this, none of the notifications above start any screen until registerLoader is called
     * again.
     */
    @Override
    public void unregisterLoader() {
        // Removal is looked up by name rather than by object reference, which is why NAME must
        // match the one used when registering.
        NotifyInternal.getInstance().removeMediator(NAME);
    }
}
