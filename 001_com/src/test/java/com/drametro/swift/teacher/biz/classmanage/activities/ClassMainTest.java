package com.drametro.swift.teacher.biz.classmanage.activities;

import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.hint;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.next;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.scan;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;
import com.drametro.swift.teacher.biz.account.models.AccKid;
import com.drametro.swift.teacher.biz.classmanage.ScreenSteps;
import com.drametro.swift.teacher.biz.manage.ModifyNurseryNameActivity;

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

/** The class home page (C3) and what a teacher does from it (C4, C8, C9, C11, C12, C14). */
@RunWith(RobolectricTestRunner.class)
public class ClassMainTest {

    static final String OK = "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{}}";

    @Rule
    public TestBackend backend = new TestBackend();

    private ClassMainActivity page;

    @Before
    public void signIn() throws Exception {
        backend.signedIn();
        backend.answer("api/v4/classes/c2001/manage.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"checkin_rate\":87.5,\"pay_date\":50,\"school\":{\"id\":\"s5001\",\"name\":\"阳光幼儿园\"},\"school_relation_status\":false,"
                + "\"specific_class\":{\"class_id\":\"c2001\",\"class_num_id\":\"200001\",\"class_name\":\"大一班\",\"kindergarten_name\":\"阳光幼儿园\","
                + "\"teacher_list\":[{\"user_id\":\"t1001\",\"user_name\":\"王老师\",\"phone_no\":\"13800000001\"}],"
                + "\"kid_list\":[{\"kid_id\":\"k3001\",\"kid_name\":\"小明\"},{\"kid_id\":\"k3002\",\"kid_name\":\"小红\"}]}}}");
        backend.answer("api/v4/box/c2001/info.json", "{\"result\":{\"status\":3,\"msg\":\"no box\"},\"data\":{}}");
        ScreenSteps.syncProfile();
    }

    /** The page as the home screen's class card opens it. */
    private ClassMainActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassMainActivity.class);
        intent.putExtra("classId", "c2001");
        intent.putExtra("intent_key_kindergarten_name", "阳光幼儿园");
        page = Robolectric.buildActivity(ClassMainActivity.class, intent).setup().get();
        until(() -> text(R.id.text_baby_count).equals("2"));
        return page;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void c3TheHomePageShowsTheClassItsMembersAndRates() throws Exception {
        open();

        assertEquals("大一班", text(R.id.text_class_name));
        assertEquals("(200001)", text(R.id.text_class_code));
        assertEquals("阳光幼儿园", text(R.id.text_school_name));
        assertEquals("1", text(R.id.text_teacher_count));
        assertEquals("88%", text(R.id.text_attendance_rate));
        assertEquals("50%", text(R.id.text_pay_rate));
        // headers, one teacher, two children
        assertEquals(5, list().getAdapter().getCount());
        assertEquals("token-t1001", backend.server.last("/api/v4/classes/c2001/manage").query.get("auth_token"));
    }

    @Test
    public void c4AChildIsAddedByNameAndADuplicateNameIsRefused() throws Exception {
        open();
        backend.answer("api/v4/classes/c2001/kids/create.POST.json",
                "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"kid_list\":[{\"kid_id\":\"k3009\"}]}}");
        ((EditText) page.findViewById(R.id.edit_name)).setText(" 小强 ");
        page.findViewById(R.id.btn_add_baby).performClick();
        until(() -> text(R.id.text_baby_count).equals("3"));
        assertEquals("小强", backend.server.last("/api/v4/classes/c2001/kids/create").form.get("kid_names"));
        assertEquals("", text(R.id.edit_name));
        assertEquals(6, list().getAdapter().getCount());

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
        page.findViewById(R.id.btn_add_baby).performClick();

        assertEquals("姓名不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("/api/v4/classes/c2001/kids/create"));
    }

    @Test
    public void c5TheTeacherCardCallsTheTeacher() throws Exception {
        open();
        shadowOf(list()).performItemClick(1);
        Intent card = next();
        assertEquals(TeacherInfoDetailActivity.class.getName(), card.getComponent().getClassName());

        TeacherInfoDetailActivity teacher = Robolectric.buildActivity(TeacherInfoDetailActivity.class, card).setup().get();
        assertEquals("王老师", ((TextView) teacher.findViewById(R.id.teacher_info_show_name)).getText().toString());
        teacher.findViewById(R.id.teacher_info_call).performClick();
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
    }

    @Test
    public void c6TheChildCardListsParentsRemovesOneRenamesAndRemovesTheChild() throws Exception {
        open();
        backend.answer("api/v4/classes/c2001/kids/info.json", "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{"
                + "\"parent_list\":[{\"user_id\":\"p4001\",\"user_name\":\"明爸\",\"phone_no\":\"13900000001\"}],"
                + "\"relation_list\":[{\"parent_id\":\"p4001\",\"relation_name\":\"爸爸\"}]}}");
        backend.answer("api/v4/classes/c2001/remove_parent.POST.json", OK);
        backend.answer("api/v4/kids/k3001/rename.POST.json", OK);
        backend.answer("api/v4/classes/c2001/kids/remove.POST.json", OK);
        shadowOf(list()).performItemClick(3);
        Intent card = next();
        BabyInfoDetailActivity baby = Robolectric.buildActivity(BabyInfoDetailActivity.class, card).setup().get();
        ListView parents = baby.findViewById(R.id.baby_info_detail_contact_list);
        until(() -> parents.getChildCount() == 1);
        View row = parents.getChildAt(0);
        assertEquals("爸爸", ((TextView) row.findViewById(R.id.item_babyinfo_detail_contact_familyrelation)).getText().toString());
        assertEquals("明爸", ((TextView) row.findViewById(R.id.item_babyinfo_detail_contact_name)).getText().toString());

        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        until(() -> parents.getAdapter().getCount() == 0);
        BackendServer.Request removed = backend.server.last("/api/v4/classes/c2001/remove_parent");
        assertEquals("k3001", removed.form.get("kid_id"));
        assertEquals("p4001", removed.form.get("parent_id"));

        baby.findViewById(R.id.text_btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.modify_baby_name).performClick();
        ShadowActivity.IntentForResult rename = shadowOf(baby).getNextStartedActivityForResult();
        ModifyNurseryNameActivity edit = Robolectric.buildActivity(ModifyNurseryNameActivity.class, rename.intent).setup().get();
        ((EditText) edit.findViewById(R.id.eidt_nurseryname)).setText("明明");
        edit.findViewById(R.id.core_title_bar_right).performClick();
        until(edit::isFinishing);
        assertEquals("明明", backend.server.last("/api/v4/kids/k3001/rename").form.get("kid_name"));
        shadowOf(baby).receiveResult(rename.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("明明", ((TextView) baby.findViewById(R.id.baby_info_detail_name)).getText().toString());
        shadowOf(page).receiveResult(card, shadowOf(baby).getResultCode(), shadowOf(baby).getResultIntent());
        assertEquals("明明", ((AccKid) list().getAdapter().getItem(3)).getKid_name());

        baby.findViewById(R.id.text_btn_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remove_baby).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).performClick();
        until(baby::isFinishing);
        assertEquals("k3001", backend.server.last("/api/v4/classes/c2001/kids/remove").form.get("kid_id"));
        shadowOf(page).receiveResult(card, shadowOf(baby).getResultCode(), shadowOf(baby).getResultIntent());
        assertEquals("1", text(R.id.text_baby_count));
        assertEquals("小红", ((AccKid) list().getAdapter().getItem(3)).getKid_name());
    }

    private ListView list() {
        return (ListView) page.findViewById(R.id.list_view);
    }
}
