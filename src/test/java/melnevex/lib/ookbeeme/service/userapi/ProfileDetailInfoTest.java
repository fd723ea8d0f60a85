package melnevex.lib.ookbeeme.service.userapi;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileDetailInfoTest {

    @Test
    public void aBirthDateFromTheServerShowsAsADay() {
        ProfileDetailInfo withTime = new Gson().fromJson("{\"dateOfBirth\":\"1990-04-01T00:00:00\"}", ProfileDetailInfo.class);
        ProfileDetailInfo plain = new Gson().fromJson("{\"dateOfBirth\":\"01/04/1990\"}", ProfileDetailInfo.class);

        assertEquals("1990-04-01", withTime.getDateOfBirth());
        assertEquals("01/04/1990", plain.getDateOfBirth());
    }
}
