/*
 * Covers a signed-in teacher's first steps with classes. On the chooser screen, "create" hands
 * over to the create form and "scan" joins the class named in a scanned code. Text that is not a
 * well-formed class code sends nothing. The create form posts the class and opens the new class's
 * home page, or it stays open after a blank name or a refusal. Each test gets a fresh server
 * through the TestBackend rule and signs in before it starts.
 */
package com.drametro.swift.teacher.biz.classmanage.activities;

import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.hint;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.next;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.scan;
import static com.drametro.swift.teacher.biz.classmanage.ScreenSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.drametro.swift.teacher.R;
import com.drametro.swift.teacher.TestBackend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.BackendServer;

/** A teacher starts with a class: choose to create one or scan one, create it. */
@RunWith(RobolectricTestRunner.class)
public class ClassStartTest {

    /**
     * The class code shape the chooser accepts: ver=alpaca plus a class id. The tests show that
     * plain text and an unknown ver are both refused. ClassQRCodeTest reuses this link with the
     * class id replaced.
     */
    static final String CLASS_CODE = "http://www.qrcode-host.example/?ver=alpaca&class=c2009&product=app";

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        backend.signedIn();
    }

    /**
     * Builds a new chooser each time it is called, since a chooser finishes itself after a
     * successful choice.
     */
    private SelectIsHeadmasterActivity choose() {
        return Robolectric.buildActivity(SelectIsHeadmasterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectIsHeadmasterActivity.class)).setup().get();
    }

    @Test
    public void theHeadTeacherGoesOnToCreateAndAnotherTeacherJoinsByScan() throws Exception {
        SelectIsHeadmasterActivity choice = choose();
        choice.findViewById(R.id.is_headmaster_create_class).performClick();
        Intent create = next();
        assertEquals(CreateClassActivityNew.class.getName(), create.getComponent().getClassName());
        // The default of -1 makes a missing whereFrom extra fail the check instead of matching by
        // chance.
        assertEquals(CreateClassActivityNew.FROM_SELECT_IS_HEADMASTER, create.getIntExtra("whereFrom", -1));
        assertTrue(choice.isFinishing());

        // The join is confirmed by a POST to the class id taken from the code, here c2009.
        backend.answer("api/v4/classes/c2009/join/confirm.POST.json", ClassMainTest.OK);
        choice = choose();
        choice.findViewById(R.id.on_headmaster_scan_code_join_class).performClick();
        scan(choice, CLASS_CODE);
        // The join runs asynchronously, so the test waits for the chooser to finish before reading
        // the next started intent.
        until(choice::isFinishing);
        Intent home = next();
        assertEquals(ClassMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("c2009", home.getStringExtra("classId"));
        // The teacher's auth token travels in the POST form, not in the query.
        assertEquals("token-t1001", backend.server.last("/api/v4/classes/c2009/join/confirm").form.get("auth_token"));
        // the account is synced before the class opens
        assertTrue(backend.server.requests().stream().anyMatch(r -> r.path.equals("/api/v4/users/t1001/profile")));
    }

    @Test
    public void codesThatAreNotAClassCodeJoinNothing() throws Exception {
        SelectIsHeadmasterActivity choice = choose();
        choice.findViewById(R.id.on_headmaster_scan_code_join_class).performClick();
        scan(choice, "just text");
        // Text that is not a link gets the specific "not a class code" hint.
        assertEquals("这不是一个班级二维码，请联系主班老师，获取班级二维码。", hint());

        choice.findViewById(R.id.on_headmaster_scan_code_join_class).performClick();
        // A link on the expected host with an unknown ver gets the general three-way help hint
        // instead. Neither case finishes the chooser or sends any request, including a profile
        // sync.
        scan(choice, "http://www.qrcode-host.example/?ver=unknown&class=c2009");
        assertTrue(hint().startsWith("1.如果加入班级，请扫描班级的二维码"));
        assertFalse(choice.isFinishing());
        assertTrue(backend.server.requests().isEmpty());
    }

    /**
     * Fills in both fields and taps done. It returns the form so the caller can wait for it to
     * finish or tap again.
     */
    private CreateClassActivityNew create(String nursery, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateClassActivityNew.class);
        intent.putExtra("whereFrom", CreateClassActivityNew.FROM_SELECT_IS_HEADMASTER);
        CreateClassActivityNew screen = Robolectric.buildActivity(CreateClassActivityNew.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.create_class_new_input_nurseryname)).setText(nursery);
        ((EditText) screen.findViewById(R.id.create_class_new_input_classname)).setText(name);
        screen.findViewById(R.id.create_class_done).performClick();
        return screen;
    }

    @Test
    public void aCreatedClassOpensItsHomePage() throws Exception {
        // The class_id in this reply becomes the classId extra of the class home intent.
        backend.answer("api/v4/classes/create.POST.json",
                "{\"result\":{\"status\":0,\"msg\":\"ok\"},\"data\":{\"class_id\":\"c2009\"}}");
        CreateClassActivityNew screen = create("阳光幼儿园", "小三班");
        until(screen::isFinishing);

        BackendServer.Request sent = backend.server.last("/api/v4/classes/create");
        assertEquals("小三班", sent.form.get("name"));
        assertEquals("阳光幼儿园", sent.form.get("kindergarten_name"));
        assertEquals("0", sent.form.get("longitude"));
        Intent home = next();
        assertEquals(ClassMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("c2009", home.getStringExtra("classId"));
    }

    @Test
    public void anEmptyClassNameIsNamedAndARefusalShowsTheServersWordAndAllowsAnotherTry() throws Exception {
        // A name of a single space is rejected as empty, so the name is checked after trimming,
        // and no create request is sent.
        create("阳光幼儿园", " ");
        assertEquals("班级名称不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(backend.server.last("/api/v4/classes/create"));

        // A nonzero status is a refusal. Its msg is shown as the toast word for word.
        backend.answer("api/v4/classes/create.POST.json", "{\"result\":{\"status\":5,\"msg\":\"班级数已达上限\"},\"data\":{}}");
        CreateClassActivityNew screen = create("阳光幼儿园", "小三班");
        until(() -> "班级数已达上限".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the form stays open, so the teacher can try again.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.create_class_done).performClick();
        // Counting two create requests proves the done button works again after the refusal, even
        // though the same refusal is served again.
        until(() -> backend.server.requests().stream().filter(r -> r.path.equals("/api/v4/classes/create")).count() == 2);
    }
}
