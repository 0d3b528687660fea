package com.velmero.walker;

import static org.junit.Assert.assertEquals;

import com.velmero.walker.service.ExerciseTaskListService;
import com.velmero.walker.service.SendInviterCodeService;
import com.velmero.walker.service.TaskListService;
import com.velmero.walker.service.weixin.GetWeixinShareUrlService;
import com.velmero.walker.service.weixin.WeiXinBindService;
import com.velmero.walker.service.weixin.WeiXinLoginService;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The legacy OkHttp services tell their listener when a request fails (jobs 19, 22, 23, 25 and the legacy task lists). */
public class LegacyServiceTest extends LegacyTestBase {

    private final Set<String> failed = ConcurrentHashMap.newKeySet();

    /** A listener of the service's interface that notes its onFaile calls. */
    private <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onFaile")) failed.add(type.getSimpleName());
            return null;
        }));
    }

    private void assertFailed(String... listeners) throws InterruptedException {
        TestSupport.until(() -> failed.size() >= listeners.length, 10_000);
        assertEquals(Set.of(listeners), failed);
    }

    @Test
    public void unknownTokenTaskListsReportFailure() throws Exception {
        TaskListService.getTaskList("expired", listener(TaskListService.TaskListServiceListener.class));
        ExerciseTaskListService.getExerciseTaskList("expired", "0", listener(ExerciseTaskListService.ExerciseTaskListServiceListener.class));
        assertFailed("TaskListServiceListener", "ExerciseTaskListServiceListener");
    }

    @Test
    public void networkDownReportsFailure() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The device's way out refuses every connection, as when the network is down. Each service builds its client
        // (which takes the proxy selector) before it returns, so the other tests' clients never see this one.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", closed)));
        try {
            SendInviterCodeService.sendInviterCode("token", "CODE", listener(SendInviterCodeService.SendInviterServiceListener.class));
            WeiXinLoginService.weiXinLogin("code", listener(WeiXinLoginService.WexinLoginListener.class));
            GetWeixinShareUrlService.getShareUrl("token", listener(GetWeixinShareUrlService.WeiXinShareServiceListener.class));
            WeiXinBindService.bindWeixin("token", "code", listener(WeiXinBindService.WexinBindListener.class));
        } finally {
            ProxySelector.setDefault(system);
        }
        assertFailed("SendInviterServiceListener", "WexinLoginListener", "WeiXinShareServiceListener", "WexinBindListener");
    }
}
