package stubweb;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Smoke test of the web stand-in: given pages come back over https and http to jsoup and OkHttp, others are 404. */
@RunWith(RobolectricTestRunner.class)
public class WebStandInTest {
    private static final String EVENTS = "https://allevents.in/monastir/all?ref=cityhome-popular";
    private static final String PRAYERS = "http://api.aladhan.com/v1/timingsByCity?city=Monastir&country=Tunisia";

    @Test
    public void servesGivenPagesAnd404ForOthers() throws Exception {
        WebStandIn.clear();
        WebStandIn.page(EVENTS, "<html><body><h1>Events</h1></body></html>");
        WebStandIn.page(PRAYERS, 200, "application/json", "{\"code\":200}");

        assertEquals("Events", Jsoup.connect(EVENTS).get().select("h1").text());
        assertEquals("{\"code\":200}", Jsoup.connect(PRAYERS).ignoreContentType(true).execute().body());
        OkHttpClient client = new OkHttpClient();
        assertEquals("<html><body><h1>Events</h1></body></html>", fetch(client, EVENTS, 200));
        assertEquals("{\"code\":200}", fetch(client, PRAYERS, 200));
        fetch(client, "https://allevents.in/monastir/none", 404);
        try {
            Jsoup.connect("http://api.aladhan.com/v1/none").get();
            throw new AssertionError("no 404");
        } catch (HttpStatusException e) {
            assertEquals(404, e.getStatusCode());
        }
        assertEquals(2, Collections.frequency(new ArrayList<>(WebStandIn.requests()), EVENTS));
    }

    private static String fetch(OkHttpClient client, String url, int status) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(status, response.code());
            return response.body().string();
        }
    }
}
