/*
 * Runs the app's table DAOs against a Robolectric application: each test writes rows through a
 * DAO, reads them back through its list readers and deletes some. A reader that takes a column
 * from the wrong position, or an insert that stores a repeated home id, fails an assertion. The
 * city check inserts nothing first, so it passes only if the location table opened by LocationDao
 * already holds rows with is_pca 2.
 */
package com.velrovel.community.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.velrovel.community.bean.AttentionVillageVO;
import com.velrovel.community.bean.LocationVO;
import com.velrovel.community.bean.SearchGoodsHistoryVO;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

/**
 * The table DAOs over BaseDao: rows written by the screens come back through the position-based readers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CommunityDaoTest {
    /**
     * Every DAO in these tests is opened with this application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void followedVillageIsStoredOnceAndReadBack() {
        AttentionVillageDao dao = new AttentionVillageDao(context);
        ContentValues cv = new ContentValues();
        cv.put("address", "天河路 1 号");
        cv.put("home_id", 12);
        cv.put("home_name", "阳光花园");
        cv.put("company_id", 3);
        assertTrue(dao.insertVillage(cv, 12) > 0);
        // The same home id 12 is given a second time, and insertVillage must return 0 instead of a
        // new row id, so the table keeps a single row for that village.
        assertEquals(Long.valueOf(0), dao.insertVillage(cv, 12));

        List<AttentionVillageVO> list = dao.selectList();
        assertEquals(1, list.size());
        // Each field is checked separately because the reader maps columns by position, so a
        // shifted index would put the wrong value in one of these getters.
        assertEquals(12, list.get(0).getHome_id());
        assertEquals("阳光花园", list.get(0).getHome_name());
        assertEquals("天河路 1 号", list.get(0).getAddress());

        // delById returns the number of rows it removed, which is exactly 1 for the single stored
        // village.
        assertEquals(1, dao.delById(12));
        // The table has no village rows left once id 12 is gone.
        assertTrue(dao.selectById().isEmpty());
    }

    @Test
    public void searchHistoryIsNewestFirstAndCitiesAreListed() {
        SearchGoodsHistoryDao history = new SearchGoodsHistoryDao(context);
        // 大米 is inserted before 牛奶, so the two words have a known insertion order to check
        // against.
        for (String word : new String[]{"大米", "牛奶"}) {
            ContentValues cv = new ContentValues();
            cv.put("content", word);
            history.insertHistory(cv);
        }
        List<SearchGoodsHistoryVO> words = history.selectAll();
        // selectAll returns the newest row first, so 牛奶, the later insert, is at index 0.
        assertEquals("牛奶", words.get(0).getContent());
        assertEquals("大米", words.get(1).getContent());
        // The row is deleted by the id the reader returned, not by its text.
        history.delById(words.get(0).getId());
        assertEquals(1, history.selectAll().size());

        // is_pca=2 is the filter this test treats as cities, and every row it returns must end in
        // 市.
        List<LocationVO> cities = new LocationDao(context).getCity("is_pca=?", new String[]{"2"});
        assertTrue(cities.size() > 0);
        for (LocationVO city : cities) {
            assertTrue(city.getLocation().endsWith("市"));
        }
    }
}
