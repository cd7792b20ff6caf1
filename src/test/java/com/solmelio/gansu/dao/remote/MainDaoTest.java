/*
 * Robolectric tests of MainDao at ROOT, covering static JSON, channel APIs, downloads,
 * subscriptions and points. The static helpers are shared with BoardDaoTest: with adds a field to
 * a params map, data asserts success and returns the payload, and field reads one key from a map
 * payload. Failures are expected to come back as responses with _success false, never as null or
 * exceptions.
 */
package com.solmelio.gansu.dao.remote;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.net.download.progress.listener.DownloadCallback;
import com.solmelio.gansu.common.net.http.ServiceConfig;
import com.solmelio.gansu.dao.model.params.main.*;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainDaoTest {
    /**
     * Server base shared with BoardDaoTest; absolute static-JSON urls are built from it.
     */
    static final String ROOT = "https://app-server.example/";
    private final Context context = RuntimeEnvironment.getApplication();
    private final MainDao dao = new MainDao(context, new ServiceConfig(ROOT));

    /**
     * Returns the same params so calls can nest, e.g. with(with(p, "a", "1"), "b", "2") leaves
     * both keys in p's map.
     */
    static <P extends CommonParams> P with(P params, String key, String value) {
        params.getMap().put(key, value);
        return params;
    }

    static Object data(CommonResponse response) {
        // Fails the test on an unsuccessful response, so any use of data also checks success.
        assertTrue(response._success);
        return response.data;
    }

    static Object field(CommonResponse response, String name) {
        // The payload must be a JSON object, which Gson parses into a Map.
        return ((Map<?, ?>) data(response)).get(name);
    }

    @Test
    public void updateCheck() {
        assertEquals("1.3.0", field(dao.fetchVersionUpdate(new VersionUpdateParams(ROOT + "json/app/version.json")), "versionName"));
        // A missing static file must give an unsuccessful response.
        assertFalse(dao.fetchVersionUpdate(new VersionUpdateParams(ROOT + "json/app/missing.json"))._success);
    }

    @Test
    public void splashAd() {
        // Numbers in untyped payloads are Doubles, hence 3.0.
        assertEquals(3.0, field(dao.fetchSplashAd(new RequestSplashADParam(ROOT + "json/app/splash.json")), "seconds"));
    }

    @Test
    public void downloadsFilesWithProgressSkippingThoseOnDisk() throws Exception {
        List<String> progress = new ArrayList<>();
        // Records every report as current/total/done.
        DownloadCallback callback = (current, total, done) -> progress.add(current + "/" + total + "/" + done);
        // The target directory does not exist yet, so the download must create it.
        File dir = new File(Files.createTempDirectory("downloads").toFile(), "new");
        assertTrue(dao.downloadFiles(dir.getPath(), List.of(ROOT + "files/app.txt", ROOT + "files/splash.txt"), callback));
        // Each 4- and 7-byte file is expected to give one chunk report and then its done report.
        assertEquals(List.of("4/4/false", "4/4/true", "7/7/false", "7/7/true"), progress);
        assertTrue(new File(dir, "splash.txt").delete());
        // With splash.txt removed, a list containing a missing file must fail.
        assertFalse(dao.downloadFiles(dir.getPath(), List.of(ROOT + "files/app.txt", ROOT + "files/missing.txt", ROOT + "files/splash.txt"), callback));
        // The fifth report is expected to be 100/100/true, so app.txt, which is still on disk,
        // gives no reports this time.
        assertEquals("100/100/true", progress.get(4));
        // Only app.txt is left: neither missing.txt nor splash.txt ends up in the directory.
        assertEquals(List.of("app.txt"), List.of(dir.list()));
    }

    @Test
    public void channelListsFromTheApiAndStaticJson() {
        // A null path and the static channels file must both yield two channels.
        assertEquals(2, dao.fetchChannelList(new ChannelListParams(null)).list.size());
        assertEquals(2, dao.fetchChannelList(new ChannelListParams("json/config/channels.json")).list.size());
        assertTrue(dao.fetchChildChannelList(new ChannelListParams("json/config/channels.json"))._success);
        // A JSON file of a different shape must be reported as unsuccessful.
        assertFalse(dao.fetchChannelList(new ChannelListParams("json/app/version.json"))._success);
    }

    @Test
    public void failedCallsComeBackUnsuccessfulNotNull() {
        // A non-JSON file and an unreachable host must both yield a response with _success false.
        assertFalse(dao.fetchChannelList(new ChannelListParams("files/app.txt"))._success);
        assertFalse(dao.fetchChannelList(new ChannelListParams("https://nowhere.example/c.json"))._success);
    }

    @Test
    public void childChannelsMoveIntoList() {
        // The children of code news must end up in list, with children left null.
        var children = dao.fetchChildChannelList(with(new ChannelListParams(""), "code", "news"));
        assertEquals("Local", ((Map<?, ?>) children.list.get(0)).get("name"));
        assertNull(children.getChildren());
    }

    @Test
    public void channelByIdAndAppTemplate() {
        // The channel id goes into the map as a string; fetchAppConfig takes no params.
        assertEquals("Government", field(dao.fetchChannelInfo(with(new ChannelInfoParams(), "id", "20")), "name"));
        assertEquals("red", field(dao.fetchAppConfig(), "theme"));
    }

    @Test
    public void siteInfoFromStaticJsonAndApi() {
        // true reads site info from static JSON with id "1"; false calls the API, whose payload is
        // a plain string.
        assertEquals("1", dao.fetchSiteInfo(true).getId());
        assertEquals("Gansu", data(dao.fetchSiteInfo(false)));
    }

    @Test
    public void subscribes() {
        // Only success is checked; data fails the test otherwise.
        data(dao.subscribe(with(with(new CommonParams(), "userId", "u1"), "channelId", "10")));
    }

    @Test
    public void appStartsEarnPoints() {
        // Two app starts by one user should give two point entries; at 2.0 points per start from
        // the rule, the total is 2 × 2.0 = 4.0.
        data(dao.reportOpenApp(with(new OpenAppParams(), "userId", "u2")));
        data(dao.reportOpenApp(with(new OpenAppParams(), "userId", "u2")));
        assertEquals(2, ((List<?>) data(dao.fetchIntegralDetail(with(new IntegralDetailParams(), "userId", "u2")))).size());
        assertEquals(4.0, data(dao.fetchPersonalIntegral(with(new PersonalIntegralParams(), "userId", "u2"))));
        assertEquals(2.0, field(dao.fetchIntegralRule(new IntegralRuleParams()), "openApp"));
    }
}
