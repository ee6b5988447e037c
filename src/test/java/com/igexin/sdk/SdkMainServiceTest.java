/*
 * Drives SdkMainService under Robolectric together with the in-process PushServer, SdkApi and
 * SdkClient: login and its stored client id, binding, stop, tags, quiet hours, pushed payloads and
 * popups. setUp clears ClientConfig's static state and starts the service with an initialize
 * intent for appid app1, and tearDown destroys it unless no instance is left. Results are read in
 * two places: broadcasts to the app, picked by their integer action extra, and the last message
 * PushServer received for this client, parsed as JSON. Work crosses loopers, so tests idle every
 * looper, and popups are awaited by polling for a started activity.
 */
package com.igexin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.igexin.client.SdkClient;
import com.igexin.sdk.aidl.ClientidInfo;
import com.igexin.sdk.coordinator.SdkMsgService;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import sdk.net.core.protocol.packet.message.TransmitMessage;
import sdk.push.core.main.model.NoOpReaderCallback;
import sdk.push.core.main.model.PopupResource;
import sdk.push.core.main.model.PopupButton;
import sdk.push.server.PushServer;
import sdk.storage.ClientConfig;

@RunWith(RobolectricTestRunner.class)
public class SdkMainServiceTest
{
    private Application app;
    private ServiceController<SdkMainService> controller;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a single test in one JVM, so they are reset and the default values
        // reapplied before every test, with the stop flag cleared as well.
        ClientConfig.resetFields();
        ClientConfig.getInstance().applyConfig(ClientConfig.defaultValues);
        ClientConfig.stoppedByApp = false;
        controller = start();
    }

    @After
    public void tearDown()
    {
        // A test may leave no running instance, and then the second destroy is skipped.
        if (SdkMainService.getInstance() != null)
            controller.destroy();
    }

    private ServiceController<SdkMainService> start()
    {
        // The action and appid extras make this an initialize start for appid app1; lastBroadcast
        // matches broadcasts by an action name built from that same appid.
        Intent init = new Intent(app, SdkMainService.class);
        init.putExtra("action", "com.igexin.action.initialize");
        init.putExtra("appid", "app1");
        // create() then startCommand with flags 0 and startId 1, as if the system started the
        // service once.
        ServiceController<SdkMainService> c = Robolectric.buildService(SdkMainService.class, init).create().startCommand(0, 1);
        idle();
        return c;
    }

    private static void idle()
    {
        // Three passes over every looper run work that one looper posts to another during an
        // earlier pass; work handed on more than three times would still be pending.
        for (int i = 0; i < 3; i++)
            for (Looper looper : ShadowLooper.getAllLoopers())
                shadowOf(looper).idle();
    }

    private Intent lastBroadcast(int action)
    {
        Intent found = null;
        // Keeps scanning so the latest matching intent wins; the result is null when that action
        // code was never broadcast.
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (("com.igexin.sdk.action.app1").equals(intent.getAction()) && intent.getIntExtra("action", 0) == action)
                found = intent;
        return found;
    }

    private static JSONObject lastSent() throws Exception
    {
        // The last message PushServer holds for the current client id; get fails with
        // IndexOutOfBoundsException when nothing has been received yet.
        List received = PushServer.find(ClientConfig.getClientId()).received;
        return new JSONObject(((TransmitMessage) received.get(received.size() - 1)).content);
    }

    @Test
    public void loginBroadcastsClientIdThatSurvivesARestart()
    {
        // The broadcast with action 10002 is where the client id is read from after login.
        String cid = lastBroadcast(10002).getStringExtra("clientid");
        assertTrue(cid.matches("[0-9a-f]{32}"));
        // Status is 1 while the service runs and 0 once it is destroyed.
        assertEquals(1, SdkApi.getClientInfo().getStatus());

        controller.destroy();
        assertEquals(0, SdkApi.getClientInfo().getStatus());
        // In-memory fields are cleared before the restart, so the matching id must come from
        // storage that outlived the service.
        ClientConfig.resetFields();
        controller = start();
        assertEquals(cid, SdkApi.getClientInfo().getClientId());
    }

    @Test
    public void clientBindsThenForwardsCalls() throws Exception
    {
        // Robolectric's bindService hands over the service's own binder, so SdkClient's calls go
        // through the real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SdkMainService.class),
                controller.get().onBind(null));
        SdkClient client = SdkClient.getInstance();
        // Dropping the client's cached service forces a new bind; the first call returns null
        // because the connection arrives only once the loopers run.
        client.service = null;
        assertNull(client.getClientInfo(app));
        idle();
        ClientidInfo info = client.getClientInfo(app);
        assertEquals(ClientConfig.getClientId(), info.getClientId());

        assertTrue(client.sendData(app, "t1", "hi".getBytes()));
        // aGk= is the Base64 of the two bytes of hi.
        assertEquals("aGk=", lastSent().getString("extraData"));
        assertFalse("a second send within a second is refused", client.sendData(app, "t2", "hi".getBytes()));
    }

    @Test
    public void stopLogsOutStopsTheServicesAndMarksPushOff()
    {
        String cid = ClientConfig.getClientId();
        SdkApi.stop(app);
        idle();
        // After stop, a push to the old client id is refused, and stopService is called for
        // SdkMsgService before SdkMainService.
        assertFalse(PushServer.push(cid, "task5", "m5", "p".getBytes(), null));
        assertEquals(SdkMsgService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(SdkMainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(PushConfig.isStopped(app));

        // onInit clears the stopped mark that stop left behind.
        new PushConfig(app).onInit();
        assertFalse(PushConfig.isStopped(app));
    }

    @Test
    public void sdkApiRulesAndErrorCodes() throws Exception
    {
        // Both null and a 4097-byte payload are refused; the size case pins the limit below 4097
        // bytes.
        assertFalse(SdkApi.sendData("t", null));
        assertFalse(SdkApi.sendData("t", new byte[4097]));

        // With setTag off, even an empty array gets 20005; with it on, 201 tags get 20001.
        ClientConfig.setTag = false;
        assertEquals(20005, SdkApi.setTags(new SerializableTag[0]));
        ClientConfig.setTag = true;
        assertEquals(20001, SdkApi.setTags(new SerializableTag[201]));
        SerializableTag a = new SerializableTag();
        a.setName("a");
        SerializableTag b = new SerializableTag();
        // The quote in the second name survives: tags are joined with commas and sent as a,b".
        b.setName("b\"");
        assertEquals(0, SdkApi.setTags(new SerializableTag[] { a, b }));
        JSONObject sent = lastSent();
        assertEquals("set_tag", sent.getString("action"));
        assertEquals("a,b\"", sent.getString("tags"));
        // A second setTags right after a successful one gets 20002, here with a different tag
        // list.
        assertEquals(20002, SdkApi.setTags(new SerializableTag[] { a }));

        // Hour 24 is refused, while equal start and end hours are accepted.
        assertFalse(SdkApi.setQuietHours(24, 2));
        assertTrue(SdkApi.setQuietHours(23, 23));
    }

    @Test
    public void pushedPayloadReachesTheAppOnce() throws Exception
    {
        String cid = ClientConfig.getClientId();
        // push returns true and broadcasts action 10001 with the payload, and the client then
        // reports actionid 0 to the server.
        assertTrue(PushServer.push(cid, "task1", "m1", "hello".getBytes(), null));
        Intent push = lastBroadcast(10001);
        assertEquals("hello", new String(push.getByteArrayExtra("payload")));
        assertEquals("0", lastSent().getString("actionid"));

        int count = shadowOf(app).getBroadcastIntents().size();
        // The same task and message ids sent a second time add no broadcast.
        PushServer.push(cid, "task1", "m1", "hello".getBytes(), null);
        assertEquals(count, shadowOf(app).getBroadcastIntents().size());

        controller.destroy();
        controller = start();
        count = shadowOf(app).getBroadcastIntents().size();
        // After a restart the push still succeeds but broadcasts nothing, so the ids already seen
        // are kept across service restarts.
        assertTrue(PushServer.push(cid, "task1", "m1", "hello".getBytes(), null));
        assertEquals("still known after a restart", count, shadowOf(app).getBroadcastIntents().size());
    }

    private Intent waitForStartedActivity() throws InterruptedException
    {
        Intent started = null;
        // Polls up to 100 times at 20 ms, about two seconds, and fails the test if no activity was
        // started by then.
        for (int i = 0; i < 100 && started == null; i++)
        {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }

    private View popupView(Dialog dialog, String name)
    {
        // Resolves the view id from its name with getIdentifier, then finds that view in the
        // dialog.
        return dialog.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    @Test
    public void imagePopupDownloadsItsResourceAndShowsThePopupLayout() throws Exception
    {
        // A three-byte file in the cache dir serves as the popup's image, and its file URI is the
        // resource to fetch.
        File image = new File(app.getCacheDir(), "img");
        Files.write(image.toPath(), new byte[] { 1, 2, 3 });
        NoOpReaderCallback popup = new NoOpReaderCallback("Title", "Text");
        popup.getButtons().add(new PopupButton("Open", "21"));
        popup.getResources().add(new PopupResource(image.toURI().toString()));
        PushServer.push(ClientConfig.getClientId(), "task3", "m3", null, popup);
        Intent started = waitForStartedActivity();
        // By the time the activity starts, actionid 1 has been sent for the fetched resources.
        assertEquals("all resources downloaded", "1", lastSent().getString("actionid"));

        SdkActivity activity = Robolectric.buildActivity(SdkActivity.class, started).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Title", ((TextView) popupView(dialog, "popup_title")).getText().toString());
        // With one button only the left one shows, and the right is GONE.
        assertEquals(View.GONE, popupView(dialog, "popup_btn_r").getVisibility());
        popupView(dialog, "popup_btn_l").performClick();
        idle();
        assertEquals("21", lastSent().getString("actionid"));
        // The click reports the button's actionid 21 and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quietHoursHoldBackPopupsButNotPayloads() throws Exception
    {
        // Quiet hours run from the current hour to the next, wrapping 23 to 0.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        assertTrue(SdkApi.setQuietHours(hour, (hour + 1) % 24));
        NoOpReaderCallback popup = new NoOpReaderCallback("Title", "Text");
        PushServer.push(ClientConfig.getClientId(), "task4", "m4", "p".getBytes(), popup);
        // A fixed 200 ms wait gives a popup time to start before checking that none did, while the
        // payload broadcast comes through regardless.
        Thread.sleep(200);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("p", new String(lastBroadcast(10001).getByteArrayExtra("payload")));
    }

    @Test
    public void popupButtonIsReportedAsFeedback() throws Exception
    {
        NoOpReaderCallback popup = new NoOpReaderCallback("Title", "Text");
        popup.getButtons().add(new PopupButton("Open", "11"));
        popup.getButtons().add(new PopupButton("Later", "12"));
        PushServer.push(ClientConfig.getClientId(), "task2", "m2", null, popup);
        Robolectric.buildActivity(SdkActivity.class, waitForStartedActivity()).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The second of two buttons is the dialog's neutral button; clicking it sends feedback
        // with its actionid 12 and the task id.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        JSONObject sent = lastSent();
        assertEquals("feedback", sent.getString("action"));
        assertEquals("12", sent.getString("actionid"));
        assertEquals("task2", sent.getString("taskid"));
    }
}
