package melnevex.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {

    @Test
    public void anEpubBookmarkKeepsItsPlaceWhenThePagesAreLaidOutAgain() {
        // Page 10 of 40 is a quarter into the chapter; with twice the pages it is page 20.
        BookMarkEpubInfo bookmark = new BookMarkEpubInfo(1, 10, 16, 40, "Chapter 1");

        assertEquals(20, bookmark.getCurrentIndexPage(80));
        assertEquals(5, bookmark.getCurrentIndexPage(20));
        assertEquals(9, bookmark.getCurrentIndexPage(40));
    }

    @Test
    public void aNewBookmarkIsDatedNowInTheFormItIsReadBackIn() {
        long before = System.currentTimeMillis() / 1000 * 1000;
        UserSyncBookMarkInfo bookmark = new UserSyncBookMarkInfo("BK001", 12, 12, "mark", 1, "12");

        long dated = bookmark.getDateOfSyncLastDate().getTime();
        // The stored form has a 12-hour clock without am/pm, so it reads back within half a day.
        long distance = Math.abs(dated - before) % (12 * 60 * 60 * 1000L);
        assertTrue(distance < 5000 || 12 * 60 * 60 * 1000L - distance < 5000);
    }

    @Test
    public void aBirthDateFromTheServerShowsAsADay() {
        ProfileDetailInfo withTime = new Gson().fromJson("{\"dateOfBirth\":\"1990-04-01T00:00:00\"}", ProfileDetailInfo.class);
        ProfileDetailInfo plain = new Gson().fromJson("{\"dateOfBirth\":\"01/04/1990\"}", ProfileDetailInfo.class);

        assertEquals("1990-04-01", withTime.getDateOfBirth());
        assertEquals("01/04/1990", plain.getDateOfBirth());
    }
}
