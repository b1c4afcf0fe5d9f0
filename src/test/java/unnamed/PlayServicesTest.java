/*
 * Tests, under Robolectric, the client side of a Play services style connection. A reply handler
 * settles pending requests by id, and a connection manager shares one service binding among
 * clients and unbinds it after a delay. Further tests cover parcel creators, task continuations
 * and listeners, sign-in coordination, and binder stubs. Most tests build one object, feed it a
 * message, parcel or callback, and then drain the main looper with ShadowLooper so that posted
 * work has run before the assertions. The tests share only the application context; each one
 * creates its own manager, connector or task.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInConfiguration;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {
    /**
     * JUnit creates a new instance for every test method, so each test gets this field afresh from
     * the Robolectric application.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a reply the way the handler reads it, with the request id in arg1 and the payload as
     * the message's data bundle.
     */
    private static Message reply(int id, Bundle data) {
        Message message = Message.obtain();
        message.arg1 = id;
        message.setData(data);
        return message;
    }

    // L1: a reply completes the pending request with its id; an error reply fails it; an unknown id is ignored.
    @Test
    public void repliesCompleteOrFailTheirPendingRequest() {
        // Both ids must be in pendingRequests before their replies arrive, because a reply whose
        // id has no entry is passed over without effect.
        MessengerClient client = new MessengerClient();
        PendingRequest answered = new PendingRequest(7);
        PendingRequest failed = new PendingRequest(8);
        client.pendingRequests.put(7, answered);
        client.pendingRequests.put(8, failed);
        CallbackHandler handler = new CallbackHandler(client);

        Bundle data = new Bundle();
        data.putString("value", "ok");
        // handleMessage returns true for every reply, including the unknown id below, so the
        // return value only says the message was consumed.
        assertTrue(handler.handleMessage(reply(7, data)));
        // assertSame shows that the request completes with the reply's own bundle.
        assertSame(data, answered.completion.getTask().getResult());

        Bundle error = new Bundle();
        // A reply counts as an error once this flag is set to true, and the request then fails
        // with a RequestException carrying code 4.
        error.putBoolean(StringLookup.TABLE.get(19151), true);
        assertTrue(handler.handleMessage(reply(8, error)));
        assertEquals(4, ((RequestException) failed.completion.getTask().j()).code);

        // Id 99 matches no entry, so nothing is completed.
        assertTrue(handler.handleMessage(reply(99, new Bundle())));
        // The map is empty, which shows that answered and failed requests are removed from it;
        // that is why the later reply for id 7 finds nothing to complete.
        assertEquals(0, client.pendingRequests.size());
        // A second reply for an answered id is dropped.
        assertTrue(handler.handleMessage(reply(7, new Bundle())));
    }

    /** A client of the shared binding that records its callbacks. */
    static final class Client implements ServiceConnection {
        /**
         * Callbacks are kept in arrival order, so a test can check their sequence and not just
         * whether they happened.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            events.add("connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Records the component's class name so the test can compare it with the name the
            // manager reports when a bind times out.
            events.add("disconnected " + name.getClassName());
        }
    }

    // L2: an idle binding is unbound on its message, and a bind that never connects is reported.
    @Test
    public void idleBindingIsUnboundAndABindTimeoutReported() {
        // The shadow records every unbindService call, which is checked once the delayed unbind
        // has run.
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        ServiceConnectionManager manager = new ServiceConnectionManager(context, Looper.getMainLooper());
        ComponentKey key = new ComponentKey("action.BIND", "com.example.service", null);
        Client client = new Client();

        // Right after bind, and before the looper has delivered the connection, the state reads 3;
        // it reads 1 only after the connection arrives.
        assertTrue(manager.bind(key, client));
        assertEquals(3, ServiceConnectionManager.getConnections(manager).get(key).getState());
        // The bind timeout arrives while the connection callback is still outstanding.
        new ConnectionHandler(manager, null).handleMessage(Message.obtain(null, 1, key));
        // A message with what 1 and the key as its object makes the manager report a disconnection
        // to every client of that key, naming the component from the decoded string.
        assertEquals(Collections.singletonList("disconnected " + Strings.Decoder.get(17901)), client.events);
        // Idling delivers the onServiceConnected that Robolectric posted for the bind, so
        // "connected" lands after the timeout's report.
        ShadowLooper.idleMainLooper();
        assertEquals("connected", client.events.get(1));
        assertEquals(1, ServiceConnectionManager.getConnections(manager).get(key).getState());

        // Unbinding the last client leaves the entry in the map; the real unbind is posted to run
        // UNBIND_DELAY_MILLIS later.
        manager.unbind(key, client);
        assertEquals(1, ServiceConnectionManager.getConnections(manager).size());
        // Advancing the clock by exactly the delay runs the posted unbind.
        ShadowLooper.idleMainLooper(ServiceConnectionManager.UNBIND_DELAY_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(ServiceConnectionManager.getConnections(manager).isEmpty());
        // Exactly one unbindService call reached the platform.
        assertEquals(1, app.getUnboundServiceConnections().size());
        // Once the entry is gone, unbinding the same key again throws IllegalStateException, so
        // unbind needs a live binding for its key.
        assertThrows(IllegalStateException.class, () -> manager.unbind(key, client));
    }

    @Test
    public void aClientThatReturnsBeforeTheUnbindKeepsTheBinding() {
        ServiceConnectionManager manager = new ServiceConnectionManager(context, Looper.getMainLooper());
        // The key carries only a ComponentName, with a null action and package, and the binding
        // still works.
        ComponentKey key = new ComponentKey(null, null, new ComponentName("com.example", "com.example.Svc"));
        Client first = new Client();
        manager.bind(key, first);
        manager.unbind(key, first);
        // A client that binds again inside the delay keeps the binding; the posted unbind leaves a
        // binding that has clients when it runs.
        manager.bind(key, new Client());
        ShadowLooper.idleMainLooper(ServiceConnectionManager.UNBIND_DELAY_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(ServiceConnectionManager.getConnections(manager).get(key).isBound());
    }

    // L2: a client that joins a binding that is already connected is told so at once.
    @Test
    public void aClientJoiningAConnectedBindingIsToldAtOnce() {
        ServiceConnectionManager manager = new ServiceConnectionManager(context, Looper.getMainLooper());
        ComponentKey key = new ComponentKey("action.BIND", "com.example.service", null);
        manager.bind(key, new Client());
        // The first client's connection is delivered here, so the binding is already connected
        // when the late client arrives.
        ShadowLooper.idleMainLooper();
        Client late = new Client();
        // No idling follows, so "connected" in the events shows that the manager calls the late
        // client back synchronously within bind.
        assertTrue(manager.bind(key, late));
        assertEquals(Collections.singletonList("connected"), late.events);
    }

    // L4: each creator reads back what a parcel holds.
    @Test
    public void creatorsReadBackWhatTheParcelHolds() {
        Parcel parcel = Parcel.obtain();
        new SettingsParcel(3, true, false, 40, 5).writeToParcel(parcel, 0);
        // Rewinding is needed because writing leaves the position at the end of the data, and the
        // creator reads from the current position.
        parcel.setDataPosition(0);
        SettingsParcel settings = SettingsParcel.CREATOR.createFromParcel(parcel);
        assertEquals(3, settings.getIndex());
        assertTrue(settings.isVerbose());
        assertFalse(settings.isStrict());
        assertEquals(40, settings.getLimit());
        assertEquals(5, settings.getOffset());

        parcel = Parcel.obtain();
        // The position returned by beginObjectHeader must be handed to finishObjectHeader, which
        // closes the object that the creator expects to find.
        int start = ParcelWriter.beginObjectHeader(parcel);
        // Field 9 is written next to field 1, and the credential still reads back, so the creator
        // passes over fields it does not use.
        ParcelWriter.writeInt(parcel, 9, 123);
        ParcelWriter.writeParcelable(parcel, 1, new Credential("user@example.com"), 0);
        ParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        CredentialHolder holder = (CredentialHolder) new CredentialCreator().createFromParcel(parcel);
        assertEquals("user@example.com", holder.getCredential().getId());

        parcel = Parcel.obtain();
        start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeString(parcel, 2, "com.example.app");
        // The configuration is read from field 2 (the package name) and field 5 (the sign-in
        // options).
        ParcelWriter.writeParcelable(parcel, 5, new GoogleSignInOptions("account"), 0);
        ParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        SignInConfiguration config = (SignInConfiguration) new SignInConfigurationCreator().createFromParcel(parcel);
        assertEquals("com.example.app", config.getConsumerPackageName());
        assertEquals("account", config.getOptions().getId());

        Parcel empty = Parcel.obtain();
        new EmptyParcelable().writeToParcel(empty, 0);
        // EmptyParcelable writes nothing at all, so the parcel's data size stays 0.
        assertEquals(0, empty.dataSize());
    }

    @Test
    public void aParcelWithoutAnObjectHeaderIsRejected() {
        Parcel parcel = Parcel.obtain();
        // A bare int field with no object header before it makes createFromParcel throw
        // IllegalArgumentException.
        ParcelWriter.writeInt(parcel, 1, 5);
        parcel.setDataPosition(0);
        assertThrows(IllegalArgumentException.class, () -> new CredentialCreator().createFromParcel(parcel));
    }

    // L5: failure and continuation runnables reach their listeners; IoErrorLogTask fails its task once.
    @Test
    public void failuresAndContinuationsReachTheirListeners() {
        TaskCompletion source = new TaskCompletion();
        List<Object> seen = new ArrayList<>();
        // The continued task takes the result of the task that the continuation returns, here
        // "after first".
        Task continued = source.getTask().continueWithTask(CallbackExecutors.DEFAULT, task -> {
            TaskCompletion next = new TaskCompletion();
            next.setResult("after " + task.getResult());
            return next.getTask();
        });
        // g registers seen::add for the continued task's result.
        continued.g(CallbackExecutors.DEFAULT, seen::add);
        // The assertion follows setResult with no idling, so DEFAULT runs the continuation and the
        // listener on the calling thread before setResult returns.
        source.setResult("first");
        assertEquals(Collections.singletonList("after first"), seen);

        TaskCompletion failing = new TaskCompletion();
        // A continuation that returns null makes the continued task fail with
        // NullPointerException, which e delivers to seen as its second entry.
        Task broken = failing.getTask().continueWithTask(CallbackExecutors.DEFAULT, task -> null);
        broken.e(CallbackExecutors.DEFAULT, seen::add);
        failing.setResult("x");
        assertTrue(seen.get(1) instanceof NullPointerException);

        TaskCompletion throwing = new TaskCompletion();
        // The continued task fails with the cause inside WrappedExecutionException, not with the
        // wrapper itself.
        Task thrown = throwing.getTask().continueWithTask(CallbackExecutors.DEFAULT, task -> {
            throw new WrappedExecutionException(new IllegalArgumentException());
        });
        throwing.setResult("y");
        assertTrue(thrown.j() instanceof IllegalArgumentException);

        TaskCompletion io = new TaskCompletion();
        io.getTask().e(CallbackExecutors.DEFAULT, seen::add);
        IoErrorLogTask logTask = new IoErrorLogTask(io);
        logTask.run();
        logTask.run();
        // The task runs twice but seen grows from two entries to three, so only the first run
        // fails the task.
        assertEquals(3, seen.size());
        assertTrue(seen.get(2) instanceof IOException);
        // The task is already failed, so completing it again throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> io.setResult("late"));
    }

    // L5: a continuation that reads a failed source fails with the source's own exception.
    @Test
    public void continuationReadingAFailedSourceFailsWithItsException() {
        TaskCompletion source = new TaskCompletion();
        // getResult on a failed source throws inside the continuation, and the continued task
        // fails with that same IOException instance.
        Task continued = source.getTask().continueWithTask(CallbackExecutors.DEFAULT, task -> (Task) task.getResult());
        IOException failure = new IOException();
        source.setException(failure);
        assertSame(failure, continued.j());
    }

    /** Records what sign-in reports to its caller. */
    static final class SignInOutcome implements SignInCallbacks {
        /**
         * Reports arrive in order: b adds a connection result's error code and c adds the accessor
         * object.
         */
        final List<Object> reports = new ArrayList<>();

        @Override
        public void b(ConnectionResult result) {
            reports.add(result.getErrorCode());
        }

        @Override
        public void c(Object accessor, java.util.Set scopes) {
            reports.add(accessor);
        }
    }

    // L3: sign-in coordination ends in the stand-in's "not signed in" result, reported to the caller.
    @Test
    public void signInEndsNotSignedInAndIsReportedToTheCaller() {
        // The connector posts its work to this handler, so every connect is followed by idling the
        // main looper before checking reports.
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        SignInOutcome outcome = new SignInOutcome();
        new ClientConnector(context, handler, new ClientSettings(Collections.singleton("email"), new Object())).connect(outcome);
        ShadowLooper.idleMainLooper();
        // Sign-in ends in SIGN_IN_REQUIRED, which is reported once through b.
        assertEquals(Collections.singletonList(ConnectionResult.SIGN_IN_REQUIRED.getErrorCode()), outcome.reports);

        SignInOutcome noScopes = new SignInOutcome();
        // An empty scope set ends in the same single report.
        new ClientConnector(context, handler, new ClientSettings(Collections.emptySet(), new Object())).connect(noScopes);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(ConnectionResult.SIGN_IN_REQUIRED.getErrorCode()), noScopes.reports);

        // A null second settings argument throws only when connect runs, while null settings throw
        // already in the constructor.
        assertThrows(NullPointerException.class,
                () -> new ClientConnector(context, handler, new ClientSettings(Collections.emptySet(), null)).connect(noScopes));
        assertThrows(NullPointerException.class, () -> new ClientConnector(context, handler, null));
    }

    // L3: connecting again before the first connect ran drops the first; only the second reports.
    @Test
    public void aSecondConnectCancelsTheFirstClientsPendingConnect() {
        ClientConnector connector = new ClientConnector(context, new android.os.Handler(Looper.getMainLooper()),
                new ClientSettings(Collections.singleton("email"), new Object()));
        SignInOutcome first = new SignInOutcome();
        SignInOutcome second = new SignInOutcome();
        connector.connect(first);
        // The second connect comes before the looper has run the first, so the first client's
        // pending work is dropped.
        connector.connect(second);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.emptyList(), first.reports);
        assertEquals(Collections.singletonList(ConnectionResult.SIGN_IN_REQUIRED.getErrorCode()), second.reports);
    }

    @Test
    public void aResolvedResponseSignsInUnlessItsResolutionFailed() {
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        ClientConnector connector = new ClientConnector(context, handler, new ClientSettings(Collections.singleton("email"), new Object()));
        SignInOutcome outcome = new SignInOutcome();
        connector.connect(outcome);
        ShadowLooper.idleMainLooper();
        // The connect's own report is cleared so that only the two delivered results are checked.
        outcome.reports.clear();

        // Both results are checked with no idling, so deliverResult reports at once: a successful
        // resolve response passes its account to c, and a failed one passes its code 8 to b.
        ClientConnector.deliverResult(connector, new AuthResponse(ConnectionResult.SUCCESS, new ResolveResponse(ConnectionResult.SUCCESS, "account")));
        ClientConnector.deliverResult(connector, new AuthResponse(ConnectionResult.SUCCESS, new ResolveResponse(new ConnectionResult(8), null)));
        assertEquals(java.util.Arrays.asList("account", 8), outcome.reports);
    }

    @Test
    public void permitWaiterWaitsOnlyForClientsThatWillCallBack() {
        // This client calls its listener before returning true; the silent one returns false and
        // never calls it.
        GoogleApiClient answering = listener -> {
            listener.onComplete();
            return true;
        };
        GoogleApiClient silent = listener -> false;
        PermitWaiter waiter = new PermitWaiter(context, new java.util.HashSet<>(java.util.Arrays.asList(answering, silent)));
        long start = System.nanoTime();
        // A returns null within the test's four-second bound, so the waiter does not wait for a
        // client that returned false.
        assertNull(waiter.A());
        assertTrue(System.nanoTime() - start < java.util.concurrent.TimeUnit.SECONDS.toNanos(4));
    }

    // L6 (part): the location stub dispatches a transaction to its callback.
    @Test
    public void locationStubDispatchesATransactionToItsCallback() throws Exception {
        List<Object> received = new ArrayList<>();
        // onResult records the status code and the location provider, so the test can tell that
        // both parcelables were read in order.
        StatusLocationStub stub = new StatusLocationStub() {
            @Override
            public void onResult(com.google.android.gms.common.api.Status status, android.location.Location location) {
                received.add(status.getStatusCode());
                received.add(location.getProvider());
            }
        };
        Parcel data = Parcel.obtain();
        // The interface token must match what the stub checks; Status is then written before
        // Location, the order onResult takes them.
        data.writeInterfaceToken(StringDecoder.INSTANCE.decode(5248));
        ParcelCodec.writeParcelable(data, new com.google.android.gms.common.api.Status(7, "late"));
        ParcelCodec.writeParcelable(data, new android.location.Location("gps"));
        data.setDataPosition(0);
        // Transaction code 1 is dispatched to onResult and returns true.
        assertTrue(stub.transact(1, data, null, 0));
        assertEquals(java.util.Arrays.asList(7, "gps"), received);
        Parcel other = Parcel.obtain();
        other.writeInterfaceToken(StringDecoder.INSTANCE.decode(5248));
        other.setDataPosition(0);
        // Code 2 is one the stub does not handle, so transact returns false.
        assertFalse(stub.transact(2, other, null, 0));
    }

    // L6 (part): a request sent through the service client reaches the bound service with its result sink.
    @Test
    public void serviceClientSendsTheRequestToTheBoundService() {
        List<Object> received = new ArrayList<>();
        android.os.Binder service = new android.os.Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface throws unless the client wrote the expected descriptor, so
                // reaching the next lines shows that it did.
                data.enforceInterface(StringLookup.Table.get(26910));
                received.add(code);
                received.add(data.readInt());
                return true;
            }
        };
        ServiceClient client = new ServiceClient(context, Looper.getMainLooper(), new ClientSettings(), null, null);
        // Before onServiceBound there is no service to call, and accept throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ResultAcceptor.INSTANCE.accept(client, null));
        client.onServiceBound(service);
        ResultAcceptor.INSTANCE.accept(client, null);
        // The bound service saw transaction code 1, and 1 as the first int after the token.
        assertEquals(java.util.Arrays.asList(1, 1), received);
        assertTrue(client.requiresSignIn());
    }

    // L6: a remote call through TaskApiClient completes its task with the stand-in service's answer.
    @Test
    public void remoteCallCompletesItsTaskWithTheServiceAnswer() {
        // requestLocation returns a task that has already succeeded with a null result, so no
        // idling is needed.
        Task task = new TaskApiClient(context).requestLocation(new ServiceRequest());
        assertTrue(task.isSuccessful());
        assertNull(task.getResult());
        // A ResultConsumer built with null throws IllegalArgumentException when it accepts.
        assertThrows(IllegalArgumentException.class,
                () -> new ResultConsumer(null).accept(new ServiceClientImpl(new LocationService()), new TaskCompletion()));
        TaskCompletion failed = new TaskCompletion();
        new TaskResultCallback(failed).onResult(new com.google.android.gms.common.api.Status(13, "error"), null);
        // Status 13 fails the task with an ApiException that keeps the same status code.
        assertEquals(13, ((ApiException) failed.getTask().j()).status.getStatusCode());
    }
}
