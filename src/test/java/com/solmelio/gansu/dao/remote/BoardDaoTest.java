/*
 * Robolectric tests that drive BoardDao at MainDaoTest's ROOT, using that class's with, data and
 * field helpers. Most tests first post messages through addBoard and then check listing, editing,
 * search, deletion, upload or statistics. Because the server keeps state between calls, the checks
 * use contains and relative totals, not exact lists.
 */
package com.solmelio.gansu.dao.remote;

import com.solmelio.gansu.common.net.http.ServiceConfig;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static com.solmelio.gansu.dao.remote.MainDaoTest.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BoardDaoTest {
    private final BoardDao dao = new BoardDao(RuntimeEnvironment.getApplication(), new ServiceConfig(ROOT));

    /**
     * Uses the same text for title and content and always the Advice type, which the statistics
     * test relies on.
     */
    private BoradEditParams message(String title) {
        return with(with(with(new BoradEditParams(), "title", title), "content", title), "type", "Advice");
    }

    private String post(String title) {
        // data asserts success first; the payload is then taken as the new message id that the
        // edit and delete tests reuse.
        return (String) data(dao.addBoard(message(title)));
    }

    @Test
    public void postsAndListsMessages() {
        post("potholes");
        post("bus stop");
        String list = data(dao.fetchBoardList(new BoradListParams())).toString();
        assertTrue(list.contains("potholes") && list.contains("bus stop"));
        // An empty title must come back as a response with _success false, not as an exception.
        assertFalse(dao.addBoard(message(""))._success);
    }

    @Test
    public void editsAndReadsAMessage() {
        String id = post("lamps");
        // Editing the message with its id must replace the title that the detail fetch returns.
        data(dao.editBoard(with(message("street lamps"), "id", id)));
        assertEquals("street lamps", field(dao.fetchBoardDetail(new GovDetailParams(id)), "title"));
    }

    @Test
    public void searchesMessagesByKeyword() {
        post("zebra crossing");
        post("library hours");
        String found = data(dao.searchBoards(with(new BoradSerchParams(), "keyword", "zebra"))).toString();
        // Only messages that contain the keyword may be returned.
        assertTrue(found.contains("zebra crossing") && !found.contains("library"));
    }

    @Test
    public void deletesAMessage() {
        GovDetailParams params = new GovDetailParams(post("graffiti"));
        data(dao.deleteBoard(params));
        // After deletion, fetching the same id must report failure.
        assertFalse(dao.fetchBoardDetail(params)._success);
    }

    @Test
    public void uploadsAnImageThatIsServedBack() throws Exception {
        File image = File.createTempFile("image", ".png");
        Files.writeString(image.toPath(), "picture");
        String url = (String) data(dao.uploadBoardImage(new BoradUpLoadParams(image)));
        File back = new File(image.getPath() + ".back");
        assertTrue(new MainDao(RuntimeEnvironment.getApplication(), new ServiceConfig(ROOT)).downloadFile(back.getPath(), url, null));
        assertEquals("picture", Files.readString(back.toPath()));
    }

    @Test
    public void fetchesTheFormChoiceLists() {
        // Choice lists are fixed server data; the JSON arrays parse to lists whose toString gives
        // these bracketed forms.
        assertEquals("[Roads, Schools]", data(dao.fetchBoardDomain(new CommonParams())).toString());
        assertEquals("[Mayor]", data(dao.fetchBoardLeaders(new CommonParams())).toString());
        assertEquals("[Transport]", data(dao.fetchBoardDepts(new CommonParams())).toString());
        assertEquals("[Advice, Complaint]", data(dao.fetchBoardTypes(new CommonParams())).toString());
    }

    @Test
    public void statisticsFollowThePosts() {
        // Gson parses numbers in untyped maps as Double, so total + 1 is compared as a Double with
        // the new total.
        double total = (Double) field(dao.fetchBoardStatistics(new CommonParams()), "total");
        post("noise");
        Map<?, ?> after = (Map<?, ?>) data(dao.fetchBoardStatistics(new CommonParams()));
        assertEquals(total + 1, after.get("total"));
        // Every message this class posts is Advice, so the Advice count must equal the total.
        assertEquals(after.get("total"), ((Map<?, ?>) after.get("types")).get("Advice"));
    }
}
