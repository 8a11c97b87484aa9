/*
 * Drives the class home page, and the screens it opens, under Robolectric against the test
 * backend, for teacher t1001 and class c2001. signIn registers the class's manage answer (one
 * teacher, two children) and a box info answer with status 3, then syncs the profile so the
 * account holds the teacher's classes. open() starts the page and waits until the child count
 * reads 2. Screens started for a result are built from the captured intent, and their result is
 * handed back with receiveResult, so tests check both what was posted and how the page refreshes.
 * backend.server.last(path) exposes each request's form and query maps, and returns null when no
 * request went there.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.hint;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.next;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.scan;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.account.models.AccKid;
import com.drametro.swift.teacher.biz.classmanage.ScreenSteps;
import com.drametro.swift.teacher.biz.classmanage.dialogs.AlertClassNumLimitDialog;
import com.drametro.swift.teacher.biz.manage.ModifyNurseryNameActivity;
import com.drametro.swift.teacher.biz.manage.constant.ContastValue;
import com.drametro.swift.teacher.biz.teachnew.dialogs.CheckBeforeBindDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** The class home page and what a teacher does from it. */
@RunWith(RobolectricTestRunner.class)
public class ClassMainTest {

    /**
     * Success envelope with empty data, used wherever only the status matters.
     */
    static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Set by open(). text(), list() and menu() all read through it.
     */
    private ClassMainActivity page;

    @Before
    public void signIn() throws Exception {
        backend.signedIn();
        backend.answer("api/v4/classes/c2001/manage.json", manage("c2001", "大一班", false));
        // With status 3 for box info, the page shows unbind_box_linear, as the box tests check
        // before binding.
        backend.answer("api/v4/box/c2001/info.json", "{\"result\":{\"status\":3,\"msg\":\"no box\"},\"data\":{}}");
        // Blocks until the sync calls back, whether it succeeded or failed, so the account is
        // settled before any page opens.
        ScreenSteps.syncProfile();
    }

    /**
     * Builds a manage reply; inKindergarten becomes school_relation_status. checkin_rate 87.5 and
     * pay_date 50 are what the page shows as 88% and 50%.
     */
    static String manage(String classId, String name, boolean inKindergarten) {
        return "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"checkin_rate\":87.5,\"pay_date\":50,\"school\":{\"id\":\"s5001\",\"name\":\"阳光幼儿园\"},\"school_relation_status\":" + inKindergarten + ","
                + "\"specific_class\":{\"class_id\":\"" + classId + "\",\"class_num_id\":\"200001\",\"class_name\":\"" + name + "\",\"kindergarten_name\":\"阳光幼儿园\","
                + "\"teacher_list\":[{\"user_id\":\"t1001\",\"user_name\":\"王老师\",\"phone_no\":\"13800000001\"}],"
                + "\"kid_list\":[{\"kid_id\":\"k3001\",\"kid_name\":\"小明\"},{\"kid_id\":\"k3002\",\"kid_name\":\"小红\"}]}}}";
    }

    /** The page as the home screen's class card opens it. */
    private ClassMainActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassMainActivity.class);
        intent.putExtra("classId", "c2001");
        intent.putExtra("intent_key_kindergarten_name", "阳光幼儿园");
        // The page reads the class id and kindergarten name from the extras, as the home screen's
        // class card passes them.
        page = Robolectric.buildActivity(ClassMainActivity.class, intent).setup().get();
        // The child count reaching 2, from the two entries of kid_list, marks the manage reply as
        // applied.
        until(() -> text(R.id.text_baby_count).equals("2"));
        return page;
    }

    /**
     * Reads a TextView on the page. It may only be called after open() has set page.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomePageShowsTheClassItsMembersAndRates() throws Exception {
        open();

        assertEquals("大一班", text(R.id.text_class_name));
        // class_num_id is shown in parentheses next to the class name.
        assertEquals("(200001)", text(R.id.text_class_code));
        assertEquals("阳光幼儿园", text(R.id.text_school_name));
        assertEquals("1", text(R.id.text_teacher_count));
        // 87.5 rounds up to 88 on screen.
        assertEquals("88%", text(R.id.text_attendance_rate));
        assertEquals("50%", text(R.id.text_pay_rate));
        // headers, one teacher, two children
        assertEquals(5, list().getAdapter().getCount());
        // The manage request carries the signed-in token in its auth_token query parameter.
        assertEquals("token-t1001", backend.server.last("/api/v4/classes/c2001/manage").query.get("auth_token"));
    }

    @Test
    public void aChildIsAddedByNameAndADuplicateNameIsRefused() throws Exception {
        open();
        // The reply adds k3009, raising the count from 2 to 3.
        backend.answer("api/v4/classes/c2001/kids/create.POST.json",
                "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"kid_list\":[{\"kid_id\":\"k3009\"}]}}");
        ((EditText) page.findViewById(R.id.edit_name)).setText(" 小强 ");
        // The typed " 小强 " is trimmed before it is sent as kid_names. The field is then cleared,
        // and the list grows from 5 to 6 rows.
        page.findViewById(R.id.btn_add_baby).performClick();
        until(() -> text(R.id.text_baby_count).equals("3"));
        assertEquals("小强", backend.server.last("/api/v4/classes/c2001/kids/create").form.get("kid_names"));
        assertEquals("", text(R.id.edit_name));
        assertEquals(6, list().getAdapter().getCount());

        // Status 3 is the duplicate-name reply: the hint names the child, and the count stays at
        // 3.
        backend.answer("api/v4/classes/c2001/kids/create.POST.json", "{\"result\":{\"status\":3,\"msg\":\"dup\"},\"data\":{}}");
        ((EditText) page.findViewById(R.id.edit_name)).setText("小明");
        page.findViewById(R.id.btn_add_baby).performClick();
        until(() -> hint() != null && hint().contains("名为小明的宝贝"));
        assertEquals("3", text(R.id.text_baby_count));
    }

    @Test
    public void anEmptyChildNameIsNotSent() throws Exception {
        open();
        ((EditText) page.findViewById(R.id.edit_name)).setText("  ");
        // A name of spaces only is refused locally with a toast, and no create request goes out.
        page.findViewById(R.id.btn_add_baby).performClick();

        assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("/api/v4/classes/c2001/kids/create"));
    }

    @Test
    public void theTeacherCardCallsTheTeacher() throws Exception {
        open();
        // With the rows header, teacher, header, child, child, position 1 is the teacher row.
        shadowOf(list()).performItemClick(1);
        Intent card = next();
        assertEquals(TeacherInfoDetailActivity.class.getName(), card.getComponent().getClassName());

        TeacherInfoDetailActivity teacher = Robolectric.buildActivity(TeacherInfoDetailActivity.class, card).setup().get();
        assertEquals("王老师", ((TextView) teacher.findViewById(R.id.teacher_info_show_name)).getText().toString());
        teacher.findViewById(R.id.teacher_info_call).performClick();
        // Calling dials directly: ACTION_CALL with a tel: URI built from the teacher's phone_no.
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void theChildCardListsParentsRemovesOneRenamesAndRemovesTheChild() throws Exception {
        open();
        // relation_list maps parent p4001 to the relation name shown in the parent's row.
        backend.answer("api/v4/classes/c2001/kids/info.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"parent_list\":[{\"user_id\":\"p4001\",\"user_name\":\"明爸\",\"phone_no\":\"13900000001\"}],"
                + "\"relation_list\":[{\"parent_id\":\"p4001\",\"relation_name\":\"爸爸\"}]}}");
        backend.answer("api/v4/classes/c2001/remove_parent.POST.json", OK);
        backend.answer("api/v4/kids/k3001/rename.POST.json", OK);
        backend.answer("api/v4/classes/c2001/kids/remove.POST.json", OK);
        // Position 3 is the first child row, k3001.
        shadowOf(list()).performItemClick(3);
        Intent card = next();
        BabyInfoDetailActivity baby = Robolectric.buildActivity(BabyInfoDetailActivity.class, card).setup().get();
        ListView parents = baby.findViewById(R.id.baby_info_detail_contact_list);
        until(() -> parents.getChildCount() == 1);
        View row = parents.getChildAt(0);
        assertEquals("爸爸", ((TextView) row.findViewById(R.id.item_babyinfo_detail_contact_familyrelation)).getText().toString());
        assertEquals("明爸", ((TextView) row.findViewById(R.id.item_babyinfo_detail_contact_name)).getText().toString());

        // Long-pressing a parent and confirming posts remove_parent with the child's and the
        // parent's ids, and the list empties.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        until(() -> parents.getAdapter().getCount() == 0);
        BackendServer.Request removed = backend.server.last("/api/v4/classes/c2001/remove_parent");
        assertEquals("k3001", removed.form.get("kid_id"));
        assertEquals("p4001", removed.form.get("parent_id"));

        // The child page's menu is a popup, so the rename entry is found in the latest popup
        // window.
        baby.findViewById(R.id.text_btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.modify_baby_name).performClick();
        ShadowActivity.IntentForResult rename = shadowOf(baby).getNextStartedActivityForResult();
        ModifyNurseryNameActivity edit = Robolectric.buildActivity(ModifyNurseryNameActivity.class, rename.intent).setup().get();
        ((EditText) edit.findViewById(R.id.eidt_nurseryname)).setText("明明");
        edit.findViewById(R.id.core_title_bar_right).performClick();
        until(edit::isFinishing);
        assertEquals("明明", backend.server.last("/api/v4/kids/k3001/rename").form.get("kid_name"));
        // The rename result reaches the child page first, then the child page's result reaches the
        // class page. Row 3 then reads the new name.
        shadowOf(baby).receiveResult(rename.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("明明", ((TextView) baby.findViewById(R.id.baby_info_detail_name)).getText().toString());
        shadowOf(page).receiveResult(card, shadowOf(baby).getResultCode(), shadowOf(baby).getResultIntent());
        assertEquals("明明", ((AccKid) list().getAdapter().getItem(3)).getKid_name());

        // Removing the child finishes the child page. Once its result reaches the class page, the
        // count drops to 1 and the other child moves up to row 3.
        baby.findViewById(R.id.text_btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remove_baby).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        until(baby::isFinishing);
        assertEquals("k3001", backend.server.last("/api/v4/classes/c2001/kids/remove").form.get("kid_id"));
        shadowOf(page).receiveResult(card, shadowOf(baby).getResultCode(), shadowOf(baby).getResultIntent());
        assertEquals("1", text(R.id.text_baby_count));
        assertEquals("小红", ((AccKid) list().getAdapter().getItem(3)).getKid_name());
    }

    @Test
    public void aParentWithNoRelationListedCanStillBeRemoved() throws Exception {
        open();
        // No relation_list at all: the parent row still shows and can still be removed by
        // parent_id.
        backend.answer("api/v4/classes/c2001/kids/info.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"parent_list\":[{\"user_id\":\"p4001\",\"user_name\":\"明爸\",\"phone_no\":\"13900000001\"}]}}");
        backend.answer("api/v4/classes/c2001/remove_parent.POST.json", OK);
        shadowOf(list()).performItemClick(3);
        BabyInfoDetailActivity baby = Robolectric.buildActivity(BabyInfoDetailActivity.class, next()).setup().get();
        ListView parents = baby.findViewById(R.id.baby_info_detail_contact_list);
        until(() -> parents.getChildCount() == 1);

        parents.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        until(() -> parents.getAdapter().getCount() == 0);
        assertEquals("p4001", backend.server.last("/api/v4/classes/c2001/remove_parent").form.get("parent_id"));
    }

    /** Opens the page's menu and taps one of its entries. */
    private void menu(int entry) {
        // Taps the page's menu button, then finds the entry in the latest popup, so the popup from
        // that click must be the one searched.
        page.findViewById(R.id.text_btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    @Test
    public void aClassCreatedFromThePageReplacesTheOneShown() throws Exception {
        open();
        // Creation answers class_id c2009, and c2009's manage answer gives the page the new class
        // to load.
        backend.answer("api/v4/classes/create.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"class_id\":\"c2009\"}}");
        backend.answer("api/v4/classes/c2009/manage.json", manage("c2009", "小三班", false));
        menu(R.id.enter_new_class);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        CreateClassActivityNew create = Robolectric.buildActivity(CreateClassActivityNew.class, request.intent).setup().get();
        ((EditText) create.findViewById(R.id.create_class_new_input_nurseryname)).setText("阳光幼儿园");
        ((EditText) create.findViewById(R.id.create_class_new_input_classname)).setText("小三班");
        create.findViewById(R.id.create_class_done).performClick();
        until(create::isFinishing);
        // Handing back the create result makes the page load c2009 and show its name.
        shadowOf(page).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        until(() -> text(R.id.text_class_name).equals("小三班"));
    }

    @Test
    public void aTeacherAtHerClassLimitCanNeitherCreateNorJoin() throws Exception {
        // Reads the profile fixture from backend.data and lowers class_num_restrict from 5 to 2 by
        // text replacement.
        String profile = new String(Files.readAllBytes(new File(backend.data, "api/v4/users/t1001/profile.json").toPath()), StandardCharsets.UTF_8);
        backend.answer("api/v4/users/t1001/profile.json", profile.replace("\"class_num_restrict\": 5", "\"class_num_restrict\": 2"));
        // The sync is repeated so the account picks up the lowered limit before the page opens.
        ScreenSteps.syncProfile();
        open();
        menu(R.id.enter_new_class);
        // At the limit, both the create entry and the scan entry show the limit dialog, and no
        // activity is started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertClassNumLimitDialog);
        menu(R.id.scan_code_enter_class);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertClassNumLimitDialog);
        assertNull(next());
    }

    @Test
    public void theClassAndNurseryNamesAreEdited() throws Exception {
        open();
        backend.answer("api/v4/classes/c2001/modify.POST.json", OK);
        menu(R.id.change_class_info);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        ModifyClassInfoNewActivity edit = Robolectric.buildActivity(ModifyClassInfoNewActivity.class, request.intent).setup().get();
        // The edit screen is prefilled with the current class name. It posts the new name along
        // with the kindergarten name it was given.
        assertEquals("大一班", ((EditText) edit.findViewById(R.id.modify_class_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.modify_class_name)).setText("大二班");
        edit.findViewById(R.id.complite_modify_class_info).performClick();
        until(edit::isFinishing);

        BackendServer.Request sent = backend.server.last("/api/v4/classes/c2001/modify");
        assertEquals("大二班", sent.form.get("name"));
        assertEquals("阳光幼儿园", sent.form.get("kindergarten_name"));
        shadowOf(page).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("大二班", text(R.id.text_class_name));
    }

    @Test
    public void theClassNameIsEditedOnTheNameScreen() throws Exception {
        open();
        backend.answer("api/v4/classes/c2001/modify.POST.json", OK);
        // Opens the name screen directly, with the class-name mode, request code 10, the current
        // name and the class id.
        ModifyNurseryNameActivity.launchActivity(page, ContastValue.MODIFY_CLASSNAME, 10, "大一班", "c2001");
        ModifyNurseryNameActivity edit = Robolectric.buildActivity(ModifyNurseryNameActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) edit.findViewById(R.id.eidt_nurseryname)).setText("大二班");
        edit.findViewById(R.id.core_title_bar_right).performClick();
        until(edit::isFinishing);
        assertEquals("大二班", backend.server.last("/api/v4/classes/c2001/modify").form.get("name"));
    }

    @Test
    public void theKindergartenSiteOpensFromItsNameAndACodeThatIsNoSitesLinksNothing() throws Exception {
        // Inserts kindergarten_url before kindergarten_name in the fixture, so the school name
        // opens that site.
        backend.answer("api/v4/classes/c2001/manage.json", manage("c2001", "大一班", false)
                .replace("\"kindergarten_name\"", "\"kindergarten_url\":\"http://school.example/s/k5001\",\"kindergarten_name\""));
        open();
        page.findViewById(R.id.text_school_name).performClick();
        Intent site = next();
        assertEquals(KindergartenWebActivity.class.getName(), site.getComponent().getClassName());
        assertEquals("http://school.example/s/k5001", site.getStringExtra("url"));

        // Scanning the site link itself for the garden link is rejected as not a kindergarten
        // code. The prompt closes on its button, and no modify request goes out.
        menu(R.id.relation_garden_website);
        scan(page, "http://school.example/s/k5001");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("无法加入,这个不是一个园的二维码", ((TextView) prompt.findViewById(R.id.prompt_user_scahcode_result_tv)).getText().toString());
        prompt.findViewById(R.id.prompt_user_scancode_result_faild).performClick();
        assertFalse(prompt.isShowing());
        assertNull(backend.server.last("/api/v4/classes/c2001/modify"));
    }

    @Test
    public void theParentLetterIsPreviewedAndSentToAQqMailbox() throws Exception {
        open();
        backend.answer("api/v4/classes/c2001/letter_send_to_teacher.POST.json", OK);
        page.findViewById(R.id.layout_send_letter).performClick();
        MakeAParentLetterActivity letter = Robolectric.buildActivity(MakeAParentLetterActivity.class, next()).setup().get();
        letter.findViewById(R.id.preview_letter_content).performClick();
        // The preview opens a web page whose url is built from the base url, the class's
        // letter_preview path and the auth token.
        assertEquals(backend.server.baseUrl() + "/api/v4/classes/c2001/letter_preview?auth_token=token-t1001", next().getStringExtra("url"));

        ((EditText) letter.findViewById(R.id.input_qq_et)).setText("12345");
        // The typed number is posted as email_address. The field is then cleared, and the result
        // dialog names the full address built from it.
        letter.findViewById(R.id.send_a_parent_letter).performClick();
        until(() -> backend.server.last("/api/v4/classes/c2001/letter_send_to_teacher") != null);
        assertEquals("12345", backend.server.last("/api/v4/classes/c2001/letter_send_to_teacher").form.get("email_address"));
        until(() -> ((EditText) letter.findViewById(R.id.input_qq_et)).getText().length() == 0);
        TextView told = ShadowDialog.getLatestDialog().findViewById(R.id.tell_user_result_info);
        assertTrue(told.getText().toString().contains("12345@qq.com"));
    }

    @Test
    public void theTeacherLeavesTheClass() throws Exception {
        open();
        // quit_status 1 lets the teacher leave: a confirm dialog appears, its sure button posts
        // quit/confirm with the token, and the page finishes.
        backend.answer("api/v4/classes/c2001/quit/request.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"quit_status\":1}}");
        backend.answer("api/v4/classes/c2001/quit/confirm.POST.json", OK);
        menu(R.id.exit_this_class);
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        until(page::isFinishing);
        assertEquals("token-t1001", backend.server.last("/api/v4/classes/c2001/quit/confirm").form.get("auth_token"));
    }

    @Test
    public void theLastTeacherOfAClassWithChildrenIsToldSheCannotLeave() throws Exception {
        open();
        // quit_status 2 stops the leave with a hint, so no confirm request is sent and the page
        // stays open.
        backend.answer("api/v4/classes/c2001/quit/request.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"quit_status\":2}}");
        menu(R.id.exit_this_class);
        until(() -> "班级里还有宝宝，最后一位老师不能退出".equals(hint()));
        assertNull(backend.server.last("/api/v4/classes/c2001/quit/confirm"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void anotherClassIsJoinedByScanAndShown() throws Exception {
        open();
        backend.answer("api/v4/classes/c2009/join/confirm.POST.json", OK);
        backend.answer("api/v4/classes/c2009/manage.json", manage("c2009", "中三班", false));
        menu(R.id.scan_code_enter_class);
        // The shared class code points at c2009. Joining switches the page to that class and shows
        // the success hint.
        scan(page, ClassStartTest.CLASS_CODE);
        until(() -> text(R.id.text_class_name).equals("中三班"));
        assertNotNull(backend.server.last("/api/v4/classes/c2009/join/confirm"));
        assertEquals("已成功加入中三班!", hint());
    }

    @Test
    public void aClassJoinedWhileTheProfileSyncFailsIsTheOneThePageThenWorksOn() throws Exception {
        open();
        backend.answer("api/v4/classes/c2009/join/confirm.POST.json", OK);
        backend.answer("api/v4/classes/c2009/manage.json", manage("c2009", "中三班", false));
        // The profile fails after the join, yet the page keeps working on c2009.
        backend.answer("api/v4/users/t1001/profile.json", "{\"result\":{\"status\":500,\"msg\":\"busy\"},\"data\":{}}");
        menu(R.id.scan_code_enter_class);
        scan(page, ClassStartTest.CLASS_CODE);
        until(() -> text(R.id.text_class_name).equals("中三班"));

        ((EditText) page.findViewById(R.id.edit_name)).setText("小强");
        page.findViewById(R.id.btn_add_baby).performClick();
        // The wait matches any kids/create path, so a request sent to the wrong class would also
        // end it. The next line then checks that c2009 got it.
        until(() -> backend.server.requests().stream().anyMatch(r -> r.path.endsWith("/kids/create")));
        assertNotNull(backend.server.last("/api/v4/classes/c2009/kids/create"));
    }

    @Test
    public void scanningAClassAlreadyJoinedSendsNothing() throws Exception {
        open();
        menu(R.id.scan_code_enter_class);
        // The same code pointing at c2001, a class already joined, gives a toast and sends no
        // join.
        scan(page, ClassStartTest.CLASS_CODE.replace("c2009", "c2001"));
        assertEquals("您已经加入此班级了", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("/api/v4/classes/c2001/join/confirm"));
    }

    @Test
    public void theClassLeavesItsKindergarten() throws Exception {
        // A manage reply with school_relation_status true makes leaving the kindergarten possible.
        // The DELETE answer reports result 1.
        backend.answer("api/v4/classes/c2001/manage.json", manage("c2001", "大一班", true));
        backend.answer("api/v4/kindergarten/relation/remove.DELETE.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"result\":1}}");
        open();
        menu(R.id.exit_kindergarten_manage);
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        ClassRetreatActivity retreat = Robolectric.buildActivity(ClassRetreatActivity.class, request.intent).setup().get();
        assertEquals("您的班级将从阳光幼儿园中退出", ((TextView) retreat.findViewById(R.id.exit_kindergarten_prompt)).getText().toString());
        retreat.findViewById(R.id.confirm_exit_kindergarten).performClick();
        until(retreat::isFinishing);

        BackendServer.Request sent = backend.server.last("/api/v4/kindergarten/relation/remove");
        // The removal sends class, school s5001 and teacher as query parameters, and shows the
        // toast saying the class has left.
        assertEquals("c2001", sent.query.get("class_id"));
        assertEquals("s5001", sent.query.get("school_id"));
        assertEquals("t1001", sent.query.get("teacher_id"));
        assertEquals("已退出幼儿园", ShadowToast.getTextOfLatestToast());
        shadowOf(page).receiveResult(request.intent, shadowOf(retreat).getResultCode(), shadowOf(retreat).getResultIntent());
        // Handing back the result makes the page fetch manage again, so exactly two manage
        // requests are counted.
        until(() -> backend.server.requests().stream().filter(r -> r.path.equals("/api/v4/classes/c2001/manage")).count() == 2);
    }

    @Test
    public void aBoxIsBoundAfterTheServersCheckAndUnbound() throws Exception {
        open();
        // The pre-bind check returns a dialog spec with two buttons. The test taps the first, then
        // confirms with active_sure.
        backend.answer("api/v4/box/check_before_bind.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"dialog\":{"
                + "\"title\":\"提示\",\"content\":\"该盒子曾绑定其他班级\",\"button\":[{\"name\":\"继续\",\"action\":\"continue\"},{\"name\":\"取消\",\"action\":\"cancel\"}]}}}");
        backend.answer("api/v4/box/bind.POST.json", OK);
        backend.answer("api/v4/box/unbind.POST.json", OK);
        // The panel check waits for the box info request, since that reply decides which panel
        // shows.
        until(() -> backend.server.last("/api/v4/box/c2001/info") != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.unbind_box_linear).getVisibility());

        page.findViewById(R.id.goto_bind_box_btn).performClick();
        String code = "http://box.example/dl?ip=192.168.43.1&port=12332&ssid=Drametro_AB&pwd=secret&cid=nocard&class=1&version=1";
        scan(page, code);
        until(() -> ShadowDialog.getLatestDialog() instanceof CheckBeforeBindDialog);
        LinearLayout buttons = ShadowDialog.getLatestDialog().findViewById(R.id.multiple_buttons_layout);
        buttons.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.active_sure).performClick();
        until(() -> page.findViewById(R.id.bind_box_linear).getVisibility() == View.VISIBLE);
        // The bound label shows the code's ssid. The bind posts that ssid as box_id, the class
        // value as scope, and the whole scanned text as box_info.
        assertEquals("已绑定盒子：Drametro_AB", text(R.id.show_bind_box_sn_info));
        BackendServer.Request bind = backend.server.last("/api/v4/box/bind");
        assertEquals("Drametro_AB", bind.form.get("box_id"));
        assertEquals("1", bind.form.get("scope"));
        assertEquals(code, bind.form.get("box_info"));
        assertEquals("c2001", backend.server.last("/api/v4/box/check_before_bind").form.get("class_id"));

        // Unbinding is confirmed with active_sure, posts class_id, and brings back
        // unbind_box_linear with a success toast.
        page.findViewById(R.id.goto_unbind_box_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.active_sure).performClick();
        until(() -> page.findViewById(R.id.unbind_box_linear).getVisibility() == View.VISIBLE);
        assertEquals("解除绑定成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("c2001", backend.server.last("/api/v4/box/unbind").form.get("class_id"));
    }

    @Test
    public void aClassWithABoxIsRefusedAnotherAndACodeThatIsNoBoxsIsNamed() throws Exception {
        open();
        backend.answer("api/v4/box/check_before_bind.POST.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":null}");
        // Status 4 on bind shows the "class already has a box" toast and leaves the unbound panel
        // in place.
        backend.answer("api/v4/box/bind.POST.json", "{\"result\":{\"status\":4,\"msg\":\"bound\"},\"data\":{}}");
        page.findViewById(R.id.goto_bind_box_btn).performClick();
        scan(page, "http://box.example/dl?ssid=Drametro_AB&class=1");
        // no warning from the server: straight to the confirmation
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.active_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.active_sure).performClick();
        until(() -> "该班级已绑定盒子".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.unbind_box_linear).getVisibility());

        page.findViewById(R.id.goto_bind_box_btn).performClick();
        // An ssid without the box prefix of the first scan is not taken as a box code, and the
        // hint says the code is unknown.
        scan(page, "http://box.example/dl?ssid=OtherWifi&class=1");
        assertTrue(hint().endsWith("不认识这个二维码哦！"));
    }

    /**
     * The class list: two headers, the teachers and the children, in the order the item clicks
     * above rely on.
     */
    private ListView list() {
        return page.findViewById(R.id.list_view);
    }
}
