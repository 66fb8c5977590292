package vulture.activity.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stub.server.PushSocket;
import stub.server.SharedPushSocket;
import stub.server.SharedStubServer;
import stub.server.StubServer;
import vulture.api.CallService;
import vulture.api.mode.RenderMode;
import vulture.api.model.LoginParams;
import vulture.api.types.CallMode;
import vulture.api.types.MakeCallResult;
import vulture.api.types.PeerType;
import vulture.api.types.RemoteUri;
import vulture.service.VultureService;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        StubServer server = SharedStubServer.get();
        PushSocket push = SharedPushSocket.get();
        long uid = server.createUser("+86-13700000901", "secret", "Probe");
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("intent.nemo.service.start").setPackage(app.getPackageName());
        ServiceController<VultureService> c = Robolectric.buildService(VultureService.class, bind).create();
        IBinder b = c.get().onBind(bind);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CallService s = CallService.CallServiceStub.asInterface(b);
        List<String> got = new CopyOnWriteArrayList<>();
        s.registerMessenger(new Messenger(new Handler(Looper.getMainLooper(), m -> { got.add(m.what + " " + m.getData() + " " + m.obj); return true; })));
        s.setCallbackListener(new LoginParams("+86-13700000901", "secret", 1800, 4, "cpu", "SN-PHONE-1", 1));
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20);}        
        System.out.println("REGISTERED " + push.awaitRegistered(uid, 10));
        MakeCallResult r = s.makeCall(new RemoteUri(77, RenderMode.HARD), PeerType.PeerType_Peer, CallMode.CallMode_AudioVideo, "");
        System.out.println("RESULT " + r);
        end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20);}        
        for (String g : got) System.out.println("GOT " + g);
        System.out.println("PUSH " + push.received());
        c.destroy();
    }
}
