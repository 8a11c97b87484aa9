/*
 * Drives the profile screen reached from home's avatar, and each of its edits, against
 * TestBackend. The @Before sign-in and the info and modify answers are shared by every test, and
 * mine() opens the screen and waits for the nickname to load. Edit tests start a sub-screen for a
 * result, act in it, check what reached the modify or alipay endpoint, then hand its result back
 * with receiveResult and check the profile text. The avatar test feeds the gallery and crop steps
 * real JPEG files, and the region test swaps the districts answer between levels.
 */
package com.drametro.swift.teacher.biz.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.Screens;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.app.AppCtx;
import com.drametro.swift.teacher.app.activities.HBPhotoPickActivity;
import com.drametro.swift.teacher.biz.home.activities.HomeNewActivity;
import com.drametro.swift.teacher.biz.exchange.activities.BindAliPayActivity;
import com.drametro.swift.teacher.biz.manage.ModifyNurseryNameActivity;
import com.drametro.swift.teacher.biz.setting.activitys.SelectedSexActivity;
import com.drametro.swift.teacher.biz.userimport.activities.NoUserPhotoActivity;
import com.drametro.swift.teacher.biz.personal.activities.MineActivity;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalAreaActivity;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalSecondLevelActivity;
import com.drametro.swift.teacher.biz.personal.activities.SetUserLocalThreeLevelActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import standin.server.BackendServer;

/** My profile as "我" shows it; its avatar, name, gender, region and Alipay account changed through the server; the avatar opened. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Bare success envelope with no data, used for modify and the Alipay bind.
     */
    private static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"}}";

    @Before
    public void answers() throws Exception {
        backend.signedIn();
        // Province, city and district names are later shown joined by spaces.
        backend.answer("api/v4/users/t1001/info.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"user_id\":\"t1001\",\"user_name\":\"王老师\",\"signature\":\"Every child counts\",\"gender\":\"女\","
                + "\"avatar_url\":\"\",\"province_id\":\"11\",\"province_name\":\"北京\",\"city_id\":\"1101\","
                + "\"city_name\":\"北京市\",\"district_id\":\"110105\",\"district_name\":\"朝阳区\"}}");
        backend.answer("api/v4/users/t1001/modify.POST.json", OK);
    }

    /** Home's avatar opens "我", which loads the profile from the server. */
    private MineActivity mine() {
        HomeNewActivity home = Screens.home();
        home.findViewById(R.id.image_avatar).performClick();
        MineActivity mine = Screens.open(MineActivity.class);
        // The nickname stays empty until info is answered; waiting on its length avoids racing the
        // load.
        Screens.waitFor(() -> ((TextView) mine.findViewById(R.id.mine_show_nickname_tv)).length() > 0);
        Screens.assertBelowTitleBar(mine.findViewById(R.id.mine_show_nickname_tv));
        return mine;
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsShownAndItsAreaKept() {
        MineActivity mine = mine();

        assertEquals("王老师", text(mine, R.id.mine_show_nickname_tv));
        assertEquals("Every child counts", text(mine, R.id.mine_show_sign_tv));
        assertEquals("女", text(mine, R.id.mine_show_sex));
        assertEquals("北京 北京市 朝阳区", text(mine, R.id.mine_show_area));
        assertEquals("token-t1001", backend.server.last("/api/v4/users/t1001/info").query.get("auth_token"));
    }

    @Test
    public void avatarPickedCroppedUploadedAndSaved() throws Exception {
        // photo_url is filled from the uploaded file, whose URL the app then sends on as
        // avatar_url.
        backend.answer("api/v4/files/upload.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},"
                + "\"data\":{\"id\":\"f1\",\"photo_url\":\"{{file.url}}\"}}");
        MineActivity mine = mine();
        ShadowActivity screen = shadowOf(mine);

        mine.findViewById(R.id.mine_modify_user_photo_linear).performClick();
        // Choosing the album in the change-photo dialog starts an ACTION_PICK for a result.
        shadowOf(ShadowDialog.getLatestDialog()).clickOn(R.id.modify_userphoto_from_album);
        ShadowActivity.IntentForResult gallery = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = File.createTempFile("picked", ".jpg");
        // A real 400x300 JPEG is written so the app can decode the picked file.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        // The result carries the file's Uri as data, as a gallery pick does.
        screen.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop screen writes its square where the app asked
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        // After the pick the app asks for a crop, with CROPPING_REQUEST as the request code and
        // EXTRA_OUTPUT naming the file it will read.
        assertEquals(HBPhotoPickActivity.CROPPING_REQUEST, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The 250x250 square is written to that output path, as the crop screen would.
        ImageIO.write(new BufferedImage(250, 250, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        // The crop result needs no data, because the app reads the output file.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // Modify is the last call in the chain, so once it is seen the upload has already
        // happened.
        assertTrue("no profile change", Screens.waitFor(() -> backend.server.last("/api/v4/users/t1001/modify") != null));
        BackendServer.Request upload = backend.server.last("/api/v4/files/upload");
        // The uploaded file is not empty.
        assertTrue(upload.files.get(0).size > 0);
        BackendServer.Request modify = backend.server.last("/api/v4/users/t1001/modify");
        assertEquals(upload.files.get(0).url, modify.form.get("avatar_url"));
        // storehouse_id carries the id from the upload answer.
        assertEquals("f1", modify.form.get("storehouse_id"));
    }

    @Test
    public void nameEditedOnTheServerAndShown() {
        MineActivity mine = mine();
        mine.findViewById(R.id.mine_modify_user_nickname_linear).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(mine).getNextStartedActivityForResult();
        ModifyNurseryNameActivity editor = Robolectric.buildActivity(ModifyNurseryNameActivity.class,
                edit.intent).setup().get();
        // The editor is filled in with the current name.
        assertEquals("王老师", ((EditText) editor.findViewById(R.id.eidt_nurseryname)).getText().toString());

        ((EditText) editor.findViewById(R.id.eidt_nurseryname)).setText("李老师");
        // The title bar's right button saves.
        editor.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        assertTrue("not saved", Screens.waitFor(editor::isFinishing));
        assertEquals("李老师", backend.server.last("/api/v4/users/t1001/modify").form.get("user_name"));
        // The new name reaches the profile screen only through this result.
        shadowOf(mine).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("李老师", text(mine, R.id.mine_show_nickname_tv));
    }

    @Test
    public void genderChosenOnTheServerAndShown() {
        MineActivity mine = mine();
        mine.findViewById(R.id.mine_modify_user_sex_linear).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(mine).getNextStartedActivityForResult();
        SelectedSexActivity sex = Robolectric.buildActivity(SelectedSexActivity.class, choose.intent).setup().get();
        Screens.assertBelowTitleBar(sex.findViewById(R.id.selected_sex_lv));

        ListView list = sex.findViewById(R.id.selected_sex_lv);
        // Row 0 of the gender list is 男, which is what gets sent.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue("not saved", Screens.waitFor(sex::isFinishing));
        assertEquals("男", backend.server.last("/api/v4/users/t1001/modify").form.get("gender"));
        shadowOf(mine).receiveResult(choose.intent, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("男", text(mine, R.id.mine_show_sex));
    }

    /** The first row of the area list the screen shows. */
    private static View firstArea(FragmentActivity level) {
        // Each level screen holds its list in its first fragment, under the core library's list
        // id.
        ListView list = level.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(android.drametro.core.R.id.core_list_view);
        // Waits until the adapter holds more than one row before taking row 0.
        Screens.waitFor(() -> list.getAdapter().getCount() > 1);
        return list.getAdapter().getView(0, null, list);
    }

    private void areas(String json) throws Exception {
        // Each call replaces the districts answer, so the next level's request gets the new list.
        backend.answer("api/v4/configuration/districts.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":" + json + "}");
    }

    @Test
    public void regionPickedProvinceCityDistrictAndSaved() throws Exception {
        // The top level offers a single province that has sub-areas.
        backend.answer("api/v4/configuration/cities.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},"
                + "\"data\":[{\"id\":\"31\",\"name\":\"上海\",\"has_sub\":true}]}");
        MineActivity mine = mine();
        mine.findViewById(R.id.mine_modify_user_area_linear).performClick();
        // Set before the province click, because that click requests the second level.
        areas("[{\"id\":\"3101\",\"pid\":\"31\",\"name\":\"上海市\",\"has_sub\":true}]");
        firstArea(Screens.open(SetUserLocalAreaActivity.class)).performClick();
        SetUserLocalSecondLevelActivity cities = Screens.open(SetUserLocalSecondLevelActivity.class);
        View city = firstArea(cities);
        // The new city row is unmarked, since it is not the saved area.
        assertEquals("only the chosen area is marked", View.GONE, city.findViewById(R.id.set_local_selected_mark).getVisibility());
        // The second level's request passes the province id as city_id.
        assertEquals("31", backend.server.last("/api/v4/configuration/districts").query.get("city_id"));
        // Set before the city click, which fetches the third level.
        areas("[{\"id\":\"310104\",\"pid\":\"3101\",\"name\":\"徐汇区\",\"has_sub\":false}]");
        city.performClick();
        SetUserLocalThreeLevelActivity districts = Screens.open(SetUserLocalThreeLevelActivity.class);
        firstArea(districts).performClick();

        // A district with has_sub false is a final choice: it is saved and the screen finishes.
        assertTrue("not saved", Screens.waitFor(districts::isFinishing));
        // The district id is sent as area_city_id.
        assertEquals("310104", backend.server.last("/api/v4/users/t1001/modify").form.get("area_city_id"));
        // The chosen city and district names are also stored in shared preferences.
        assertEquals("上海市", AppCtx.getInstance().getSharedPrefencesValue("city_name"));
        assertEquals("徐汇区", AppCtx.getInstance().getSharedPrefencesValue("area_name"));
        // MineActivity is started again with uploadState MODIFY_USERAREA; -1 would mean the extra
        // was missing.
        assertEquals(MineActivity.MODIFY_USERAREA, Screens.started(MineActivity.class).getIntExtra("uploadState", -1));
    }

    @Test
    public void alipayAccountBoundAndShown() throws Exception {
        backend.answer("api/v4/users/t1001/alipay.POST.json", OK);
        MineActivity mine = mine();
        mine.findViewById(R.id.mine_modify_user_alipay_bind_info_linear).performClick();
        ShadowActivity.IntentForResult bind = shadowOf(mine).getNextStartedActivityForResult();
        BindAliPayActivity form = Robolectric.buildActivity(BindAliPayActivity.class, bind.intent).setup().get();

        ((EditText) form.findViewById(R.id.edit_account)).setText("wang@example.com");
        ((EditText) form.findViewById(R.id.edit_name)).setText("王芳");
        // Done sends the account and name to the alipay endpoint and then finishes the form.
        form.findViewById(R.id.btn_done).performClick();
        assertTrue("not bound", Screens.waitFor(form::isFinishing));
        BackendServer.Request sent = backend.server.last("/api/v4/users/t1001/alipay");
        // The account and name go out as zhifubao_account and zhifubao_name.
        assertEquals("wang@example.com", sent.form.get("zhifubao_account"));
        assertEquals("王芳", sent.form.get("zhifubao_name"));
        shadowOf(mine).receiveResult(bind.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The profile shows the bound account once the result is handed back.
        assertEquals("wang@example.com", text(mine, R.id.mine_show_alipay_info_tv));
    }

    @Test
    public void avatarWithoutAPhotoOpensTheNoPhotoScreen() {
        MineActivity mine = mine();
        // With an empty avatar_url, tapping the photo starts NoUserPhotoActivity.
        mine.findViewById(R.id.mine_photo_iv).performClick();
        Screens.started(NoUserPhotoActivity.class);
    }

    @Test
    public void emptyNameIsRefusedBeforeTheServer() {
        MineActivity mine = mine();
        mine.findViewById(R.id.mine_modify_user_nickname_linear).performClick();
        ModifyNurseryNameActivity editor = Screens.open(ModifyNurseryNameActivity.class);

        ((EditText) editor.findViewById(R.id.eidt_nurseryname)).setText("  ");
        // A name of only spaces counts as empty.
        editor.findViewById(android.drametro.core.R.id.core_title_bar_right).performClick();
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请填写姓名 ！", ShadowToast.getTextOfLatestToast());
        // Nothing reaches modify, and the editor stays open for another try.
        assertNull(backend.server.last("/api/v4/users/t1001/modify"));
        assertTrue(!editor.isFinishing());
    }
}
